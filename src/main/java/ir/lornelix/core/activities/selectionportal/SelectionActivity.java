/*
 * Collects payment parameters from the launching Intent, checks the required ones, and then takes
 * one of two paths. If PHONE_BY_USER is set, it shows a phone-entry screen and waits for a button
 * press; otherwise it sends the transaction at once. sendTransaction posts the request through
 * ApiClient, and a successful reply goes to showPaymentOptions. That method builds the
 * method-picker view, stores terminal data, the transaction id and the portal URL in fields, and
 * wires each enabled icon to onClick. Clicking an icon launches DirectdebitActivity or
 * LorneLixWebActivity for a result, which onActivityResult forwards to the caller. Every error
 * path ends in finishWithError, which returns FAILED, ERROR_MESSAGE and ERROR_TYPE extras and
 * finishes.
 */
package ir.lornelix.core.activities.selectionportal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import payment.sdk.core.loading.LoadingLayout;
import payment.sdk.core.model.TransactionSendModel;
import payment.sdk.core.model.TransactionSendRequest;
import payment.sdk.core.model.TransactionSendResponse;
import shared.view.layout.helper.LayoutHelper;
import app.ui.UiHelper;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.lib.http.params.QueryParam;
import sdk.core.internal.model.ResponseStatus;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.directdebitlist.DirectdebitActivity;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.sdk.HillaSdkConfig;

import java.util.ArrayList;

/**
 * Lets the user pick a payment method for a transaction and reports the result to the caller.
 */
