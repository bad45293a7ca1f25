package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import models.AppItem;

/**
 * State of the promoted-app lists shared by the splash and exit screens, with the stored answers
 * of the promo server and the network check.
 */
public class AppUtils {
    public static String accountLink = "";
    public static String privacyLink = "";
    public static ArrayList<AppItem> splashAppList = new ArrayList<>();
    public static ArrayList<AppItem> exitAppList = new ArrayList<>();

    /**
     * The stored value, or "" when unset.
     */
    public static String getPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
