/*
 * Shows the logged-in user's appointments in a vertical list fetched from the server when the
 * screen is created. onCreate sets up the RecyclerView and the back button, then starts
 * ListCmtSync. ListCmtSync shows a progress dialog, runs the GET request on a background thread
 * and stores the raw body in mResponse. onPostExecute then parses mResponse with Gson on the UI
 * thread. It either shows the list, whose row clicks open AppointmentDetails, or hides the list
 * and shows the empty-state text.
 */
package com.telbebex.sanjivani.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telbebex.sanjivani.Adapter.AppointmentsListAdapter;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.AppointmentParser;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;
import com.telbebex.sanjivani.utils.OnClickSelf;

import java.io.IOException;

public class AppointmentListActivity extends BaseActivity {

    private	ImageView ivBack;

    /**
     * Raw response body, written by the background request and read afterwards in onPostExecute;
     * this works because AsyncTask runs onPostExecute only after doInBackground has returned.
     */
    private String mResponse;
    /**
     * Kept as a field so the row click handler can look up the tapped appointment after parsing.
     */
    private AppointmentParser appointmentParser;
    private ProgressDialog pDialog;

    private RecyclerView rvCmt;
    private TextView txtNoAppt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointmentlist);
        getSupportActionBar().hide();

        ivBack = findViewById(R.id.ivBack);
        txtNoAppt = findViewById(R.id.txtNoAppt);

        rvCmt = findViewById(R.id.rvCmt);
        // Vertical layout; its orientation is reused for the divider so that lines run between
        // rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCmt.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                rvCmt.getContext(),
                layoutManager.getOrientation());
        rvCmt.addItemDecoration(dividerItemDecoration);

        // Started after the RecyclerView is configured, since onPostExecute attaches the adapter
        // to it.
        new ListCmtSync().execute();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void showProgressDialog() {
        // Indeterminate, untitled dialog whose content is replaced by a custom layout on a
        // transparent window.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // Guards against hide being called before any dialog was shown.
        if (pDialog != null) {
            pDialog.dismiss();
        }

    }

    /**
     * The request takes no arguments, and the body reaches onPostExecute through mResponse rather
     * than through the returned value.
     */
    private class ListCmtSync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            Appointments();

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before parsing, so it closes whatever the outcome.
            hideProgressDialog();

            Gson g = new Gson();
            // A null or empty body parses to null, and then none of the branches below change
            // either view's visibility.
            appointmentParser = g.fromJson(mResponse, AppointmentParser.class);
            if(appointmentParser!=null) {
                // Rows are shown only with status 200, a non-null data object and a non-empty
                // list; every other parsed outcome hides the list and shows txtNoAppt.
                if (appointmentParser.status == 200) {
                    if(appointmentParser.data != null){
                        if(appointmentParser.data.appointment_list.isEmpty()){
                            rvCmt.setVisibility(View.GONE);
                            txtNoAppt.setVisibility(View.VISIBLE);
                        }else {
                            AppointmentsListAdapter mAdapter = new AppointmentsListAdapter(AppointmentListActivity.this, appointmentParser.data.appointment_list, new OnClickSelf() {
                                @Override
                                public void OnclickSelf(int pos, int scrollto) {

                                    Intent i = new Intent(AppointmentListActivity.this,AppointmentDetails.class);
                                    // pos is the adapter position and indexes the same list the
                                    // adapter was given, so each extra comes from the tapped
                                    // appointment.
                                    i.putExtra("appointmentId",appointmentParser.data.appointment_list.get(pos).appointment_id);
                                    i.putExtra("branchname",appointmentParser.data.appointment_list.get(pos).branch_name);
                                    // Date and slot are joined with one space; for example, date
                                    // "D" and slot "S" give "D S".
                                    i.putExtra("dateTime",appointmentParser.data.appointment_list.get(pos).appointment_date+" "+appointmentParser.data.appointment_list.get(pos).time_slot);
                                    i.putExtra("consulting",appointmentParser.data.appointment_list.get(pos).consulting_method);
                                    i.putExtra("status",appointmentParser.data.appointment_list.get(pos).status);
                                    i.putExtra("patientName",appointmentParser.data.appointment_list.get(pos).p_name);
                                    startActivity(i);
                                }
                            });
                            rvCmt.setAdapter(mAdapter);
                            rvCmt.setVisibility(View.VISIBLE);
                        }
                    }else {
                        rvCmt.setVisibility(View.GONE);
                        txtNoAppt.setVisibility(View.VISIBLE);
                    }
                }else {
                    rvCmt.setVisibility(View.GONE);
                    txtNoAppt.setVisibility(View.VISIBLE);
                }
            }
        }

        private String Appointments() {

            try {
                // The stored login id is read between connectDB and closeDB, then appended as the
                // login_id query parameter.
                prefManager.connectDB();
                String loginId = prefManager.getString("login_id");
                prefManager.closeDB();

                HttpUtility.sendGetRequest(Constants.BASE_URL+ Constants.appointment_get_list+ "?login_id=" + loginId);

                // Only the first line of the response is kept as the JSON body.
                String[] response = HttpUtility.readMultipleLinesRespone();

                if (response.length > 0) {

                    mResponse = response[0];
                    System.out.println("response" + mResponse);
                    return mResponse;
                }

            } catch (IOException e) {
                e.printStackTrace();

                System.out.println("response: "+  e.getMessage());
            }
            // Reached only when no line was read or the request threw; a successful read returns
            // above without reaching this call.
            HttpUtility.disconnect();

            // Null here when the request failed before any response was stored.
            return mResponse;
        }
    }
}
