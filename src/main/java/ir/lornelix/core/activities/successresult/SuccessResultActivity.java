/*
 * Fills the result layout from string extras, where each detail row is either a label formatted
 * with its value or hidden when the extra is absent. The heading comes from getResultTitle, which
 * subclasses override to relabel the same screen. The close button finishes the activity.
 */
package ir.lornelix.core.activities.successresult;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.UiHelper;

import ir.lornelix.core.R;

/**
 * Shows a payment's details from the extras TERMINAL_NAME, TERMINAL_NUMBER, TRANSACTION_NUMBER,
 * AMOUNT, BANK_REFERENCE_NUMBER and CARD_NUMBER (a missing one is not shown) and the drawable named
 * by BANK_IMAGE, and closes on its button.
 */
public class SuccessResultActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ((TextView) findViewById(R.id.txtResultTitle)).setText(getResultTitle());
        showExtra(R.id.txtTerminalName, R.string.terminal_name, "TERMINAL_NAME");
        showExtra(R.id.txtTerminalNumber, R.string.terminal_number, "TERMINAL_NUMBER");
        showExtra(R.id.txtTransactionNumber, R.string.transaction_number, "TRANSACTION_NUMBER");
        showExtra(R.id.txtAmount, R.string.amount, "AMOUNT");
        showExtra(R.id.txtBankReference, R.string.bank_reference_number, "BANK_REFERENCE_NUMBER");
        showExtra(R.id.txtCardNumber, R.string.card_number, "CARD_NUMBER");
        // String.valueOf turns a missing BANK_IMAGE into the text "null", so getDrawableId always
        // gets a name; a result of 0 means no drawable, and the image view is left unchanged.
        int bankImage = UiHelper.getDrawableId(this, String.valueOf(getIntent().getStringExtra("BANK_IMAGE")));
        if (bankImage != 0) {
            ((ImageView) findViewById(R.id.imgBank)).setImageResource(bankImage);
        }
        // Only the close button is registered, and onClick checks its id before finishing.
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    /**
     * The heading of the screen.
     */
    public int getResultTitle() {
        return R.string.payment_successful;
    }

    private void showExtra(int viewId, int labelId, String extra) {
        TextView textView = findViewById(viewId);
        String value = getIntent().getStringExtra(extra);
        if (value != null) {
            // labelId is a format string with one argument; for example, the amount label receives
            // the AMOUNT extra as that argument.
            textView.setText(getString(labelId, value));
        } else {
            // GONE rather than INVISIBLE, so a missing row takes no space.
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnClose) {
            finish();
        }
    }
}
