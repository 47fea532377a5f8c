/*
 * These tests run VerifyActivity against the local server. The activity takes an IpgCallbackModel
 * and a uid from its intent, asks the server to verify the transaction, and starts a success or
 * failed result screen for result. When that screen closes, it returns LORNELIX_VERIFY_STATUS and
 * a TransactionVerifyModel. Missing input, an empty key or an unreachable server all lead to the
 * failed screen and an empty model.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.webcallback.WebCallbackBridge;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;
import ir.lornelix.core.activities.verify.VerifyActivity;
import ir.lornelix.core.publicmodel.IpgCallbackModel;
import ir.lornelix.core.publicmodel.TransactionVerifyModel;
import payment.sdk.core.model.TransactionSendModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest extends ServerTest {
    /**
     * The order matters: closeResult reads the views in this order and compares only the visible
     * ones with the expected list, so hidden rows simply drop out.
     */
    private static final int[] TEXTS = {R.id.txtResultTitle, R.id.txtTerminalName, R.id.txtTerminalNumber,
            R.id.txtTransactionNumber, R.id.txtAmount, R.id.txtBankReference, R.id.txtCardNumber};
    /**
     * This is what the failed screen shows when there was nothing to verify: the title and two
     * labels with empty values.
     */
    private static final String[] EMPTY = {"Payment failed", "Terminal: ", "Terminal number: "};

    private static Intent ipgIntent(String transactionId) {
        Intent intent = new Intent();
        // The JSON uses unquoted keys and single quotes, which this fromJson accepts; the bridge
        // is built with null and only its parsing is used.
        intent.putExtra("IPG_MODEL", new WebCallbackBridge(null).fromJson("{statusCode:200,orderId:'77',transactionId:'"
                + transactionId + "',returnAmount:'125000',returnRrn:'rrn-9'}", IpgCallbackModel.class));
        intent.putExtra("UID", "user-1");
        return intent;
    }

    /** Starts VerifyActivity and waits for the result screen it opens. */
    private static VerifyActivity verify(Intent intent) throws Exception {
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
        // The result screen is started only after the server answers. peek leaves the intent in
        // place for closeResult to take.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return activity;
    }

    /** Opens the started result screen, checks what it shows, closes it and returns VerifyActivity's result. */
    private static Intent closeResult(VerifyActivity activity, Class<? extends Activity> screen, String... shown) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The result screen is built from the started intent so its views can be read as a user
        // would see them.
        Activity result = Robolectric.buildActivity(screen, started.intent).setup().get();
        List<String> texts = new ArrayList<>();
        for (int id : TEXTS) {
            TextView view = result.findViewById(id);
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        assertEquals(Arrays.asList(shown), texts);
        result.findViewById(R.id.btnClose).performClick();
        assertTrue(result.isFinishing());
        // A cancel with no data is fed back, yet VerifyActivity still answers RESULT_OK with its
        // own result, so its output does not depend on how the screen closed.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void paidPaymentShowsSuccessAndReturnsVerifiedModel() throws Exception {
        TransactionSendModel transaction = openTransaction();
        // The transaction is opened on the server first, then marked paid with a card number, so
        // the verify answer reports success.
        server.markPaid(transaction.transactionId, "6037-9912-3456-7890");
        VerifyActivity activity = verify(ipgIntent(transaction.transactionId));

        // The last request is the verify call, and its body carries the order id, the transaction
        // id and the reference from the IPG model.
        assertEquals("{\"orderId\":\"77\",\"transactionId\":\"" + transaction.transactionId + "\",\"rrn\":\"rrn-9\"}",
                server.received.get(server.received.size() - 1).body.toString());
        // The bank image name from the verify answer is passed on to the result screen.
        assertEquals("bank_melli", shadowOf(activity).peekNextStartedActivityForResult().intent
                .getStringExtra("BANK_IMAGE"));
        Intent result = closeResult(activity, SuccessResultActivity.class, "Payment successful",
                "Terminal: shop.app", "Terminal number: " + transaction.getTerminalNumber(),
                "Transaction: " + transaction.transactionId, "Amount: 125000", "Reference: rrn-9",
                "Card: 6037-9912-3456-7890");
        assertTrue(result.getBooleanExtra("LORNELIX_VERIFY_STATUS", false));
        assertEquals("6037-9912-3456-7890",
                ((TransactionVerifyModel) result.getSerializableExtra("LORNELIX_VERIFY_MODEL")).getCard());
    }

    @Test
    public void unpaidPaymentShowsFailedScreenAndReturnsFalse() throws Exception {
        TransactionSendModel transaction = openTransaction();
        VerifyActivity activity = verify(ipgIntent(transaction.transactionId));

        Intent result = closeResult(activity, FailedResultActivity.class, "Payment failed",
                "Terminal: shop.app", "Terminal number: " + transaction.getTerminalNumber(),
                "Transaction: " + transaction.transactionId, "Amount: 125000", "Reference: rrn-9");
        assertFalse(result.getBooleanExtra("LORNELIX_VERIFY_STATUS", true));
        assertEquals("shop.app", ((TransactionVerifyModel) result.getSerializableExtra("LORNELIX_VERIFY_MODEL"))
                .getTerminal().getTitle());
    }

    @Test
    public void missingInputOrEmptyKeyReturnsEmptyModel() throws Exception {
        // Three inputs are tried: no model, no uid, and an empty key. received stays empty, so
        // each fails before any request; no transaction is opened here.
        Intent noUid = ipgIntent("1");
        noUid.removeExtra("UID");
        expectEmptyResult(ipgIntent("1").putExtra("IPG_MODEL", (IpgCallbackModel) null), EMPTY);
        expectEmptyResult(noUid, EMPTY);
        TestSupport.configure("", server.baseUrl());
        expectEmptyResult(ipgIntent("1"), EMPTY);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void failedRequestReturnsEmptyModel() throws Exception {
        // With nothing listening, the request fails, but the failed screen still shows the
        // transaction, amount and reference taken from the IPG model.
        TestSupport.configure("key-1", TestSupport.closedAddress());
        expectEmptyResult(ipgIntent("1"), "Payment failed", "Terminal: ", "Terminal number: ",
                "Transaction: 1", "Amount: 125000", "Reference: rrn-9");
    }

    /**
     * The empty model holds empty strings, not nulls, for the card and the terminal id.
     */
    private static void expectEmptyResult(Intent intent, String... shown) throws Exception {
        Intent result = closeResult(verify(intent), FailedResultActivity.class, shown);
        assertFalse(result.getBooleanExtra("LORNELIX_VERIFY_STATUS", true));
        TransactionVerifyModel model = (TransactionVerifyModel) result.getSerializableExtra("LORNELIX_VERIFY_MODEL");
        assertEquals("", model.getCard());
        assertEquals("", model.getTerminal().getId());
    }
}
