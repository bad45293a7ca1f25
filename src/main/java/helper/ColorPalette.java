package helper;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import utils.AppUtils;

/**
 * The row backgrounds of the video list, the rate dialog's stored flags and its store links.
 */
public class ColorPalette {
    /**
     * One row-selector drawable per video, in list order; selectorIndex is the next of the four.
     */
    public static ArrayList<Integer> selectorIds = new ArrayList<>();
    public static int selectorIndex = 0;

    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getMarketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }

    /**
     * The rate dialog loads its promo icon from the network and sends the user to the store, so
     * it is enabled only while online.
     */
    public static boolean isRatingEnabled(Context context) {
        return AppUtils.isOnline(context);
    }
}
