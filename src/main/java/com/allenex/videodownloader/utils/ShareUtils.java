/*
 * Opens the system chooser to send plain text carried in EXTRA_TEXT; the chooser has no title
 * because null is passed.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
