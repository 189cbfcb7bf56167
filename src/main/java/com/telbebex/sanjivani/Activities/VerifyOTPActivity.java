/*
 * Checks a one-time code typed by the user against the code in the LoginParser passed in the
 * launching Intent, then routes the user onward. On a match, status "200" stores login details in
 * prefManager and opens Dashboard, and status "201" opens Register with the login id. A 30-second
 * countdown swaps its label for a resend link when it ends. Tapping that link runs LoginSync,
 * which posts the mobile number, FCM token and stored coordinates to the login endpoint off the
 * main thread. When the reply parses, it replaces loginParser, so later checks compare against the
 * newly sent code.
 */
package com.telbebex.sanjivani.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.LoginParser;
import com.telbebex.sanjivani.utils.CommonMethod;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VerifyOTPActivity extends BaseActivity {
    private ProgressDialog pDialog;
    private EditText edtverifyCode;
    private TextView btnDone, txtdisplay,txtresend,txtresendSS;
    /**
     * mResponse keeps the first line of the latest resend reply; mobileNo comes from the
     * "mobileNo" extra and is sent again on every resend.
     */
    private String mResponse, mobileNo;
    private ImageView ivBack;
    private boolean isCustomer;
    /**
     * The server reply whose data.otp is the expected code and whose status picks the next screen;
     * it starts as the "loginObj" extra and is replaced after a resend reply parses.
     */
    private LoginParser loginParser;
    /**
     * Coordinates read from prefManager in onCreate; loginUser turns an empty value into "0.0" in
     * these fields, so the substitution also holds for later resends.
     */
    private String lat, longg;
    private String mResponce;
    private String FCM_Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        getSupportActionBar().hide();
        getIds();
        // The number is shown with a fixed "+91 " prefix and reused by loginUser as the mobile_no
        // parameter.
        mobileNo = getIntent().getStringExtra("mobileNo");
        txtdisplay.setText("+91 " + mobileNo);
        loginParser = (LoginParser) getIntent().getSerializableExtra("loginObj");
        // Every prefManager access in this class sits between connectDB and closeDB.
        prefManager.connectDB();
        FCM_Token = prefManager.getString("FCM_TOKEN");
        lat = prefManager.getString("Lat");
        longg = prefManager.getString("Long");
        prefManager.closeDB();
        // The countdown runs 30000 ms with 1000 ms ticks, and the seconds shown use integer
        // division: for example, 29500 ms left shows "Resend in 29 Seconds".
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                txtresendSS.setText("Resend in " + millisUntilFinished / 1000 +" Seconds");
            }

            // When the timer ends, the countdown label is hidden and the resend link is shown in
            // its place.
            public void onFinish() {
                txtresend.setText("Resend");
                txtresendSS.setVisibility(View.GONE);
                txtresend.setVisibility(View.VISIBLE);
            }
        }.start();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty input, fewer than 6 characters, then an exact match
                // with loginParser.data.otp. Any other input, including a longer one, falls
                // through to the "OTP not match." toast.
                if (edtverifyCode.getText().toString().equals("")) {
                    CommonMethod.showAlert("Please enter OTP", VerifyOTPActivity.this);
                } else if(edtverifyCode.getText().toString().length()<6){
                    CommonMethod.showAlert("Please enter Valid OTP", VerifyOTPActivity.this);
                }else if(edtverifyCode.getText().toString().equals(loginParser.data.otp)) {
                    // With a correct code, the status picks the route; a status other than "200"
                    // or "201" leaves the user on this screen.
                    if (loginParser.status.equalsIgnoreCase("200")) {
                        // The stored values come from the first user_list entry, so user_list
                        // needs at least one element or get(0) throws.
                        prefManager.connectDB();
                        prefManager.setBoolean("isLogin", true);
                        prefManager.setString("login_id", loginParser.data.user_list.get(0).getLogin_id());
                        prefManager.setString("login_name",loginParser.data.user_list.get(0).getLogin_name());
                        prefManager.setString("mobile_no", loginParser.data.user_list.get(0).mobile_no);
                        prefManager.setString("email_id", loginParser.data.user_list.get(0).email_id);
                        prefManager.closeDB();
                        Intent i  = new Intent(VerifyOTPActivity.this, Dashboard.class);
                        i.putExtra("loginObj", loginParser);
                        i.putExtra("isRegister", false);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing Dashboard and drops
                        // activities above it; finish() then removes this screen so Back does not
                        // return to it.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        finish();
                    } else if(loginParser.status.equalsIgnoreCase("201")) {
                        Intent i =new Intent(VerifyOTPActivity.this, Register.class);
                        i.putExtra("login_id",loginParser.data.user_list.get(0).getLogin_id());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                        finish();
                    }
                }
                else {
                    Toast.makeText(VerifyOTPActivity.this, "OTP not match.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network request starts only when CommonMethod reports the device online;
                // otherwise only a toast appears.
                if (CommonMethod.isOnline(VerifyOTPActivity.this)) {
                    new LoginSync().execute();
                } else {
                    Toast.makeText(VerifyOTPActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

       /**
        * onPreExecute shows the progress dialog on the UI thread, doInBackground runs loginUser
        * off it, and onPostExecute hides the dialog and parses the reply on the UI thread.
        */
       private class LoginSync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loginUser();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }


        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
            hideProgressDialog();
            Gson gson = new Gson();
            // The result is null when the request failed or returned no lines; Gson returns null
            // for null input, and the null check below skips that case.
            LoginParser resent = gson.fromJson(results, LoginParser.class);

            if (resent != null) {
                // After this assignment, the Done button compares input against the newly sent
                // code and status.
                loginParser = resent;
                if (loginParser.status.equalsIgnoreCase("200")) {
                    Toast.makeText(VerifyOTPActivity.this, "OTP Sent successfully.", Toast.LENGTH_SHORT).show();
                } else if (loginParser.status.equalsIgnoreCase("201")) {
                    Toast.makeText(VerifyOTPActivity.this, "Error.", Toast.LENGTH_SHORT).show();
                }
            }

        }


        private String loginUser() {
            prefManager.connectDB();
            // An empty stored token is sent as "Test"; this local value shadows the FCM_Token
            // field.
            String FCM_Token = prefManager.getString("FCM_TOKEN").equalsIgnoreCase("") ? "Test" : prefManager.getString("FCM_TOKEN");
            prefManager.closeDB();
            if (lat.equals("")) {
                lat = "0.0";
            }

            if (longg.equals("")) {
                longg = "0.0";
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile_no", mobileNo);
            params.put("fcm_id", FCM_Token);
            params.put("latitude", lat);
            params.put("longitude", longg);
            try {
                // The parameters are posted to BASE_URL + LOGIN, and only the first line of the
                // response is kept and returned.
                HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.LOGIN, params);
                String[] array = HttpUtility.readMultipleLinesRespone();
                if (array.length > 0) {
                    mResponse = array[0];
                    return mResponse;
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("bg: " + e.getMessage());
            }
            // This line is reached only when the response had no lines or an IOException was
            // caught, and the method then returns null.
            HttpUtility.disconnect();
            return null;
        }
    }

    //--------------------------show progress dialog---------------
    private void showProgressDialog() {
        // The dialog is indeterminate with no title or message; the custom layout plus a
        // transparent window background make only that layout visible.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //---------------------------hide progress dialog-------------------
    private void hideProgressDialog() {
        // The null check lets hide run safely even if show never ran.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }


    /**
     * Binds the view fields; it must run after setContentView and before onCreate uses any of
     * them.
     */
    private void getIds() {
        txtdisplay = (TextView) findViewById(R.id.txtdisplay);
        edtverifyCode = (EditText) findViewById(R.id.edtverifyCode);
        btnDone = (TextView) findViewById(R.id.btnDone);
        txtresend = (TextView) findViewById(R.id.txtresend);
        txtresendSS = (TextView) findViewById(R.id.txtresendSS);
        ivBack = (ImageView) findViewById(R.id.ivBack);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Up/home closes the screen and returns true; every other item is passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
