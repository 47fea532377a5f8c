/*
 * Routes the API layer's callback to the static handlers of VerifyActivity, keeping the activity
 * and the payment model so the answer can be sent back with them.
 */
package sdk.core.internal.ui.verify;

import android.util.Log;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.model.VerifyResponse;

import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.publicmodel.IpgCallbackModel;

/**
 * Hands the verify answer to VerifyActivity; an answer without a body, or a failed request, ends
 * with the empty result.
 */
public class VerifyCallback implements ApiCallback<VerifyResponse> {
    public final VerifyActivity activity;
    public final IpgCallbackModel model;

    public VerifyCallback(VerifyActivity activity, IpgCallbackModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onResponse(ApiResponse<VerifyResponse> response) {
        // Only a missing body counts as failure here; a body whose status code reports an error
        // still goes to onVerifyResponse.
        if (response.body != null) {
            VerifyActivity.onVerifyResponse(activity, response.body, model);
        } else {
            VerifyActivity.onVerifyFailed(activity);
        }
    }

    @Override
    public void onFailure(Throwable error, String message) {
        // The failure text goes only to the log; the activity takes the same path as for an empty
        // answer and gets no detail.
        Log.e("lornelixSdk", message);
        VerifyActivity.onVerifyFailed(activity);
    }
}
