/*
 * Runs the net banking step of a payment. Popular banks fill a grid and the rest fill a searchable
 * spinner, both built from a stored bank-code JSON array. Picking a bank fills the request fields
 * and a bank code. The pay button then runs setBankCode and validateAllFields before starting
 * PWEProcessPaymentActivity, whose result is handed back to the caller. MerchentPaymentInfoHandler
 * carries state across instances: the last transaction status, an initialized flag and coupon
 * state. setBasicInfo redraws the amount and discount views after every selection or coupon reset,
 * while cancellation and session timeout each end the screen through sendResponseToMerchant.
 */
package com.mellalix.payment.kit;

import PWESharedPreferences.MerchentPaymentInfoHandler;
import PWESharedPreferences.PWEBankCodeHandler;
import PWESharedPreferences.PWEtxnTimoutPreference;

import adapters.CancellationReasonAdapter;
import adapters.PWENetbankingAdapter;
import adapters.SearchableSpinnerAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clientRequestsApi.RetroAPI;

import datamodels.CancellationReasonModel;
import datamodels.DiscountCodeDataModel;
import datamodels.NetBankingChild;
import datamodels.PWEStaticDataModel;

import helper.PWECacheImageManager;
import helper.PWECustomComponentHelper;
import helper.PWEDiscountCodeHelper;
import helper.PWEGeneralHelper;
import helper.PayAmountHelper;
import helper.ToStringConverterFactory;

import java.util.ArrayList;
import java.util.List;

import listeners.CancelReasonListener;
import listeners.ConnectionDetector;
import listeners.DiscountCodeListener;

import listfilter.SearchableSpinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so that a single onClick can dispatch on view id for the cancel,
 * continue, abort, discount and pay views registered in initViews.
 */
