/*
 * Application entry point that starts push notifications, then loads saved settings into static
 * fields of BaseScreenActivity and publishes itself through a static instance. The notification
 * handler opens the payload's "external_link" in a viewer, or relaunches the app when there is
 * none. The instance also owns one ThumbnailLoader and a thread-safe string cache.
 * TrackDb.removeFavorite reaches that cache through getInstance, so callers depend on onCreate
 * having run.
 */
package tool.video.hdmaxvideoplayer.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.personal.adsdk.AdsApplication;

import model.PrefKeys;
import utils.ThumbnailLoader;
import utils.FormatUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MyApp extends AdsApplication {
    /**
     * Built once in initSettings and handed out unchanged by getHelper; it is null before onCreate
     * reaches initSettings.
     */
    private  ThumbnailLoader helper;
    /**
     * Returns null until initSettings has run inside onCreate.
     */
    public static  MyApp getInstance() {
        return instance;
    }
    /**
     * ConcurrentHashMap rejects null keys and values with a NullPointerException, so every caller
     * must pass non-null strings.
     */
    private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

    private void initSettings() {
        instance = this;
        helper = new ThumbnailLoader(this);
        SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each getBoolean default applies only when the key was never saved, so a fresh install
        // gets true, true, false, false.
        tool.video.hdmaxvideoplayer.BaseScreenActivity.mainVideoViewer = sharePrefs.getBoolean("main_video_viewer", true);
        tool.video.hdmaxvideoplayer.BaseScreenActivity.switchToNextVideo = sharePrefs.getBoolean("switch_to_next_video", true);
        tool.video.hdmaxvideoplayer.BaseScreenActivity.forcePortrait = sharePrefs.getBoolean("portrait_mode_off", false);
        tool.video.hdmaxvideoplayer.BaseScreenActivity.keepScreenOn = sharePrefs.getBoolean("sleep_mode_off", false);
        tool.video.hdmaxvideoplayer.BaseScreenActivity.colorIndex = FormatUtils.getInt(this, PrefKeys.COLOR_INDEX, 0);
        // The theme is stored as a string, so a saved value that is not an integer throws
        // NumberFormatException here and stops onCreate.
        tool.video.hdmaxvideoplayer.BaseScreenActivity.themeIndex = Integer.valueOf(sharePrefs.getString("children", "0"));

    }
    private static MyApp instance;
    /**
     * MultiDex.install needs the base context that super.attachBaseContext sets, so it must come
     * second.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
    }

    public void addToCache(String key, String value) {
        // A duplicate key keeps its first value: adding "a"->"x" and then "a"->"y" leaves "x".
        cache.putIfAbsent(key, value);
    }

    public void clearCache() {
        cache.clear();
    }

    public ThumbnailLoader getHelper() {
        return helper;
    }

    public void removeFromCache(String key) {
        // Appending "" turns a null key into the string "null", so a null id removes the "null"
        // entry instead of throwing.
        cache.remove(key + "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without additionalData, String.valueOf gives "null"; new JSONObject("null") throws, the
        // outer catch swallows it, and the tap does nothing.
        OneSignal.startInit(this).setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
            @Override
            public void notificationOpened(OSNotificationOpenResult result) {
                try {
                    // An absent "external_link" reads as "", so the tap opens the app instead.
                    String urlLink = new JSONObject(String.valueOf(result.notification.payload.additionalData)).optString("external_link");
                    Intent intent;
                    if (!(urlLink == null || urlLink.equals(""))) {
                        Uri webPage = Uri.parse(urlLink);
                        intent = new Intent(Intent.ACTION_VIEW, webPage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = MyApp.this.getPackageManager().getLaunchIntentForPackage(MyApp.this.getPackageName());
                    }
                    try {
                        MyApp.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Raised when no installed activity can handle the link's scheme.
                        Toast.makeText(MyApp.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) { }
            }
        }).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
        // Runs after OneSignal init, so instance and settings stay unset while that call runs.
        initSettings();
    }

}
