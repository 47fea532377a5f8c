/*
 * Robolectric tests of the direct debit screens against the local payment server. They cover the
 * payman list, paying from a row, adding a payman, the pay screen's success and failure outcomes,
 * and the cases that close a screen at once. Before each test, one payman is stored for user-1
 * directly through the request helper, so the list and pay screens have data. Screens load
 * asynchronously, so each check first waits on a condition such as the adapter being set or the
 * activity finishing.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;
import ir.lornelix.core.activities.directdebitlist.DirectdebitActivity;
import ir.lornelix.core.activities.directdebitpay.DirectdebitPayActivity;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;
import ir.lornelix.core.publicmodel.DirectdebitPayModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.webcallback.WebCallbackBridge;
import paymentserver.PaymentServer;
import sdk.core.internal.model.DirectDebitRequest;
import sdk.core.internal.model.DirectDebitResponse;
import sdk.internal.core.model.DirectdebitListRequest;
import sdk.internal.core.model.DirectdebitListResponse;
import sdk.internal.core.model.PaymanModel;

@RunWith(RobolectricTestRunner.class)
public class DirectdebitTest extends ServerTest {
    private String transactionId;

    @Before
    public void storePayman() throws Exception {
        transactionId = openTransaction().transactionId;
        // Stores one payman at bank id 2 with daily and monthly counts of 1 and 3; the dates are
        // in seconds, 2600000 s apart, which is about 30 days.
        TestSupport.request("/sdk/v3/directdebit", "create", "user-1",
                new DirectDebitRequest(transactionId, "key-1", "1700000000", "1702600000", "2", "1", "3"),
                DirectDebitResponse.class);
    }

    private Intent listIntent() {
        // AMOUNT is passed on from the list to the pay screen; PHONE_NUMBER is sent along with it.
        return new Intent().putExtra("TRANSACTION_ID", transactionId).putExtra("UID", "user-1")
                .putExtra("PHONE_NUMBER", "0912").putExtra("AMOUNT", "90000");
    }

    private DirectdebitActivity showList() throws Exception {
        DirectdebitActivity activity = Robolectric.buildActivity(DirectdebitActivity.class, listIntent()).setup().get();
        // The adapter is set once the list answer has been handled, so rows can be read after
        // this.
        TestSupport.await(() -> activity.adapter != null);
        return activity;
    }

    private PaymanModel storedPayman() throws Exception {
        // Reads the payman back from the server, so the pay tests send the server's own code and
        // id.
        return TestSupport.request("/sdk/v3/directdebit", "list", "user-1",
                new DirectdebitListRequest(transactionId, "key-1"), DirectdebitListResponse.class).paymans.get(0);
    }

    @Test
    public void listShowsPaymansAndAClickedOnePays() throws Exception {
        DirectdebitActivity activity = showList();
        ListView list = activity.findViewById(R.id.lstPayman);
        // Only the payman stored before the test is listed.
        assertEquals(1, list.getCount());
        // serverDate is taken from the list answer's status and handed on to the add form.
        assertTrue(activity.serverDate > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.llProgress).getVisibility());
        // A null convertView makes the adapter inflate a fresh row, which it then binds to item 0.
        View row = list.getAdapter().getView(0, null, list);
        // The title of bank id 2 is on the first line and the payman code on the second.
        assertEquals("Bank Mellat", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        PaymanModel payman = activity.adapter.getItem(0);
        assertEquals(payman.paymanCode, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        row.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DirectdebitPayActivity.class.getName(), pay.getComponent().getClassName());
        // assertSame: the adapter's own object is put into the intent, not a copy.
        assertSame(payman, pay.getParcelableExtra("PAYMAN_MODEL"));
        assertEquals("user-1", pay.getStringExtra("UID"));
        assertEquals(transactionId, pay.getStringExtra("TRANSACTION_ID"));
        assertEquals("90000", pay.getStringExtra("AMOUNT"));

        Intent paid = new Intent().putExtra("LORNELIX_DIRECTDEBIT_STATUS", true);
        // The pay screen reports success; the list passes that same intent on as its result and
        // closes.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, paid);
        assertSame(paid, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addButtonOpensTheFormAndItsPaymanIsAppended() throws Exception {
        DirectdebitActivity activity = showList();
        activity.findViewById(R.id.btnAddPayman).performClick();
        // The add form is started for a result and given the transaction, the user and the list's
        // server date.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddPaymanActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(transactionId, add.getStringExtra("TRANSACTION_ID"));
        assertEquals("user-1", add.getStringExtra("UID"));
        assertEquals(activity.serverDate, add.getLongExtra("SERVER_Date", 0));

        // A payman in the shape the add flow returns, parsed from JSON with only the bank title
        // set.
        PaymanModel made = new WebCallbackBridge(null).fromJson(
                "{\"paymanCode\":\"PM-9\",\"paymanId\":\"9\",\"bank\":{\"title\":\"Bank Melli\"}}", PaymanModel.class);
        // An OK result carrying the new payman appends that object as the last row.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("LORNELIX_PAYMENT_MODEL", made));
        ListView list = activity.findViewById(R.id.lstPayman);
        assertEquals(2, list.getCount());
        assertSame(made, list.getItemAtPosition(1));
        // Unlike a pay result, an added payman keeps the list open.
        assertFalse(activity.isFinishing());

        // Only create() is run, so the list load is still in progress when the result arrives.
        DirectdebitActivity loading = Robolectric.buildActivity(DirectdebitActivity.class, listIntent()).create().get();
        loading.onActivityResult(7700, Activity.RESULT_OK, new Intent().putExtra("LORNELIX_PAYMENT_MODEL", made));
        TestSupport.await(() -> loading.adapter != null);
        // Once the load ends only the stored payman shows, so a payman returned before loading
        // finished is not kept.
        assertEquals(1, ((ListView) loading.findViewById(R.id.lstPayman)).getCount());
    }

    private DirectdebitPayActivity pay(Intent intent) throws Exception {
        DirectdebitPayActivity activity = Robolectric.buildActivity(DirectdebitPayActivity.class, intent).setup().get();
        // The pay screen sends its request and then finishes on its own; waiting for that makes
        // its result and next screen readable.
        TestSupport.await(activity::isFinishing);
        return activity;
    }

    private Intent payIntent() throws Exception {
        return new Intent().putExtra("PAYMAN_MODEL", storedPayman()).putExtra("UID", "user-1")
                .putExtra("TRANSACTION_ID", transactionId).putExtra("AMOUNT", "90000");
    }

    @Test
    public void paidPaymentOpensTheSuccessScreen() throws Exception {
        // Marks the transaction paid on the server, so the pay request below succeeds.
        server.markPaid(transactionId, null);
        Intent intent = payIntent();
        DirectdebitPayActivity activity = pay(intent);

        PaymentServer.Request sent = server.received.get(server.received.size() - 1);
        // The last recorded request is the pay call, which names the payman by both its code and
        // its id.
        assertEquals("pay", sent.query.get("action"));
        PaymanModel payman = intent.getParcelableExtra("PAYMAN_MODEL");
        assertEquals(payman.paymanCode, sent.body.get("paymanCode").getAsString());
        assertEquals(payman.paymanId, sent.body.get("paymanId").getAsString());
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuccessResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("90000", shown.getStringExtra("AMOUNT"));
        // The success screen receives the amount and the image name of the payman's bank.
        assertEquals("bank_mellat", shown.getStringExtra("BANK_IMAGE"));
        Intent result = shadowOf(activity).getResultIntent();
        // The default is false, so this passes only when the status is actually sent as true.
        assertTrue(result.getBooleanExtra("LORNELIX_DIRECTDEBIT_STATUS", false));
        // The returned pay model belongs to this transaction.
        assertEquals(transactionId, ((DirectdebitPayModel) result.getSerializableExtra("LORNELIX_DIRECTDEBIT_PAY_MODEL"))
                .getTransactionId());
    }

    @Test
    public void unpaidPaymentOpensTheFailedScreen() throws Exception {
        // Without markPaid, the same pay request ends on the failed screen.
        DirectdebitPayActivity activity = pay(payIntent());
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(FailedResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(transactionId, shown.getStringExtra("TRANSACTION_NUMBER"));
        Intent result = shadowOf(activity).getResultIntent();
        // The default is true here, so the extra must be present and false.
        assertFalse(result.getBooleanExtra("LORNELIX_DIRECTDEBIT_STATUS", true));
        assertNotNull(result.getSerializableExtra("LORNELIX_DIRECTDEBIT_PAY_MODEL"));
    }

    @Test
    public void missingExtrasOrAFailedListClose() throws Exception {
        Intent complete = payIntent();
        int before = server.received.size();
        for (String extra : new String[]{"PAYMAN_MODEL", "UID", "TRANSACTION_ID"}) {
            // Copying the intent copies its extras, so each pass removes one extra from a fresh
            // copy while complete keeps all three.
            Intent intent = new Intent(complete);
            intent.removeExtra(extra);
            DirectdebitPayActivity activity = Robolectric.buildActivity(DirectdebitPayActivity.class, intent).setup().get();
            // Each missing extra makes the pay screen finish during setup; the extra's name labels
            // the failing case.
            assertTrue(extra, activity.isFinishing());
        }
        // Waits in case any request was sent anyway; the server's count must not have grown.
        Thread.sleep(200);
        assertEquals(before, server.received.size());

        // From here on, requests go to the closed address, so the list load fails.
        TestSupport.configure("key-1", TestSupport.closedAddress());
        DirectdebitActivity list = Robolectric.buildActivity(DirectdebitActivity.class, listIntent()).setup().get();
        TestSupport.await(list::isFinishing);
        // A failed list closes the screen without the adapter ever being set.
        assertEquals(null, list.adapter);
    }
}
