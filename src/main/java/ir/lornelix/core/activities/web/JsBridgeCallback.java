/*
 * Turns results that the web page passes through the JavaScript bridge into the hosting
 * LorneLixWebActivity's activity result. A payment with status 200 returns at once with status
 * true. Any other status sets a false-status result, launches the failure screen with the host's
 * terminal extras and the model's fields, and finishes the host. Direct-debit results always
 * return RESULT_OK, with the model attached when there is one.
 */
package ir.lornelix.core.activities.web;

import android.app.Activity;
import android.content.Intent;

import sdk.internal.core.model.PaymanModel;

import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.publicmodel.IpgCallbackModel;

public class JsBridgeCallback implements LorneLixWebActivity.WebBridgeListener {

    public final LorneLixWebActivity activity;

    public JsBridgeCallback(LorneLixWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaymentResult(IpgCallbackModel model) {
        if (model != null) {
            if (model.getStatusCode() == 200) {
                Intent data = new Intent();
                data.putExtra("LORNELIX_PAYMENT_MODEL", model);
                data.putExtra("LORNELIX_PAYMENT_STATUS", true);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                Intent i = new Intent(activity, FailedResultActivity.class);
                // Terminal details come from the extras the web activity was started with, not
                // from the payment model, and each is copied only when present.
                if (activity.getIntent().getStringExtra("TERMINAL_NAME") != null) {
                    i.putExtra("TERMINAL_NAME", activity.getIntent().getStringExtra("TERMINAL_NAME"));
                }
                if (activity.getIntent().getStringExtra("TERMINAL_NUMBER") != null) {
                    i.putExtra("TERMINAL_NUMBER", activity.getIntent().getStringExtra("TERMINAL_NUMBER"));
                }
                if (model.getTransactionId() != null) {
                    i.putExtra("TRANSACTION_NUMBER", model.getTransactionId());
                }
                if (model.getReturnAmount() != null) {
                    i.putExtra("AMOUNT", model.getReturnAmount());
                }
                if (model.getReturnRrn() != null) {
                    i.putExtra("BANK_REFERENCE_NUMBER", model.getReturnRrn());
                }

                // The model is returned even on failure, with LORNELIX_PAYMENT_STATUS false so the
                // caller can tell the cases apart.
                Intent data = new Intent();
                data.putExtra("LORNELIX_PAYMENT_MODEL", model);
                data.putExtra("LORNELIX_PAYMENT_STATUS", false);
                activity.setResult(Activity.RESULT_OK, data);
                // The failure screen is started through runOnUiThread, because methods of an
                // object registered with addJavascriptInterface are called on a WebView background
                // thread rather than the main thread.
                activity.runOnUiThread(new StartIntentRunnable(this, i));
                activity.finish();
            }
        } else {
            // No result is set on this path, so the caller gets whatever result the activity
            // already holds, which is RESULT_CANCELED if none was set.
            activity.finish();
        }
    }

    @Override
    public void onDirectDebitResult(PaymanModel model) {
        if (model != null) {
            Intent data = new Intent();
            data.putExtra("LORNELIX_PAYMENT_MODEL", model);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }
}
