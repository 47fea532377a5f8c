/*
 * Turns the bank list answer into either the form or a closed screen. A body with status 200 and a
 * bank list shows the banks. Any other answer, or a transport failure, closes AddPaymanActivity.
 */
package sdk.core.internal.activities.addpayman;

import android.util.Log;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.model.BankListResponse;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;

/**
 * Shows the form with the banks of a status 200 answer; anything else closes the screen.
 */
public class BankListCallback implements ApiCallback<BankListResponse> {
    public final AddPaymanActivity activity;

    public BankListCallback(AddPaymanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<BankListResponse> response) {
        BankListResponse body = response.body;
        // Each check guards a null; for example, HTTP 200 with a body status of 500 still closes
        // the screen.
        if (body != null && body.status != null && body.status.code == 200 && body.banks != null) {
            AddPaymanActivity.showBanks(activity, body.banks);
        } else {
            // response.code is the HTTP code, not the body's status code.
            Log.e("lornelixSdk", "bank list failed: " + response.code);
            AddPaymanActivity.close(activity);
        }
    }

    @Override
    public void onFailure(Throwable error, String message) {
        // message is the text UiHelper.errorCodeOf made from the error.
        Log.e("lornelixSdk", message);
        AddPaymanActivity.close(activity);
    }
}
