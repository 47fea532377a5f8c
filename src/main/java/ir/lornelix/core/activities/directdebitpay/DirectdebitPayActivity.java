/*
 * Checks its launch extras, posts one pay action to the directdebit endpoint, and turns the reply
 * into a DirectdebitPayModel. onCreate shows a loading layout, reads the API key and the
 * PAYMAN_MODEL, UID and TRANSACTION_ID extras, and calls directdebitPay only when all of them are
 * present. The callback passes any non-null body to handlePayResponse. That method fills the
 * result screen's extras from the response, the payman and the launch intent, and stores payModel
 * and success for setResultAndFinish. Each path ends in a call to finish.
 */
package ir.lornelix.core.activities.directdebitpay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import payment.sdk.core.loading.LoadingLayout;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.lib.http.params.QueryParam;
import sdk.internal.core.model.DirectdebitPayRequest;
import sdk.internal.core.model.DirectdebitPayResponse;
import sdk.internal.core.model.PaymanModel;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;
import ir.lornelix.core.publicmodel.BankModel;
import ir.lornelix.core.publicmodel.DirectdebitPayModel;
import ir.lornelix.core.publicmodel.TerminalModel;
import ir.lornelix.core.sdk.HillaSdkConfig;

import java.util.ArrayList;

/**
 * Runs a single direct debit payment with a chosen payman. It opens the success or failure result
 * screen, then returns LORNELIX_DIRECTDEBIT_PAY_MODEL and LORNELIX_DIRECTDEBIT_STATUS to the
 * caller.
 */
