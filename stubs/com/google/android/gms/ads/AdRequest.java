package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served): an ad request; it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
