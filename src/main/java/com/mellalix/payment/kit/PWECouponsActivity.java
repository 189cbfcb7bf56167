/*
 * Starts a net-banking payment. It reads the merchant's fields from the launching Intent, saves
 * them, clears state left by an earlier payment and posts the fields to the gateway's initiateLink
 * call. On a success status it stores the response's access key, fees, bank list, coupon settings
 * and cancel-reason settings, starts a session timer and opens PWENetBankingActivity for a result.
 * Whatever that screen returns is passed straight back to this activity's caller. A gateway or
 * parse failure instead finishes with RESULT_CANCELED and a payment_failed result whose
 * payment_response holds the error as JSON.
 */
package com.mellalix.payment.kit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import PWESharedPreferences.MerchentPaymentInfoHandler;
import PWESharedPreferences.PWEBankCodeHandler;
import PWESharedPreferences.PWEtxnTimoutPreference;
import clientRequestsApi.RetroAPI;
import datamodels.PWEStaticDataModel;
import helper.PWECustomComponentHelper;
import helper.PayAmountHelper;
import helper.ToStringConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PWECouponsActivity extends AppCompatActivity {
    /**
     * Each name is read from the Intent extras and stored under "merchant_" plus the name. It is
     * also sent to the gateway under the bare name.
     */
    private static final String[] MERCHANT_FIELDS = {"key", "txnid", "amount", "productinfo", "firstname", "email",
            "phone", "udf1", "udf2", "udf3", "udf4", "udf5", "address1", "address2", "city", "state", "country",
            "zipcode", "hash", "unique_id", "pay_mode"};
    private MerchentPaymentInfoHandler payinfoHandler;
    private PWETxnSessionTimer sessionTimer;
    private Dialog pwe_progress_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwe_progress_loader = new PWECustomComponentHelper(this).getPWELoader(this, PWEStaticDataModel.PWE_LOADER_STYLE);
        pwe_progress_loader.show();
        payinfoHandler = new MerchentPaymentInfoHandler(this);
        Bundle extras = getIntent().getExtras();
        HashMap<String, String> fields = new HashMap<>();
        for (String name : MERCHANT_FIELDS) {
            Object value = extras.get(name);
            // Missing extras become empty strings, so every listed field is always sent. A
            // non-string extra, such as an int amount of 500, becomes "500".
            String text = value == null ? "" : String.valueOf(value);
            payinfoHandler.setMerchantValue(name, text);
            fields.put(name, text);
        }
        // These resets run before the request, so coupon, expiry, net-banking and last-status
        // values from a previous payment are not read by the new one.
        new PayAmountHelper(this).resetAppliedCouponFlag(false, "", "", "");
        new PWEtxnTimoutPreference(this).setIsTxnSessionExpire(false);
        payinfoHandler.setNBInitializedFlag(false);
        payinfoHandler.setPweLastTransactionStatus("");

        // Only the exact value "test" selects the test server; anything else, including an empty
        // pay_mode, uses the live one.
        String baseUrl = "test".equals(fields.get("pay_mode")) ? PWEStaticDataModel.REST_BASE_URL_TEST : PWEStaticDataModel.REST_BASE_URL;
        // The trailing slash is required: Retrofit rejects a base URL without it and resolves the
        // relative path "initiateLink" against it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl + "/webservice/").addConverterFactory(new ToStringConverterFactory()).build();
        retrofit.create(RetroAPI.class).initiatePayment(fields).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body becomes the text "null", which JSONObject cannot parse into an
                    // object, so an empty response falls through to the catch.
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    // optInt returns 0 when status is missing or not a number, so only an explicit
                    // 1 counts as success.
                    if (obj.optInt("status") == 1) {
                        startNetBanking(obj.getJSONObject("data"));
                    } else {
                        sendError(obj.optString("error_desc"));
                    }
                } catch (JSONException e) {
                    sendError("Invalid gateway response (HTTP " + response.code() + ")");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                sendError(String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * access_key, fees and banks are read with getString, getJSONObject and getJSONArray. If any
     * is missing, the JSONException reaches the catch in onResponse and the payment fails. The
     * coupon, cancel-reason and session fields use opt getters instead. A missing discount_codes
     * or cancel_reasons array is stored as the text "null".
     */
    private void startNetBanking(JSONObject data) throws JSONException {
        payinfoHandler.setMerchantAccessKey(data.getString("access_key"));
        JSONObject fees = data.getJSONObject("fees");
        for (Iterator<String> modes = fees.keys(); modes.hasNext(); ) {
            String mode = modes.next();
            // Each fee key becomes its own entry; for example {"netbanking":"10"} stores "10"
            // under "fee_netbanking".
            payinfoHandler.setConvenienceFee(mode, fees.getString(mode));
        }
        payinfoHandler.setPaymentOptionMode("netbanking");
        new PWEBankCodeHandler(this).setBankCodeString(data.getJSONArray("banks").toString());
        payinfoHandler.setIsDiscountCouponEnabled(data.optBoolean("discount_enabled"));
        payinfoHandler.setDiscountCodes(String.valueOf(data.optJSONArray("discount_codes")));
        payinfoHandler.setIsCReasonEabled(data.optInt("cancel_reason_enabled"));
        payinfoHandler.setCancelReasons(String.valueOf(data.optJSONArray("cancel_reasons")));
        // The session length defaults to 10 minutes when the response omits session_minutes.
        sessionTimer = new PWETxnSessionTimer(this, data.optInt("session_minutes", 10));
        sessionTimer.start();
        pwe_progress_loader.dismiss();
        // Request code 100 is matched in onActivityResult to forward the result.
        startActivityForResult(new Intent(this, PWENetBankingActivity.class), 100);
    }

    private void sendError(String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("result", "payment_failed");
        intent.putExtra("payment_response", obj.toString());
        // The caller gets RESULT_CANCELED here, whereas the result from the net-banking screen is
        // forwarded with whatever code that screen set.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // The timer is stopped before finishing so that it stops broadcasting once this flow
            // ends.
            stopTimer();
            setResult(resultCode, data);
            finish();
        }
    }

    private void stopTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Also stopped here in case the activity is destroyed without a result. Dismissing the
        // loader keeps its dialog window from outliving the activity.
        stopTimer();
        pwe_progress_loader.dismiss();
        super.onDestroy();
    }
}
