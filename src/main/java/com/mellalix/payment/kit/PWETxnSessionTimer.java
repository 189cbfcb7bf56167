/*
 * Counts down a transaction session. Once per second it stores the remaining minutes and seconds
 * in static fields and broadcasts "pwe_timer_broad_cast" with is_session_expired set to false.
 * When the countdown ends it zeroes those fields, records expiry in preferences and then
 * broadcasts with true.
 */
package com.mellalix.payment.kit;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import PWESharedPreferences.PWEtxnTimoutPreference;
import datamodels.PWEStaticDataModel;

public class PWETxnSessionTimer extends CountDownTimer {
    private Context context;

    public PWETxnSessionTimer(Context context, int sessionMinutes) {
        // Minutes are converted to milliseconds as a long, so 10 minutes gives 600000 ms.
        super(sessionMinutes * 60000L, 1000);
        // The application context is kept so that the timer does not hold a reference to the
        // activity that created it.
        this.context = context.getApplicationContext();
    }

    private void broadcast(boolean expired) {
        Intent intent = new Intent("pwe_timer_broad_cast");
        intent.putExtra("is_session_expired", expired);
        context.sendBroadcast(intent);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 500 rounds to the nearest second: 59600 ms left gives 60 s, which is stored as 1
        // minute and 0 seconds.
        long seconds = (millisUntilFinished + 500) / 1000;
        PWEStaticDataModel.TXN_SESSION_UPDATED_MINUTES = (int) (seconds / 60);
        PWEStaticDataModel.TXN_SESSION_UPDATED_SECONDS = (int) (seconds % 60);
        broadcast(false);
    }

    @Override
    public void onFinish() {
        PWEStaticDataModel.TXN_SESSION_UPDATED_MINUTES = 0;
        PWEStaticDataModel.TXN_SESSION_UPDATED_SECONDS = 0;
        new PWEtxnTimoutPreference(context).setIsTxnSessionExpire(true);
        broadcast(true);
    }
}
