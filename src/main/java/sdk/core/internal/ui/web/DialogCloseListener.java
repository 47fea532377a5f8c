package sdk.core.internal.ui.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the dialog of the activity when its close view is clicked.
 */
public class DialogCloseListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;

    public DialogCloseListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismisses only the dialog; the activity keeps running.
        dialog.dismiss();
    }
}
