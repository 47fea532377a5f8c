package ir.lornelix.core.activities.web;

import android.content.Intent;

/**
 * Starts the intent from the callback's activity, on the thread it is run on.
 */
public class StartIntentRunnable implements Runnable {
    public final JsBridgeCallback callback;
    public final Intent intent;

    public StartIntentRunnable(JsBridgeCallback callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public void run() {
        // The intent is started as given, with no flags added; callback.activity must be set by
        // the time this runs.
        callback.activity.startActivity(intent);
    }
}
