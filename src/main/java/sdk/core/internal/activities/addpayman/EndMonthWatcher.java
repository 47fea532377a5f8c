/*
 * Watches the month count field and moves the end date to match.
 */
package sdk.core.internal.activities.addpayman;

import android.text.Editable;
import android.text.TextWatcher;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;

/**
 * Moves the end date when the month count changes; an empty or non-numeric count changes nothing.
 */
public class EndMonthWatcher implements TextWatcher {
    public final AddPaymanActivity activity;

    public EndMonthWatcher(AddPaymanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Trimming lets " 12 " parse as 12. An empty or non-numeric entry such as "12a"
            // throws, and the exception is swallowed so typing never crashes. A negative number
            // parses and is passed on.
            AddPaymanActivity.changeEndMonth(activity, Integer.parseInt(s.toString().trim()));
        } catch (NumberFormatException ignored) {
        }
    }
}
