/*
 * Screen where the user sets up a direct-debit agreement. onCreate checks the API key and the UID
 * and TRANSACTION_ID extras, takes the server time, and asks the server for the bank list. The
 * layout is only built in setupViews, which runs through showBanks once the banks arrive. The user
 * picks a price on the seek bar, a number of months, a bank, and daily and monthly counts. A click
 * posts a create request, and onDirectDebitCreated opens the web page given in the response. The
 * static methods at the end forward to instance methods for callers outside this class.
 */
package ir.lornelix.core.activities.addpayman;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import sdk.core.internal.activities.addpayman.BankListCallback;
import sdk.core.internal.activities.addpayman.CreateCallback;
import sdk.core.internal.activities.addpayman.EndMonthWatcher;
import sdk.core.internal.activities.addpayman.PriceIndicatorRunnable;
import sdk.core.internal.activities.addpayman.PriceSeekBarListener;
import sdk.core.internal.adapter.BankAdapter;
import sdk.core.internal.api.client.ApiClient;
import sdk.core.internal.base.BaseActivity;
import sdk.core.internal.date.PersianCalendar;
import sdk.core.internal.lib.http.params.QueryParam;
import app.ui.UiHelper;
import sdk.core.internal.model.BankListRequest;
import sdk.core.internal.model.BankListResponse;
import sdk.core.internal.model.DirectDebitRequest;
import sdk.core.internal.model.DirectDebitResponse;
import sdk.core.internal.model.RedirectInfo;
import sdk.core.internal.model.ResponseStatus;

import ir.lornelix.core.R;
import ir.lornelix.core.activities.web.LorneLixWebActivity;
import ir.lornelix.core.publicmodel.BankModel;
import ir.lornelix.core.sdk.HillaSdkConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the submit button and its own selection listener for the bank
 * spinner.
 */
