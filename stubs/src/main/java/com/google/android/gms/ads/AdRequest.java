// Stand-in for Google Play Services ads (not served by any registry here): a banner request that
// carries nothing, since the stand-in AdView never fetches an ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
