package com.personal.adsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the maker's ad SDK (not served): the second ad manager; serves no ad. Each show
 * call at once reports the ad as closed or finished to its callback; load calls do nothing.
 */
public class AdManager2 {
    private static AdManager2 instance;

    private AdManager2() {
    }

    public static synchronized AdManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public void showInterstitial(int iconRes, Activity activity, AdCallback callback, String tag, String adId) {
        callback.onAdClosed();
    }

    public void showAd(int iconRes, Activity activity, AdCallback callback, String tag, String type) {
        callback.onAdFinished();
    }

    public void loadExitAd(Activity activity, String adUnitId, String tag) {
    }

    public void loadBanner(Activity activity, String adUnitId, String tag) {
    }

    public void loadAd(Activity activity, String adUnitId, String tag) {
    }
}
