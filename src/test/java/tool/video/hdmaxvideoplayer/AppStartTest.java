/*
 * Robolectric tests of app start-up. open routes a push payload through OneSignal.openNotification
 * and returns the activity it started. The last test checks that MyApp.onCreate copies the default
 * preferences into BaseScreenActivity's static flags.
 */
package tool.video.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.video.hdmaxvideoplayer.app.MyApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity consumes the next started intent and returns null when none was
     * started.
     */
    private Intent open(JSONObject data) {
        OneSignal.openNotification(data);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Job 1: opening a push with a link views the link in a new task. */
    @Test
    public void pushWithLinkViewsIt() throws Exception {
        // The new-task flag is checked because the push opens from outside any activity.
        Intent started = open(new JSONObject().put("external_link", "https://promo.example/page"));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://promo.example/page"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** Job 1: an empty or missing link opens the app itself; no data starts nothing. */
    @Test
    public void pushWithEmptyOrNoLink() throws Exception {
        Intent started = open(new JSONObject().put("external_link", ""));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent(), started.getComponent());
        // A payload with no "external_link" also opens the app's launch activity.
        assertEquals(launch.getComponent(), open(new JSONObject().put("title", "x")).getComponent());
        // A null payload starts nothing, so no intent is waiting.
        assertNull(open(null));
    }

    /** MyApp.onCreate: the instance is set and the screen flags come from the default preferences. */
    @Test
    public void settingsFromPreferences() {
        // The runner has already run MyApp.onCreate, so these asserts see the values read while no
        // preference was set yet.
        assertSame(app, MyApp.getInstance());
        assertTrue(BaseScreenActivity.mainVideoViewer);
        assertTrue(BaseScreenActivity.switchToNextVideo);
        assertFalse(BaseScreenActivity.forcePortrait);
        assertFalse(BaseScreenActivity.keepScreenOn);
        assertEquals(0, BaseScreenActivity.themeIndex);
        // commit writes at once, so the values are in place before onCreate runs again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("main_video_viewer", false).putBoolean("switch_to_next_video", false)
                .putBoolean("portrait_mode_off", true).putBoolean("sleep_mode_off", true)
                .putString("children", "2").commit();
        // Calling onCreate again re-reads the preferences. The string "2" under "children" becomes
        // themeIndex 2.
        app.onCreate();
        assertFalse(BaseScreenActivity.mainVideoViewer);
        assertFalse(BaseScreenActivity.switchToNextVideo);
        assertTrue(BaseScreenActivity.forcePortrait);
        assertTrue(BaseScreenActivity.keepScreenOn);
        assertEquals(2, BaseScreenActivity.themeIndex);
    }
}
