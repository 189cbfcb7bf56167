/*
 * Keeps two session flags in a private preferences file: whether the transaction session has
 * expired and whether the screen was minimized. Both read as false until written, and writes go
 * through apply.
 */
package PWESharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PWEtxnTimoutPreference {
    private SharedPreferences prefs;

    public PWEtxnTimoutPreference(Context context) {
        prefs = context.getSharedPreferences("pwe_txn_timeout", Context.MODE_PRIVATE);
    }

    public void setIsTxnSessionExpire(boolean expired) {
        prefs.edit().putBoolean("session_expired", expired).apply();
    }

    public boolean IsTxnSessionExpire() {
        return prefs.getBoolean("session_expired", false);
    }

    public void setIsMinimize(boolean minimized) {
        prefs.edit().putBoolean("minimized", minimized).apply();
    }

    public boolean IsMinimize() {
        return prefs.getBoolean("minimized", false);
    }
}