public class DirectdebitPayActivity extends BaseActivity {
    public PaymanModel paymanModel;
    /**
     * Set only in handlePayResponse. It is the response's own model on success, or one rebuilt
     * from placeholders and fallbacks on failure.
     */
    public DirectdebitPayModel payModel;
    public String transactionId;
    /**
     * Becomes true only when the status code is 200 and the response carries a model. It is
     * returned as LORNELIX_DIRECTDEBIT_STATUS.
     */
    public boolean success;

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LoadingLayout().create(this));
        String apiKey = HillaSdkConfig.getApiKey(this);
        if (!apiKey.isEmpty()) {
            String errorMessage;
            // The checks are nested in the order payman, UID, transaction id, so only the first
            // missing extra is logged.
            if (getIntent().hasExtra("PAYMAN_MODEL") &&
                    getIntent().getParcelableExtra("PAYMAN_MODEL") != null) {
                if (getIntent().hasExtra("UID") &&
                        getIntent().getStringExtra("UID") != null) {
                    if (getIntent().hasExtra("TRANSACTION_ID") &&
                            getIntent().getStringExtra("TRANSACTION_ID") != null) {
                        paymanModel = getIntent().getParcelableExtra("PAYMAN_MODEL");
                        String uid = getIntent().getStringExtra("UID");
                        transactionId = getIntent().getStringExtra("TRANSACTION_ID");
                        directdebitPay(apiKey, uid, transactionId, paymanModel);
                        // The return skips the log and finish below, which serve only the cases
                        // with a missing extra.
                        return;
                    } else {
                        errorMessage = getResources().getString(R.string.transaction_id_is_empty);
                    }
                } else {
                    errorMessage = getResources().getString(R.string.uid_is_empty);
                }
            } else {
                errorMessage = getResources().getString(R.string.payman_is_empty);
            }
            Log.e("lornelixSdk", errorMessage);
            finish();
        } else {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
        }
    }

    @SuppressLint("HardwareIds")
    private void directdebitPay(String apiKey, String uid, String transactionId, PaymanModel paymanModel) {
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient client = new ApiClient(apiKey, getApplicationContext());
        ApiCallback<DirectdebitPayResponse> listener = new ApiCallback<DirectdebitPayResponse>() {
            @Override
            public void onResponse(ApiResponse<DirectdebitPayResponse> model) {
                // Unlike the list request, the HTTP code is not checked here. The status inside
                // the body decides success or failure in handlePayResponse.
                if (model != null
                        && model.body != null)
                    handlePayResponse(model.body, paymanModel);
                else
                    finish();
            }

            @Override
            public void onFailure(Throwable error, String message) {
                Log.e("lornelixSdk", message);
                finish();
            }
        };
        // The body carries the transaction id, the client's appId, and the payman's code and id.
        DirectdebitPayRequest directdebitPayRequestModel = new DirectdebitPayRequest(transactionId, client.appId,
                paymanModel.paymanCode, paymanModel.paymanId);
        ArrayList<QueryParam> params = new ArrayList<>();
        params.add(new QueryParam("format", "json"));
        params.add(new QueryParam("action", "pay"));
        params.add(new QueryParam("cid", cid));
        params.add(new QueryParam("uid", uid));
        client.service.request("/sdk/v3/directdebit", DirectdebitPayResponse.class, directdebitPayRequestModel,
                params, "POST", listener);
    }

    public final void handlePayResponse(DirectdebitPayResponse response, PaymanModel paymanModel) {
        DirectdebitPayModel model = response.payModel;
        if (response.status != null) {
            // status code 200 marks a successful payment
            if (response.status.code == 200 && model != null) {
                payModel = model;
                success = true;
                Intent intent = new Intent(DirectdebitPayActivity.this, SuccessResultActivity.class);
                // Missing terminal or bank details are sent as empty strings, so the success
                // screen always receives TERMINAL_NAME, TERMINAL_NUMBER and BANK_IMAGE.
                if (model.getTerminal() != null && model.getTerminal().getTitle() != null)
                    intent.putExtra("TERMINAL_NAME", model.getTerminal().getTitle());
                else
                    intent.putExtra("TERMINAL_NAME", "");
                if (model.getTerminal() != null && model.getTerminal().getId() != null)
                    intent.putExtra("TERMINAL_NUMBER", model.getTerminal().getId());
                else
                    intent.putExtra("TERMINAL_NUMBER", "");
                if (model.getBank() != null && model.getBank().getImage() != null)
                    intent.putExtra("BANK_IMAGE", model.getBank().getImage());
                else
                    intent.putExtra("BANK_IMAGE", "");
                // The caller's AMOUNT takes priority. The response's transaction amount is used
                // only when AMOUNT is absent or null.
                if (getIntent().hasExtra("AMOUNT") && getIntent().getStringExtra("AMOUNT") != null)
                    intent.putExtra("AMOUNT", getIntent().getStringExtra("AMOUNT"));
                else
                    intent.putExtra("AMOUNT", model.getTransactionAmount());
                if (model.getTransactionId() != null)
                    intent.putExtra("TRANSACTION_NUMBER", model.getTransactionId());
                startActivity(intent);
                hideLoading();
                // The success screen is started first. This screen then returns payModel with
                // success true and finishes.
                setResultAndFinish();
            } else if (response.status.code != 200 && model != null) {
                // A non-200 code that still comes with a model shows the failure screen and builds
                // a payModel from the response, the payman and placeholders.
                Intent intent = new Intent(DirectdebitPayActivity.this, FailedResultActivity.class);
                success = false;
                // amount starts as the caller's AMOUNT but is replaced by the response's
                // transaction amount when that is present, while the failure screen shows only the
                // caller's value. For example, AMOUNT "5000" with a response amount of "4800"
                // shows 5000 and stores 4800 in payModel.
                String amount = "";
                if (getIntent().hasExtra("AMOUNT") && getIntent().getStringExtra("AMOUNT") != null) {
                    intent.putExtra("AMOUNT", getIntent().getStringExtra("AMOUNT"));
                    amount = getIntent().getStringExtra("AMOUNT");
                } else {
                    intent.putExtra("AMOUNT", "");
                }
                if (model.getTransactionAmount() != null)
                    amount = model.getTransactionAmount();
                // The bank falls back in three steps: an all-empty BankModel, then the payman's
                // bank, then the response's bank, which is used only when it has both an image and
                // a title.
                BankModel bank = new BankModel("", "", "", "");
                if (paymanModel != null && paymanModel.bank != null) {
                    bank = paymanModel.bank;
                }
                if (model.getBank() != null && model.getBank().getImage() != null
                        && model.getBank().getTitle() != null) bank = model.getBank();
                TerminalModel terminal = new TerminalModel("", "");
                if (model.getTerminal() != null) terminal = model.getTerminal();
                String orderId = "";
                if (model.getOrderId() != null) orderId = model.getOrderId();

                // The payModel is built from the transaction id this screen was launched with, not
                // an id from the response, and false is passed as the last argument.
                payModel = new DirectdebitPayModel(transactionId, orderId, amount,
                        terminal, bank, false);
                if (payModel.getTerminal() != null && payModel.getTerminal().getTitle() != null)
                    intent.putExtra("TERMINAL_NAME", payModel.getTerminal().getTitle());
                else
                    intent.putExtra("TERMINAL_NAME", "");
                if (payModel.getTerminal() != null && payModel.getTerminal().getId() != null)
                    intent.putExtra("TERMINAL_NUMBER", payModel.getTerminal().getId());
                else
                    intent.putExtra("TERMINAL_NUMBER", "");
                if (payModel.getTransactionId() != null)
                    intent.putExtra("TRANSACTION_NUMBER", payModel.getTransactionId());
                startActivity(intent);
                hideLoading();
                // setResultAndFinish returns the rebuilt payModel with success false. The status
                // message is logged after that call.
                setResultAndFinish();
                String errorMessage;
                if (response.status.message != null) {
                    errorMessage = response.status.message;
                } else {
                    // With no message, the log shows the fixed text followed by the numeric code.
                    errorMessage = "status code is" + response.status.code;
                }
                Log.e("lornelixSdk", errorMessage);
                finish();
            } else if (model == null) {
                Log.e("lornelixSdk", "status is null");
                finish();
            }
        } else {
            Log.e("lornelixSdk", "status is null");
            finish();
        }
        // This runs after every branch, so loading is hidden even on paths that only log and
        // finish.
        hideLoading();
    }

    /**
     * Both extras are always put, so the list screen finds LORNELIX_DIRECTDEBIT_STATUS and passes
     * this intent on to its own caller.
     */
    public final void setResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("LORNELIX_DIRECTDEBIT_PAY_MODEL", payModel);
        intent.putExtra("LORNELIX_DIRECTDEBIT_STATUS", success);
        setResult(RESULT_OK, intent);
        finish();
    }
}
