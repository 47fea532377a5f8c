package sdk.core.internal.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.model.BaseResponse;
import sdk.core.internal.model.TrackedEvent;

import java.util.List;

/**
 * Removes the sent events from the preferences once the server answers status 200; after any
 * other answer or a failure they stay, and are sent again with the next event.
 */
public class TrackCallback implements ApiCallback<BaseResponse> {
    public final SharedPreferences preferences;
    public final List<TrackedEvent> trackedEvents;
    public final Activity activity;

    public TrackCallback(SharedPreferences preferences, List<TrackedEvent> trackedEvents, Activity activity) {
        this.preferences = preferences;
        this.trackedEvents = trackedEvents;
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiResponse<BaseResponse> response) {
        // Any status other than 200 keeps every event stored.
        if (response.body != null && response.body.status != null && response.body.status.code == 200) {
            SharedPreferences.Editor editor = preferences.edit();
            // Only the events this request carried are removed; events stored since then stay for
            // the next send.
            for (TrackedEvent trackedEvent : trackedEvents) {
                // the key UiHelper.trackEvent stored the event under
                editor.remove(trackedEvent.event + "%_h_%" + trackedEvent.time);
            }
            editor.apply();
        } else {
            Log.e("lornelixSdk", "tracking failed: " + response.code);
        }
    }

    @Override
    public void onFailure(Throwable error, String message) {
        Log.e("lornelixSdk", message);
    }
}
