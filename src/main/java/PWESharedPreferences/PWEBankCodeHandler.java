/*
 * Persists the bank list as one JSON array string in its own preferences file. Reading before any
 * write returns "[]", an empty array, rather than an empty string.
 */
package PWESharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PWEBankCodeHandler {
    private SharedPreferences prefs;

    public PWEBankCodeHandler(Context context) {
        prefs = context.getSharedPreferences("pwe_bank_codes", Context.MODE_PRIVATE);
    }

    public void setBankCodeString(String banks) {
        prefs.edit().putString("bank_codes", banks).apply();
    }

    public String getBankCodeString() {
        return prefs.getString("bank_codes", "[]");
    }
}
