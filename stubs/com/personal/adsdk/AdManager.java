package com.personal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's ad SDK (not served): serves no ad. Each show call at once reports the
 * ad as closed or complete to its callback, so navigation goes on; load, banner, native and
 * animation calls do nothing. The ids are placeholders.
 */
public class AdManager {
    public static final String LAUNCH_AD_ID = "launch_ad_id";
    public static final String EXIT_AD_ID = "exit_ad_id";
    public static final String adMode = "ad_mode";
    public static final String adType = "ad_type";
    public static final String[] NATIVE_IDS = {"native_id_0", "native_id_1", "native_id_2"};
    public static final String[] interstitialUnits = {"interstitial_unit_0", "interstitial_unit_1", "interstitial_unit_2"};
    public static final String[] BANNER_IDS = {"banner_id_0", "banner_id_1", "banner_id_2"};
    public static final String[] adUnits = {"ad_unit_0", "ad_unit_1", "ad_unit_2"};

    private static AdManager instance;
    // The same list is returned each time; it stays empty unless setPromoItems fills it.
    private final ArrayList<PromoItem> promoItems = new ArrayList<>();

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public ArrayList<PromoItem> getPromoItems() {
        return promoItems;
    }

    public void setPromoItems(List<PromoItem> items) {
        promoItems.clear();
        if (items != null) {
            promoItems.addAll(items);
        }
    }

    public void showInterstitial(int iconRes, Activity activity, AdCallback callback, String tag, String adId) {
        callback.onAdClosed();
    }

    public void showAd(int iconRes, Activity activity, AdCallback callback, String tag, String mode) {
        callback.onComplete();
    }

    public void loadInterstitialAd(Activity activity, String adUnitId, String tag) {
    }

    public void loadBanner(Activity activity, String adUnitId, String tag) {
    }

    public void loadNativeAd(ViewGroup container, String bgColor, String layoutType, String adUnitId, String tag) {
    }

    public void loadHeaderAnimation(Activity activity, RelativeLayout header, int count) {
    }

    public void loadAnimationBanners(Activity activity, RelativeLayout first, RelativeLayout second, RelativeLayout third) {
    }
}