public class SelectionActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Read once in onCreate and reused by the phone-button click, which resends the request with
     * it.
     */
    public String apiKey;
    /**
     * Taken from the AMOUNT extra, where 0 (absent or explicit) is rejected. It is sent unchanged
     * in the request and passed as text to the direct-debit screen; only the server's amount is
     * divided for display.
     */
    public long amount;
    /**
     * Starts as the stored or Intent-supplied number and is overwritten by the typed value when
     * the phone button is pressed.
     */
    public String phoneNumber;
    /**
     * Zero means missing: an absent ORDER_ID extra and an explicit 0 both end the activity with an
     * error.
     */
    public long orderId;
    public String description;
    public String additionalData;
    /**
     * Required: only null is rejected, so an empty string passes and is sent as the uid query
     * parameter.
     */
    public String uid;
    public String sku;
    /**
     * Chooses between building the phone-entry screen and sending the transaction immediately from
     * onCreate.
     */
    public boolean phoneByUser;
    /**
     * Null until showPaymentOptions accepts a valid transaction; the launch methods add the
     * terminal extras only when these are non-null.
     */
    public String terminalName;
    public String terminalNumber;
    /**
     * Set only inside showPaymentOptions and read by openBankPortal.
     */
    public String bankPortalUrl;
    /**
     * Copied from the server's transaction and passed to DirectdebitActivity as TRANSACTION_ID.
     */
    public String transactionId ;


    /**
     * Checks the extras in a fixed order: order id, then amount, then uid. Each failure logs,
     * reports type 10 so its own message survives, and returns before any view is built or any
     * request is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiKey = HillaSdkConfig.getApiKey(this);
        // An empty key skips all Intent parsing and goes straight to the error branch at the end
        // of the method.
        if (!apiKey.isEmpty()) {


            // Absent means false, so by default the transaction is sent without asking for a phone
            // number.
            if (getIntent().hasExtra("PHONE_BY_USER")) {
                phoneByUser = getIntent().getBooleanExtra("PHONE_BY_USER",
                        false);
            }
            // Stays "" when no PHONE_NUMBER extra exists; this value is also the fallback for the
            // stored preference below.
            String mobilePhone = "";
            if (getIntent().hasExtra("PHONE_NUMBER")) {
                mobilePhone = getIntent().getStringExtra("PHONE_NUMBER");
            }

            phoneNumber = "";
            if (phoneByUser) {
                // When the user supplies the phone, a number saved by an earlier button press in
                // HILLA_PAY_PREF takes priority over the Intent's value. The Intent value is used
                // only when nothing is stored.
                SharedPreferences sharedPreferences = getSharedPreferences("HILLA_PAY_PREF", MODE_PRIVATE);
               phoneNumber= sharedPreferences.getString("PHONE_NUMBER",mobilePhone);
            }else{
                phoneNumber = mobilePhone;
            }

            orderId = 0;
            if (getIntent().hasExtra("ORDER_ID")) {
                orderId = getIntent().getLongExtra("ORDER_ID",
                        0);
            }
            // finishWithError only marks the activity finishing, so onCreate returns after it and
            // sends no transaction.
            if (orderId == 0) {
                Log.e("lornelixSdk", getResources().getString(R.string.order_id_empty));
                finishWithError(getResources().getString(R.string.order_id_empty), 10);
                return;
            }
            // Only zero is rejected here; the value is not checked for sign.
            amount = 0;
            if (getIntent().hasExtra("AMOUNT")) {
                amount = getIntent().getLongExtra("AMOUNT",
                        0);
            }
            if (amount == 0) {
                Log.e("lornelixSdk", getResources().getString(R.string.amount_empty));
                finishWithError(getResources().getString(R.string.amount_empty), 10);
                return;
            }
            // Description, additional data and SKU are optional and default to "" when their
            // extras are absent.
            description = "";
            if (getIntent().hasExtra("DESCRIPTION")) {
                description = getIntent().getStringExtra("DESCRIPTION");
            }
            additionalData = "";
            if (getIntent().hasExtra("ADDITIONAL_DATA")) {
                additionalData = getIntent().getStringExtra("ADDITIONAL_DATA");
            }
            // Starts as null so that a missing UID extra is caught by the null check below.
            uid = null;
            if (getIntent().hasExtra("UID")) {
                uid = getIntent().getStringExtra("UID");
            }
            if (uid == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                finishWithError(getResources().getString(R.string.uid_is_empty), 10);
                return;
            }
            sku = "";
            if (getIntent().hasExtra("SKU")) {
                sku = getIntent().getStringExtra("SKU");
            }


            // Builds the phone screen from stacked RelativeLayout rules: rlTop is pinned to the
            // bottom, rlPhone sits above it, llAppName above rlPhone, and the logo block above
            // llAppName.
            if (phoneByUser) {
                RelativeLayout relativeLayoutGeneral = UiHelper.createRelativeLayout(this);
                // The main panel height comes from a dimension specific to the phone variant; the
                // picker screen uses its own height dimension.
                RelativeLayout layoutPayment = UiHelper.createMainLayout(this, Math.round(getResources().getDimension(R.dimen.height_activity_banking_portal_selection_phone)));

                LinearLayout llAppName = new LinearLayout(this);
                llAppName.setId(R.id.llAppName);


                RelativeLayout.LayoutParams parmsllAppName = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                parmsllAppName.setMargins(LayoutHelper.getPixelSize(this, R.dimen.m_16), LayoutHelper.getPixelSize(this, R.dimen.m_16), LayoutHelper.getPixelSize(this, R.dimen.m_16), LayoutHelper.getPixelSize(this, R.dimen.m_16));
                // This rule names rlPhone before that view is added. RelativeLayout resolves
                // sibling ids when it lays out, so the order of addView calls does not break the
                // rule.
                parmsllAppName.addRule(RelativeLayout.ABOVE, R.id.rlPhone);
                parmsllAppName.addRule(RelativeLayout.CENTER_HORIZONTAL);
                llAppName.setLayoutParams(parmsllAppName);

                llAppName.setGravity(Gravity.CENTER);

                TextView txtAppName = new TextView(this);
                txtAppName.setId(R.id.txtAppName);
                txtAppName.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));

                LayoutHelper.applyTextSize(txtAppName, UiHelper.getTextSize(this, R.dimen.t_14), LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llAppName.addView(txtAppName);

                // Created hidden and never shown in this file, so only the app name appears beside
                // the logo.
                TextView txtAppLabel = new TextView(this);
                txtAppLabel.setVisibility(View.GONE);
                txtAppLabel.setId(R.id.txtAppLabel);
                txtAppLabel.setPadding(LayoutHelper.getPixelSize(this, R.dimen.p_4), 0, 0, 0);
                txtAppLabel.setText(R.string.app_label);
                txtAppLabel.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));
                LayoutHelper.applyTextSize(txtAppLabel, UiHelper.getTextSize(this, R.dimen.t_14), LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llAppName.addView(txtAppLabel);
                layoutPayment.addView(llAppName);

                RelativeLayout relativeLayout = new RelativeLayout(this);

                // Logo block of fixed size: the certificate image fills it, and the small SDK logo
                // is placed at its bottom-right.
                RelativeLayout.LayoutParams relativeLayoutData = new RelativeLayout.LayoutParams(
                        LayoutHelper.getPixelSize(this, R.dimen.w_100),
                        LayoutHelper.getPixelSize(this, R.dimen.h_94));

                relativeLayoutData.addRule(RelativeLayout.ABOVE, R.id.llAppName);

                relativeLayoutData.addRule(RelativeLayout.CENTER_HORIZONTAL);

                relativeLayout.setGravity(Gravity.CENTER);

                relativeLayout.setLayoutParams(relativeLayoutData);


                // Given the id imgAppLogo so that setAppInfo later replaces this certificate
                // drawable with the host app's launcher icon.
                final ImageView imgCertificate = new ImageView(this);
                imgCertificate.setId(R.id.imgAppLogo);

                imgCertificate.setImageResource(R.drawable.ic_certificate);

                RelativeLayout.LayoutParams imgLayoutParamsNew = new RelativeLayout.LayoutParams(
                        LayoutHelper.getPixelSize(this, R.dimen.w_78),
                        LayoutHelper.getPixelSize(this, R.dimen.h_78));


                imgCertificate.setLayoutParams(imgLayoutParamsNew);

                relativeLayout.addView(imgCertificate);
                final ImageView imgLogo = new ImageView(this);
                imgLogo.setId(R.id.imgSdkLogo);
                imgLogo.setImageResource(R.drawable.ic_logo);
                RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(

                        LayoutHelper.getPixelSize(this, R.dimen.w_48),
                        LayoutHelper.getPixelSize(this, R.dimen.h_48)
                );

                LayoutHelper.addRulesAndApply(imgLayoutParams, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM, imgLogo, imgLayoutParams);

                relativeLayout.addView(imgLogo);
                layoutPayment.addView(relativeLayout);


                // Phone input row, placed above the bottom button area through the ABOVE rule on
                // rlTop.
                RelativeLayout rlPhone = new RelativeLayout(this);
                rlPhone.setId(R.id.rlPhone);


                RelativeLayout.LayoutParams parmsLayoutPhone = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                parmsLayoutPhone.addRule(RelativeLayout.ABOVE, R.id.rlTop);
                rlPhone.setLayoutParams(parmsLayoutPhone);


                final ImageView imgPhone = new ImageView(this);
                imgPhone.setId(R.id.imgPhone);

                imgPhone.setScaleType(ImageView.ScaleType.FIT_XY);
                imgPhone.setImageResource(R.drawable.bg_price);

                // Background image of fixed height, stretched to the row width and centred behind
                // the input and its label.
                RelativeLayout.LayoutParams rlPhoneParmsImg = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        LayoutHelper.getPixelSize(this, R.dimen.h_42));


                rlPhoneParmsImg.addRule(RelativeLayout.CENTER_IN_PARENT);

                imgPhone.setLayoutParams(rlPhoneParmsImg);


                rlPhone.addView(imgPhone);


                LinearLayout llPhone = new LinearLayout(this);


                llPhone.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams parmsLlPhone = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                parmsLlPhone.addRule(RelativeLayout.CENTER_IN_PARENT);
                llPhone.setLayoutParams(parmsLlPhone);
                // With a weight sum of 10 and the field's weight 8, the field gets 80% of the
                // width left after the label is measured. The other 20% stays empty.
                llPhone.setWeightSum(10);


                EditText edtPhone = new EditText(this);
                edtPhone.setId(R.id.edtPhone);
                edtPhone.setBackgroundResource(R.drawable.bg_edit_text);
                edtPhone.setGravity(Gravity.CENTER);
                edtPhone.setLines(1);
                edtPhone.setMaxLines(1);
                edtPhone.setPadding(LayoutHelper.getPixelSize(this, R.dimen.p_4), LayoutHelper.getPixelSize(this, R.dimen.p_4), LayoutHelper.getPixelSize(this, R.dimen.p_4), LayoutHelper.getPixelSize(this, R.dimen.p_4));
                LinearLayout.LayoutParams parmsEdtPhone = new LinearLayout.LayoutParams(
                        LayoutHelper.getPixelSize(this, R.dimen.w_0),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                parmsEdtPhone.weight = 8;

                edtPhone.setLayoutParams(parmsEdtPhone);

                llPhone.addView(edtPhone);

                TextView txtPhone = new TextView(this);
                txtPhone.setId(R.id.txtPhone);
                txtPhone.setText(R.string.phone);
                txtPhone.setTextColor(UiHelper.getColorCompat(this, R.color.price_font));

                LinearLayout.LayoutParams parmstxtPhone = LayoutHelper.createTextParams(txtPhone, UiHelper.getTextSize(this, R.dimen.t_19), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parmstxtPhone.leftMargin = LayoutHelper.getPixelSize(this, R.dimen.m_8);
                txtPhone.setLayoutParams(parmstxtPhone);
                llPhone.addView(txtPhone);
                rlPhone.addView(llPhone);
                layoutPayment.addView(rlPhone);


                RelativeLayout rlTop = new RelativeLayout(this);
                rlTop.setPadding(0, LayoutHelper.getPixelSize(this, R.dimen.p_32), 0, LayoutHelper.getPixelSize(this, R.dimen.p_24));
                rlTop.setId(R.id.rlTop);
                rlTop.setBackgroundResource(R.color.portal_selection);

                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Anchors the button area to the bottom of the panel; every other block is
                // positioned relative to it.
                parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rlTop.setLayoutParams(parms);

                RelativeLayout rlPhoneBtn = new RelativeLayout(this);
                rlPhoneBtn.setId(R.id.rlPhoneBtn);

                RelativeLayout.LayoutParams parmsButton = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                parmsButton.leftMargin = LayoutHelper.getPixelSize(this, R.dimen.m_24);
                parmsButton.rightMargin = LayoutHelper.getPixelSize(this, R.dimen.m_24);
                parmsButton.topMargin = LayoutHelper.getPixelSize(this, R.dimen.m_8);
                rlPhoneBtn.setLayoutParams(parmsButton);
                final ImageView imgBtnPhone = new ImageView(this);
                imgBtnPhone.setId(R.id.imgBtnPhone);

                imgBtnPhone.setScaleType(ImageView.ScaleType.FIT_XY);
                imgBtnPhone.setImageResource(R.drawable.bg_success);

                // Declared 0 by 0, but the four ALIGN rules stretch the image to llBtnPhone's
                // bounds, so the button background always matches the label's size.
                RelativeLayout.LayoutParams rlPhoneBtnParmsImg = new RelativeLayout.LayoutParams(
                        LayoutHelper.getPixelSize(this, R.dimen.w_0),
                        LayoutHelper.getPixelSize(this, R.dimen.h_0));

                rlPhoneBtnParmsImg.addRule(RelativeLayout.ALIGN_TOP, R.id.llBtnPhone);
                rlPhoneBtnParmsImg.addRule(RelativeLayout.ALIGN_LEFT, R.id.llBtnPhone);
                rlPhoneBtnParmsImg.addRule(RelativeLayout.ALIGN_RIGHT, R.id.llBtnPhone);
                rlPhoneBtnParmsImg.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.llBtnPhone);

                imgBtnPhone.setLayoutParams(rlPhoneBtnParmsImg);


                rlPhoneBtn.addView(imgBtnPhone);

                // Its id is what the image's ALIGN rules point to, so it must keep
                // R.id.llBtnPhone.
                LinearLayout llBtnPhone = new LinearLayout(this);

                llBtnPhone.setId(R.id.llBtnPhone);

                llBtnPhone.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams llBtnPhoneParms = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                llBtnPhoneParms.addRule(RelativeLayout.CENTER_IN_PARENT);
                llBtnPhone.setLayoutParams(llBtnPhoneParms);


                TextView txtBtnPhone = new TextView(this);
                txtBtnPhone.setId(R.id.txtBtnPhone);
                txtBtnPhone.setPaddingRelative(LayoutHelper.getPixelSize(this, R.dimen.p_4), LayoutHelper.getPixelSize(this, R.dimen.p_4), LayoutHelper.getPixelSize(this, R.dimen.p_4), LayoutHelper.getPixelSize(this, R.dimen.p_4));
                txtBtnPhone.setTextSize(UiHelper.getTextSize(this, R.dimen.t_19));
                txtBtnPhone.setTextColor(UiHelper.getColorCompat(this, R.color.button_font));
                txtBtnPhone.setText(R.string.next_step);
                txtBtnPhone.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                llBtnPhone.addView(txtBtnPhone);

                rlPhoneBtn.addView(llBtnPhone);
                rlTop.addView(rlPhoneBtn);
                layoutPayment.addView(rlTop);
                relativeLayoutGeneral.addView(layoutPayment);
                // The content view must be set before setAppInfo and the findViewById calls below,
                // because they look up ids in the installed hierarchy.
                setContentView(relativeLayoutGeneral);



                setAppInfo();

                RelativeLayout btnSend = findViewById(R.id.rlPhoneBtn);
                if (phoneByUser) {
                    if (findViewById(R.id.rlPhone) != null) {
                        findViewById(R.id.rlPhone).setVisibility(View.VISIBLE);

                    }
                    // Prefills the field with the number resolved earlier, so a previously saved
                    // number appears for editing.
                    if (findViewById(R.id.edtPhone) != null) {
                        ((EditText) findViewById(R.id.edtPhone)).setText(phoneNumber);
                    }

                } else {
                    if (findViewById(R.id.rlPhone) != null) {
                        findViewById(R.id.rlPhone).setVisibility(View.GONE);
                    }
                }

                // Only the whole button container is clickable; onClick recognises it by the
                // rlPhoneBtn id.
                btnSend.setOnClickListener(this);


                hideLoading();

            }else{
                // In this path no screen is built before the request; the view appears only when
                // showPaymentOptions runs on a successful reply.
                sendTransaction(apiKey, amount, phoneNumber,orderId,description,additionalData, uid, sku);

            }
        } else {
            // A missing API key is logged under a different tag than the other errors, and it is
            // reported as type 10 so its message is kept.
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finishWithError(getResources().getString(R.string.api_key_message), 10);
        }

    }


    /**
     * Handles every request code and result code the same way. Whatever the launched payment
     * screen returns is passed straight back to this activity's caller as RESULT_OK, and then this
     * activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Reports a type-9 cancellation, whose message finishWithError keeps as given, before the
     * default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finishWithError("Canceled by user", 9);
        super.onBackPressed();
    }




    /**
     * Relies on fields filled by showPaymentOptions, so it is only reachable after a valid server
     * response. The amount is the raw Intent value as text, for example 50000 becomes "50000", and
     * not the divided display value.
     */
    public final void openDirectDebit() {
        Intent i = new Intent(this, DirectdebitActivity.class);
        i.putExtra("TRANSACTION_ID",transactionId);
        i.putExtra("UID",uid);
        i.putExtra("PHONE_NUMBER",phoneNumber);
        i.putExtra("AMOUNT",String.valueOf(amount));

        if (terminalName != null) {
            i.putExtra("TERMINAL_NAME", terminalName);
        }
        if (terminalNumber != null) {
            i.putExtra("TERMINAL_NUMBER", terminalNumber);
        }
        // The request code is not checked on return; onActivityResult forwards any result.
        startActivityForResult(i, 7700);

    }



    /**
     * Shows a short toast only; no screen is opened and the activity stays open.
     */
    public final void onWalletSelected() {
        Toast.makeText(this, "selectWallet ", Toast.LENGTH_SHORT).show();

    }


    public final void onInnerPaymentSelected() {
        Toast.makeText(this, "selectInnerPayment ", Toast.LENGTH_SHORT).show();
    }

    /**
     * bankPortalUrl is set only when the response enables the bank portal or no method at all;
     * otherwise a null URL is sent.
     */
    public final void openBankPortal() {
        // Opens the web screen at the portal URL, adding the terminal extras only when they are
        // set; its result comes back through onActivityResult.
        Intent i = new Intent(this, LorneLixWebActivity.class);
        i.putExtra("URL_ADDRESS", bankPortalUrl);

        if (terminalName != null) {
            i.putExtra("TERMINAL_NAME", terminalName);
        }
        if (terminalNumber != null) {
            i.putExtra("TERMINAL_NUMBER", terminalNumber);
        }
        startActivityForResult(i, 7700);
    }


    /**
     * Dispatches on the clicked view's id. The four payment icons get this listener only in
     * showPaymentOptions, and only when their method is enabled or chosen as the fallback.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.imgInAppPay) {
            onInnerPaymentSelected();
        } else if (v.getId() == R.id.imgBankPortal) {
            openBankPortal();

        } else if (v.getId() == R.id.imgWallet) {
            onWalletSelected();

        } else if (v.getId() == R.id.imgPersonalAccount) {

            openDirectDebit();

        } else if (v.getId() == R.id.rlPhoneBtn) {
            // The typed number replaces phoneNumber only when the activity is in phone-entry mode
            // and the field exists in the current view.
            if (phoneByUser) {
                if (findViewById(R.id.edtPhone) != null) {
                    EditText phoneEdt = findViewById(R.id.edtPhone);
                    if (phoneEdt.getText() != null) {
                        SharedPreferences sp = this.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
                        // The typed number is saved for next time and sent now.
                        phoneNumber = phoneEdt.getText().toString();
                        sp.edit().putString("PHONE_NUMBER", phoneNumber).apply();
                    }
                }
            }
            // Swaps the phone screen for a loading view while the request runs. A successful reply
            // replaces it again with the picker, and an error finishes the activity.
            setContentView(new LoadingLayout().create(this));
            sendTransaction(apiKey, amount, phoneNumber,orderId,description,additionalData, uid, sku);

        }
    }
    /**
     * The parameters shadow the fields of the same names, so the request is built from the
     * arguments; both callers pass the current field values. A new ApiClient is created for each
     * call.
     */
    public final void sendTransaction(String apiKey, final long amount, String phoneNumber, long orderId, String description, String additionalData, String uid, String sku) {

        // The device's ANDROID_ID is sent as the cid query parameter together with the uid.
        String cid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ApiClient apiClient = new ApiClient(apiKey, this.getApplicationContext());
        ApiCallback<TransactionSendResponse> callback = new ApiCallback<TransactionSendResponse>() {

            @Override
            public void onResponse(ApiResponse<TransactionSendResponse> response) {

                // Success requires a non-null response, HTTP code 200 and a body. The status and
                // transaction inside the body are checked afterwards by showPaymentOptions.
                if (response != null && response.code == 200 && response.body != null) {
                    showPaymentOptions(response.body);
                } else {
                    // The message falls back to "" for a null response and to the code as text
                    // when the message is null. For example, code 500 with no message gives "500".
                    String errorMessage = "";
                    if (response != null) {
                        errorMessage = response.message;
                        if (errorMessage == null) {
                            errorMessage = response.code + "";
                        }
                    }

                    // Marked as a Response error: reportErrorType maps this to 5 and then to 8, so
                    // finishWithError replaces the message built above with "response error".
                    reportErrorType("Response", errorMessage);
                }

            }

            @Override
            public void onFailure(Throwable throwable, String errorMessage) {
                // The failure message is used both as the category key and as the message. Only a
                // message equal to one of the names in reportErrorType selects a specific type;
                // any other message ends as "unknown error".
                Log.e("lornelixSdk", errorMessage);
                reportErrorType(errorMessage, errorMessage);
            }
        };
        // The request carries the amount, phone, description, order id, SKU and additional data,
        // plus the app id, version and package name taken from the ApiClient.
        TransactionSendRequest sendRequest = new TransactionSendRequest(amount, phoneNumber, description, orderId, apiClient.appId, additionalData, apiClient.appVersion, apiClient.packageName, sku);
        ArrayList<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("cid", cid));
        queryParams.add(new QueryParam("uid", uid));
        // Sends the request as a POST to the send endpoint with the query parameters above; the
        // callback receives either the reply or the failure.
        apiClient.service.request("/sdk/v3/send", TransactionSendResponse.class, sendRequest, queryParams, "POST", callback);
    }
    /**
     * Builds the whole picker view first and installs it, then validates the response. On a
     * validation failure the activity finishes with this view briefly installed. The layout stacks
     * from the bottom: rlTop with the header and the four icons, then rlPrice, then llAppName,
     * then the logo block.
     */
    public final void showPaymentOptions(TransactionSendResponse sendResponse) {
        RelativeLayout relativeLayoutGeneral = UiHelper.createRelativeLayout(this);
        RelativeLayout layoutPayment = UiHelper.createMainLayout(this, Math.round(getResources().getDimension(R.dimen.height_activity_banking_portal_selection)));

        // Bottom-anchored block; the price row, app name and logo all chain upward from it through
        // ABOVE rules.
        RelativeLayout rlTop = new RelativeLayout(this);
        rlTop.setPadding(0, 0, 0, LayoutHelper.getPixelSize(this, R.dimen.p_32));
        rlTop.setId(R.id.rlTop);
        rlTop.setBackgroundResource(R.color.portal_selection);

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        parms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlTop.setLayoutParams(parms);


        // Vertical column holding the prompt row on top and the icon row below.
        LinearLayout llHeader = new LinearLayout(this);
        llHeader.setOrientation(LinearLayout.VERTICAL);
        llHeader.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout llHeaderTitle = new LinearLayout(this);
        LinearLayout.LayoutParams parmsllHeaderTitle = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmsllHeaderTitle.bottomMargin = LayoutHelper.getPixelSize(this, R.dimen.m_16);
        parmsllHeaderTitle.gravity = Gravity.CENTER;
        parmsllHeaderTitle.topMargin = LayoutHelper.getPixelSize(this, R.dimen.m_16);
        llHeaderTitle.setLayoutParams(parmsllHeaderTitle);

        TextView txtHeader2Colon = new TextView(this);
        txtHeader2Colon.setId(R.id.txtHeader2Colon);
        txtHeader2Colon.setText(R.string.colon);
        txtHeader2Colon.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));
        LinearLayout.LayoutParams parmstxtHeader2Colon = LayoutHelper.createTextParams(txtHeader2Colon, UiHelper.getTextSize(this, R.dimen.t_14),
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmstxtHeader2Colon.leftMargin = LayoutHelper.getPixelSize(this, R.dimen.m_4);
        txtHeader2Colon.setLayoutParams(parmstxtHeader2Colon);
        llHeaderTitle.addView(txtHeader2Colon);

        TextView txtHeader2 = new TextView(this);
        txtHeader2.setId(R.id.txtHeader2);
        txtHeader2.setText(R.string.portal_selection_please);
        txtHeader2.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));
        LayoutHelper.applyTextSize(txtHeader2, UiHelper.getTextSize(this, R.dimen.t_14), LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llHeaderTitle.addView(txtHeader2);
        llHeader.addView(llHeaderTitle);

        LinearLayout bankSelectionIconLayout = new LinearLayout(this);
        bankSelectionIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams parmsBankSelection = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmsBankSelection.gravity = Gravity.CENTER;
        bankSelectionIconLayout.setLayoutParams(parmsBankSelection);

        // Each of the four icons has width 0 and weight 1, so they share the row equally. Icons
        // set to GONE later take no space, and the visible ones split the width between them.
        ImageView paymentBtn = new ImageView(this);
        paymentBtn.setId(R.id.imgInAppPay);
        paymentBtn.setImageResource(R.drawable.ic_in_app_pay);
        LinearLayout.LayoutParams parmsPaymentBtn = new LinearLayout.LayoutParams(
                LayoutHelper.getPixelSize(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmsPaymentBtn.weight = 1;
        paymentBtn.setLayoutParams(parmsPaymentBtn);
        bankSelectionIconLayout.addView(paymentBtn);

        ImageView portalBtn = new ImageView(this);
        portalBtn.setId(R.id.imgBankPortal);
        portalBtn.setImageResource(R.drawable.ic_bank_portal);
        LinearLayout.LayoutParams parmsportalBtn = new LinearLayout.LayoutParams(
                LayoutHelper.getPixelSize(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmsportalBtn.weight = 1;
        portalBtn.setLayoutParams(parmsportalBtn);
        bankSelectionIconLayout.addView(portalBtn);

        ImageView walletIconBtn = new ImageView(this);
        walletIconBtn.setId(R.id.imgWallet);
        walletIconBtn.setImageResource(R.drawable.ic_wallet);
        LinearLayout.LayoutParams parmswallet = new LinearLayout.LayoutParams(LayoutHelper.getPixelSize(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmswallet.weight = 1;
        walletIconBtn.setLayoutParams(parmswallet);
        bankSelectionIconLayout.addView(walletIconBtn);

        ImageView directDebitIconBtn = new ImageView(this);
        directDebitIconBtn.setId(R.id.imgPersonalAccount);
        directDebitIconBtn.setImageResource(R.drawable.ic_personal_account);
        LinearLayout.LayoutParams parmsdirectDebit = new LinearLayout.LayoutParams(LayoutHelper.getPixelSize(this, R.dimen.w_0),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmsdirectDebit.weight = 1;
        directDebitIconBtn.setLayoutParams(parmsdirectDebit);
        bankSelectionIconLayout.addView(directDebitIconBtn);

        llHeader.addView(bankSelectionIconLayout);
        rlTop.addView(llHeader);
        layoutPayment.addView(rlTop);

        // Price row placed above rlTop. Its children are added in this order: currency label,
        // amount, colon, then the "amount payable" label.
        RelativeLayout layoutPrice = new RelativeLayout(this);
        layoutPrice.setId(R.id.rlPrice);
        RelativeLayout.LayoutParams paramsrlPrice = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsrlPrice.addRule(RelativeLayout.ABOVE, R.id.rlTop);
        paramsrlPrice.bottomMargin = LayoutHelper.getPixelSize(this, R.dimen.m_8);
        layoutPrice.setLayoutParams(paramsrlPrice);

        final ImageView imgPrice = new ImageView(this);
        imgPrice.setId(R.id.imgPrice);
        imgPrice.setScaleType(ImageView.ScaleType.FIT_XY);
        imgPrice.setImageResource(R.drawable.bg_price);

        RelativeLayout.LayoutParams imgPriceParm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                LayoutHelper.getPixelSize(this, R.dimen.h_42));
        imgPrice.setLayoutParams(imgPriceParm);

        layoutPrice.addView(imgPrice);

        LinearLayout paymentPriceLayout = new LinearLayout(this);
        paymentPriceLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams llPaymentPriceLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        llPaymentPriceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        paymentPriceLayout.setLayoutParams(llPaymentPriceLayoutParams);

        TextView txtAmountTitle = new TextView(this);
        txtAmountTitle.setId(R.id.txtToman);
        txtAmountTitle.setTextSize(UiHelper.getTextSize(this, R.dimen.t_19));
        txtAmountTitle.setTextColor(UiHelper.getColorCompat(this, R.color.price_font));
        txtAmountTitle.setText(R.string.toman);

        LinearLayout.LayoutParams parmstxtAmountTitle = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmstxtAmountTitle.rightMargin = LayoutHelper.getPixelSize(this, R.dimen.p_4);
        txtAmountTitle.setLayoutParams(parmstxtAmountTitle);
        paymentPriceLayout.addView(txtAmountTitle);

        TextView txtAmount = new TextView(this);
        txtAmount.setId(R.id.txtAmount);
        txtAmount.setTextSize(UiHelper.getTextSize(this, R.dimen.t_19));
        txtAmount.setTextColor(UiHelper.getColorCompat(this, R.color.price_font));

        txtAmount.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        paymentPriceLayout.addView(txtAmount);

        TextView txtAmountColon = new TextView(this);
        txtAmountColon.setId(R.id.txtAmountColon);
        txtAmountColon.setTextSize(UiHelper.getTextSize(this, R.dimen.t_19));
        txtAmountColon.setTextColor(UiHelper.getColorCompat(this, R.color.price_font));
        txtAmountColon.setText(R.string.colon);

        LinearLayout.LayoutParams parmstxtAmountColon = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parmstxtAmountColon.leftMargin = LayoutHelper.getPixelSize(this, R.dimen.p_4);
        txtAmountColon.setLayoutParams(parmstxtAmountColon);
        paymentPriceLayout.addView(txtAmountColon);

        TextView txtAmountLabel = new TextView(this);
        txtAmountLabel.setId(R.id.txtAmountLabel);
        txtAmountLabel.setTextSize(UiHelper.getTextSize(this, R.dimen.t_19));
        txtAmountLabel.setTextColor(UiHelper.getColorCompat(this, R.color.price_font));
        txtAmountLabel.setText(R.string.the_amount_payable);

        LinearLayout.LayoutParams parmstxtAmountLabel = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtAmountLabel.setLayoutParams(parmstxtAmountLabel);
        paymentPriceLayout.addView(txtAmountLabel);

        layoutPrice.addView(paymentPriceLayout);
        layoutPayment.addView(layoutPrice);


        // Same app-name row as on the phone screen, but anchored above rlPrice instead of rlPhone.
        LinearLayout llAppName = new LinearLayout(this);
        llAppName.setId(R.id.llAppName);


        RelativeLayout.LayoutParams parmsllAppName = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parmsllAppName.addRule(RelativeLayout.ABOVE, R.id.rlPrice);
        parmsllAppName.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parmsllAppName.setMargins(LayoutHelper.getPixelSize(this, R.dimen.m_16), LayoutHelper.getPixelSize(this, R.dimen.m_16), LayoutHelper.getPixelSize(this, R.dimen.m_16), LayoutHelper.getPixelSize(this, R.dimen.m_16));
        llAppName.setLayoutParams(parmsllAppName);

        llAppName.setGravity(Gravity.CENTER);

        TextView txtAppName = new TextView(this);
        txtAppName.setId(R.id.txtAppName);
        txtAppName.setTextSize(UiHelper.getTextSize(this, R.dimen.t_14));
        txtAppName.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));

        txtAppName.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llAppName.addView(txtAppName);

        TextView txtAppLabel = new TextView(this);
        txtAppLabel.setVisibility(View.GONE);
        txtAppLabel.setId(R.id.txtAppLabel);
        txtAppLabel.setPadding(LayoutHelper.getPixelSize(this, R.dimen.p_4), 0, 0, 0);
        txtAppLabel.setTextSize(UiHelper.getTextSize(this, R.dimen.t_14));
        txtAppLabel.setTextColor(UiHelper.getColorCompat(this, R.color.text_font));
        txtAppLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        llAppName.addView(txtAppLabel);
        layoutPayment.addView(llAppName);

        // Same logo block as on the phone screen; imgAppLogo again receives the host app icon in
        // setAppInfo.
        RelativeLayout relativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams relativeLayoutData = new RelativeLayout.LayoutParams(
                LayoutHelper.getPixelSize(this, R.dimen.w_100),
                LayoutHelper.getPixelSize(this, R.dimen.h_94));

        relativeLayoutData.addRule(RelativeLayout.ABOVE, R.id.llAppName);

        relativeLayoutData.addRule(RelativeLayout.CENTER_HORIZONTAL);

        relativeLayout.setGravity(Gravity.CENTER);

        relativeLayout.setLayoutParams(relativeLayoutData);


        final ImageView imgCertificate = new ImageView(this);
        imgCertificate.setId(R.id.imgAppLogo);

        imgCertificate.setImageResource(R.drawable.ic_certificate);

        RelativeLayout.LayoutParams imgLayoutParamsNew = new RelativeLayout.LayoutParams(
                LayoutHelper.getPixelSize(this, R.dimen.w_78),
                LayoutHelper.getPixelSize(this, R.dimen.h_78));


        imgCertificate.setLayoutParams(imgLayoutParamsNew);

        relativeLayout.addView(imgCertificate);
        final ImageView imgLogo = new ImageView(this);
        imgLogo.setId(R.id.imgSdkLogo);
        imgLogo.setImageResource(R.drawable.ic_logo);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(

                LayoutHelper.getPixelSize(this, R.dimen.w_48),
                LayoutHelper.getPixelSize(this, R.dimen.h_48)
        );

        LayoutHelper.addRulesAndApply(imgLayoutParams, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM, imgLogo, imgLayoutParams);

        relativeLayout.addView(imgLogo);
        layoutPayment.addView(relativeLayout);
        relativeLayoutGeneral.addView(layoutPayment);
        // Installed before the findViewById lookups and the setAppInfo call below, which need
        // these ids in the current view.
        setContentView(relativeLayoutGeneral);


        // The server reports status inside the body; the HTTP code has already been checked in
        // sendTransaction.
        TransactionSendModel transactionSendModel = sendResponse.transaction;
        ResponseStatus status = sendResponse.status;
        if (status != null) {
            // Valid only when the status code is 200 and a transaction is present; every other
            // combination falls to the error branches below.
            if (status.code == 200 && transactionSendModel != null) {
                // missing fields end the activity with an error and no method is offered or opened
                if (transactionSendModel.getTerminalName() == null ||
                        transactionSendModel.getTerminalNumber() == null || transactionSendModel.amount == null || transactionSendModel.getPortalUrl() == null) {
                    Log.e("lornelixSdk", "not valid  transactionSendModel");
                    finishWithError("not valid  transactionSendModel", 10);
                    return;
                }


                // paymentItem counts the enabled methods, and selectedPayLayout holds the last
                // enabled one. Together they decide whether a single method is opened without a
                // click.
                String selectedPayLayout = "";
                int paymentItem = 0;
                long displayAmount = 0;
                TextView txtAmountValue = findViewById(R.id.txtAmount);
                ImageView imgBankPortal = findViewById(R.id.imgBankPortal);
                ImageView imgInnerPayment = findViewById(R.id.imgInAppPay);
                ImageView imgWallet = findViewById(R.id.imgWallet);
                ImageView imgDirectDebitIconBtn = findViewById(R.id.imgPersonalAccount);


                // Stored before any click handler or auto-open can run, because openDirectDebit
                // and openBankPortal read these fields.
                this.terminalName = transactionSendModel.getTerminalName();
                this.terminalNumber = transactionSendModel.getTerminalNumber();
                this.transactionId = transactionSendModel.transactionId;

                // Fills in the app name and icon now that the picker view is installed.
                setAppInfo();


                // Example: "125000" parses to 125000 and displays as 12500.
                try {
                    String transactionSendModelAmount = transactionSendModel.amount;
                    if (transactionSendModelAmount != null) {
                        displayAmount = Long.valueOf(transactionSendModelAmount);
                    }

                    // The server amount is divided by 10 before display, so "125000" shows as
                    // 12500; integer division drops the last digit, e.g. "125009" also shows
                    // 12500. A non-numeric amount leaves displayAmount at 0 and 0 is shown.
                    displayAmount = displayAmount / 10;
                } catch (NumberFormatException ignored) {
                }


                // Shows the divided amount, formatted by UiHelper.formatNumber.
                txtAmountValue.setText(UiHelper.formatNumber(String.valueOf(displayAmount)));


                // The methods are checked in the order inner payment, bank portal, wallet, direct
                // debit. Each disabled icon is hidden; each enabled one gets the listener, adds
                // one to the count and overwrites the selection, so the last enabled method wins.
                if (!transactionSendModel.isInnerPaymentEnabled()) {

                    imgInnerPayment.setVisibility(View.GONE);
                } else {

                    selectedPayLayout = "selectInnerPayment";

                    imgInnerPayment.setOnClickListener(this);
                    paymentItem++;

                }
                // Only this branch stores the portal URL; the all-disabled fallback below stores
                // it as well.
                if (!transactionSendModel.isBankPortalEnabled()) {
                    imgBankPortal.setVisibility(View.GONE);

                } else {

                    this.bankPortalUrl = transactionSendModel.getPortalUrl();

                    imgBankPortal.setOnClickListener(this);
                    paymentItem++;
                    selectedPayLayout = "selectBankPortal";
                }

                if (!transactionSendModel.isWalletEnabled()) {
                    imgWallet.setVisibility(View.GONE);

                } else {
                    imgWallet.setOnClickListener(this);
                    paymentItem++;

                    selectedPayLayout = "selectWallet";

                }

                if (!transactionSendModel.isDirectDebitEnabled()) {
                    imgDirectDebitIconBtn.setVisibility(View.GONE);

                } else {
                    imgDirectDebitIconBtn.setOnClickListener(this);
                    paymentItem++;
                    selectedPayLayout = "selectDirectdebit";
                }

                // if non of above payment item valid then the bankportal will selected
                if (!transactionSendModel.isBankPortalEnabled() && !transactionSendModel.isInnerPaymentEnabled() && !transactionSendModel.isWalletEnabled() && !transactionSendModel.isDirectDebitEnabled()) {
                    // The icon was hidden by the disabled branch above, so it is made visible
                    // again. The count becomes exactly 1, which makes the fallback eligible for
                    // auto-open.
                    imgBankPortal.setVisibility(View.VISIBLE);
                    this.bankPortalUrl = transactionSendModel.getPortalUrl();
                    imgBankPortal.setOnClickListener(this);
                    selectedPayLayout = "selectBankPortal";
                    paymentItem++;

                }

                // Auto-open also needs HILLA_PAY_FIRST_LEVEL stored as false; the default of true
                // means nothing opens automatically until that flag has been written. Example:
                // only direct debit enabled and the flag false leads straight to openDirectDebit.
                if (paymentItem == 1 && !this.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getBoolean("HILLA_PAY_FIRST_LEVEL", true)) {
                    // a single available option is opened directly
                    switch (selectedPayLayout) {
                        case "selectInnerPayment":
                            onInnerPaymentSelected();
                            break;

                        case "selectBankPortal":
                            openBankPortal();
                            break;

                        case "selectWallet":
                            onWalletSelected();
                            break;
                        case "selectDirectdebit":
                            openDirectDebit();
                            break;

                        default:
                            break;
                    }
                }


            } else {
                // The server message is only logged. The result carries "status code is" followed
                // by the code with no space, for example "status code is403", kept as given
                // through type 10.
                if (status.code != 200) {
                    if (status.message != null) {
                        Log.e("lornelixSdk", status.message);
                    } else {
                        Log.e("lornelixSdk", "status code is" + status.code);
                    }
                    finishWithError("status code is" + status.code, 10);
                } else {
                    // Status 200 without a transaction is reported with the same text as a missing
                    // status.
                    if (transactionSendModel == null) {
                        Log.e("lornelixSdk", "status is null");
                        finishWithError("status is null", 10);
                    }

                }

            }
        } else {
            Log.e("lornelixSdk", "status is null");
            finishWithError("status is null", 10);

        }

        // Runs after every branch, including those that have already called finishWithError.
        hideLoading();
    }

    /**
     * Converts a category name into the numeric error type in two steps. For example, "Timeout"
     * maps to 7 and then to 1, and finishWithError turns type 1 into "connection time out".
     */
    public final void reportErrorType(String from, String errorMessage) {

        // Stays -1 for any name not listed, which the second switch turns into error 0.
        int errorType = -1;
        switch (from) {
            case "InvalidParams":
                errorType = 0;
                break;

            case "Network":
                errorType = 1;
                break;
            case "NoInternetConnection":
                errorType = 2;
                break;

            case "NotFound":
                errorType = 3;
                break;

            case "ParseJson":
                errorType = 4;
                break;
            case "Response":
                errorType = 5;
                break;

            case "ServerDown":
                errorType = 6;
                break;

            case "Timeout":
                errorType = 7;
                break;

            case "Unknown":
                errorType = 8;
                break;

            default:
                break;
        }
        // 0 is the default for unmatched categories, including "Unknown" (8), which has no case
        // below. finishWithError treats 0 as "unknown error".
        int error = 0;

        switch (errorType) {
            case 0:
                error = 7;
                break;

            case 1:
                error = 4;
                break;
            case 2:
                error = 3;
                break;

            case 3:
                error = 6;
                break;

            case 4:
                error = 5;
                break;
            case 5:
                error = 8;
                break;

            case 6:
                error = 2;
                break;

            case 7:
                error = 1;
                break;

            default:
                break;
        }
        // For every category reaching here, finishWithError replaces errorMessage with its fixed
        // text, so the message passed in is not used.
        finishWithError(errorMessage, error);

    }

    /**
     * Returns failure as RESULT_OK with FAILED set to true, so the caller must check that extra
     * rather than the result code. Types 1 to 8 replace the message with fixed text; 9 and 10 keep
     * the caller's message; any other value, including 0, becomes "unknown error".
     */
    public final void finishWithError(String errorMessage, int errorType) {

        Intent intent = new Intent();
        // Always true here; the success case is whatever onActivityResult forwards from the
        // launched payment screen.
        intent.putExtra("FAILED", true);

        switch (errorType) {
            case 1:
                errorMessage = "connection time out";
                break;

            case 2:
                errorMessage = "server is down";
                break;

            case 3:
                errorMessage = "no internet connection";
                break;

            case 4:
                errorMessage = "no network connection";
                break;
            case 5:
                errorMessage = "can not pars json data";
                break;

            case 6:
                errorMessage = "address not found";
                break;

            case 7:
                errorMessage = "invalid params";
                break;
            case 8:
                errorMessage = "response error";
                break;

            // Type 10 covers local validation and status errors, and type 9 covers the back-press
            // cancel; both need their specific message passed through.
            case 10:
            case 9:
                //do not change the error message;
                break;
            default:
                errorMessage = "unknown error";
                break;

        }
        intent.putExtra("ERROR_MESSAGE", errorMessage);
        // The type is returned as given, so 0 and other unlisted values reach the caller
        // unchanged, while the message has become "unknown error".
        intent.putExtra("ERROR_TYPE", errorType);
        setResult(RESULT_OK, intent);
        finish();
    }



    /**
     * Must be called after a content view containing txtAppName and imgAppLogo is installed; both
     * screens in this class provide them.
     */
    public final void setAppInfo() {
        TextView txtAppName = findViewById(R.id.txtAppName);

        Resources resources = this.getResources();
        // Looks up app_name by name in the running package, so the host application's own string
        // is shown rather than one fixed when this class was compiled.
        txtAppName.setText(resources.getText(resources.getIdentifier("app_name", "string", this.getPackageName())).toString());

        final ImageView imgAppLogo = findViewById(R.id.imgAppLogo);
        // If the package icon cannot be found, the stack trace is printed and the certificate
        // image stays in place.
        try {
            Drawable appIcon = getPackageManager().getApplicationIcon(this.getPackageName());
            imgAppLogo.setImageDrawable(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
