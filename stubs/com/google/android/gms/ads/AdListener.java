package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served): ad event listener. Every method is empty; only
 * onAdFailedToLoad is ever called, since no ad is filled.
 */
public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
