/*
 * Chooses a base storage path: the shared external storage root while its state is mounted,
 * otherwise the app's private internal files folder.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.os.Environment;

public class DirectoryUtils {

    /**
     * The external storage root when it is mounted, else the app's own files folder.
     */
    public static String getDefaultStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
