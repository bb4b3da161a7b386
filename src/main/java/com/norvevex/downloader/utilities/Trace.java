/*
 * Logs debug and error messages under one tag; DEBUG is fixed true, so every call reaches the
 * Android log.
 */
package com.norvevex.downloader.utilities;

import android.util.Log;

public class Trace {
    private static final boolean DEBUG = true;
    public static final String TAG = "Funny_Video";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

}
