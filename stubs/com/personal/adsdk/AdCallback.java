package com.personal.adsdk;

/**
 * Stand-in for the maker's ad SDK (not served): the callback of the show calls. Every method is
 * empty; callers override the one their show call reports.
 */
public class AdCallback {

    public void onAdClosed() {
    }

    public void onComplete() {
    }

    public void onAdFinished() {
    }
}
