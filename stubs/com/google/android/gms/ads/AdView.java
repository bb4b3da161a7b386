// Stand-in for the mobile ads SDK: a plain placeholder written for this app (no ad service is
// rebuilt); only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty ad slot: it keeps its settings, shows no ad and fetches nothing.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Keeps the request and loads nothing.
     */
    public void loadAd(AdRequest adRequest) {
        // No check that size and unit id were set, unlike the SDK's AdView, which throws
        // IllegalStateException when either is missing.
        this.lastRequest = adRequest;
    }
}
