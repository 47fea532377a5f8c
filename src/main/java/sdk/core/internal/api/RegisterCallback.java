/*
 * Sets a preference flag once the server confirms registration with status 200. A failed or
 * refused registration is only logged, and this class does not retry it.
 */
package sdk.core.internal.api;

import android.content.Context;
import android.util.Log;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.model.BaseResponse;

/**
 * Marks the device registered (HILLA_PAY_REGISTERED) once the server answers status 200, so that
 * UiHelper.registerDevice sends no more requests.
 */
public class RegisterCallback implements ApiCallback<BaseResponse> {
    public final Context context;

    public RegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(ApiResponse<BaseResponse> response) {
        // The body, its status and a code of 200 are all required; a missing body or status counts
        // as a failure.
        if (response.body != null && response.body.status != null && response.body.status.code == 200) {
            // apply writes the flag asynchronously. The preference file and key must match the
            // ones registerDevice reads.
            context.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("HILLA_PAY_REGISTERED", true)
                    .apply();
        } else {
            Log.e("lornelixSdk", "register failed: " + response.code);
        }
    }

    @Override
    public void onFailure(Throwable error, String message) {
        Log.e("lornelixSdk", message);
    }
}
