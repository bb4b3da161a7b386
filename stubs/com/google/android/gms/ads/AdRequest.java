// Stand-in for the mobile ads SDK: a plain placeholder written for this app (no ad service is
// rebuilt); only the members the app calls.
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing because no ad is ever fetched.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
