/*
 * Robolectric tests of the add-payman form against the local payment server. They cover the
 * default dates and bank, the create request and web hand-off, the price slider, the end-date
 * month count, an incomplete form, a failed bank list and Persian formatting. Around each test the
 * default zone is pinned to UTC so date strings and seconds are the same on any machine.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import ir.lornelix.core.activities.addpayman.AddPaymanActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paymentserver.PaymentServer;
import sdk.core.internal.date.PersianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AddPaymanActivityTest extends ServerTest {
    private static final long SERVER_DATE = 1710806400L; // 2024-03-19 UTC, 1402/12/29
    private TimeZone defaultZone;

    @Before
    public void useUtc() {
        defaultZone = TimeZone.getDefault();
        // Set before any activity starts, so every date the form shows or sends is computed in
        // UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    private static AddPaymanActivity start(String transactionId) {
        // The extra keys must match exactly, including the mixed case of SERVER_Date, which the
        // list screen also sends.
        Intent intent = new Intent().putExtra("UID", "user-1").putExtra("TRANSACTION_ID", transactionId)
                .putExtra("SERVER_Date", SERVER_DATE);
        // setup() drives create, start and resume; the bank list arrives asynchronously, which is
        // why openForm waits.
        return Robolectric.buildActivity(AddPaymanActivity.class, intent).setup().get();
    }

    private static AddPaymanActivity openForm(String transactionId) throws Exception {
        AddPaymanActivity activity = start(transactionId);
        // await polls until the bank spinner exists, which the tests treat as the form being ready
        // to read and fill.
        TestSupport.await(() -> activity.bankSpinner != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void createsDirectDebitAndReturnsWebResult() throws Exception {
        String transactionId = openTransaction().transactionId;
        AddPaymanActivity activity = openForm(transactionId);

        assertEquals("1402/12/29", text(activity, R.id.edtStartDate));
        // The end date defaults to one calendar month after the start: 2024-03-19 plus one month
        // is 2024-04-19, which is 1403/01/31.
        assertEquals("1", text(activity, R.id.edtEndDateMonth));
        assertEquals("1403/01/31", text(activity, R.id.edtEndDate));
        assertEquals("Bank Melli", ((TextView) activity.bankSpinner.getSelectedView()).getText().toString());
        ((TextView) activity.findViewById(R.id.edtDailyCount)).setText("2");
        ((TextView) activity.findViewById(R.id.edtMonthlyCount)).setText("10");
        // The click sends the create request; the wait lasts until the activity starts its next
        // screen.
        activity.findViewById(R.id.btnAddPayman).performClick();
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        PaymentServer.Request create = server.received.get(server.received.size() - 1);
        assertEquals("create", create.query.get("action"));
        assertEquals(transactionId, create.body.get("transactionId").getAsString());
        assertEquals(String.valueOf(SERVER_DATE), create.body.get("startDate").getAsString());
        // 1713484800 − 1710806400 = 2678400 s = 31 days, so the end date is sent as whole seconds
        // at midnight UTC.
        assertEquals("1713484800", create.body.get("endDate").getAsString());
        assertEquals("1", create.body.get("bankId").getAsString());
        assertEquals("2", create.body.get("dailyCount").getAsString());
        assertEquals("10", create.body.get("monthlyCount").getAsString());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(LorneLixWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("TYPE_DIRECTDEBIT", web.getStringExtra("WEB_TYPE"));
        // The web screen opens the server's portal page for the payman that the create just stored
        // under user-1.
        assertEquals(server.baseUrl() + "/portal/payman/" + server.paymans.get("user-1").get(0).get("paymanId").getAsString(),
                web.getStringExtra("URL_ADDRESS"));

        Intent data = new Intent().putExtra("STATUS", "done");
        shadowOf(activity).receiveResult(web, Activity.RESULT_OK, data);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("done", shadowOf(activity).getResultIntent().getStringExtra("STATUS"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void priceIndicatorFollowsThumb() throws Exception {
        AddPaymanActivity activity = openForm("1");
        // Running the looper for 500 ms lets layout and posted work place the indicator before its
        // x is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("50", text(activity, R.id.txtStartPrice));
        assertEquals("500,000", text(activity, R.id.txtEndPrice));
        // max is 500000 − 50, so progress p stands for the price 50 + p.
        assertEquals(499950, activity.priceSeekBar.getMax());
        assertEquals("50", text(activity, R.id.txtPrice));
        float start = activity.priceIndicator.getX();
        activity.priceSeekBar.setProgress(249950);
        // 249950 + 50 = 250000, shown grouped with a comma like the end price.
        assertEquals("250,000", text(activity, R.id.txtPrice));
        assertTrue(activity.priceIndicator.getX() > start);
    }

    @Test
    public void monthCountMovesEndDateAndEmptyKeepsIt() throws Exception {
        AddPaymanActivity activity = openForm("1");
        TextView months = activity.findViewById(R.id.edtEndDateMonth);

        months.setText("3");
        // Three calendar months after 2024-03-19 is 2024-06-19, which is 1403/03/30.
        assertEquals("1403/03/30", text(activity, R.id.edtEndDate));
        months.setText("");
        // Empty text is not read as zero months; the last end date stays.
        assertEquals("1403/03/30", text(activity, R.id.edtEndDate));
    }

    @Test
    public void emptyCountSendsNothing() throws Exception {
        AddPaymanActivity activity = openForm("1");

        ((TextView) activity.findViewById(R.id.edtMonthlyCount)).setText("10");
        activity.findViewById(R.id.btnAddPayman).performClick();
        // Gives a request time to reach the server and runs queued main-thread work before
        // counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one request is recorded in total, so the click with an empty daily count added no
        // create request.
        assertEquals(1, server.received.size());
    }

    @Test
    public void failedBankListClosesScreen() throws Exception {
        // Points the SDK at the closed address from TestSupport so that the bank list request
        // fails.
        TestSupport.configure("key-1", TestSupport.closedAddress());
        AddPaymanActivity activity = start("1");

        TestSupport.await(activity::isFinishing);
    }

    @Test
    public void persianCalendarCrossesYearBoundary() {
        PersianCalendar calendar = new PersianCalendar();
        // format uses the calendar's own zone, so the zone is set to UTC here instead of relying
        // on the default.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        // 2024-03-19 is the 29th and last day of Esfand in 1402, and the next day begins 1403.
        assertEquals("1402/12/29", calendar.format(new Date(1710806400000L)));
        assertEquals("1403/01/01", calendar.format(new Date(1710892800000L)));
        // 1403 is a leap year, so Esfand has a 30th day, 2025-03-20, before 1404 begins on
        // 2025-03-21.
        assertEquals("1403/12/30", calendar.format(new Date(1742428800000L)));
        assertEquals("1404/01/01", calendar.format(new Date(1742515200000L)));
    }
}
