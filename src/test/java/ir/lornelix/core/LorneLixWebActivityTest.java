/*
 * These tests drive LorneLixWebActivity under Robolectric. Each test builds the activity from an
 * intent that carries a URL, a terminal name and number, and optionally a web type. The test then
 * acts as the loaded page, either through the JavaScript interface the activity registers on its
 * WebView or through its WebViewClient callbacks. It checks the result the activity sets, the
 * activity it starts, or what its views show. An accepted payment status returns a model, a
 * failing one opens the failed-result screen, and null or unparsable JSON only finishes the
 * screen.
 */
package ir.lornelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import app.webcallback.WebCallbackBridge;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.publicmodel.IpgCallbackModel;
import sdk.internal.core.model.PaymanModel;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LorneLixWebActivityTest {
    /**
     * This one address is both the page the activity is told to load and the text expected in the
     * address bar and as the last loaded URL.
     */
    private static final String URL = "https://bank.example/portal/9";

    /**
     * setup() takes the activity through create, start and resume before it is returned. A null
     * webType leaves WEB_TYPE off the intent entirely rather than putting a null value.
     */
    private static LorneLixWebActivity open(String webType) {
        Intent intent = new Intent().putExtra("URL_ADDRESS", URL)
                .putExtra("TERMINAL_NAME", "Shop").putExtra("TERMINAL_NUMBER", "T-1");
        if (webType != null) {
            intent.putExtra("WEB_TYPE", webType);
        }
        return Robolectric.buildActivity(LorneLixWebActivity.class, intent).setup().get();
    }

    /**
     * Fetches the object the activity registered on its WebView under "LornelixSdk", so tests can
     * call the callbacks as page script would; the cast fails the test if another type sits under
     * that name.
     */
    private static WebCallbackBridge page(LorneLixWebActivity activity) {
        return (WebCallbackBridge) shadowOf(activity.webView).getJavascriptInterface("LornelixSdk");
    }

    /**
     * The JSON is written with single quotes and turned into double quotes, so status 200 gives
     * {"statusCode":200,"orderId":"77",...}; the other fields are fixed so later screens can be
     * checked against them.
     */
    private static String payment(int status) {
        return ("{'statusCode':" + status + ",'orderId':'77','transactionId':'tx-9','returnAmount':'125000',"
                + "'returnRrn':'rrn-5'}").replace('\'', '"');
    }

    /**
     * findViewById returns null for an id missing from the layout, which makes this throw a
     * NullPointerException instead of failing an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptedPaymentReturnsModel() {
        LorneLixWebActivity activity = open(null);
        // Status 200 is the accepted case here and makes the activity set RESULT_OK with the
        // parsed model.
        page(activity).ipgCallback(payment(200));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertTrue(data.getBooleanExtra("LORNELIX_PAYMENT_STATUS", false));
        IpgCallbackModel model = data.getParcelableExtra("LORNELIX_PAYMENT_MODEL", IpgCallbackModel.class);
        assertEquals("77", model.getOrderId());
    }

    @Test
    public void showsPageAndFollowsLinks() {
        LorneLixWebActivity activity = open(null);
        var web = shadowOf(activity.webView);
        View loading = activity.findViewById(R.id.llProgress);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(URL, text(activity, R.id.txtWebUrl));
        // The loading view is still visible right after setup because no page has reported it has
        // finished yet.
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Robolectric does not fire these client callbacks on its own, so the test calls them;
        // onPageFinished is what hides the loading view.
        web.getWebViewClient().onPageStarted(activity.webView, URL, null);
        web.getWebViewClient().onPageFinished(activity.webView, URL);
        assertEquals(View.GONE, loading.getVisibility());

        String link = "https://bank.example/portal/9/otp";
        // A true return means the client handled the link itself, and the next asserts show it
        // loaded the link into the same WebView and updated the address text.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, request(link)));
        assertEquals(link, web.getLastLoadedUrl());
        assertEquals(link, text(activity, R.id.txtWebUrl));

        // A separate activity opened in direct-debit mode shows its own header text.
        assertEquals("Direct debit agreement", text(open("TYPE_DIRECTDEBIT"), R.id.txtHeader1));
    }

    @Test
    public void failedPaymentOpensFailedResult() {
        LorneLixWebActivity activity = open(null);
        // Status 400 is a failing code, so the activity opens the failed-result screen instead of
        // returning a model.
        page(activity).ipgCallback(payment(400));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FailedResultActivity.class.getName(), started.getComponent().getClassName());
        // The five extras are joined with "|" so one assertion checks them all: the name and
        // number come from the intent, and the transaction, amount and reference come from the
        // payment JSON.
        assertEquals("Shop|T-1|tx-9|125000|rrn-5", String.join("|", started.getStringExtra("TERMINAL_NAME"),
                started.getStringExtra("TERMINAL_NUMBER"), started.getStringExtra("TRANSACTION_NUMBER"),
                started.getStringExtra("AMOUNT"), started.getStringExtra("BANK_REFERENCE_NUMBER")));
        // The default of true makes this fail if the extra is missing, so it proves the activity
        // stored an explicit false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("LORNELIX_PAYMENT_STATUS", true));
    }

    @Test
    public void nullOrMalformedPaymentClosesScreen() {
        // Both a null payload and text that is not JSON are tried, each on a fresh activity
        // because the previous one is already finishing.
        for (String json : new String[] {null, "{not json"}) {
            LorneLixWebActivity activity = open(null);
            page(activity).ipgCallback(json);
            assertTrue(activity.isFinishing());
            // No result intent and no started activity: the screen just closes.
            assertNull(shadowOf(activity).getResultIntent());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void directDebitReturnsPaymanOrEmptyResult() {
        LorneLixWebActivity activity = open("TYPE_DIRECTDEBIT");
        // The bank is a nested object inside the payload, and its title must come through on the
        // parcelled model.
        page(activity).directDebitCallback(("{'paymanCode':'pc-1','paymanId':'p-1',"
                + "'bank':{'id':'3','title':'Mellat','image':'ic_m','code':'012'}}").replace('\'', '"'));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PaymanModel payman = shadowOf(activity).getResultIntent()
                .getParcelableExtra("LORNELIX_PAYMENT_MODEL", PaymanModel.class);
        assertEquals("pc-1", payman.paymanCode);
        assertEquals("Mellat", payman.bank.getTitle());

        LorneLixWebActivity empty = open("TYPE_DIRECTDEBIT");
        // A null payload still gives RESULT_OK, but the result intent carries no extras at all.
        page(empty).directDebitCallback(null);
        assertEquals(Activity.RESULT_OK, shadowOf(empty).getResultCode());
        assertNull(shadowOf(empty).getResultIntent().getExtras());
    }

    @Test
    public void certificatePopupShowsAndCloses() {
        LorneLixWebActivity activity = open(null);
        // The swap happens after setup, so it only works because the click handler reads the
        // webView field at click time.
        activity.webView = new WebView(activity) { // Robolectric's WebView keeps no certificate
            @Override
            public SslCertificate getCertificate() {
                // Both dates are now; only the issued-to name is checked in the popup text.
                return new SslCertificate("bank.example", "Test CA", new Date(), new Date());
            }
        };
        activity.certificateIcon.performClick();

        // ShadowAlertDialog records the dialog shown last, which is the certificate popup.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView certificate = dialog.findViewById(R.id.txtCertificate);
        assertTrue(certificate.getText().toString().contains("bank.example"));
        // The exit text in the popup's own layout dismisses the dialog.
        dialog.findViewById(R.id.txtExit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backCancelsPayment() {
        LorneLixWebActivity activity = open(null);
        // Back press reports a user cancel as a failed result with error type 9, the same pair
        // SelectionActivity gives on back.
        activity.onBackPressed();

        Intent data = shadowOf(activity).getResultIntent();
        assertTrue(data.getBooleanExtra("FAILED", false));
        assertEquals("Canceled by user", data.getStringExtra("ERROR_MESSAGE"));
        assertEquals(9, data.getIntExtra("ERROR_TYPE", 0));
    }

    /**
     * A main-frame GET with a gesture and no headers, which is enough to call the request-taking
     * overload of shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
