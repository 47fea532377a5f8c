package ir.lornelix.core.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The settings a host app gives the SDK as meta-data in its manifest.
 */
public final class HillaSdkConfig {

    /**
     * The host app's API key, meta-data ir.lornelix.core.API_KEY; "" when it is absent.
     */
    public static String getApiKey(Context context) {
        return getMetaData(context, "ir.lornelix.core.API_KEY");
    }

    /**
     * The payment server's base address, meta-data ir.lornelix.core.BASE_URL; "" when it is absent.
     */
    public static String getBaseUrl(Context context) {
        return getMetaData(context, "ir.lornelix.core.BASE_URL");
    }

    /**
     * GET_META_DATA is needed, or metaData comes back null. A missing bundle, a missing key or an
     * unknown package all give "", never null.
     */
    private static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest value stored as a number is not a string to getString and also gives "".
            if (metaData != null && metaData.getString(name) != null) {
                return metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
