/*
 * Collects a mobile number, checks that it is non-empty and exactly ten characters long, then logs
 * in on a background AsyncTask. The request sends the number along with the stored FCM token and
 * last latitude and longitude, read through prefManager. The first line of the response is parsed
 * by Gson into a LoginParser. A status of 200 or 201 opens VerifyOTPActivity with the number and
 * the parsed object; any other outcome, including a network failure, shows a toast.
 */
package com.telbebex.sanjivani.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.LoginParser;
import com.telbebex.sanjivani.utils.CommonMethod;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private EditText edtMobile;
    private ProgressDialog pDialog;
    private String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        edtMobile = (EditText) findViewById(R.id.edtMobile);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNo = edtMobile.getText().toString();
                // Only the length is checked, so any ten characters pass, while a 9-digit entry
                // gets the "valid mobile number" alert.
                if (mobileNo.equals("")) {
                    CommonMethod.showAlert("Please enter mobile number", LoginActivity.this);
                } else if (mobileNo.length() != 10) {
                    CommonMethod.showAlert("Please enter valid mobile number", LoginActivity.this);
                } else {
                    // A new task is created on each tap, because an AsyncTask instance can execute
                    // only once.
                    new LoginSync().execute();
                }
            }
        });
    }

    private void showProgressDialog() {
        // The four-argument show creates an indeterminate dialog that the back key cannot cancel.
        // Its content is then replaced by a custom layout on a transparent window background.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private class LoginSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            return loginUser();
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            hideProgressDialog();
            // Gson returns null for a null or empty string, which is what loginUser returns on
            // failure, so the null check sends network errors to the toast.
            LoginParser loginParser = new Gson().fromJson(results, LoginParser.class);
            // status is compared as a string, and both "200" and "201" count as success.
            if (loginParser != null && (loginParser.status.equalsIgnoreCase("200") || loginParser.status.equalsIgnoreCase("201"))) {
                Intent i = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                i.putExtra("mobileNo", mobileNo);
                i.putExtra("loginObj", loginParser);
                startActivity(i);
            } else {
                Toast.makeText(LoginActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }

        private String loginUser() {
            // prefManager is connected just for these reads and closed again before the request is
            // sent.
            prefManager.connectDB();
            // Defaults apply when a value was never stored: the token becomes "Test" and each
            // coordinate becomes "0.0".
            String FCM_Token = prefManager.getString("FCM_TOKEN").equalsIgnoreCase("") ? "Test" : prefManager.getString("FCM_TOKEN");
            String lat = prefManager.getString("Lat").equals("") ? "0.0" : prefManager.getString("Lat");
            String longg = prefManager.getString("Long").equals("") ? "0.0" : prefManager.getString("Long");
            prefManager.closeDB();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile_no", mobileNo);
            params.put("fcm_id", FCM_Token);
            params.put("latitude", lat);
            params.put("longitude", longg);
            try {
                HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.LOGIN, params);
                // Only the first response line is returned and later parsed.
                String[] array = HttpUtility.readMultipleLinesRespone();
                if (array.length > 0) {
                    return array[0];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when the request throws or the response has no lines, after which null is
            // returned.
            HttpUtility.disconnect();
            return null;
        }
    }
}
