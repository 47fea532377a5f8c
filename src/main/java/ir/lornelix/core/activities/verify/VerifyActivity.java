/*
 * Verifies a finished gateway payment with the server, shows a success or failure result screen,
 * and returns the outcome to the caller of this activity. onCreate reads the API key and the
 * IPG_MODEL and UID extras, then POSTs a verify request built from the callback model to
 * /sdk/v3/verify, with a VerifyCallback bound to this activity receiving the reply.
 * handleVerifyResponse, or returnEmptyResult when input is missing or the reply has no usable
 * status or result, records verifyModel and success and starts a result screen with request code
 * 7711. When that screen returns, onActivityResult packs both fields into this activity's result
 * and finishes.
 */
package ir.lornelix.core.activities.verify;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import payment.sdk.core.loading.LoadingLayout;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.lib.http.params.QueryParam;
import sdk.core.internal.model.ResponseStatus;
import sdk.core.internal.model.VerifyRequest;
import sdk.core.internal.model.VerifyResponse;
import sdk.core.internal.ui.verify.VerifyCallback;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.failedresult.FailedResultActivity;
import ir.lornelix.core.activities.successresult.SuccessResultActivity;
import ir.lornelix.core.publicmodel.BankModel;
import ir.lornelix.core.publicmodel.IpgCallbackModel;
import ir.lornelix.core.publicmodel.TerminalModel;
import ir.lornelix.core.publicmodel.TransactionVerifyModel;
import ir.lornelix.core.sdk.HillaSdkConfig;

