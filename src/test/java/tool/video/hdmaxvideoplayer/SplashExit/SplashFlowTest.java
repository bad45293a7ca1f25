/*
 * Exercises the first splash, second splash and exit ("more apps") screens under Robolectric
 * against a local PromoServer that serves two JSON lists. The first list fills
 * FirstSplashActivity's grid and is stored as "splash_json"; the second fills MoreAppActivity and
 * AppUtils.exitAppList and is stored as "exit_json". Tests launch an activity, send a
 * CONNECTIVITY_ACTION broadcast, then idle until the views or AppUtils' static lists settle.
 * AppUtils' static fields and the OneSignal tags outlive a single test, so reset() clears them
 * before each test and stopServer() stops any server left running.
 */
package tool.video.hdmaxvideoplayer.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.OneSignal;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;
import tool.video.hdmaxvideoplayer.Device;
import tool.video.hdmaxvideoplayer.ExtraActivity;
import tool.video.hdmaxvideoplayer.R;
import tool.video.hdmaxvideoplayer.SplashExit.activities.FirstSplashActivity;
import tool.video.hdmaxvideoplayer.SplashExit.activities.MoreAppActivity;
import tool.video.hdmaxvideoplayer.SplashExit.activities.SecondSplashActivity;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    /**
     * Toast text the tests compare exactly. It is shown when offline, when there is no account
     * link, and when no store app answers a tap.
     */
    private static final String NO_NET = "Please Check Internet Connenction";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started by a test only when it needs network responses, and stopped in stopServer.
     */
    private PromoServer server;

    @Before
    public void reset() throws Exception {
        Device.forgetFileProviderRoots();
        AppUtils.splashAppList = new ArrayList<>();
        AppUtils.exitAppList = new ArrayList<>();
        AppUtils.accountLink = "";
        AppUtils.privacyLink = "";
        // Clearing the tags lets firstLaunchTaskRunsOnceOnline start from an empty tag map.
        OneSignal.getTags().clear();
        Device.online(true);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Builds a response body with status true, an account link, an empty privacy link and one data
     * entry per name. The package name is "com.test." plus the name: list("alpha", "beta") gives
     * com.test.alpha and com.test.beta, and list() gives an empty data array.
     */
    private static String list(String... names) {
        StringBuilder data = new StringBuilder();
        for (String n : names) {
            data.append(data.length() == 0 ? "" : ",").append("{\"app_name\":\"").append(n)
                    .append("\",\"package_name\":\"com.test.").append(n).append("\",\"app_icon\":\"\"}");
        }
        return "{\"status\":true,\"ac_link\":\"https://example.com/dev\",\"privacy_link\":\"\",\"data\":[" + data + "]}";
    }

    /**
     * After setup the application's queue of started activities is drained, so later
     * getNextStartedActivity checks see only intents from the test's own actions.
     */
    private <T extends Activity> ActivityController<T> launch(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return c;
    }

    private FirstSplashActivity splash() {
        return launch(FirstSplashActivity.class).get();
    }

    /**
     * Idling after the broadcast lets the receivers and any work they post run before the test
     * asserts.
     */
    private void connectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();
    }

    /**
     * Collects the names of the grid's attached child views, not of all adapter items. The isShown
     * check in the loop condition yields an empty list when the RecyclerView, or any of its
     * parents, is hidden.
     */
    private static List<String> shown(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rvApplist);
        List<String> names = new ArrayList<>();
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Job 1: online the grid shows the served apps, and the stored "splash_json" is what the offline launch shows. */
    @Test
    public void launchOnlineShowsServedAppsThenOfflineShowsStored() throws Exception {
        // Both requests must finish before the offline half can rely on stored JSON, so the wait
        // covers the two-item grid and the one-item exit list.
        server = PromoServer.start(list("alpha", "beta"), list("gamma"));
        FirstSplashActivity online = splash();
        connectivityChange();
        Device.idleUntil(() -> shown(online).size() == 2 && AppUtils.exitAppList.size() == 1);
        assertEquals(Arrays.asList("alpha", "beta"), shown(online));
        assertEquals(View.GONE, visibility(online, R.id.iv_nodata));

        // With the server stopped and the network off, the new splash can only show "alpha" and
        // "beta" from what the online launch stored.
        server.stop();
        server = null;
        Device.online(false);
        FirstSplashActivity offline = splash();
        connectivityChange();
        assertEquals(Arrays.asList("alpha", "beta"), shown(offline));
    }

    /** Job 1: offline, no stored JSON, an empty "data" array or bad JSON leave the grid as it was; stored apps show. */
    @Test
    public void offlineWithoutStoredAppsLeavesGridAsItWas() {
        // Offline with nothing stored, no adapter is ever set and the no-data image stays visible.
        Device.online(false);
        FirstSplashActivity a = splash();
        RecyclerView rv = a.findViewById(R.id.rvApplist);
        connectivityChange();
        assertNull(rv.getAdapter());
        assertEquals(View.VISIBLE, visibility(a, R.id.iv_nodata));

        AppUtils.setPref(app, "splash_json", list("alpha"));
        connectivityChange();
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        assertEquals(Arrays.asList("alpha"), shown(a));
        // An empty "data" array and unparseable JSON each keep the same adapter instance and the
        // earlier "alpha" row.
        for (String json : new String[]{list(), "{not json"}) {
            AppUtils.setPref(app, "splash_json", json);
            connectivityChange();
            assertSame(adapter, rv.getAdapter());
            assertEquals(Arrays.asList("alpha"), shown(a));
        }
    }

    /** Job 1: a failed request or bad JSON gives an empty grid and the no-data view, and nothing is stored. */
    @Test
    public void failedRequestOrBadJsonShowsNoDataView() throws Exception {
        // Each body is served for both lists: null for a failed request and "<html>" for a body
        // that is not JSON. After either, the grid is gone, the list is empty and "splash_json" is
        // still the empty string.
        for (String body : new String[]{null, "<html>"}) {
            // A server from the previous pass is stopped before a new one is started.
            if (server != null) server.stop();
            server = PromoServer.start(body, body);
            FirstSplashActivity a = splash();
            connectivityChange();
            Device.idleUntil(() -> visibility(a, R.id.rvApplist) == View.GONE);
            assertEquals(View.VISIBLE, visibility(a, R.id.iv_nodata));
            assertTrue(AppUtils.splashAppList.isEmpty());
            assertEquals("", AppUtils.getPref(app, "splash_json"));
        }
    }

    /** Job 2: start (for result 1020, RESULT_OK finishes), more apps, rate and share; back does nothing. */
    @Test
    public void splashButtons() {
        FirstSplashActivity a = splash();
        AppUtils.accountLink = "https://example.com/dev";
        // The start button launches SecondSplashActivity for result with request code 1020. That
        // request is reused at the end of this test to deliver results.
        a.findViewById(R.id.iv_create).performClick();
        ShadowActivity.IntentForResult second = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SecondSplashActivity.class.getName(), second.intent.getComponent().getClassName());
        assertEquals(1020, second.requestCode);

        // With an account link set, more apps opens that link and rate opens the market page for
        // this package.
        a.findViewById(R.id.iv_moreapps).performClick();
        assertEquals(Uri.parse("https://example.com/dev"), shadowOf(a).getNextStartedActivity().getData());
        a.findViewById(R.id.iv_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(a).getNextStartedActivity().getData());

        // Share wraps ACTION_SEND in a chooser and streams image.png from the external cache
        // through the package's ".provider" authority. The file must be non-empty.
        a.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getPackageName() + ".provider/external_cache/image.png", stream.toString());
        File image = new File(a.getExternalCacheDir(), "image.png");
        assertTrue(image.length() > 0);
        // Replacing the file with a directory of the same name makes writing the image fail. The
        // next share starts nothing and shows a toast.
        assertTrue(image.delete() && image.mkdir());
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Could not share the image", ShadowToast.getTextOfLatestToast());

        // Back does not finish the splash, and neither does RESULT_CANCELED from the second
        // splash; only RESULT_OK does.
        a.onBackPressed();
        shadowOf(a).receiveResult(second.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(second.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    /** Job 2: more apps only toasts when offline, or online without an ac_link. */
    @Test
    public void moreAppsToastsOfflineOrWithoutLink() {
        FirstSplashActivity a = splash();
        // The first pass is online with an empty link. The first pass ends by going offline, so
        // the second pass runs offline with a link. Both passes start nothing and toast NO_NET.
        for (String link : new String[]{"", "https://example.com/dev"}) {
            AppUtils.accountLink = link;
            ShadowToast.reset();
            a.findViewById(R.id.iv_moreapps).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
            Device.online(false);
        }
    }

    /** Job 2: the splash asks for storage with request 111; a grant keeps it, a denial finishes it. */
    @Test
    public void deniedStoragePermissionFinishesSplash() {
        FirstSplashActivity a = splash();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(111, req.requestCode);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the first call grants
        // every permission. Denying only the last one is then enough to finish the splash.
        int[] results = new int[req.requestedPermissions.length];
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        assertFalse(a.isFinishing());
        results[results.length - 1] = PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        assertTrue(a.isFinishing());
    }

    /** Job 2: the first-launch task tags the install once and only online ("gm": "" → "0" → "1"). */
    @Test
    public void firstLaunchTaskRunsOnceOnline() {
        Device.runTasksInline();
        // "gm" lives in the SharedPreferences file named after the package. It is "0" after an
        // offline first launch and "1" after the first online launch, which also adds one tag
        // whose value is the app name.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        String appName = app.getString(R.string.app_name);
        Device.online(false);
        splash();
        assertEquals("0", prefs.getString("gm", ""));
        assertTrue(OneSignal.getTags().isEmpty());

        Device.online(true);
        splash();
        assertEquals("1", prefs.getString("gm", ""));
        assertEquals(Arrays.asList(appName), new ArrayList<>(OneSignal.getTags().values()));

        // With "gm" already "1", a third launch adds no tag even though the tags were cleared.
        OneSignal.getTags().clear();
        splash();
        assertTrue(OneSignal.getTags().isEmpty());
    }

    /** Job 3: second splash start opens ExtraActivity and finishes both splashes; more apps opens the exit list. */
    @Test
    public void secondSplashStartAndMoreApps() {
        FirstSplashActivity first = splash();
        first.findViewById(R.id.iv_create).performClick();
        ShadowActivity.IntentForResult req = shadowOf(first).getNextStartedActivityForResult();
        // The second splash is built from the intent the first one requested, as it would be on a
        // device.
        SecondSplashActivity second = Robolectric.buildActivity(SecondSplashActivity.class, req.intent).setup().get();

        second.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(MoreAppActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertFalse(second.isFinishing());

        // Start opens ExtraActivity and finishes the second splash. Passing its result code and
        // intent back to the first splash finishes that one too.
        second.findViewById(R.id.btn_start).performClick();
        assertEquals(ExtraActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
        shadowOf(first).receiveResult(req.intent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
    }

    /** Job 4: online the exit list shows the stored list at once, then the server's fresh one, stored for offline; back resets moreAppsCounter. */
    @Test
    public void exitListShowsStoredThenFresh() throws Exception {
        // The splash launch stores "old" as the exit list. The server is then restarted with two
        // new exit apps, so a stale list and a fresh one can be told apart.
        server = PromoServer.start(list("alpha"), list("old"));
        ActivityController<FirstSplashActivity> splash = launch(FirstSplashActivity.class);
        connectivityChange();
        Device.idleUntil(() -> AppUtils.exitAppList.size() == 1);
        splash.pause();
        server.stop();
        server = PromoServer.start(list("alpha"), list("gamma", "delta"));

        MoreAppActivity more = launch(MoreAppActivity.class).get();
        RecyclerView rv = more.findViewById(R.id.rvApplist);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running just one main-looper task lets the broadcast show the stored one-item list
        // before the fresh request completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(more, R.id.no_internet));
        Device.idleUntil(() -> shown(more).size() == 2);
        assertEquals(Arrays.asList("gamma", "delta"), shown(more));

        // moreAppsCounter is a private static field, so reflection sets it to 3 and reads it back.
        // Back must reset it to 0 and finish the activity.
        Field counter = SecondSplashActivity.class.getDeclaredField("moreAppsCounter");
        counter.setAccessible(true);
        counter.setInt(null, 3);
        more.findViewById(R.id.iv_back).performClick();
        assertEquals(0, counter.getInt(null));
        assertTrue(more.isFinishing());

        // Offline, the exit screen shows "gamma" and "delta", the fresh list stored by the online
        // launch.
        Device.online(false);
        MoreAppActivity offline = launch(MoreAppActivity.class).get();
        connectivityChange();
        assertEquals(Arrays.asList("gamma", "delta"), shown(offline));
    }

    /** Job 4: offline the stored "exit_json" shows; a failed request or an empty list shows the no-internet image. */
    @Test
    public void exitListOfflineAndEmpty() throws Exception {
        Device.online(false);
        AppUtils.setPref(app, "exit_json", list("gamma"));
        MoreAppActivity more = launch(MoreAppActivity.class).get();
        connectivityChange();
        assertEquals(Arrays.asList("gamma"), shown(more));
        assertEquals(View.GONE, visibility(more, R.id.no_internet));

        // The exit list body is null, so the exit request fails: the list empties, the grid hides
        // and the no-internet image shows.
        server = PromoServer.start(list("alpha"), null);
        Device.online(true);
        connectivityChange();
        Device.idleUntil(() -> AppUtils.exitAppList.isEmpty());
        assertEquals(View.GONE, visibility(more, R.id.rvApplist));
        assertEquals(View.VISIBLE, visibility(more, R.id.no_internet));

        // Going offline again brings back "gamma", so the failed request left "exit_json" as it
        // was. An empty stored list then gives the no-internet image.
        Device.online(false);
        connectivityChange();
        assertEquals(Arrays.asList("gamma"), shown(more));
        AppUtils.setPref(app, "exit_json", list());
        connectivityChange();
        assertTrue(AppUtils.exitAppList.isEmpty());
        assertEquals(View.GONE, visibility(more, R.id.rvApplist));
        assertEquals(View.VISIBLE, visibility(more, R.id.no_internet));
    }

    /** Job 5: a tap on a promoted app opens its store page, or toasts when no store app answers. */
    @Test
    public void tapOnPromotedAppOpensStorePage() {
        Device.online(false);
        AppUtils.setPref(app, "splash_json", list("alpha", "beta"));
        FirstSplashActivity a = splash();
        connectivityChange();
        RecyclerView rv = a.findViewById(R.id.rvApplist);
        // Child 1 is "beta", so the market URI uses com.test.beta.
        rv.getChildAt(1).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.test.beta"), store.getData());

        // With checkActivities(true), Robolectric fails a start that no activity resolves. The tap
        // then starts nothing and the app shows NO_NET instead.
        shadowOf(app).checkActivities(true);
        ShadowToast.reset();
        rv.getChildAt(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
    }
}
