package sdk.core.internal.activities.addpayman;

import app.ui.UiHelper;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;

/**
 * Shows the seek bar's price (its progress plus the minimum, 50) and moves the indicator to the
 * thumb.
 */
public class PriceIndicatorRunnable implements Runnable {
    public final AddPaymanActivity activity;

    public PriceIndicatorRunnable(AddPaymanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The bar starts at 50: progress 0 shows 50, and progress 150 shows 200.
        activity.priceText.setText(UiHelper.formatNumber(String.valueOf(activity.priceSeekBar.getProgress() + 50)));
        activity.priceIndicator.setX(activity.getThumbX(activity.priceSeekBar));
    }
}
