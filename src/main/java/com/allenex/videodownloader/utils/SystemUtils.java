/*
 * Converts dp sizes into pixel and sp values using the current display metrics.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class SystemUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number: 3dp
        // at density 1.5 is 4.5, plus 0.5 gives 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The sp size that shows as large as the given dp, whatever the user's font scale.
     */
    public static int dp2sp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density / metrics.scaledDensity + 0.5f);
    }
}
