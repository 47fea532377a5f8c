/*
 * Shows a user's paymans for a direct debit and sends the user on to add a payman or pay with one.
 * onCreate reads the API key and the PHONE_NUMBER, UID and TRANSACTION_ID extras, and finishes if
 * any is missing. Otherwise requestDirectdebitList posts a list action to the directdebit
 * endpoint, and handleListResponse builds the layout and the PaymanAdapter from the reply. Tapping
 * the add button starts AddPaymanActivity and tapping a row starts DirectdebitPayActivity, both
 * for a result. onActivityResult then restores the list, appends a new payman, or hands a payment
 * outcome to this screen's caller and finishes.
 */
package ir.lornelix.core.activities.directdebitlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import sdk.internal.core.adapter.PaymanAdapter;
import sdk.internal.core.layout.DirectdebitListLayout;
import sdk.internal.core.model.DirectdebitListRequest;
import sdk.internal.core.model.DirectdebitListResponse;
import sdk.internal.core.model.PaymanModel;
import payment.sdk.core.common.api.ApiCallback;
import payment.sdk.core.common.api.ApiResponse;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.lib.http.params.QueryParam;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.addpayman.AddPaymanActivity;
import ir.lornelix.core.activities.directdebitpay.DirectdebitPayActivity;
import ir.lornelix.core.sdk.HillaSdkConfig;

import java.util.ArrayList;

