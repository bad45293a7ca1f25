package tool.video.hdmaxvideoplayer.SplashExit.Receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tool.video.hdmaxvideoplayer.SplashExit.activities.FirstSplashActivity;
import tool.video.hdmaxvideoplayer.SplashExit.activities.MoreAppActivity;

/**
 * Registered by the splash and exit screens for CONNECTIVITY_CHANGE; on each broadcast the screen
 * loads its list again, online or offline.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof FirstSplashActivity) {
            ((FirstSplashActivity) activity).loadContent();
        } else if (activity instanceof MoreAppActivity) {
            ((MoreAppActivity) activity).refreshAppList();
        }
    }
}
