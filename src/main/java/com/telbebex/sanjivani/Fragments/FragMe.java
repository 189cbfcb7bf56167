/*
 * Profile tab that shows the signed-in user's name, mobile number, email and gender. onCreateView
 * reads the stored login id from shared preferences. ProfileSync then fetches the profile for that
 * id in the background and fills the text views when the status is "200".
 */
package com.telbebex.sanjivani.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.ProfileParser;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;
import com.telbebex.sanjivani.utils.SharedPreferenceManager;

import java.io.IOException;

public class FragMe extends Fragment {

    private Context context;
    private TextView txtName, txtMobile, txtEmail, txtGender;
    private ProgressDialog pDialog;
    /**
     * Read from preferences; it is "" when no id is stored, and the request still goes out with an
     * empty login_id value.
     */
    private String login_id;

    public FragMe(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_me, container, false);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtMobile = (TextView) view.findViewById(R.id.txtMobile);
        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtGender = (TextView) view.findViewById(R.id.txtGender);

        SharedPreferenceManager prefManager = new SharedPreferenceManager(context);
        // Reading does not need the editor; connectDB and closeDB only create and commit it here.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        new ProfileSync().execute();
        return view;
    }

    private void showProgressDialog() {
        pDialog = ProgressDialog.show(context, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private class ProfileSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            return getProfile();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            ProfileParser profileParser = new Gson().fromJson(result, ProfileParser.class);
            // On a null or non-"200" response nothing is set, so the views keep their layout
            // defaults.
            if (profileParser != null && profileParser.status.equalsIgnoreCase("200") && profileParser.data != null) {
                txtName.setText(profileParser.data.profile_dtl.name);
                txtMobile.setText(profileParser.data.profile_dtl.mobile_no);
                txtEmail.setText(profileParser.data.profile_dtl.email_id);
                txtGender.setText(profileParser.data.profile_dtl.gender);
            }
        }

        private String getProfile() {
            try {
                // The id travels as a query parameter appended directly to the endpoint URL.
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_profile_detail + "?login_id=" + login_id);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    return response[0];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtility.disconnect();
            return null;
        }
    }
}
