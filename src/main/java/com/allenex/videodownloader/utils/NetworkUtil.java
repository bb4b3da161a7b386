/*
 * Reports the active connection as one of three constant strings, or as an empty string when the
 * active network is absent or not connected.
 */
package com.allenex.videodownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_MOBILE = "mobile";
    /**
     * Connected through a network that is neither Wi-Fi nor mobile.
     */
    public static final String NETWORK_TYPE_ERROR = "error";

    /**
     * @return the connected network's type, or "" when there is none
     */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_TYPE_MOBILE;
        }
        return NETWORK_TYPE_ERROR;
    }
}