public class DirectdebitActivity extends BaseActivity implements View.OnClickListener {
    public ListView listView;
    /**
     * Null until a list response with code 200 and a paymans array arrives. onActivityResult uses
     * that null to choose between reusing the list and fetching it again.
     */
    public PaymanAdapter adapter;
    /**
     * apiKey, uid and transactionId are kept from onCreate so that onActivityResult can request
     * the list again and the click handlers can forward uid and transactionId.
     */
    public String apiKey;
    public String transactionId;
    public String uid;
    /**
     * Copied from the list response's status and forwarded to AddPaymanActivity as the SERVER_Date
     * extra.
     */
    public long serverDate;

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiKey = HillaSdkConfig.getApiKey(this);
        if (!apiKey.isEmpty()) {
            // The phone number only has to be present; its value is not sent with the list
            // request.
            String phone = null;
            if (getIntent().hasExtra("PHONE_NUMBER"))
                phone = getIntent().getStringExtra("PHONE_NUMBER");
            if (phone == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.phone_number_empty));
                // finish() does not stop onCreate, so it returns here and sends no list request.
                finish();
                return;
            }
            uid = null;
            if (getIntent().hasExtra("UID"))
                uid = getIntent().getStringExtra("UID");
            if (uid == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.uid_is_empty));
                finish();
                return;
            }
            transactionId = null;
            if (getIntent().hasExtra("TRANSACTION_ID"))
                transactionId = getIntent().getStringExtra("TRANSACTION_ID");
            if (transactionId == null) {
                Log.e("lornelixSdk", getResources().getString(R.string.transaction_id_is_empty));
                finish();
                return;
            }
            // Every required extra was found, so the list is fetched. No layout is set until the
            // reply reaches handleListResponse.
            requestDirectdebitList(apiKey, uid, transactionId);
        } else {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
        }
    }

    /**
     * A result with no LORNELIX_DIRECTDEBIT_STATUS extra means the add flow came back without a
     * payment outcome. The layout is rebuilt, and the list either reuses the adapter it already
     * has or is fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so results from the add flow (7700) and the pay flow (7701)
        // are told apart only by their extras.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || !data.hasExtra("LORNELIX_DIRECTDEBIT_STATUS")) {
            // A fresh view replaces the whole layout, so the add button's listener and listView
            // have to be bound again.
            setContentView(new DirectdebitListLayout().createView(this));
            findViewById(R.id.btnAddPayman).setOnClickListener(this);
            listView = findViewById(R.id.lstPayman);
            if (adapter != null) {
                hideLoading();
                listView.setAdapter(adapter);
            } else {
                showLoading();
                requestDirectdebitList(apiKey, uid, transactionId);
            }
        }
        // A returned payman is appended to the current list. If the list response never produced
        // an adapter, the list requested above brings it instead.
        if (data != null && data.hasExtra("LORNELIX_PAYMENT_MODEL")
                && data.getParcelableExtra("LORNELIX_PAYMENT_MODEL") != null) {
            PaymanModel model = data.getParcelableExtra("LORNELIX_PAYMENT_MODEL");
            if (adapter != null) {
                adapter.add(model);
                adapter.notifyDataSetChanged();
            }
        } else if (data != null && data.hasExtra("LORNELIX_DIRECTDEBIT_STATUS")) {
            // This matches the intent that DirectdebitPayActivity's setResultAndFinish returns,
            // which is handed unchanged to this screen's caller with RESULT_OK.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddPayman) {
            // serverDate stays 0 until a successful list response sets it.
            Intent intent = new Intent(this, AddPaymanActivity.class);
            intent.putExtra("TRANSACTION_ID", transactionId);
            intent.putExtra("UID", uid);
            intent.putExtra("SERVER_Date", serverDate);
            startActivityForResult(intent, 7700);
        }
    }

    @SuppressLint("HardwareIds")
    public final void requestDirectdebitList(String apiKey, String uid, String transactionId) {
        // The device's ANDROID_ID is sent as the cid query parameter, and the method's HardwareIds
        // suppression covers this read.
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient client = new ApiClient(apiKey, getApplicationContext());
        ApiCallback<DirectdebitListResponse> listener = new ApiCallback<DirectdebitListResponse>() {
            @Override
            public void onResponse(ApiResponse<DirectdebitListResponse> model) {
                // An HTTP code other than 200, a null response or a null body ends the screen
                // without a log entry. A transport failure logs its message and then finishes.
                if (model != null && model.code == 200
                        && model.body != null)
                    handleListResponse(model.body);
                else finish();
            }

            @Override
            public void onFailure(Throwable error, String message) {
                Log.e("lornelixSdk", message);
                finish();
            }
        };
        ArrayList<QueryParam> params = new ArrayList<>();
        params.add(new QueryParam("format", "json"));
        params.add(new QueryParam("action", "list"));
        params.add(new QueryParam("cid", cid));
        params.add(new QueryParam("uid", uid));
        // The transaction id and the client's appId go in the POST body, and format, action, cid
        // and uid go as query parameters. The reply comes back through listener.
        client.service.request("/sdk/v3/directdebit", DirectdebitListResponse.class,
                new DirectdebitListRequest(transactionId, client.appId),
                params, "POST", listener);
    }

    public final void handleListResponse(DirectdebitListResponse response) {
        // The layout is rebuilt and loading hidden before the status is checked, so even a reply
        // that ends in finish replaces the view first.
        setContentView(new DirectdebitListLayout().createView(this));
        findViewById(R.id.btnAddPayman).setOnClickListener(this);
        hideLoading();
        if (response.status != null) {
            if (response.status.code == 200) {
                if (response.paymans != null) {
                    serverDate = response.status.serverDate;
                    // The framework's two-line list item, 17367063.
                    adapter = new PaymanAdapter(this, android.R.layout.simple_list_item_activated_2, response.paymans);
                    listView = findViewById(R.id.lstPayman);
                    listView.setAdapter(adapter);
                    // The listener is set after setAdapter. The tapped row's index picks the
                    // payman that is sent to DirectdebitPayActivity.
                    adapter.onItemClickListener = new PaymanAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            Intent intent = new Intent(DirectdebitActivity.this, DirectdebitPayActivity.class);
                            intent.putExtra("PAYMAN_MODEL", adapter.getItem(index));
                            intent.putExtra("UID", uid);
                            intent.putExtra("TRANSACTION_ID", transactionId);
                            // AMOUNT is taken from this screen's own launch intent. If it was
                            // absent, the pay screen gets null, and on success it shows the
                            // response's transaction amount instead.
                            intent.putExtra("AMOUNT", getIntent().getStringExtra("AMOUNT"));
                            startActivityForResult(intent, 7701);
                        }
                    };
                } else {
                    finish();
                }
            } else {
                String errorMessage;
                if (!TextUtils.isEmpty(response.status.message)) {
                    errorMessage = response.status.message;
                } else {
                    // When the status message is null or empty, the status object's own string
                    // form is logged instead.
                    errorMessage = String.valueOf(response.status);
                }
                Log.e("lornelixSdk", errorMessage);
                finish();
            }
        } else {
            finish();
        }
    }
}
