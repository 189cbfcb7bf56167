/*
 * Sends the final payment request. Every non-null extra from the launching Intent is copied into a
 * form, the applied coupon code is added when one is in effect, and the form is posted to the
 * gateway's paymentTransaction call. The gateway's result and payment_response fields go back to
 * the caller with RESULT_OK. Network or parse failures also return RESULT_OK, with result
 * payment_failed and the error wrapped as JSON. A progress loader shows from creation until a
 * result is sent or the activity is destroyed.
 */
package com.mellalix.payment.kit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import PWESharedPreferences.MerchentPaymentInfoHandler;
import clientRequestsApi.RetroAPI;
import datamodels.PWEStaticDataModel;
import helper.PWECustomComponentHelper;
import helper.ToStringConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PWEProcessPaymentActivity extends AppCompatActivity {
    private Dialog pwe_progress_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwe_progress_loader = new PWECustomComponentHelper(this).getPWELoader(this, PWEStaticDataModel.PWE_LOADER_STYLE);
        pwe_progress_loader.show();
        Bundle extras = getIntent().getExtras();
        HashMap<String, String> fields = new HashMap<>();
        // All extras are forwarded rather than a fixed list, so the caller decides which fields
        // reach the gateway. Values are turned into text with String.valueOf.
        for (String name : extras.keySet()) {
            Object value = extras.get(name);
            if (value != null) {
                fields.put(name, String.valueOf(value));
            }
        }
        MerchentPaymentInfoHandler payinfoHandler = new MerchentPaymentInfoHandler(this);
        // Read by PWENetBankingActivity when it is re-created while this payment is under way.
        payinfoHandler.setPweLastTransactionStatus("pending");
        // The coupon code comes from preferences rather than the Intent, so it is whatever was
        // applied earlier in the flow.
        if (payinfoHandler.getIsDiscountCouponApplied()) {
            fields.put("discount_code", payinfoHandler.getAppliedDiscountCouponCode());
        }
        // getPaymentMode returns an empty string rather than null when unset, so equals never hits
        // null and an unset mode picks the live server.
        String baseUrl = payinfoHandler.getPaymentMode().equals("test")
                ? PWEStaticDataModel.REST_BASE_URL_TEST : PWEStaticDataModel.REST_BASE_URL;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl + "/webservice/").addConverterFactory(new ToStringConverterFactory()).build();
        retrofit.create(RetroAPI.class).processPayment(fields).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(String.valueOf(response.body()));
                    // result is required, so a body without it is treated as a parse failure.
                    // payment_response is optional and becomes the text "null" when absent.
                    sendResult(obj.getString("result"), String.valueOf(obj.opt("payment_response")));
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

    private void sendError(String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Errors go through sendResult, so they also dismiss the loader and finish with RESULT_OK.
        sendResult("payment_failed", obj.toString());
    }

    private void sendResult(String result, String paymentResponse) {
        pwe_progress_loader.dismiss();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("payment_response", paymentResponse);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        pwe_progress_loader.dismiss();
        super.onDestroy();
    }
}
