package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's ad SDK (not served): an interstitial that never loads. isLoaded() is
 * always false, show() does nothing and the listener is never called.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