public class PWENetBankingActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout linearMainViewHolder, linearCancelViewHolder, linearCancellationReason, linearOtherReasonHolder;
    /**
     * Set to 1 once the options menu is created or prepared, and reset to 0 in onCreate;
     * updateRemainingTime reads the menu only when it is 1, because timer broadcasts can arrive
     * before the menu exists.
     */
    private int create_options_menu_flag = 0;
    private MenuItem timerMenuItem;
    private BroadcastReceiver timerBroadCastReciever;
    private Menu pwe_net_bank_menu;
    private PWECustomComponentHelper pwe_custom_component_helper;
    private Dialog pwe_progress_loader;
    public MerchentPaymentInfoHandler payinfoHandler;
    /**
     * Request fields are filled by the grid and spinner listeners and read by the pay click;
     * card_num, name_on_card, cardType, exp_date and cvv are not assigned anywhere in this class,
     * so they reach the next activity as null unless other code sets them.
     */
    public String access_key = null, paymentoption = null, bankname = null, card_num = null, name_on_card = null, cardType = null, exp_date = null, otherbankname = null, cvv = null, userAgent = null, device = null;
    public int ismobile = 1;
    private PWEGeneralHelper generalHelper;
    public PayAmountHelper pamtHelper;
    /**
     * Derived in setBankCode from gridBankCode or otherBankCode; it is sent as the "bankCode"
     * extra and checked by validateBankForDiscount.
     */
    private String selected_net_bank_code = null;
    /**
     * Set by setBankCode from bankname or otherbankname; validateAllFields refuses to pay while it
     * is empty.
     */
    private String selected_bank_id = "";
    private PWEtxnTimoutPreference txnTimeOutHandler;
    private Button buttonUserFail, buttonContinue, buttonAbort;
    Button buttonPayNetBank;
    /**
     * Static, so it is shared by every instance; onPause and onDestroy persist it,
     * sendResponseToMerchant and onActivityResult set it to "completed", and resumeNBPayment
     * treats a persisted "pending" as a failed transaction.
     */
    private static String trxn_status = "";
    private static String cancellation_reason = "";
    /**
     * Counts failed cancel requests; it is reset in onCreate and again when it reaches 2 in
     * retryCancelRequest.
     */
    public static int retry_cancel_count = 0;
    /**
     * Becomes 1 when the processing activity returns "invalid_input_data"; setCancelResult reports
     * it back as "continue_same_txn".
     */
    public static int do_continue_same_trxn = 0;
    /**
     * Set to 1 before the first cancel request and sent as the second argument of
     * userCancelRequest; the retry path does not set it again, since the static value is still 1.
     */
    private static int status_cancel = 0;
    private CancellationReasonAdapter cancellation_reason_adapter;
    private RecyclerView recyclerView_cancellationReason;
    private List<CancellationReasonModel> crList = new ArrayList<>();
    /**
     * Mirrors getIsCReasonEabled() == 1 and decides whether the cancel button opens the reason
     * panel or goes straight to the confirmation dialog.
     */
    private int cancel_rsn_en_flag;
    private EditText editOtherCancelReason;
    private LinearLayoutManager layoutManager_c_rasons;
    /**
     * True while the last entry of the reason list is selected; in that case validateCancellation
     * reads the reason from editOtherCancelReason instead of the list.
     */
    private boolean is_other_reason_flag;
    private int is_filter_flag = 0;

    ExpandableHeightGridView gridView;
    /**
     * Holds the banks whose eb_category is "major", shown in the three-column grid.
     */
    ArrayList<NetBankingChild> gridList;
    private LinearLayout linear_test_env_notif_holder;
    PWENetbankingAdapter netBankingGridAdapter;
    SearchableSpinner searchableSpinner;
    SearchableSpinnerAdapter searchableSpinnerAdapter;
    /**
     * Holds the other net banking banks, with a "Try Other Bank" placeholder inserted at index 0,
     * so spinner positions index this list directly and position 0 means no bank is chosen.
     */
    ArrayList<NetBankingChild> allBanksList;

    public LinearLayout linearDiscountCodeHolder, linearDiscountedAmountHolder, linearConvFeeWithDiscountHolder,
            linearApplyDiscountCodeHolder, linearAppliedDiscountCodeHolder;
    public TextView tvDiscountedAmount, tvConvFeeWithDiscount, tvAmtPayablelabel;
    public View viewDiscountDivider;
    /**
     * selected_coupon is copied from selectedCouponIdList on each bank selection and sent as
     * "selected_coupon"; the list from the intent is also sent under its own key.
     */
    private ArrayList<String> selectedCouponIdList,selected_coupon;
    private PWEDiscountCodeHelper discountCodeHelper;
    public ImageView buttonResetAppliedDiscount, ivShowDiscountCodePopup, imageDiscountIcon, imageDiscountIcon2;
    public TextView tvAvailableCodesCount, tvAppliedDiscountCode, tvAppliedDiscountType, tvDiscountAmount;
    private LinearLayout linearLayoutRoot;
    private TextView tv_conv_fee_header, tv_initial_amount_to_pay, tv_total_amount_payable;
    public TextView tv_internet_label;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwenet_banking);
        pwe_custom_component_helper = new PWECustomComponentHelper(this);
        pwe_progress_loader = pwe_custom_component_helper.getPWELoader(this, PWEStaticDataModel.PWE_LOADER_STYLE);
        payinfoHandler = new MerchentPaymentInfoHandler(this);
        // The last persisted status is read before anything else; resumeNBPayment reads it again
        // after the listeners are in place.
        trxn_status = payinfoHandler.getPweLastTransactionStatus();
        // The flag is set true just below and cleared in onDestroy, so finding it already true
        // marks a re-created screen; is_reinitialized then triggers resumeNBPayment at the end of
        // onCreate.
        if (payinfoHandler.getNBInitializedFlag()) {
            is_reinitialized = true;
        }
        payinfoHandler.setNBInitializedFlag(true);
        generalHelper = new PWEGeneralHelper(this);
        pamtHelper = new PayAmountHelper(this);
        txnTimeOutHandler = new PWEtxnTimoutPreference(this);
        // Both timeout flags are cleared so that a stale expiry or minimize state cannot end this
        // new session when onResume checks IsTxnSessionExpire.
        txnTimeOutHandler.setIsTxnSessionExpire(false);
        txnTimeOutHandler.setIsMinimize(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        generalHelper.setPWEActionBar(getSupportActionBar(), true);
        mode_selected = "netbanking";
        open_payment_option = true;
        is_discount_enabled = false;
        // Any coupon applied before this screen opened is cleared first, because discounts here
        // depend on the chosen bank; the enabled flag is then taken from the handler.
        pamtHelper.resetAppliedCouponFlag(false, "", "", "");
        is_discount_enabled = payinfoHandler.getIsDiscountCouponEnabled();
        discountCodeHelper = new PWEDiscountCodeHelper(this, mode_selected_for_discount, mode_selected);
        // The list is fetched for "netbankingview"; its size drives the "available" text in
        // setBasicInfo and the empty check in validateBankForDiscount.
        discount_list = discountCodeHelper.getDiscountCodeList(mode_selected_for_discount);
        txn_id = payinfoHandler.getMerchantTxnId();
        // The discount helper calls back here: validation goes to validateApplyDiscountCode,
        // applying a code does nothing, and setBasicPaymentInfo redraws the amount views after the
        // helper changes coupon state.
        discountCodeHelper.setDiscountCodeListener(new DiscountCodeListener() {
            @Override
            public JSONObject validateApplyDiscount(String discount_code) {
                return validateApplyDiscountCode(discount_code);
            }

            @Override
            public void applySelectedDiscountCode(DiscountCodeDataModel discountCodeDataModel, int position) {
            }

            @Override
            public void setBasicPaymentInfo() {
                setBasicInfo();
            }
        });
        // The base URL for sendUserCancelRequest depends on the payment mode; only the exact
        // string "test" selects the test host.
        if (payinfoHandler.getPaymentMode().equals("test")) {
            EndPointUrl = PWEStaticDataModel.REST_BASE_URL_TEST + "/webservice/";
        } else {
            EndPointUrl = PWEStaticDataModel.REST_BASE_URL + "/webservice/";
        }
        generalHelper.setPWEActionBarTitle();
        PWEStaticDataModel.IS_APP_MINIMIZE = 0;
        cancellation_reason = "";
        // initViews must run first, because configureCancellationReason needs the reason
        // RecyclerView and setBasicInfo needs every amount and discount view; the intent's coupon
        // list is null when that extra is absent.
        initViews();
        configureCancellationReason();
        this.selectedCouponIdList = getIntent().getStringArrayListExtra("selectedCouponIdList");
        retry_cancel_count = 0;
        do_continue_same_trxn = 0;
        create_options_menu_flag = 0;
        is_filter_flag = 0;
        setBasicInfo();

        // The timer broadcast drives the session countdown in the menu and ends the payment on
        // expiry. Only a sender holding the app's signature permission reaches it. The receiver is
        // unregistered in onDestroy.
        timerBroadCastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean is_session_expired = intent.getBooleanExtra("is_session_expired", false);
                updateRemainingTime(is_session_expired);
            }
        };
        registerReceiver(timerBroadCastReciever, new IntentFilter("pwe_timer_broad_cast"), getPackageName() + ".permission.PWE_TIMER", null);

        // A grid pick marks its cell, resets the spinner to the placeholder and drops any coupon,
        // because a coupon is tied to a bank; gridBankCode is set and otherBankCode cleared so
        // that setBankCode prefers the grid code.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                netBankingGridAdapter.setSelectedPosition(position);
                searchableSpinner.setSelection(0);
                pamtHelper.resetAppliedCouponFlag(false, "", "", "");
                setBasicInfo();

                ConnectionDetector cd = new ConnectionDetector(PWENetBankingActivity.this);
                NetBankingChild netBankingChild = (NetBankingChild) parent.getItemAtPosition(position);
                gridBankCode = netBankingChild.getBankCode();
                otherBankCode = "";

                // Only when online are the request fields filled, with the item's bank id as
                // bankname and otherbankname cleared, so setBankCode takes bankname as
                // selected_bank_id; offline, the earlier field values stay and open_payment_option
                // is re-armed.
                if (cd.isConnectingToInternet()) {
                    access_key = payinfoHandler.getMerchantAccessKey();
                    paymentoption = "netbankingview";
                    bankname = netBankingChild.getBankId();
                    userAgent = "android";
                    device = "mobile";
                    ismobile = 1;
                    selected_coupon = selectedCouponIdList;
                    otherbankname = null;
                }else{
                    open_payment_option = true;
                    generalHelper.showNotInternetSnack(linearLayoutRoot);
                }
            }
        });

        // A spinner pick at position 3 reads allBanksList.get(3) directly, since the placeholder
        // keeps adapter and list positions aligned; bankname becomes "otherbank", the grid
        // selection is cleared with -1 and gridBankCode is emptied.
        searchableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ConnectionDetector connectionDetector = new ConnectionDetector(PWENetBankingActivity.this);
                if(connectionDetector.isConnectingToInternet()) {
                    if (position != 0) {
                        netBankingGridAdapter.setSelectedPosition(-1);
                        pamtHelper.resetAppliedCouponFlag(false, "", "", "");
                        setBasicInfo();
                        access_key = payinfoHandler.getMerchantAccessKey();
                        paymentoption = "netbankingview";
                        bankname = "otherbank";
                        otherbankname = allBanksList.get(position).getBankId();
                        userAgent = "android";
                        device = "mobile";
                        ismobile = 1;
                        selected_coupon = selectedCouponIdList;
                        gridBankCode = "";
                        otherBankCode = allBanksList.get(position).getBankCode();
                    } else {
                        otherbankname = null;
                        otherBankCode = "";
                        pamtHelper.resetAppliedCouponFlag(false, "", "", "");
                        setBasicInfo();
                    }
                }else{
                    open_payment_option = true;
                    generalHelper.showNotInternetSnack(linearLayoutRoot);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This runs after all listeners are set, and it may finish the screen at once if the
        // persisted status is "pending".
        if (is_reinitialized) {
            resumeNBPayment();
        }
    }

    private boolean is_reinitialized = false;

    /**
     * Only a "pending" status acts: it reports "error_noretry" with a "Transaction failed." error
     * and RESULT_CANCELED; any other status leaves the screen open.
     */
    private void resumeNBPayment() {
        trxn_status = payinfoHandler.getPweLastTransactionStatus();
        if (trxn_status.equals("pending")) {
            JSONObject object = new JSONObject();
            try {
                object.put("error", "Transaction failed.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendResponseToMerchant("error_noretry", object.toString(), RESULT_CANCELED);
        }
    }

    String EndPointUrl = "";

    /**
     * The status is marked "completed" before finish so that onPause and onDestroy persist it, and
     * a later re-created screen does not treat the transaction as pending.
     */
    private void sendResponseToMerchant(String result, String response, int code) {
        trxn_status = "completed";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", result);
        returnIntent.putExtra("payment_response", response);
        setResult(code, returnIntent);
        finish();
    }

    /**
     * The reason list and its adapter are built only when the handler enables cancellation
     * reasons; otherwise cancel_rsn_en_flag stays 0 and no adapter is attached.
     */
    private void configureCancellationReason() {
        if (payinfoHandler.getIsCReasonEabled() == 1) {
            cancel_rsn_en_flag = 1;
            crList = generalHelper.getCancellationsReasonList();
            initCancelReasonAdapter();
        } else {
            cancel_rsn_en_flag = 0;
        }
    }

    private void initCancelReasonAdapter() {
        cancellation_reason_adapter = new CancellationReasonAdapter(crList, getApplicationContext(), this);
        recyclerView_cancellationReason.setAdapter(cancellation_reason_adapter);
        // Selection is single: every item's flag is rewritten on each pick. The last item stands
        // for a custom reason; with four reasons, position 3 shows the text field and clears
        // cancellation_reason, while position 1 takes that item's reason text.
        cancellation_reason_adapter.setCancelReasonListener(new CancelReasonListener() {
            @Override
            public void selectReason(CancellationReasonModel data, boolean view_all_flag, int position) {
                for (int i = 0; i < crList.size(); i++) {
                    if (i == position) {
                        crList.get(i).setSelected_flag(true);
                    } else {
                        crList.get(i).setSelected_flag(false);
                    }
                }
                cancellation_reason_adapter.notifyDataSetChanged();
                if (position == crList.size() - 1) {
                    linearOtherReasonHolder.setVisibility(View.VISIBLE);
                    is_other_reason_flag = true;
                    cancellation_reason = "";
                } else {
                    linearOtherReasonHolder.setVisibility(View.GONE);
                    is_other_reason_flag = false;
                    cancellation_reason = data.getReason();
                }
            }
        });
    }

    /**
     * Returns true at once when reasons are disabled. Otherwise the reason must be non-empty, and
     * it is written into cancellation_reason, which sendUserCancelRequest then sends. On failure
     * the user sees an error on the text field or a toast.
     */
    public boolean validateCancellation() {
        boolean result = false;
        if (payinfoHandler.getIsCReasonEabled() == 1) {
            if (is_other_reason_flag) {
                cancellation_reason = editOtherCancelReason.getText().toString();
                if (cancellation_reason == null || cancellation_reason.equals("") || cancellation_reason.isEmpty()) {
                    editOtherCancelReason.setError("Please enter reason");
                } else {
                    result = true;
                }
            } else {
                if (cancellation_reason == null || cancellation_reason.equals("") || cancellation_reason.isEmpty()) {
                    generalHelper.showPweToast("Please select cancellation reason.");
                } else {
                    result = true;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * true restores the payment view and the pay and cancel buttons; false hides them and shows
     * the reason panel with its continue and abort buttons.
     */
    private void doContinueTransaction(boolean resume_payment) {
        if (resume_payment) {
            linearMainViewHolder.setVisibility(View.VISIBLE);
            linearCancellationReason.setVisibility(View.GONE);
            linearCancelViewHolder.setVisibility(View.VISIBLE);
        } else {
            linearMainViewHolder.setVisibility(View.GONE);
            linearCancellationReason.setVisibility(View.VISIBLE);
            linearCancelViewHolder.setVisibility(View.GONE);
        }
    }

    /**
     * The menu reference is kept so that updateRemainingTime can find the timer item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        pwe_net_bank_menu = menu;
        create_options_menu_flag = 1;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pwe_menu, menu);
        pwe_net_bank_menu = menu;
        create_options_menu_flag = 1;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow goes through onBackPressed, so it sets the same cancel result as
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        gridView = (ExpandableHeightGridView)findViewById(R.id.popular_banks_grid);
        searchableSpinner = (SearchableSpinner)findViewById(R.id.search_spinner);
        tv_internet_label = (TextView)findViewById(R.id.no_internet_text);
        buttonPayNetBank = (Button) findViewById(R.id.button_proceed_for_payment);
        buttonPayNetBank.setOnClickListener(this);

        // apply discount
        linearAppliedDiscountCodeHolder = (LinearLayout) findViewById(R.id.linear_applied_discount_code_holder_n);
        linearApplyDiscountCodeHolder = (LinearLayout) findViewById(R.id.linear_apply_discount_holder_n);
        linearApplyDiscountCodeHolder.setOnClickListener(this);
        viewDiscountDivider = findViewById(R.id.view_divider_discount_code);
        ivShowDiscountCodePopup = (ImageView) findViewById(R.id.image_apply_discount_forward);
        tvAvailableCodesCount = (TextView) findViewById(R.id.text_available_discount_count);
        ivShowDiscountCodePopup.setOnClickListener(this);
        tvAppliedDiscountCode = (TextView) findViewById(R.id.text_applied_discount_code_n);
        tvAppliedDiscountType = (TextView) findViewById(R.id.text_applied_discount_type);
        tvDiscountAmount = (TextView) findViewById(R.id.text_discount_amount);
        buttonResetAppliedDiscount = (ImageView) findViewById(R.id.btn_reset_applied_discount_code_n);
        buttonResetAppliedDiscount.setOnClickListener(this);
        // Default close, forward and discount icons are loaded through the image cache helper into
        // the reset, popup and discount image views.
        PWECacheImageManager.saveDefaultIconIntoCache(this, getResources().getResourceName(PWEStaticDataModel.PWEDefaultCloseIcon),
                PWEStaticDataModel.PWEDefaultCloseIcon, buttonResetAppliedDiscount);
        PWECacheImageManager.saveDefaultIconIntoCache(this, getResources().getResourceName(PWEStaticDataModel.PWEDefaultForwardIcon),
                PWEStaticDataModel.PWEDefaultForwardIcon, ivShowDiscountCodePopup);
        imageDiscountIcon = (ImageView) findViewById(R.id.img_discount_icon1);
        imageDiscountIcon2 = (ImageView) findViewById(R.id.img_discount_icon2);
        PWECacheImageManager.saveDefaultIconIntoCache(this, getResources().getResourceName(PWEStaticDataModel.PWEDefaultDiscountIcon),
                PWEStaticDataModel.PWEDefaultDiscountIcon, imageDiscountIcon);
        PWECacheImageManager.saveDefaultIconIntoCache(this, getResources().getResourceName(PWEStaticDataModel.PWEDefaultDiscountIcon),
                PWEStaticDataModel.PWEDefaultDiscountIcon, imageDiscountIcon2);
        // bottom part containing conv fee ...
        linearDiscountCodeHolder = (LinearLayout) findViewById(R.id.linear_discount_code_holder);
        tvDiscountedAmount = (TextView) findViewById(R.id.text_discounted_amount);
        tvConvFeeWithDiscount = (TextView) findViewById(R.id.text_discounted_conv_fee);
        linearDiscountedAmountHolder = (LinearLayout) findViewById(R.id.linear_discounted_amount_holder);
        linearConvFeeWithDiscountHolder = (LinearLayout) findViewById(R.id.linear_discounted_conv_fee_holder);
        tvAmtPayablelabel = (TextView) findViewById(R.id.text_amt_payable_label);

        linear_test_env_notif_holder = (LinearLayout) findViewById(R.id.linear_test_notification_holder);
        // The test-environment notice is visible only when the payment mode is exactly "test".
        if (payinfoHandler.getPaymentMode().equals("test")) {
            linear_test_env_notif_holder.setVisibility(View.VISIBLE);
        } else {
            linear_test_env_notif_holder.setVisibility(View.GONE);
        }

        layoutManager_c_rasons = new LinearLayoutManager(this);
        recyclerView_cancellationReason = (RecyclerView) findViewById(R.id.rvCancellationReasons);
        recyclerView_cancellationReason.setLayoutManager(layoutManager_c_rasons);
        recyclerView_cancellationReason.setHasFixedSize(true);

        buttonUserFail = (Button) findViewById(R.id.button_fail_txn);
        // The fail button is hidden and gets no click listener in this screen.
        buttonUserFail.setVisibility(View.GONE);
        buttonContinue = (Button) findViewById(R.id.btn_continue_txn);
        buttonContinue.setOnClickListener(this);
        buttonAbort = (Button) findViewById(R.id.btn_abort_txn);
        buttonAbort.setOnClickListener(this);

        linearCancellationReason = (LinearLayout) findViewById(R.id.linear_cancellation_reason_holder);
        linearMainViewHolder = (LinearLayout) findViewById(R.id.linear_nb_view_holder);
        linearCancelViewHolder = (LinearLayout) findViewById(R.id.linear_pay_button_holder);
        editOtherCancelReason = (EditText) findViewById(R.id.edit_other_reason);
        linearOtherReasonHolder = (LinearLayout) findViewById(R.id.linear_other_reason_text_holder);
        // The custom reason field stays hidden until the last reason is picked.
        linearOtherReasonHolder.setVisibility(View.GONE);

        // Both lists and their adapters must exist before SetNetBankGroups fills the lists and
        // notifies the adapters.
        gridList = new ArrayList<>();
        netBankingGridAdapter = new PWENetbankingAdapter(this, gridList);
        gridView.setAdapter(netBankingGridAdapter);
        gridView.setNumColumns(3);
        gridView.setExpanded(true);

        allBanksList = new ArrayList<>();
        searchableSpinnerAdapter = new SearchableSpinnerAdapter(this, R.layout.item_netbanking_child, allBanksList);
        searchableSpinner.setAdapter(searchableSpinnerAdapter);

        SetNetBankGroups();

        tv_conv_fee_header = (TextView) findViewById(R.id.txt_conv_fee);
        tv_initial_amount_to_pay = (TextView) findViewById(R.id.text_payble_amt_pay_options);
        tv_total_amount_payable = (TextView) findViewById(R.id.text_total_payment_amount);

        linearLayoutRoot = (LinearLayout) findViewById(R.id.linear_root_pwenet);
        buttonUserCancell = (Button) findViewById(R.id.button_cancel_trxn);
        buttonUserCancell.setOnClickListener(this);
    }

    /**
     * Reports "back_pressed" with do_continue_same_trxn; after an "invalid_input_data" return the
     * caller receives continue_same_txn = 1, otherwise 0.
     */
    private void setCancelResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", "back_pressed");
        returnIntent.putExtra("continue_same_txn", do_continue_same_trxn);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setCancelResult();
        super.onBackPressed();
    }

    /**
     * Called from the timer receiver. The menu item is looked up only when the menu exists, and
     * the title change is posted to the UI thread. On expiry it shows "Session Expired" and calls
     * showSessionTimeOut; otherwise 4 minutes and 7 seconds render as " 04:07 ".
     */
    private void updateRemainingTime(final boolean is_session_expired) {
        MenuItem menuItemTimer = null;
        if (create_options_menu_flag == 1) {
            menuItemTimer = pwe_net_bank_menu.findItem(R.id.menu_txn_session_time);
        }
        if (is_session_expired) {
            if (create_options_menu_flag == 1) {
                final MenuItem finalMenuItemTimer = menuItemTimer;
                runOnUiThread(new Runnable() {
                    public void run() {
                        finalMenuItemTimer.setTitle("Session Expired");
                    }
                });
            }
            showSessionTimeOut();
        } else {
            final String min = String.format("%02d", PWEStaticDataModel.TXN_SESSION_UPDATED_MINUTES);
            final String sec = String.format("%02d", PWEStaticDataModel.TXN_SESSION_UPDATED_SECONDS);
            if (create_options_menu_flag == 1) {
                final MenuItem finalMenuItemTimer1 = menuItemTimer;
                runOnUiThread(new Runnable() {
                    public void run() {
                        finalMenuItemTimer1.setTitle(" " + min + ":" + sec + " ");
                    }
                });
            }
        }
    }

    /**
     * After any selection at most one of these is non-empty, because the grid listener clears
     * otherBankCode and the spinner listener clears gridBankCode; setBankCode checks gridBankCode
     * first.
     */
    String gridBankCode = "";
    String otherBankCode = "";

    /**
     * Redraws the amount area in one of three cases. With discounts enabled and a coupon applied,
     * it shows the initial amount, the discount, the discounted amounts and the label "Transaction
     * Amount" with a zero fee. With discounts enabled and no coupon, or discounts disabled, it
     * shows the mode's payment amount and convenience fee under " Payable Amount".
     */
    private void setBasicInfo() {
        String pyble_amount;
        String amountPayableLabel;
        String conv_fee_for_mode_str;

        String payment_amount = pamtHelper.getPaymentAmountStr(mode_selected);
        // The applied type text is built and set in every case, even when no coupon is applied.
        String applied_discount_type = " (" + payinfoHandler.getAppliedDiscountType() + ")";
        String discount_amount = "0.0";
        String discounted_payable_amount = "0.0";
        String applied_discount_code = "";
        String discounted_payment_amount = "";
        String discounted_conv_fee = "0.0";

        if (is_discount_enabled) {
            linearDiscountCodeHolder.setVisibility(View.VISIBLE);
            // Three codes, for example, render as "3 discount code available".
            tvAvailableCodesCount.setText(discount_list.size() + " discount code available");
            if (payinfoHandler.getIsDiscountCouponApplied()) {
                linearAppliedDiscountCodeHolder.setVisibility(View.VISIBLE);
                linearConvFeeWithDiscountHolder.setVisibility(View.VISIBLE);
                linearDiscountedAmountHolder.setVisibility(View.VISIBLE);
                linearApplyDiscountCodeHolder.setVisibility(View.GONE);
                payment_amount = pamtHelper.getInitialPaymentAmountStr();
                applied_discount_code = payinfoHandler.getAppliedDiscountCouponCode() + " Applied";
                discount_amount = pamtHelper.getDiscountAmountStr(mode_selected_for_discount);
                discounted_payable_amount = pamtHelper.getDiscountedAmountPayableStr(mode_selected_for_discount);
                discounted_payment_amount = pamtHelper.getDiscountedPaymentAmountStr(mode_selected_for_discount);
                discounted_conv_fee = pamtHelper.getDiscountedConvenienceFeeStr(mode_selected_for_discount);
                pyble_amount = discounted_payment_amount;
                conv_fee_for_mode_str = "0.0";
                amountPayableLabel = "Transaction Amount";
            } else {
                linearAppliedDiscountCodeHolder.setVisibility(View.GONE);
                linearConvFeeWithDiscountHolder.setVisibility(View.GONE);
                linearDiscountedAmountHolder.setVisibility(View.GONE);
                linearApplyDiscountCodeHolder.setVisibility(View.VISIBLE);
                pyble_amount = pamtHelper.getPaymentAmountStr(mode_selected);
                conv_fee_for_mode_str = pamtHelper.getConvenienceFeeStr(mode_selected);
                amountPayableLabel = " Payable Amount";
            }
        } else {
            linearApplyDiscountCodeHolder.setVisibility(View.GONE);
            linearAppliedDiscountCodeHolder.setVisibility(View.GONE);
            linearDiscountCodeHolder.setVisibility(View.GONE);
            viewDiscountDivider.setVisibility(View.GONE);
            pyble_amount = pamtHelper.getPaymentAmountStr(mode_selected);
            conv_fee_for_mode_str = pamtHelper.getConvenienceFeeStr(mode_selected);
            amountPayableLabel = " Payable Amount";
        }
        // payment_amount: initial payable amount
        // pyble_amount: amount to be paid via the selected mode (after discount)
        // conv_fee_for_mode_str: convenience fee for the selected mode
        tv_initial_amount_to_pay.setText(" " + getApplicationContext().getString(R.string.rupees) + " " + payment_amount);

        // The fee header is hidden only when the helper returns exactly "0.0"; any other string is
        // shown with the "( Convenience fee )" suffix.
        if("0.0".equals(conv_fee_for_mode_str)){
            tv_conv_fee_header.setVisibility(View.GONE);
        }
        else{
            tv_conv_fee_header.setVisibility(View.VISIBLE);
            tv_conv_fee_header.setText(getApplicationContext().getString(R.string.rupees) + " "
                    + conv_fee_for_mode_str + " ( Convenience fee )");
        }

        tvAppliedDiscountCode.setText(applied_discount_code);
        tvAppliedDiscountType.setText(applied_discount_type);

        tvDiscountAmount.setText("- " + getApplicationContext().getString(R.string.rupees) + " " + discount_amount);
        // discounted_conv_fee keeps its "0.0" default unless a coupon is applied, so the
        // discounted fee row is hidden in the other two cases.
        if ("0.0".equals(discounted_conv_fee)) {
            tvConvFeeWithDiscount.setVisibility(View.GONE);
            linearConvFeeWithDiscountHolder.setVisibility(View.GONE);
        } else {
            tvConvFeeWithDiscount.setVisibility(View.VISIBLE);
            tvConvFeeWithDiscount.setText("+ " + getApplicationContext().getString(R.string.rupees) + " " + discounted_conv_fee);
        }
        tvDiscountedAmount.setText(" " + getApplicationContext().getString(R.string.rupees) + " " + discounted_payable_amount);
        tv_total_amount_payable.setText(" " + getApplicationContext().getString(R.string.rupees) + " " + pyble_amount);
        tvAmtPayablelabel.setText(amountPayableLabel);
    }

    /**
     * Reads the stored bank JSON array and keeps only entries whose category is "Net Banking".
     * "major" banks go to the grid and the rest to the spinner list. If any entry fails to parse,
     * the loop stops at the exception, so the grid notify and the placeholder insertion are
     * skipped.
     */
    private void SetNetBankGroups() {
        PWEBankCodeHandler bankCodeHandler = new PWEBankCodeHandler(this);
        String bankCodeJson = bankCodeHandler.getBankCodeString();
        try {
            JSONArray bankArray = new JSONArray(bankCodeJson);
            for (int i = 0; i < bankArray.length(); i++) {
                JSONObject bankJson = bankArray.getJSONObject(i);
                if (bankJson.getString("category").equals("Net Banking")) {
                    if (bankJson.getString("eb_category").equals("major")) {
                        NetBankingChild bank = new NetBankingChild();
                        bank.setName(bankJson.getString("bank_name"));
                        bank.setBankId(bankJson.getString("bank_id"));
                        bank.setImage_Path(bankJson.getString("image"));
                        // optString yields an empty string when "bank_code" is missing, and
                        // setBankCode treats an empty code as no code.
                        bank.setBankCode(bankJson.optString("bank_code"));

                        // The image name is the last path segment, so "icons/x.png" gives "x.png".
                        String[] separated = bankJson.getString("image").split("/");
                        bank.setImageName(separated[separated.length - 1]);
                        gridList.add(bank);
                    } else {
                        NetBankingChild bank = new NetBankingChild();
                        bank.setName(bankJson.getString("bank_name"));
                        bank.setBankId(bankJson.getString("bank_id"));
                        bank.setImage_Path(bankJson.getString("image"));
                        bank.setBankCode(bankJson.optString("bank_code"));

                        String[] separated = bankJson.getString("image").split("/");
                        bank.setImageName(separated[separated.length - 1]);
                        allBanksList.add(bank);
                    }
                }
            }
            netBankingGridAdapter.notifyDataSetChanged();
            NetBankingChild tryOtherBank = new NetBankingChild();
            tryOtherBank.setName("Try Other Bank");
            tryOtherBank.setImage(R.drawable.search_icon_grey);
            // The placeholder is inserted at index 0 after loading, which shifts every other bank
            // to positions 1 and up, matching the position != 0 check in the spinner listener.
            allBanksList.add(0, tryOtherBank);
            searchableSpinnerAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the request values into extras for PWEProcessPaymentActivity and sends the saved-card
     * fields as empty strings. "bankCode" comes from selected_net_bank_code, so setBankCode must
     * run before this. Request code 100 is the one onActivityResult checks.
     */
    private void sendNetBankPaymentRequest(String access_key, String paymentoption, String bankname, String card_num,
                                           String name_on_card, String cardType, String exp_date, ArrayList<String> selected_coupon, String otherbankname,
                                           String cvv, String userAgent, String device, int ismobile){

        Intent activityIntent = new Intent(this, PWEProcessPaymentActivity.class);
        activityIntent.putExtra("access_key", access_key);
        activityIntent.putExtra("paymentoption", paymentoption);
        activityIntent.putExtra("bankname", bankname);
        activityIntent.putExtra("card_num", card_num);
        activityIntent.putExtra("name_on_card", name_on_card);
        activityIntent.putExtra("cardType", cardType);
        activityIntent.putExtra("exp_date", exp_date);
        activityIntent.putExtra("selected_coupon", selected_coupon);
        activityIntent.putExtra("otherbankname", otherbankname);
        activityIntent.putExtra("cvv", cvv);
        activityIntent.putExtra("userAgent", userAgent);
        activityIntent.putExtra("device", device);
        activityIntent.putExtra("ismobile", ismobile);
        activityIntent.putExtra("flag_save_card", "");
        activityIntent.putExtra("saved_card_cvv","");
        activityIntent.putExtra("card_id","");
        activityIntent.putStringArrayListExtra("selectedCouponIdList", this.selectedCouponIdList);
        activityIntent.putExtra("bankCode", selected_net_bank_code);

        startActivityForResult(activityIntent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // "invalid_input_data" keeps this screen open for another try and sets
        // do_continue_same_trxn to 1. Any other result is forwarded with its code and data, marked
        // "completed", and the screen finishes. A null intent or missing result throws and is
        // swallowed, leaving the screen open.
        if (requestCode == 100) {
            try {
                String result = data.getStringExtra("result");
                if (result.equals("invalid_input_data")) {
                    do_continue_same_trxn = 1;
                } else {
                    trxn_status = "completed";
                    setResult(resultCode, data);
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ends the screen with "txn_session_timeout" and a "Transaction timeout." error under
     * RESULT_CANCELED.
     */
    public void setTimoutResult() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error", "Transaction timeout.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResponseToMerchant("txn_session_timeout", obj.toString(), RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        // Re-arms the pay guard, since returning from the processing activity runs onResume. If
        // the session expired while minimized, which showSessionTimeOut skips, the screen ends
        // here.
        open_payment_option = true;
        payinfoHandler.setAppSwipeFlag(true);
        txnTimeOutHandler.setIsMinimize(false);
        if (txnTimeOutHandler.IsTxnSessionExpire()) {
            setTimoutResult();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Persists the current status so that a re-created screen can detect "pending" in
        // resumeNBPayment, and marks the app minimized for showSessionTimeOut.
        payinfoHandler.setPweLastTransactionStatus(trxn_status);
        txnTimeOutHandler.setIsMinimize(true);
        super.onPause();
    }

    public Button buttonUserCancell;

    /**
     * Each id check runs independently. Cancel shows the reason panel when reasons are enabled,
     * otherwise the confirmation dialog. Continue returns to the payment view, and abort opens the
     * confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_cancel_trxn) {
            if (cancel_rsn_en_flag == 1) {
                doContinueTransaction(false);
            } else {
                showUserCancelDialog();
            }
        }
        if (id == R.id.btn_continue_txn) {
            if (cancel_rsn_en_flag == 1) {
                doContinueTransaction(true);
            }
        }
        if (id == R.id.btn_abort_txn) {
            showUserCancelDialog();
        }

        if (id == R.id.image_apply_discount_forward || id == R.id.text_applied_discount_code_n
                || id == R.id.linear_apply_discount_holder_n) {
            // setBankCode runs first so that validateBankForDiscount checks the bank picked most
            // recently.
            setBankCode();
            JSONObject obj = validateBankForDiscount();
            try {
                if (obj.getBoolean("status")) {
                    discountCodeHelper.openBottomSheetApplyCoupon(this);
                } else {
                    generalHelper.showPweToast(obj.getString("error_message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (id == R.id.btn_reset_applied_discount_code_n) {
            pamtHelper.resetAppliedCouponFlag(false, "", "", "");
            setBasicInfo();
        }

        // setBankCode must run before validateAllFields because it derives selected_bank_id.
        // open_payment_option is cleared before launching, so repeated taps start one payment
        // until onResume or an offline tap re-arms it.
        if (id == R.id.button_proceed_for_payment) {
            setBankCode();
            if (validateAllFields()) {
                ConnectionDetector cd = new ConnectionDetector(PWENetBankingActivity.this);
                if (cd.isConnectingToInternet()) {
                    if (open_payment_option) {
                        open_payment_option = false;
                        sendNetBankPaymentRequest(access_key, paymentoption, bankname, card_num,
                                name_on_card, cardType, exp_date, selected_coupon, otherbankname, cvv,userAgent, device, ismobile);
                    }
                }else{
                    open_payment_option = true;
                    generalHelper.showNotInternetSnack(linearLayoutRoot);
                }
            }
        }
    }

    /**
     * The grid code wins over the other-bank code, and the discount helper is told a code only
     * when one is non-empty. Nulls are turned into "" first. A spinner pick (bankname "otherbank",
     * otherbankname X) gives selected_bank_id X; a grid pick gives its own bank id.
     */
    public void setBankCode(){
        if(!gridBankCode.equals("")){
            discountCodeHelper.setBankCode(gridBankCode);
            this.selected_net_bank_code = gridBankCode;
        }else if(!otherBankCode.equals("")){
            discountCodeHelper.setBankCode(otherBankCode);
            this.selected_net_bank_code = otherBankCode;
        } else {
            this.selected_net_bank_code = "";
        }

        if (this.bankname == null) this.bankname = "";
        if (this.otherbankname == null) this.otherbankname = "";
        if (!this.bankname.equals("") && this.bankname != null && !this.bankname.equals("otherbank")) {
            this.selected_bank_id = this.bankname;
        } else if (!this.otherbankname.equals("") && this.otherbankname != null && this.bankname.equals("otherbank")) {
            this.selected_bank_id = this.otherbankname;
        } else {
            this.selected_bank_id = "";
        }
    }

    /**
     * The bank is checked before the discount list, so with no bank chosen the user sees the bank
     * message even when no codes exist; the result always carries "status" and "error_message".
     */
    public JSONObject validateBankForDiscount() {
        boolean status = false;
        JSONObject obj = new JSONObject();
        String error_message = "";
        if (selected_net_bank_code == null || selected_net_bank_code.equals("")) {
            error_message = "Please select bank before applying discount code";
        } else if (discount_list.size() < 1) {
            error_message = "Discount codes are not available for this payment mode";
        } else {
            status = true;
        }
        try {
            obj.put("status", status);
            obj.put("error_message", error_message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The dialog cannot be dismissed by touching outside it. OK sends the cancel request only if
     * validateCancellation passes, and the dialog closes either way, leaving its error or toast on
     * screen.
     */
    private void showUserCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PWENetBankingActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false);
        builder.setMessage("Do you really want to cancel the transaction ?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (validateCancellation()) {
                    status_cancel = 1;
                    sendUserCancelRequest();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * ToStringConverterFactory makes the response body a plain String. Any exception while reading
     * it, such as a null body on an error status, shows "Please try again.". Transport failures
     * increment retry_cancel_count: the first failure offers a retry and the second ends the
     * payment.
     */
    private void sendUserCancelRequest() {
        access_key = payinfoHandler.getMerchantAccessKey();
        try {
            pwe_progress_loader.show();
        } catch (Exception e) {
        }
        Retrofit retrofit = new Retrofit.Builder().baseUrl(EndPointUrl).addConverterFactory(new ToStringConverterFactory()).build();
        RetroAPI api = retrofit.create(RetroAPI.class);
        Call<String> call = api.userCancelRequest(access_key, status_cancel, cancellation_reason);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (pwe_progress_loader != null) {
                    pwe_progress_loader.dismiss();
                }
                try {
                    String pwe_result_user_cancel = response.body().toString();
                    handleUserCancelResponse(pwe_result_user_cancel);
                } catch (Exception e) {
                    generalHelper.showPweToast("Please try again.");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (pwe_progress_loader != null) {
                    pwe_progress_loader.dismiss();
                }
                retry_cancel_count++;
                if (retry_cancel_count <= 2) {
                    retryCancelRequest();
                }
            }
        });
    }

    /**
     * Only the "final_response" field is passed on; if parsing fails, the merchant still receives
     * "user_cancelled" with a null response.
     */
    private void handleUserCancelResponse(String response) {
        String final_response = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            final_response = jsonObject.getString("final_response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResponseToMerchant("user_cancelled", final_response, RESULT_CANCELED);
    }

    private void retryCancelRequest() {
        // After the first failure the user may retry; the retry validates the reason again and
        // resends without resetting the count, so its failure becomes the second.
        if (retry_cancel_count == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PWENetBankingActivity.this);
            builder.setCancelable(false);
            builder.setMessage("Please retry ");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (validateCancellation()) {
                        sendUserCancelRequest();
                    }
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        // After the second failure the count returns to 0 and the only choice, OK, ends the
        // payment as "user_cancelled" with a weak-connection error.
        if (retry_cancel_count == 2) {
            retry_cancel_count = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(PWENetBankingActivity.this);
            builder.setCancelable(false);
            builder.setTitle("Failed");
            builder.setMessage("Please check your internet connection !");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("error", "This transaction is dropped because weak internet connection.");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendResponseToMerchant("user_cancelled", obj.toString(), RESULT_CANCELED);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * While minimized nothing happens here; onResume ends the session instead if the timeout
     * handler reports expiry.
     */
    public void showSessionTimeOut() {
        if (!txnTimeOutHandler.IsMinimize()) {
            setTimoutResult();
        }
    }

    @Override
    protected void onDestroy() {
        payinfoHandler.setAppSwipeFlag(false);
        payinfoHandler.setNBInitializedFlag(false);
        payinfoHandler.setPweLastTransactionStatus(trxn_status);
        try {
            unregisterReceiver(timerBroadCastReciever);
        } catch (Exception e) {
        } catch (Error e) {
        }
        super.onDestroy();
    }
    public String discount_code = "";
    public String txn_id = "";
    /**
     * mode_selected ("netbanking") keys the amount and fee lookups, while
     * mode_selected_for_discount ("netbankingview") keys the discount list and discounted amounts.
     */
    public String mode_selected = "netbanking";
    public String mode_selected_for_discount = "netbankingview";
    /**
     * bin_number and bank_wallet_name stay empty in this class and are only copied into the
     * discount validation result.
     */
    public String bin_number = "";
    public String bank_wallet_name = "";
    public boolean is_discount_available = false, is_discount_enabled = false;
    public String discount_validation_error = "";
    private ArrayList<DiscountCodeDataModel> discount_list = new ArrayList<>();
    public boolean open_payment_option = true;

    /**
     * The checks run in order and each failure overwrites the message, so the last failure wins; a
     * blank code together with an already applied coupon reports "Remove existing discount code".
     * The result always carries status, bin_number, bank_wallet_name, an empty card_id and
     * error_message.
     */
    public JSONObject validateApplyDiscountCode(String discount_code) {
        discount_validation_error = "";
        boolean status = true;
        JSONObject obj = new JSONObject();
        try {
            String discount_code_input_clean = discount_code.trim();
            if (discount_code_input_clean == null || discount_code_input_clean.isEmpty() || discount_code_input_clean.equals("")) {
                status = false;
                discount_validation_error = "Please enter valid discount code";
            }
            if (payinfoHandler.getIsDiscountCouponApplied()) {
                status = false;
                discount_validation_error = "Remove existing discount code";
            }
            if (txn_id == null || txn_id.isEmpty() || txn_id.equals("")) {
                status = false;
                discount_validation_error = "Invalid transaction id";
            }
            obj.put("status", status);
            obj.put("bin_number", bin_number);
            obj.put("bank_wallet_name", bank_wallet_name);
            obj.put("card_id", "");
            obj.put("error_message", discount_validation_error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Checks only selected_bank_id, so it depends on setBankCode having just run; with no bank
     * chosen it shows "Please select bank." and returns false.
     */
    boolean validateAllFields() {
        boolean result = false;

        if (this.selected_bank_id == null || this.selected_bank_id.equals("")) {
            generalHelper.showPweToast("Please select bank.");
        } else {
            result = true;
        }
        return result;
    }
}
