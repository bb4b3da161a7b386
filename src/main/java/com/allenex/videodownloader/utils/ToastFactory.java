/*
 * Shows a toast at once, short or long; each call makes a new Toast and, like any Toast, needs a
 * thread with a Looper, normally the main thread.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
