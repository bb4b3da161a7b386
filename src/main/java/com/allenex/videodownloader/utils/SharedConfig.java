/*
 * Wraps one private preferences file named config in a lazily created singleton. Reads return the
 * given default when the key is missing. Each write saves one key with apply, which writes in the
 * background and reports no failure.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file.
 */
public class SharedConfig {
    private static SharedConfig instance;
    private SharedPreferences preferences;

    private SharedConfig(Context context) {
        // The application context is used, so the singleton does not keep the activity that first
        // asked for it.
        preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads cannot create two instances; the context passed on later calls
     * is ignored.
     */
    public static synchronized SharedConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SharedConfig(context);
        }
        return instance;
    }

    public boolean readBoolean(String key, boolean defValue) {
        // Reading a key that was stored with a different type throws ClassCastException instead of
        // returning the default.
        return preferences.getBoolean(key, defValue);
    }

    public int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void writeData(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void writeData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
