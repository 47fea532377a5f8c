/*
 * Hosts the payment or direct-debit web page in a screen built in code: a header, a one-line URL
 * bar with a certificate icon, and a WebView placed under the loading overlay. onCreate enables
 * JavaScript and registers a WebCallbackBridge wrapping a JsBridgeCallback under the name
 * LornelixSdk, so the page can report results. It then loads the URL_ADDRESS extra with the
 * loading view shown. The WebViewClient loads every navigation in the same WebView, mirrors the
 * URL in the bar, and hides the loading view when a page finishes with no redirect pending. Back
 * returns a canceled-by-user error result, and onDestroy removes the bridge.
 */
package ir.lornelix.core.activities.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.UiHelper;
import app.webcallback.WebCallbackBridge;
import payment.sdk.core.loading.LoadingLayout;
import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.ui.web.DialogCloseListener;
import sdk.internal.core.model.PaymanModel;
import shared.view.layout.helper.LayoutHelper;

import ir.lornelix.core.R;
import ir.lornelix.core.publicmodel.IpgCallbackModel;

public class LorneLixWebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives what the page hands to WebCallbackBridge.
     */
    public interface WebBridgeListener extends WebCallbackBridge.Listener {
        /**
         * Called with the gateway payment result; JsBridgeCallback turns it into the activity
         * result and may open the failure screen.
         */
        void onPaymentResult(IpgCallbackModel model);

        /**
         * Called with the direct-debit result, which JsBridgeCallback returns to the caller as
         * RESULT_OK.
         */
        void onDirectDebitResult(PaymanModel model);
    }

    /**
     * Assigned in onCreate from the view with id webview; onClick reads its certificate and
     * onDestroy unregisters the bridge from it.
     */
    public WebView webView;
    public ImageView certificateIcon;

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new LoadingLayout().create(this);

        // The main vertical column, holding the header, the URL bar row and the WebView.
        LinearLayout linearLayoutMain = UiHelper.createLinearLayout(this, LinearLayout.LayoutParams.MATCH_PARENT);

        TextView textView1 = new TextView(this);
        textView1.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));
        textView1.setId(R.id.txtHeader1);
        textView1.setText(R.string.payment);
        LinearLayout.LayoutParams headerLayout = LayoutHelper.createTextParams(textView1,
                UiHelper.getTextSize(this, R.dimen.t_15), LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.topMargin = Math.round(getResources().getDimension(R.dimen.m_27));
        headerLayout.gravity = Gravity.CENTER;
        textView1.setLayoutParams(headerLayout);
        linearLayoutMain.addView(textView1);


        // The divider is configured here but never added to a parent, so it does not appear on
        // screen.
        View lineHeader = new View(this);
        lineHeader.setId(R.id.viewLine1);
        lineHeader.setBackgroundResource(R.color.line);
        LinearLayout.LayoutParams lineHeaderParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(getResources().getDimension(R.dimen.h_1)));
        lineHeaderParams.leftMargin = Math.round(getResources().getDimension(R.dimen.m_32));
        lineHeaderParams.rightMargin = Math.round(getResources().getDimension(R.dimen.m_32));
        lineHeaderParams.topMargin = Math.round(getResources().getDimension(R.dimen.m_10));
        lineHeader.setLayoutParams(lineHeaderParams);


        RelativeLayout relativeLayout1 = new RelativeLayout(this);
        LinearLayout.LayoutParams relLayoutParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        relLayoutParam1.bottomMargin = Math.round(getResources().getDimension(R.dimen.m_16));
        relativeLayout1.setLayoutParams(relLayoutParam1);

        TextView urlText = new TextView(this);
        urlText.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));
        urlText.setId(R.id.txtWebUrl);
        urlText.setBackgroundResource(android.R.color.white);
        urlText.setLines(1);
        urlText.setMaxLines(1);
        urlText.setPadding(Math.round(getResources().getDimension(R.dimen.p_36)), Math.round(getResources().getDimension(R.dimen.p_12)),
                Math.round(getResources().getDimension(R.dimen.p_12)), Math.round(getResources().getDimension(R.dimen.p_12)));
        urlText.setTextSize(UiHelper.getTextSize(this, R.dimen.t_12));
        urlText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        relativeLayout1.addView(urlText);


        ImageView imageView = new ImageView(this);
        imageView.setId(R.id.imgCertificate);
        imageView.setImageResource(R.drawable.ic_certificate);
        RelativeLayout.LayoutParams certificateParams = new RelativeLayout.LayoutParams(Math.round(getResources().getDimension(R.dimen.w_24)),
                Math.round(getResources().getDimension(R.dimen.h_24)));
        certificateParams.leftMargin = Math.round(getResources().getDimension(R.dimen.m_6));
        certificateParams.addRule(RelativeLayout.CENTER_VERTICAL);
        certificateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageView.setLayoutParams(certificateParams);
        relativeLayout1.addView(imageView);
        linearLayoutMain.addView(relativeLayout1);


        // This local variable hides the field of the same name inside onCreate. The field is
        // assigned the same instance through findViewById further down, so the local and the field
        // refer to one WebView.
        WebView webView = new WebView(this);
        webView.setId(R.id.webview);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayoutMain.addView(webView);


        // the main content goes below the loading view
        relativeLayout.addView(linearLayoutMain, 0);


        setContentView(relativeLayout);


        // hasExtra guards the call to equals; only the exact value TYPE_DIRECTDEBIT switches the
        // header to the direct-debit form title.
        if (getIntent().hasExtra("WEB_TYPE") && getIntent().getStringExtra("WEB_TYPE").equals("TYPE_DIRECTDEBIT")) {
            TextView textViewHeader = findViewById(R.id.txtHeader1);
            textViewHeader.setText(getResources().getText(R.string.payman_form));
        }

        // Declared final because the anonymous WebViewClient below captures it to show each new
        // URL.
        final TextView webUrl = findViewById(R.id.txtWebUrl);
        this.webView = findViewById(R.id.webview);
        certificateIcon = findViewById(R.id.imgCertificate);
        initLoading();
        certificateIcon.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setPluginState(WebSettings.PluginState.ON);


        // The interface name LornelixSdk must match the name removed in onDestroy, and it is the
        // global name the page uses to reach the bridge.
        webView.addJavascriptInterface(
                new WebCallbackBridge(new JsBridgeCallback(this)),
                "LornelixSdk"
        );
        webView.setWebViewClient(new WebViewClient() {
            // pageFinished and urlOverridden together detect a redirect. For example, a load that
            // redirects before finishing sets urlOverridden; the first onPageFinished then only
            // clears it, and the second onPageFinished sets pageFinished and hides the loading
            // view.
            private boolean pageFinished = false;
            private boolean urlOverridden;

            // Defers to the default WebViewClient handling, which cancels a load that has an SSL
            // error.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!pageFinished) {
                    urlOverridden = true;
                }
                // A navigation that starts after a page has finished leaves urlOverridden false,
                // so that page's onPageFinished still hides the loading view.
                pageFinished = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LorneLixWebActivity.this.webView.loadUrl(request.getUrl().toString());
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    webUrl.setText(request.getUrl().toString());


                return true;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!pageFinished) {
                    urlOverridden = true;
                }
                pageFinished = false;
                LorneLixWebActivity.this.webView.loadUrl(url);
                webUrl.setText(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(
                    WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageFinished = false;
            }

            // The loading view is hidden only when no override was recorded since the last finish;
            // otherwise the flag is cleared and the next finish decides.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!urlOverridden) {
                    pageFinished = true;
                }
                if (pageFinished && !urlOverridden) {
                    onPageLoaded(LorneLixWebActivity.this);
                } else {
                    urlOverridden = false;
                }
            }
        });

        // The URL is shown in the bar before loading, and showLoading runs after loadUrl so the
        // overlay covers the first page until onPageFinished.
        String url = getIntent().getStringExtra("URL_ADDRESS");
        webUrl.setText(url);
        webView.loadUrl(url);
        showLoading();
    }

    public static void onPageLoaded(final LorneLixWebActivity activity) {
        activity.hideLoading();
    }

    /**
     * Only the certificate icon is handled: it opens a popup with the WebView's current
     * certificate as text, and when there is none the popup keeps its own default text.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgCertificate) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View popupView = inflater.inflate(R.layout.layout_popup, null);
                TextView certificateDetail = popupView.findViewById(R.id.txtCertificate);
                TextView closeDialog = popupView.findViewById(R.id.txtExit);

                AlertDialog alertDialog = new AlertDialog.Builder(LorneLixWebActivity.this, R.style.AlertThem)
                        .setCancelable(true)
                        .setView(popupView).create();
                if (webView.getCertificate() != null) {
                    certificateDetail.setText(webView.getCertificate().toString());
                }

                // A transparent window background lets the popup layout draw its own shape and
                // edges.
                if (alertDialog.getWindow() != null)
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                closeDialog.setOnClickListener(new DialogCloseListener(this, alertDialog));
                alertDialog.show();
            }
        }
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * FAILED true with this message and error type.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("FAILED", true);
        data.putExtra("ERROR_MESSAGE", "Canceled by user");
        data.putExtra("ERROR_TYPE", 9);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Unregisters the bridge under the same name it was added with, so the page can no longer
        // call into the activity as it is destroyed.
        webView.removeJavascriptInterface("LornelixSdk");
        super.onDestroy();
    }
}
