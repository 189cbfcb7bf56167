/*
 * Collects a new user's profile details and posts them for the login id passed in by the previous
 * screen. On success it stores the session and opens the dashboard. On creation it fetches the
 * gender list to fill the spinner, and the register button starts the post once a name is entered.
 * Both requests run as AsyncTasks that show the shared progress dialog before the request and hide
 * it afterwards. Both go through HttpUtility, whose single shared connection is then read by
 * readResponse.
 */
package com.telbebex.sanjivani.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.GenderParser;
import com.telbebex.sanjivani.parser.RegisterParser;
import com.telbebex.sanjivani.utils.CommonMethod;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Register extends BaseActivity {

    private EditText edtName, edtEmail, edtDob, edtMaritalStatus, edtAddress;
    private Spinner spnGender;
    private ProgressDialog pDialog;
    /**
     * Taken from the launching Intent's "login_id" extra, and null when that extra is absent; it
     * is sent with the registration and saved as the session id on success.
     */
    private String login_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().hide();

        login_id = getIntent().getStringExtra("login_id");
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtDob = (EditText) findViewById(R.id.edtDob);
        edtMaritalStatus = (EditText) findViewById(R.id.edtMaritalStatus);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        spnGender = (Spinner) findViewById(R.id.spnGender);
        Button btnRegister = (Button) findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; every other field may be left blank and is then sent
                // as an empty string.
                if (edtName.getText().toString().equals("")) {
                    CommonMethod.showAlert("Please enter name", Register.this);
                } else {
                    new RegisterSync().execute();
                }
            }
        });

        new GenderSync().execute();
    }

    private void showProgressDialog() {
        // Shows an indeterminate dialog with its default look replaced by the custom layout on a
        // transparent window, so only the layout's content is visible. pDialog keeps only the
        // latest dialog, and that is the one hideProgressDialog dismisses.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Returns only the first line of the response body, or null when the body is empty. A request
     * must have been sent just before, because HttpUtility reads from the connection it opened
     * last.
     */
    private String readResponse() throws IOException {
        String[] response = HttpUtility.readMultipleLinesRespone();
        return response.length > 0 ? response[0] : null;
    }

    private class GenderSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_gender_list);
                return readResponse();
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtility.disconnect();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // Gson returns null for a null result, so a failed request leaves the spinner without
            // items; the status is compared case-insensitively with "200".
            GenderParser genderParser = new Gson().fromJson(result, GenderParser.class);
            if (genderParser != null && genderParser.status.equalsIgnoreCase("200") && genderParser.data != null) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Register.this, R.layout.spinner, genderParser.data.getGender_list());
                spnGender.setAdapter(adapter);
            }
        }
    }

    private class RegisterSync extends AsyncTask<String, Void, String> {

        private Map<String, String> params = new HashMap<String, String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            // The form values are read here on the UI thread, before doInBackground runs, because
            // views must only be touched from the main thread.
            params.put("login_id", login_id);
            params.put("name", edtName.getText().toString());
            params.put("email_id", edtEmail.getText().toString());
            params.put("gender", spnGender.getSelectedItem().toString());
            params.put("dob", edtDob.getText().toString());
            params.put("marital_status", edtMaritalStatus.getText().toString());
            params.put("address", edtAddress.getText().toString());
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The map is sent as a form-encoded body, for example name=A+B&email_id=a%40b,
                // built by HttpUtility.
                HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.register, params);
                return readResponse();
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtility.disconnect();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // A null result (I/O error or empty body) gives a null parser, which falls through to
            // the failure toast.
            RegisterParser registerParser = new Gson().fromJson(result, RegisterParser.class);
            if (registerParser != null && registerParser.status.equalsIgnoreCase("200") && registerParser.data != null) {
                // connectDB creates the editor that the setters write into, and closeDB commits
                // it, so these calls must stay between the two.
                prefManager.connectDB();
                prefManager.setBoolean("isLogin", true);
                prefManager.setString("login_id", login_id);
                prefManager.setString("login_name", registerParser.data.name);
                prefManager.setString("mobile_no", registerParser.data.mobile_no);
                prefManager.setString("email_id", registerParser.data.email_id);
                prefManager.closeDB();
                Intent i = new Intent(Register.this, Dashboard.class);
                // CLEAR_TOP with SINGLE_TOP, together with finish(), removes this screen so Back
                // from the dashboard does not return to registration.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(Register.this, "Registration failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
