/*
 * These tests cover SelectionActivity running against the local PaymentServer from ServerTest. The
 * activity reads the host's extras, sends a transaction to /sdk/v3/send, and builds the options
 * screen only after the answer arrives; tests wait for txtAmount to appear as the sign of this.
 * Clicks on the options start the web portal for result, start the direct-debit list, or show a
 * toast, and a portal result is handed back unchanged. Further tests cover the server's
 * enabled-methods list, the phone entry step, input checks, back press, and server failures
 * grouped by category.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.UiHelper;
import ir.lornelix.core.activities.directdebitlist.DirectdebitActivity;
import ir.lornelix.core.activities.selectionportal.SelectionActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import paymentserver.PaymentServer;

/**
 * ServerTest gives each test a fresh server and meta-data pointing at it with key-1.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest extends ServerTest {

    /**
     * These are the extras a host app supplies, with amount and order id as longs; tests change a
     * copy by overwriting or removing one extra.
     */
    private static Intent hostIntent() {
        Intent intent = new Intent();
        intent.putExtra("AMOUNT", 125000L);
        intent.putExtra("ORDER_ID", 77L);
        intent.putExtra("UID", "user-1");
        intent.putExtra("PHONE_NUMBER", "09120000000");
        intent.putExtra("DESCRIPTION", "two books");
        intent.putExtra("SKU", "book");
        return intent;
    }

    /**
     * setup() returns before the server answers, so await drains the main looper for up to ten
     * seconds until the options layout with txtAmount exists.
     */
    private static SelectionActivity showOptions(Intent intent) throws Exception {
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.txtAmount) != null);
        return activity;
    }

    @Test
    public void sendsTransactionShowsOptionsAndHandsBackThePortalResult() throws Exception {
        // A plain colour drawable is registered as the app icon, so the later assertSame can prove
        // the screen shows the package manager's icon object.
        Drawable icon = new ColorDrawable(0xff00ff00);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(RuntimeEnvironment.getApplication().getPackageName(), icon);
        SelectionActivity activity = showOptions(hostIntent());

        // server.received keeps requests in arrival order, and the send is the first.
        PaymentServer.Request sent = server.received.get(0);
        assertEquals("/sdk/v3/send", sent.path);
        assertEquals("user-1", sent.query.get("uid"));
        assertEquals(125000, sent.body.get("amount").getAsLong());
        assertEquals(77, sent.body.get("orderId").getAsLong());
        assertEquals("09120000000", sent.body.get("phoneNumber").getAsString());
        // appId is the API key from the meta-data that ServerTest configured, not an intent extra.
        assertEquals("key-1", sent.body.get("appId").getAsString());
        assertEquals(activity.getPackageName(), sent.body.get("packageName").getAsString());
        assertEquals("book", sent.body.get("sku").getAsString());
        // For the 125000 that was sent, the screen shows 12,500: a tenth of the amount, grouped by
        // thousands.
        assertEquals("12,500", ((TextView) activity.findViewById(R.id.txtAmount)).getText().toString());
        assertEquals("Lornelix Pay", ((TextView) activity.findViewById(R.id.txtAppName)).getText().toString());
        assertSame(icon, ((ImageView) activity.findViewById(R.id.imgAppLogo)).getDrawable());
        // With the server's default methods, all four options are visible.
        for (int id : new int[]{R.id.imgInAppPay, R.id.imgBankPortal, R.id.imgWallet, R.id.imgPersonalAccount}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        activity.findViewById(R.id.imgBankPortal).performClick();
        // The portal is started for result; its URL is the server base plus /portal/ plus the
        // transaction id the activity kept from the send answer.
        Intent portal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LorneLixWebActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/portal/" + activity.transactionId, portal.getStringExtra("URL_ADDRESS"));
        assertEquals(activity.getPackageName(), portal.getStringExtra("TERMINAL_NAME"));
        // The terminal number comes from the server answer, so it is only checked for presence.
        assertNotNull(portal.getStringExtra("TERMINAL_NUMBER"));

        // A made-up portal result is delivered; assertSame shows the very same intent object
        // becomes this activity's result, and the activity then finishes.
        Intent paid = new Intent().putExtra("LORNELIX_PAYMENT_STATUS", true);
        shadowOf(activity).receiveResult(portal, Activity.RESULT_OK, paid);
        assertSame(paid, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherMethodsOpenDirectDebitOrToast() throws Exception {
        SelectionActivity activity = showOptions(hostIntent());

        // Personal account starts the direct-debit list with a plain start, not for result, and
        // passes the amount as the string "125000".
        activity.findViewById(R.id.imgPersonalAccount).performClick();
        Intent directDebit = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectdebitActivity.class.getName(), directDebit.getComponent().getClassName());
        assertEquals(activity.transactionId, directDebit.getStringExtra("TRANSACTION_ID"));
        assertEquals("user-1", directDebit.getStringExtra("UID"));
        assertEquals("09120000000", directDebit.getStringExtra("PHONE_NUMBER"));
        assertEquals("125000", directDebit.getStringExtra("AMOUNT"));
        assertEquals(activity.terminalNumber, directDebit.getStringExtra("TERMINAL_NUMBER"));

        activity.findViewById(R.id.imgWallet).performClick();
        // Wallet and in-app payment only show a toast, and the expected texts end with a space.
        assertEquals("selectWallet ", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.imgInAppPay).performClick();
        assertEquals("selectInnerPayment ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOnlyMethodOpensAtOnceOnceFirstLevelIsOff() throws Exception {
        // The server enables only direct debit, and registerDevice with false turns the
        // first-level flag off. The single method then opens at once and the portal option is
        // hidden.
        server.setEnabledMethods("directDebit");
        UiHelper.registerDevice(RuntimeEnvironment.getApplication(), "user-1", false);
        SelectionActivity activity = showOptions(hostIntent());

        assertEquals(View.GONE, activity.findViewById(R.id.imgBankPortal).getVisibility());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectdebitActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withNoMethodEnabledThePortalIsOffered() throws Exception {
        // An empty enabled list still shows the portal option, and it works as usual.
        server.setEnabledMethods();
        SelectionActivity activity = showOptions(hostIntent());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBankPortal).getVisibility());
        activity.findViewById(R.id.imgBankPortal).performClick();
        Intent portal = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(server.baseUrl() + "/portal/" + activity.transactionId, portal.getStringExtra("URL_ADDRESS"));
    }

    @Test
    public void phoneScreenSendsTheTypedNumber() throws Exception {
        // PHONE_BY_USER puts a phone entry step first, filled from the intent's number; no request
        // is sent until its button is pressed.
        Intent intent = hostIntent().putExtra("PHONE_BY_USER", true);
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        EditText phone = activity.findViewById(R.id.edtPhone);
        assertEquals("09120000000", phone.getText().toString());
        assertTrue(server.received.isEmpty());

        // The typed number replaces the prefilled one and is the one sent in the transaction body.
        phone.setText("09351111111");
        activity.findViewById(R.id.rlPhoneBtn).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.txtAmount) != null);
        assertEquals("09351111111", server.received.get(0).body.get("phoneNumber").getAsString());

        // A new activity with the same intent is filled with the typed number, so the number is
        // kept between launches.
        SelectionActivity next = Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
        assertEquals("09351111111", ((EditText) next.findViewById(R.id.edtPhone)).getText().toString());
    }

    /**
     * Errors come back as RESULT_OK with FAILED true plus a type and message; the default of -1
     * makes a missing type fail.
     */
    private static void assertFailed(Activity activity, int type, String message) {
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("FAILED", false));
        assertEquals(type, result.getIntExtra("ERROR_TYPE", -1));
        assertEquals(message, result.getStringExtra("ERROR_MESSAGE"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingExtrasAndBackEndWithTheirErrors() throws Exception {
        // Only create() runs for the invalid intents, because the input checks end them during
        // creation before any request is sent.
        Activity noOrder = Robolectric.buildActivity(SelectionActivity.class, hostIntent().putExtra("ORDER_ID", 0L))
                .create().get();
        Activity noAmount = Robolectric.buildActivity(SelectionActivity.class, hostIntent().putExtra("AMOUNT", 0L))
                .create().get();
        Intent withoutUid = hostIntent();
        withoutUid.removeExtra("UID");
        Activity noUid = Robolectric.buildActivity(SelectionActivity.class, withoutUid).create().get();

        SelectionActivity activity = showOptions(hostIntent());
        // Only the valid activity reached the server.
        assertEquals(1, server.received.size());
        // All three missing inputs share error type 10 and differ only in the message.
        assertFailed(noOrder, 10, "ORDER_ID is empty");
        assertFailed(noAmount, 10, "AMOUNT is empty");
        assertFailed(noUid, 10, "UID is empty");
        activity.onBackPressed();
        assertFailed(activity, 9, "Canceled by user");
    }

    @Test
    public void serverErrorsAreReportedByCategory() throws Exception {
        // Each row gives a base URL, the expected error type and the message: an error answer from
        // the server is 8, a port with no listener is 4, and a body that cannot be parsed as JSON
        // is 5.
        String[][] cases = {
                {server.baseUrl() + "/missing", "8", "response error"},
                {TestSupport.closedAddress(), "4", "no network connection"},
                {server.baseUrl() + "/portal/html", "5", "can not pars json data"},
        };
        for (String[] failure : cases) {
            // configure rewrites the base URL that the next activity reads. The failure arrives
            // asynchronously, so the test waits for the activity to finish.
            TestSupport.configure("key-1", failure[0]);
            SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class, hostIntent()).setup().get();
            TestSupport.await(activity::isFinishing);
            assertFailed(activity, Integer.parseInt(failure[1]), failure[2]);
        }
    }
}
