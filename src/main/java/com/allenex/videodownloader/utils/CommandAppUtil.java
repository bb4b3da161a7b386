/*
 * Picks one intent and starts it. For another package it uses the launch intent from the package
 * manager. When that is null, or for this app's own package, it uses a market details link. When
 * no activity can handle that link, it opens the store's web page.
 */
package com.allenex.videodownloader.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an installed app, or the store page of one that is not installed (and of this app
 * itself, which is how it is rated and updated).
 */
public class CommandAppUtil {

    public static void command(Context context, String packageName) {
        Intent intent = null;
        // This app's own package skips the lookup, so it goes to its store page instead of
        // relaunching itself.
        if (!packageName.equals(context.getPackageName())) {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app: the store's web page
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
