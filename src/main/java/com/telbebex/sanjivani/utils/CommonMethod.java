/*
 * Shared static helpers that check network connectivity and show a one-button alert.
 */
package com.telbebex.sanjivani.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

public class CommonMethod {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network at all, and also when there is one that is not yet
        // connected.
        return netInfo != null && netInfo.isConnected();
    }

    public static void showAlert(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