import java.util.ArrayList;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in onCreate, and only when both the IPG_MODEL and UID extras are present and
     * non-null. It stays null on every early-failure path, which returnEmptyResult and
     * openFailedResult both allow for.
     */
    public IpgCallbackModel callbackModel;
    /**
     * Becomes true only in the success branch of handleVerifyResponse; openFailedResult resets it
     * to false. onActivityResult returns it as LORNELIX_VERIFY_STATUS.
     */
    public boolean success = false;
    /**
     * The model last handed to a result screen, returned as LORNELIX_VERIFY_MODEL once that screen
     * closes.
     */
    public TransactionVerifyModel verifyModel;

    /**
     * Static entry points that forward a verify reply or a verify failure to the instance methods
     * of the given activity.
     */
    public static void onVerifyResponse(VerifyActivity activity, VerifyResponse response, IpgCallbackModel model) {
        activity.handleVerifyResponse(response, model);
    }

    public static void onVerifyFailed(VerifyActivity activity) {
        activity.returnEmptyResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the loading layout is shown; this activity has no other UI before a result screen
        // opens.
        setContentView(new LoadingLayout().create(this));
        String apiKey = HillaSdkConfig.getApiKey(this);
        if (!apiKey.isEmpty()) {
            // Both checks are needed, because an extra can be present but hold null, and that case
            // must also fall through to the failure screen.
            if (getIntent().hasExtra("IPG_MODEL") && getIntent().getParcelableExtra("IPG_MODEL") != null) {
                if (getIntent().hasExtra("UID") && getIntent().getStringExtra("UID") != null) {
                    callbackModel = getIntent().getParcelableExtra("IPG_MODEL");
                    String uuid = getIntent().getStringExtra("UID");
                    // The device's ANDROID_ID is sent as the cid query parameter, next to the uid
                    // taken from the intent.
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    final ApiClient client = new ApiClient(apiKey, getApplicationContext());
                    String lorneLixOrderId = callbackModel.getOrderId();
                    String transactionId = callbackModel.getTransactionId();
                    String retrievalReferenceNumber = callbackModel.getReturnRrn();
                    // The verify reply is delivered to this callback, which is given this activity
                    // and the same callback model that supplies the request fields.
                    final VerifyCallback callback = new VerifyCallback(this, callbackModel);

                    // The request body carries the callback model's order id, transaction id and
                    // returned RRN, in that order.
                    final VerifyRequest requestBody = new VerifyRequest(
                            lorneLixOrderId,
                            transactionId,
                            retrievalReferenceNumber);

                    ArrayList<QueryParam> conditions = new ArrayList<>();
                    conditions.add(new QueryParam("format", "json"));
                    conditions.add(new QueryParam("cid", deviceId));
                    conditions.add(new QueryParam("uid", uuid));
                    client.service.request("/sdk/v3/verify", VerifyResponse.class, requestBody, conditions,
                            "POST", callback);
                    // Returning here skips the returnEmptyResult call at the end of the method,
                    // which runs only on the three logged missing-input branches.
                    return;
                } else {
                    Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                }
            } else {
                Log.e("lornelixSdk", getResources().getString(R.string.ipg_is_empty));
            }
        } else {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
        }
        returnEmptyResult();
    }

    /**
     * Builds a placeholder verify model with empty strings, an empty terminal and bank, and false
     * as its last argument, then opens the failure screen. The second argument is the callback
     * model's order id, or "0" when no callback model was read. For example, with a missing UID
     * the model is never stored, so the screen gets "0" and no transaction, amount or reference
     * extras.
     */
    public final void returnEmptyResult() {
        String lorneLixOrderId = "";
        String lorneLixCallbackId = "0";
        if (callbackModel != null) {
            lorneLixCallbackId = callbackModel.getOrderId();
        }
        openFailedResult(new TransactionVerifyModel(lorneLixOrderId, lorneLixCallbackId, "",
                new TerminalModel("", ""),
                new BankModel("", "", "", ""), false), callbackModel);
    }

    /**
     * Back is ignored, so this activity ends only through onActivityResult after a result screen
     * closes.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onClick(View view) {

    }


    /**
     * Records the failed result, then fills the failure screen's extras. A null terminal, or a
     * null title or id, becomes "", so TERMINAL_NAME and TERMINAL_NUMBER are always present. The
     * three callback-model extras are added only when the model and each value are non-null.
     */
    public final void openFailedResult(TransactionVerifyModel result, IpgCallbackModel callbackModel) {
        verifyModel = result;
        success = false;
        Intent i = new Intent(this, FailedResultActivity.class);
        if (result.getTerminal() != null && result.getTerminal().getTitle() != null) {
            i.putExtra("TERMINAL_NAME", result.getTerminal().getTitle());
        } else {
            i.putExtra("TERMINAL_NAME", "");
        }
        if (result.getTerminal() != null && result.getTerminal().getId() != null) {
            i.putExtra("TERMINAL_NUMBER", result.getTerminal().getId());
        } else {
            i.putExtra("TERMINAL_NUMBER", "");
        }

        if (callbackModel != null) {
            if (callbackModel.getTransactionId() != null) {
                i.putExtra("TRANSACTION_NUMBER", callbackModel.getTransactionId());
            }
            if (callbackModel.getReturnAmount() != null) {
                i.putExtra("AMOUNT", callbackModel.getReturnAmount());
            }
            if (callbackModel.getReturnRrn() != null) {
                i.putExtra("BANK_REFERENCE_NUMBER", callbackModel.getReturnRrn());
            }
        }
        // onActivityResult does not check this request code; any returning screen triggers the
        // final result.
        startActivityForResult(i, 7711);
        hideLoading();
    }

    /**
     * Chooses the screen from the status code and result. A code of 200 with a result opens the
     * success screen. Any other code with a result opens the failure screen with the server's
     * result and logs the message or code. A null result, including one with code 200, or a null
     * status, falls back to returnEmptyResult. For example, code 400 with a result and no message
     * logs "status code is400" after opening the failure screen.
     */
    public final void handleVerifyResponse(VerifyResponse response, IpgCallbackModel callbackModel) {

        TransactionVerifyModel result = response.result;
        ResponseStatus status = response.status;
        if (status != null) {
            // status code 200 marks a successful verification
            if (status.code == 200 && result != null) {
                verifyModel = result;
                success = true;
                Intent i = new Intent(this, SuccessResultActivity.class);
                if (result.getTerminal() != null && result.getTerminal().getTitle() != null) {
                    i.putExtra("TERMINAL_NAME", result.getTerminal().getTitle());
                } else {
                    i.putExtra("TERMINAL_NAME", "");
                }
                if (result.getTerminal() != null && result.getTerminal().getId() != null) {
                    i.putExtra("TERMINAL_NUMBER", result.getTerminal().getId());
                } else {
                    i.putExtra("TERMINAL_NUMBER", "");
                }
                // CARD_NUMBER and BANK_IMAGE follow the same rule as the terminal extras: a
                // missing value becomes "" rather than being left out.
                if (result.getCard() != null) {
                    i.putExtra("CARD_NUMBER", result.getCard());
                } else {
                    i.putExtra("CARD_NUMBER", "");
                }

                if (result.getBank() != null && result.getBank().getImage() != null) {
                    i.putExtra("BANK_IMAGE", result.getBank().getImage());
                } else {
                    i.putExtra("BANK_IMAGE", "");
                }
                if (callbackModel.getTransactionId() != null) {
                    i.putExtra("TRANSACTION_NUMBER", callbackModel.getTransactionId());
                }
                if (callbackModel.getReturnAmount() != null) {
                    i.putExtra("AMOUNT", callbackModel.getReturnAmount());
                }
                if (callbackModel.getReturnRrn() != null) {
                    i.putExtra("BANK_REFERENCE_NUMBER", callbackModel.getReturnRrn());
                }
                startActivityForResult(i, 7711);
                hideLoading();
            } else {
                if (status.code != 200 && result != null) {
                    openFailedResult(result, callbackModel);
                    if (status.message != null) {
                        Log.e("lornelixSdk", status.message);
                    } else {
                        Log.e("lornelixSdk", "status code is" + status.code);
                    }

                } else if (result == null) {
                    Log.e("lornelixSdk", "status is null");
                    returnEmptyResult();

                }
            }
        } else {
            Log.e("lornelixSdk", "status is null");
            returnEmptyResult();

        }
        hideLoading();
    }

    /**
     * Ignores the returned code and data and always reports RESULT_OK with the recorded model and
     * success flag. The replacement intent is what reaches super, and finish ends the verify flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent i = new Intent();
        i.putExtra("LORNELIX_VERIFY_MODEL", verifyModel);
        i.putExtra("LORNELIX_VERIFY_STATUS", success);
        super.onActivityResult(requestCode, resultCode, i);
        setResult(RESULT_OK, i);
        finish();
    }
}
