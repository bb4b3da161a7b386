/*
 * Static logging gate: init sets the tag and the debug switch, and i and e forward to
 * android.util.Log only while debug is true, so nothing is logged before init.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs under one tag, only while debugging is on.
 */
public class LogUtils {
    private static String tag = "LogUtils";
    private static boolean debug = false;

    /**
     * context is not used.
     */
    public static void init(Context context, String logTag, boolean isDebug) {
        tag = logTag;
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
