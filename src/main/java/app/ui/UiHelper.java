/*
 * Static helpers for the SDK's Android side: registering the device and posting tracked events to
 * the SDK server, converting units and looking up resources, formatting numbers, turning
 * exceptions into short error codes, and building the root layouts. registerDevice and trackEvent
 * share the "HILLA_PAY_PREF" preferences file, and trackEvent saves the uid there so that
 * sendTrackedEvents can read it back. Events wait in "HILLA_PAY_TRACK_PREF" until they are sent.
 * Each network call builds a new ApiClient from the configured API key and posts with format, cid
 * (the device's ANDROID_ID) and uid query parameters.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.ui.util.display.DisplayUnits;
import sdk.core.internal.api.RegisterCallback;
import sdk.core.internal.api.TrackCallback;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.lib.http.params.QueryParam;
import sdk.core.internal.model.BaseResponse;
import sdk.core.internal.model.RegisterRequest;
import sdk.core.internal.model.TrackRequest;
import sdk.core.internal.model.TrackedEvent;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.HillaSdkConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

import com.google.gson.JsonParseException;

public final class UiHelper {

    /**
     * Stores autoVolume on every call, but sends the register request only while the
     * "HILLA_PAY_REGISTERED" flag is false or absent; this method never sets that flag itself.
     */
    public static void registerDevice(final Context context, final String uid, boolean autoVolume) {
        context
                .getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("HILLA_PAY_FIRST_LEVEL", autoVolume)
                .apply();

        // The flag defaults to false, so a first install always takes the registration branch.
        if (!context
                .getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE)
                .getBoolean("HILLA_PAY_REGISTERED", false)) {

            String apiKey = HillaSdkConfig.getApiKey(context);
            String cid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            ApiClient apiClient = new ApiClient(apiKey, context.getApplicationContext());
            RegisterCallback callback = new RegisterCallback(context);
            // The current time in milliseconds is sent as a string, next to the device, app and
            // SDK details that ApiClient exposes.
            RegisterRequest request = new RegisterRequest(String.valueOf(System.currentTimeMillis()),
                    apiClient.deviceName, apiClient.appId, apiClient.appVersion, apiClient.sdkVersion);
            ArrayList<QueryParam> params = new ArrayList<>();
            params.add(new QueryParam("format", "json"));
            params.add(new QueryParam("cid", cid));
            params.add(new QueryParam("uid", uid));
            apiClient.service.request("/sdk/v3/register", BaseResponse.class, request, params, "POST", callback);
        }
    }

    /**
     * Records one event and then tries to send every stored event at once, not just the new one.
     */
    public static void trackEvent(Activity activity, String uid, String event, String lastSeen) {
        SharedPreferences preferences = activity.getSharedPreferences("HILLA_PAY_TRACK_PREF", Context.MODE_PRIVATE);
        SharedPreferences uidPreference = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
        // The uid must be saved before sendTrackedEvents runs, because that method reads it from
        // preferences rather than taking it as a parameter.
        uidPreference.edit().putString("HILLA_PAY_PREF_UID", uid).apply();
        // Tracked events are stored under "event%_h_%timestamp"
        preferences.edit().putString(event + "%_h_%" + System.currentTimeMillis(), lastSeen).apply();
        sendTrackedEvents(activity, preferences);
    }

    /**
     * The request is built from every entry in "HILLA_PAY_TRACK_PREF", read afresh here. The
     * preferences argument is only handed to TrackCallback together with the list that was sent.
     */
    public static void sendTrackedEvents(Activity activity, SharedPreferences preferences) {
        SharedPreferences uidPreference = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
        // Falls back to "" when trackEvent has never stored a uid.
        String uid = uidPreference.getString("HILLA_PAY_PREF_UID", "");
        List<TrackedEvent> trackedEvents = new ArrayList<>();
        for (Map.Entry<String, ?> entry : activity.getSharedPreferences("HILLA_PAY_TRACK_PREF", Context.MODE_PRIVATE).getAll().entrySet()) {
            // The key is split back into event name and timestamp. For example, "open%_h_%1712"
            // gives event "open" and time "1712", and the stored lastSeen string becomes the
            // event's value.
            String[] keys = entry.getKey().split("%_h_%");
            trackedEvents.add(new TrackedEvent(keys[0], entry.getValue().toString(), keys[1]));
        }

        String apiKey = HillaSdkConfig.getApiKey(activity);
        String cid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        ApiClient apiClient = new ApiClient(apiKey, activity.getApplicationContext());
        TrackCallback callback = new TrackCallback(preferences, trackedEvents, activity);
        TrackRequest request = new TrackRequest(apiClient.appId, apiClient.appVersion, apiClient.sdkVersion, trackedEvents);
        ArrayList<QueryParam> params = new ArrayList<>();
        params.add(new QueryParam("format", "json"));
        params.add(new QueryParam("cid", cid));
        params.add(new QueryParam("uid", uid));
        apiClient.service.request("/sdk/v3/tracker", BaseResponse.class, request, params, "POST", callback);
    }

    /**
     * Delegates to DisplayUnits.
     */
    public static int dpToPx(Context context, int dp) {
        return DisplayUnits.toPixels(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides by the horizontal physical dpi over 160 (DENSITY_DEFAULT). For example, 320 px
        // at xdpi 320 gives 320 / 2.0 = 160, rounded to the nearest int.
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The dimen's size in sp, the unit that TextView.setTextSize takes, so that the text shows at
     * the dimen's own pixel size at any density and font scale.
     */
    public static float getTextSize(Context context, int dimenId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(dimenId, value, true);
        // complexToFloat returns the number stored in the resource without its unit, so a dimen
        // written as 16sp or 16dp both give 16.0.
        return TypedValue.complexToFloat(value.data);
    }

    public static int getColorCompat(Context context, int colorResId) {
        // API 23 (M) and later take the theme-aware overload; older devices use the one-argument
        // form, which ignores the theme.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getResources().getColor(colorResId, context.getTheme())
                : context.getResources().getColor(colorResId);
    }

    public static int getDrawableId(Context context, String name) {
        // Resources.getIdentifier returns 0 when no drawable has that name in this package, so
        // callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String formatNumber(String number) {
        // Null and empty input both give "0", the same as unparsable input.
        if (number == null || number.isEmpty())
            return "0";
        try {
            // Input outside the long range throws NumberFormatException and so also gives "0".
            // Example: "1234567" gives "1,234,567", and Locale.ENGLISH keeps the comma separator
            // on any device locale.
            long longValue = Long.valueOf(number);
            return String.format(Locale.ENGLISH, "%,d", longValue);
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * The checks are ordered, and the first match wins. A NumberFormatException is an
     * IllegalArgumentException, so it gives "InvalidParams", and a SocketTimeoutException gives
     * "Timeout". Null and any unlisted type, including the NullPointerException from
     * requireNonNull, give "Unknown".
     */
    public static String errorCodeOf(Throwable throwable) {
        String errorCode;
        if (throwable == null)
            errorCode = "Unknown";
        else if (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException)
            errorCode = "Timeout";
        else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException)
            errorCode = "Network";
        else if (throwable instanceof NoSuchElementException)
            errorCode = "NotFound";
        else if (throwable instanceof IllegalArgumentException)
            errorCode = "InvalidParams";
        else if (throwable instanceof JsonParseException)
            errorCode = "ParseJson";
        else
            errorCode = "Unknown";
        return errorCode;
    }

    /**
     * Builds a full-size transparent container with id rlMainPage.
     */
    public static RelativeLayout createRelativeLayout(Context context) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout conLayout = new RelativeLayout(context);
        conLayout.setId(R.id.rlMainPage);
        conLayout.setBackgroundColor(Color.TRANSPARENT);
        conLayout.setLayoutParams(relativeLayoutParams);

        return conLayout;
    }

    /**
     * Height is in pixels, and the view is pinned to the parent's bottom. Its
     * RelativeLayout.LayoutParams only take effect when the parent is a RelativeLayout, such as
     * the one createRelativeLayout builds.
     */
    public static RelativeLayout createMainLayout(Context context, int height) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF);

        RelativeLayout llMain = new RelativeLayout(context);
        llMain.setId(R.id.llMain);
        llMain.setBackgroundResource(R.drawable.bg_main);
        llMain.setLayoutParams(relativeLayoutParams);
        return llMain;
    }

    /**
     * Same id, background and layout params as createMainLayout, but builds a vertical
     * LinearLayout. Only one of the two should be added to the same hierarchy, since both use
     * llMain.
     */
    public static LinearLayout createLinearLayout(Context context, int height) {
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF);

        LinearLayout llMain = new LinearLayout(context);
        llMain.setId(R.id.llMain);
        llMain.setBackgroundResource(R.drawable.bg_main);
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setLayoutParams(relativeLayoutParams);
        return llMain;
    }

    // <editor-fold defaultstate="collapsed" desc="Helpers">
    /*-***********************************-*\
    |*             Helpers               *|
    \*-***********************************-*/
    public static <T> T requireNonNull(T object) {
        if (object == null)
            throw new NullPointerException();
        return object;
    }

    public static void checkArgument(boolean condition) {
        if (!condition)
            throw new IllegalArgumentException();
    }

    /**
     * Builds a fixed US-English pattern from the date style, then a space, then the time style.
     * For example, MEDIUM and SHORT give "MMM d, yyyy h:mm a". Any value other than the four
     * DateFormat constants throws IllegalArgumentException.
     */
    public static DateFormat createDateFormat(int dateStyle, int timeStyle) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (dateStyle) {
            case DateFormat.FULL:
                stringBuilder.append("EEEE, MMMM d, yyyy");
                break;

            case DateFormat.LONG:
                stringBuilder.append("MMMM d, yyyy");
                break;

            case DateFormat.MEDIUM:
                stringBuilder.append("MMM d, yyyy");
                break;

            case DateFormat.SHORT:
                stringBuilder.append("M/d/yy");
                break;

            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }

        stringBuilder.append(" ");
        switch (timeStyle) {
            case DateFormat.FULL:
            // FULL and LONG share one time pattern, which includes the time zone.
            case DateFormat.LONG:
                stringBuilder.append("h:mm:ss a z");
                break;

            case DateFormat.MEDIUM:
                stringBuilder.append("h:mm:ss a");
                break;

            case DateFormat.SHORT:
                stringBuilder.append("h:mm a");
                break;

            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
        }

        // Locale.US keeps month names and AM/PM in English whatever the device locale.
        return new SimpleDateFormat(stringBuilder.toString(), Locale.US);
    }
    // </editor-fold>

}
