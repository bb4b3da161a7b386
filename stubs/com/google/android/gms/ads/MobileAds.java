// Stand-in for the mobile ads SDK: a plain placeholder written for this app (no ad service is
// rebuilt); only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Records the initialization call and does nothing else: no network, no ad service.
 */
public final class MobileAds {
    private static Context initializedContext;
    private static String initializedAppId;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        initializedContext = context.getApplicationContext();
        initializedAppId = appId;
    }
}
