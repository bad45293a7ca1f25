package tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.onesignal.OneSignal;

/**
 * Runs once per install, online: tags this install with the app name on the push service.
 */
public class FirstLaunchTask extends AsyncTask<String, Void, Void> {
    public FirstLaunchTask(Context context) {
    }

    @Override
    protected Void doInBackground(String... appName) {
        OneSignal.sendTag("app_name", appName[0]);
        return null;
    }
}
