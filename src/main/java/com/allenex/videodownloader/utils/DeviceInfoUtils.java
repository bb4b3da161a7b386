/*
 * Reads the width and height in pixels from the current display metrics.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;

public class DeviceInfoUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