public class AddPaymanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public SeekBar priceSeekBar;
    public TextView priceText;
    public RelativeLayout priceIndicator;
    public PersianCalendar dateCalendar;
    public EditText startDateField;
    public EditText endMonthField;
    public EditText endDateField;
    public EditText dailyCountField;
    public EditText monthlyCountField;
    /**
     * Starts as the first bank in the list, then follows spinner selections. The submit button
     * does nothing while it is empty.
     */
    public String bankId;
    public String serverDateText;
    /**
     * Both date texts hold seconds since the epoch as decimal strings, the form the create request
     * sends.
     */
    public String endDateText;
    public String transactionId;
    public String uid;
    /**
     * Held in seconds since the epoch, so each use multiplies by 1000 to get Date milliseconds.
     */
    public long serverDate;
    public BankAdapter bankAdapter;
    public Spinner bankSpinner;
    public String apiKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiKey = HillaSdkConfig.getApiKey(this);
        // Without an API key the screen finishes at once, and no request is sent.
        if (!apiKey.isEmpty()) {
            uid = null;
            if (getIntent().hasExtra("UID")) {
                uid = getIntent().getStringExtra("UID");
            }

            if (uid == null) {
                Log.e("checkoutSdk", getResources().getString(R.string.uid_is_empty));
                finish();
                return;
            }

            transactionId = null;
            if (getIntent().hasExtra("TRANSACTION_ID")) {
                transactionId = getIntent().getStringExtra("TRANSACTION_ID");
            }

            if (transactionId == null) {
                Log.e("checkoutSdk", getResources().getString(R.string.transaction_id_is_empty));
                finish();
                return;
            }

            // Defaults to the device clock in seconds. A "SERVER_Date" extra, also in seconds,
            // replaces it.
            serverDate = System.currentTimeMillis() / 1000;
            if (getIntent().hasExtra("SERVER_Date")) {
                serverDate = getIntent().getLongExtra("SERVER_Date", System.currentTimeMillis() / 1000);
            }
        } else {
            Log.e("ir.lornelix.core", getResources().getString(R.string.api_key_message));
            finish();
            return;
        }

        // No content view is set in onCreate, so the screen has no layout until setupViews runs
        // with the bank list.
        String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
        BankListCallback callback = new BankListCallback(this);
        BankListRequest request = new BankListRequest(apiClient.appId, "YOUR_SECRET_KEY");
        ArrayList<QueryParam> params = new ArrayList<>();
        params.add(new QueryParam("format", "json"));
        params.add(new QueryParam("action", "bank_list"));
        params.add(new QueryParam("cid", cid));
        params.add(new QueryParam("uid", uid));
        apiClient.service.request("/sdk/v3/directdebit", BankListResponse.class, request, params, "POST", callback);
    }

    /**
     * Gives the thumb's x position in the seek bar's own coordinates. For example, width 600 with
     * 20 px padding on each side leaves 560; progress 249975 of 499950 gives 280, plus 20 gives
     * 300. Before layout the width is 0, so the result is just the left padding.
     */
    public final int getThumbX(final SeekBar priceSeekBar) {
        final int width = priceSeekBar.getWidth() - priceSeekBar.getPaddingLeft() - priceSeekBar.getPaddingRight();
        final int x = priceSeekBar.getProgress() * width / priceSeekBar.getMax();
        return x + priceSeekBar.getPaddingLeft();
    }

    public final void setupViews(List<BankModel> bankList) {
        setContentView(R.layout.activity_add_payman);

        findViewById(R.id.btnAddPayman).setOnClickListener(this);

        priceSeekBar = findViewById(R.id.seekBarPrice);
        priceSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.price_first), PorterDuff.Mode.SRC_ATOP);
        priceSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.price_first), PorterDuff.Mode.SRC_ATOP);
        priceText = findViewById(R.id.txtPrice);
        // The progress range has 500000 − 50 steps, matching the 50 and 500000 end labels set
        // below.
        priceSeekBar.setMax(500000 - 50);
        ((TextView) findViewById(R.id.txtStartPrice)).setText(UiHelper.formatNumber("50"));
        ((TextView) findViewById(R.id.txtEndPrice)).setText(UiHelper.formatNumber("500000"));
        priceIndicator = findViewById(R.id.rlIndicatorPrice);
        priceSeekBar.setOnSeekBarChangeListener(new PriceSeekBarListener(this));

        // The 500 ms delay gives the seek bar time to be measured, because thumb positions
        // computed before layout are wrong.
        priceSeekBar.postDelayed(new PriceIndicatorRunnable(this), 500);


        dateCalendar = new PersianCalendar();
        dateCalendar.setTimeInMillis(serverDate * 1000);
        dateCalendar.format(new Date(serverDate * 1000));

        endMonthField = findViewById(R.id.edtEndDateMonth);
        endDateField = findViewById(R.id.edtEndDate);
        startDateField = findViewById(R.id.edtStartDate);
        dailyCountField = findViewById(R.id.edtDailyCount);
        monthlyCountField = findViewById(R.id.edtMonthlyCount);

        // The start of the agreement is the server time itself, in seconds.
        serverDateText = String.valueOf(serverDate);
        startDateField.setText(dateCalendar.format(new Date(serverDate * 1000)));
        endMonthField.setText("1");
        // This must come after endDateField is assigned, because updateEndDate writes into it.
        updateEndDate(1);

        // The watcher is added after setText("1"), so filling in the initial value does not
        // trigger it.
        endMonthField.addTextChangedListener(new EndMonthWatcher(this));

        initLoading();

        bankAdapter = new BankAdapter(this, android.R.layout.simple_spinner_item, bankList);
        bankSpinner = findViewById(R.id.spBank);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(this);
        // Preselects the first bank, which the spinner shows by default, so a valid list allows
        // submitting without any selection event.
        if (bankAdapter.getCount() > 0 && bankAdapter.getItem(0) != null && bankAdapter.getItem(0).getId() != null) {
            bankId = bankAdapter.getItem(0).getId();
        }

    }


    /**
     * Adds whole months in the Gregorian calendar to the server date, then shows the result in
     * Persian format. Calendar clamps to the month's end, so a start on 31 January with one month
     * gives the last day of February. endDateText gets the same moment in seconds.
     */
    public final void updateEndDate(int endMonth) {
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(new Date(serverDate * 1000));
        calendarEnd.add(Calendar.MONTH, endMonth);
        endDateField.setText(dateCalendar.format(calendarEnd.getTime()));
        endDateText = String.valueOf(calendarEnd.getTime().getTime() / 1000);
    }

    @Override
    public void onClick(View view) {
        // All three values must be non-empty; otherwise the click is ignored without any message.
        if (view.getId() == R.id.btnAddPayman) {
            if (!TextUtils.isEmpty(dailyCountField.getText().toString())
                    && !TextUtils.isEmpty(monthlyCountField.getText().toString())
                    && !TextUtils.isEmpty(bankId)) {
                String dailyCount = dailyCountField.getText().toString();
                String monthlyCount = monthlyCountField.getText().toString();
                String cid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                ApiClient apiClient = new ApiClient(apiKey, getApplicationContext());
                CreateCallback callback = new CreateCallback(this);
                DirectDebitRequest request = new DirectDebitRequest(transactionId, apiClient.appId, serverDateText,
                        endDateText, bankId, dailyCount, monthlyCount);
                ArrayList<QueryParam> params = new ArrayList<>();
                params.add(new QueryParam("format", "json"));
                params.add(new QueryParam("action", "create"));
                params.add(new QueryParam("cid", cid));
                params.add(new QueryParam("uid", uid));
                apiClient.service.request("/sdk/v3/directdebit", DirectDebitResponse.class, request, params, "POST", callback);
            }
        }
    }

    /**
     * Takes any request code or result code, passes the web screen's data on as RESULT_OK, and
     * closes this screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (bankAdapter.getItem(position) != null && bankAdapter.getItem(position).getId() != null) {
            bankId = bankAdapter.getItem(position).getId();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onBackPressed() {
        // Going back also reports RESULT_OK, with an empty Intent.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Only a status code of 200 with a redirect URL opens the web screen, using request code 7700.
     * Every other response ends this screen. A 200 without a URL finishes silently, and other
     * codes log the message, or String.valueOf(status) when the message is empty.
     */
    public final void onDirectDebitCreated(DirectDebitResponse model) {
        String failedMessage;
        ResponseStatus status = model.status;
        if (status != null) {
            if (status.code == 200) {
                RedirectInfo redirect = model.redirect;
                if (redirect != null && redirect.url != null) {
                    Intent intent = new Intent(this, LorneLixWebActivity.class);
                    intent.putExtra("WEB_TYPE", "TYPE_DIRECTDEBIT");
                    intent.putExtra("URL_ADDRESS", redirect.url);
                    startActivityForResult(intent, 7700);
                    return;
                }
            } else {
                if (TextUtils.isEmpty(status.message)) {
                    failedMessage = String.valueOf(status);
                } else {
                    failedMessage = status.message;
                }
                Log.e("checkoutSdk", failedMessage);
            }
        }
        finish();
    }

    /**
     * These static methods expose the instance methods to callback and listener classes, each
     * taking the activity as an argument.
     */
    public static void changeEndMonth(AddPaymanActivity activity, int endMonth) {
        activity.updateEndDate(endMonth);
    }

    public static void handleResponse(AddPaymanActivity activity, DirectDebitResponse model) {
        activity.onDirectDebitCreated(model);
    }

    public static void finish(AddPaymanActivity activity) {
        activity.finish();
    }

    public static void showBanks(AddPaymanActivity activity, List<BankModel> bankList) {
        activity.setupViews(bankList);
    }

    public static void close(AddPaymanActivity activity) {
        activity.finish();
    }
}
