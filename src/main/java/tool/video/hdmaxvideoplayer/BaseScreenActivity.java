/*
 * Base activity that sets up each window in onCreate from static flags: portrait lock if
 * forcePortrait is set, keep-screen-on if keepScreenOn is set, resize-on-keyboard input mode every
 * time, and a hidden platform action bar.
 */
package tool.video.hdmaxvideoplayer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

public class BaseScreenActivity extends FragmentActivity {
    /**
     * These fields are shared by every instance and are volatile, so a write on one thread is seen
     * on others; onCreate reads only forcePortrait and keepScreenOn, so a change to them affects
     * only activities created afterwards.
     */
    public static volatile boolean mainVideoViewer = false;
    public static volatile boolean forcePortrait = false;
    public static volatile boolean keepScreenOn = false;
    public static volatile boolean switchToNextVideo = false;
    public static volatile int themeIndex = 0;
    public static volatile int colorIndex = 0;

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (forcePortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // getActionBar returns null when the theme provides no platform action bar, which is why
        // the hide call is guarded.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
