/*
 * Passes one path to MediaScannerConnection.scanFile with no MIME type and no completion callback,
 * so the caller is not told when the scan ends.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class BitmapUtils {

    /**
     * Has the media scanner add the file, so the gallery shows it.
     */
    public static void updateResources(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
