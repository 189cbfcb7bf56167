/*
 * Thin wrapper over the app's private "sanjivani_prefs" store. Reads go straight to the store,
 * with defaults "" and false. Writes need connectDB first to create the editor, and a setter
 * called before it throws NullPointerException. closeDB commits the editor.
 */
package com.telbebex.sanjivani.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("sanjivani_prefs", Context.MODE_PRIVATE);
    }

    public void connectDB() {
        editor = preferences.edit();
    }

    public void closeDB() {
        editor.commit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Each setter also calls apply, so values are persisted asynchronously even before closeDB
     * commits.
     */
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }
}
