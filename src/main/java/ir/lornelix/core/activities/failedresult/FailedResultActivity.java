package ir.lornelix.core.activities.failedresult;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;

/**
 * The result screen of a payment that failed: the same details under its own heading.
 */
public class FailedResultActivity extends SuccessResultActivity {

    /**
     * Only the heading differs; the layout, details and close button come from
     * SuccessResultActivity.
     */
    @Override
    public int getResultTitle() {
        return R.string.payment_failed;
    }
}
