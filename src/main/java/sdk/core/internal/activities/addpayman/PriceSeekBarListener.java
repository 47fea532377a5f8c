/*
 * Updates the price text and indicator on every progress change, whether it comes from the user or
 * from code.
 */
package sdk.core.internal.activities.addpayman;

import android.widget.SeekBar;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;

/**
 * Keeps the price indicator on the thumb while the seek bar moves.
 */
public class PriceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AddPaymanActivity activity;

    public PriceSeekBarListener(AddPaymanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The runnable runs at once on the listener's thread rather than being posted, so the text
        // shows progress plus 50 before the callback returns.
        new PriceIndicatorRunnable(activity).run();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
