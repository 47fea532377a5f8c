/*
 * Runs the host app's side of a bank portal payment against a local PaymentServer that is stopped
 * in the finally block, even when a step throws. The app's meta-data is pointed at that server.
 * SelectionActivity is then started with the order extras and the main looper is pumped until its
 * amount view exists. The test prints which payment options are visible and clicks the bank
 * portal. It builds the web activity from the intent that click started and calls the page bridge
 * with a status 200 callback. Finally it hands the web activity's result back to SelectionActivity
 * and prints the result SelectionActivity sets.
 */
package ir.lornelix.core.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.webcallback.WebCallbackBridge;
import com.google.gson.Gson;
import ir.lornelix.core.R;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import paymentserver.PaymentServer;

/**
 * The host app's part, under Robolectric: set the meta-data, start SelectionActivity, choose the
 * bank portal, and read the result. The bank page is played through its script bridge, as
 * Robolectric runs no page script.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionExample {

    @Test
    public void run() throws Exception {
        PaymentServer server = new PaymentServer(0);
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Under Robolectric the meta-data is set on the shadow package manager's package info,
            // which is where HillaSdkConfig reads API_KEY and BASE_URL.
            ApplicationInfo info = shadowOf(context.getPackageManager())
                    .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
            info.metaData = new Bundle();
            info.metaData.putString("ir.lornelix.core.API_KEY", "example-key");
            // BASE_URL becomes ApiClient.Service.baseUrl, so every request in this run goes to the
            // local server.
            info.metaData.putString("ir.lornelix.core.BASE_URL", server.baseUrl());

            Intent intent = new Intent(context, SelectionActivity.class);
            intent.putExtra("AMOUNT", 125000L);
            intent.putExtra("ORDER_ID", 1001L);
            intent.putExtra("UID", "user-42");
            intent.putExtra("PHONE_NUMBER", "09120000000");
            intent.putExtra("DESCRIPTION", "one book");
            SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
            // Server answers arrive on a background thread and are posted to the main looper, so
            // the looper is idled until the amount view exists; the loop has no time limit.
            while (selection.findViewById(R.id.txtAmount) == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            System.out.println("amount shown: " + ((TextView) selection.findViewById(R.id.txtAmount)).getText());
            String[] names = {"in-app payment", "bank portal", "wallet", "direct debit"};
            // names and ids are parallel arrays: index i in one matches index i in the other.
            int[] ids = {R.id.imgInAppPay, R.id.imgBankPortal, R.id.imgWallet, R.id.imgPersonalAccount};
            for (int i = 0; i < ids.length; i++) {
                System.out.println("option " + names[i] + ": "
                        + (selection.findViewById(ids[i]).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            }

            selection.findViewById(R.id.imgBankPortal).performClick();
            // The click starts the web activity for a result; Robolectric records that request
            // instead of running it, and it is read back here.
            ShadowActivity.IntentForResult portal = shadowOf(selection).getNextStartedActivityForResult();
            System.out.println("bank page: " + portal.intent.getStringExtra("URL_ADDRESS"));
            LorneLixWebActivity web = Robolectric.buildActivity(LorneLixWebActivity.class, portal.intent).setup().get();
            // Robolectric runs no page script, so the object registered under LornelixSdk is
            // called directly with the JSON a page would send; the transactionId comes from
            // selection so the callback matches the open transaction.
            WebCallbackBridge page = (WebCallbackBridge) shadowOf(web.webView).getJavascriptInterface("LornelixSdk");
            page.ipgCallback("{\"statusCode\":200,\"orderId\":\"1001\",\"transactionId\":\"" + selection.transactionId
                    + "\",\"returnAmount\":\"125000\",\"returnRrn\":\"rrn-1\"}");
            // Robolectric does not pass results between activities, so the web activity's result
            // code and intent are handed to selection by hand.
            shadowOf(selection).receiveResult(portal.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

            Intent result = shadowOf(selection).getResultIntent();
            System.out.println("result code: " + (shadowOf(selection).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "other"));
            // Each result extra is printed as JSON through Gson, whatever its type.
            for (String key : result.getExtras().keySet()) {
                System.out.println("result extra " + key + " = " + new Gson().toJson(result.getExtras().get(key)));
            }
        } finally {
            server.stop();
        }
    }
}
