/*
 * Base screen that gives subclasses a SharedPreferenceManager in prefManager and a yes/no
 * confirmation dialog. Choosing Yes finishes this activity; choosing No dismisses the dialog.
 */
package com.telbebex.sanjivani.Activities;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.telbebex.sanjivani.utils.SharedPreferenceManager;

public class BaseActivity extends AppCompatActivity {

    public SharedPreferenceManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefManager is set before super.onCreate, so a subclass that calls super.onCreate first
        // can use it for the rest of its own onCreate.
        prefManager = new SharedPreferenceManager(this);
        super.onCreate(savedInstanceState);
    }

    public void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Close Application");
        builder.setMessage("Do you want to close the app?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes only this activity.
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
