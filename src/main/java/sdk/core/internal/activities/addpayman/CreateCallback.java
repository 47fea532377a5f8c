/*
 * Passes any create answer that has a body to AddPaymanActivity.handleResponse. A missing body or
 * a failed request finishes the screen.
 */
package sdk.core.internal.activities.addpayman;

import android.util.Log;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.model.DirectDebitResponse;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;

/**
 * Hands the create answer to AddPaymanActivity; no body, or a failed request, closes the screen.
 */
public class CreateCallback implements ApiCallback<DirectDebitResponse> {
    public final AddPaymanActivity activity;

    public CreateCallback(AddPaymanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<DirectDebitResponse> response) {
        // A body with any status goes on, so handleResponse must judge the status itself; only a
        // missing body, for example an empty answer, ends here.
        if (response.body != null) {
            AddPaymanActivity.handleResponse(activity, response.body);
        } else {
            AddPaymanActivity.finish(activity);
        }
    }

    @Override
    public void onFailure(Throwable error, String message) {
        Log.e("lornelixSdk", message);
        AddPaymanActivity.finish(activity);
    }
}
