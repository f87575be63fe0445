/*
 * Wraps one private SharedPreferences file named AppPrefs and stores every value, flags included,
 * as a string.
 */
package com.britetia.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private settings.
 */
public class AppPrefs {
    private final SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public void setIsFirstTimeLoading(String value) {
        put("IsFirstTimeLoading", value);
    }

    /**
     * The AMID of the last settings row stored, or "" before the first sync.
     */
    public String getLastAMID() {
        return preferences.getString("LastAMID", "");
    }

    public void setLastAMID(String value) {
        put("LastAMID", value);
    }

    public void setPipId(String value) {
        put("PipId", value);
    }

    public void setFrameType(String value) {
        put("FrameType", value);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * straight after this call already sees the new value.
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
