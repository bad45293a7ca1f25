/*
 * Prepares a fake device with two videos and a default PromoServer, then launches whichever
 * activity the package's launch intent names. A sticky connectivity broadcast is sent, since a
 * sticky intent also reaches receivers registered after it was sent. The test waits until the app
 * list grid has children, prints every visible non-empty text depth-first, and stops the server in
 * finally even if the wait throws.
 */
package tool.video.hdmaxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promo.PromoServer;

/**
 * Not a test: "mvn -q test -Dtest=StartApp" sets the host up as a device would and starts the
 * launcher activity, then prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Device.runTasksInline();
        Device.video("Camera", "holiday.mp4", 95000, 1920, 1080);
        Device.video("Movies", "trailer.mkv", 150000, 1280, 720);
        Device.mediaStore();
        PromoServer server = PromoServer.start();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class is read from the launch intent's component, so changing the launcher
            // activity in the manifest needs no change here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Device.idleUntil(() -> activity.findViewById(R.id.rvApplist).isShown()
                    && ((ViewGroup) activity.findViewById(R.id.rvApplist)).getChildCount() > 0);
            System.out.println("== " + cls.getSimpleName() + " ==");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree pre-order. A hidden view ends the walk for its whole subtree, so texts inside
     * hidden containers are never printed.
     */
    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
