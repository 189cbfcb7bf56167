/*
 * Shows the logged-in user's notifications in a vertical RecyclerView, fetched on a background
 * AsyncTask when the screen is created. The request is a GET with the stored login_id as a query
 * parameter. The first response line is parsed by Gson into a NotificationParser. The list is
 * filled only when status is 200 and data is present; otherwise it stays empty. When the screen
 * was opened from a notification, back starts Dashboard before finishing.
 */
package com.telbebex.sanjivani.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telbebex.sanjivani.Adapter.NotificationAdapter;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.NotificationParser;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;

public class NotificationsActivity extends BaseActivity {

    private RecyclerView rvNotification;
    private ProgressDialog pDialog;
    private boolean isFromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        getSupportActionBar().hide();

        // Defaults to false, so on a normal launch back simply finishes this screen.
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        rvNotification = (RecyclerView) findViewById(R.id.rvNotification);
        rvNotification.setLayoutManager(new LinearLayoutManager(this));
        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        new NotificationSync().execute();
    }

    @Override
    public void onBackPressed() {
        // When launched from a notification, Dashboard is started before this screen finishes, so
        // back lands on Dashboard.
        if (isFromNotification) {
            startActivity(new Intent(this, Dashboard.class));
        }
        finish();
    }

    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private class NotificationSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            return getNotifications();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            // As in login, Gson gives null for the null returned on failure, which the check below
            // catches.
            NotificationParser notificationParser = new Gson().fromJson(result, NotificationParser.class);
            // Here status is compared as a number, unlike the string status in the login response.
            // If any check fails, no adapter is set and no message is shown.
            if (notificationParser != null && notificationParser.status == 200 && notificationParser.data != null) {
                rvNotification.setAdapter(new NotificationAdapter(NotificationsActivity.this, notificationParser));
            }
        }

        private String getNotifications() {
            prefManager.connectDB();
            // The id is read once per fetch and becomes the login_id query parameter.
            String login_id = prefManager.getString("login_id");
            prefManager.closeDB();
            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_notification_list + "?login_id=" + login_id);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    return response[0];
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
