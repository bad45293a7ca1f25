/*
 * Loads the promoted-app list on a new thread. fetch issues the GET request, the answer is parsed
 * as JSON, and the result is posted back to the activity's UI thread through OnAppListListener.
 * Any network error, bad JSON, missing "status" or false status leaves the list null. The raw body
 * and the account and privacy links are saved only after the "data" array has parsed. Each call
 * starts its own thread, so calls are not merged or cancelled.
 */
package api;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import models.AppItem;
import utils.AppUtils;

/**
 * Fetches a promoted-app list from the promo server off the main thread and hands it to the
 * activity, which is the listener, on the main thread.
 */
public class AppListClient {

    public interface OnAppListListener {
        /**
         * appList is null when the request or its JSON failed.
         */
        void onAppListLoaded(ArrayList<AppItem> appList, boolean isPriority);
    }

    /**
     * On success the answer is stored under "exit_json" (isPriority) or "splash_json" for the
     * offline paths, and its non-empty links are taken into AppUtils.
     */
    public void loadAppList(final Activity activity, final String url, final boolean isPriority) {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> appList = null;
                try {
                    String body = fetch(url);
                    JSONObject json = new JSONObject(body);
                    // getBoolean throws when "status" is missing, which lands in the catch and
                    // yields null.
                    if (json.getBoolean("status")) {
                        appList = parseAppList(context, json.getJSONArray("data"));
                        // Runs only after parseAppList returns, so an answer whose "data" fails to
                        // parse never replaces the stored copy.
                        AppUtils.setPref(context, isPriority ? "exit_json" : "splash_json", body);
                        // optString gives "" for a missing key, so an absent or empty link keeps
                        // the previous value.
                        if (!json.optString("ac_link").isEmpty()) {
                            AppUtils.accountLink = json.optString("ac_link");
                        }
                        if (!json.optString("privacy_link").isEmpty()) {
                            AppUtils.privacyLink = json.optString("privacy_link");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The inner Runnable needs a final copy of the result.
                final ArrayList<AppItem> result = appList;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((OnAppListListener) activity).onAppListLoaded(result, isPriority);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // HttpURLConnection throws from getInputStream on an error status such as 404, and that
        // exception ends in the caller's catch.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is buffered before decoding, so a multi-byte character split across
            // two 4096-byte reads still decodes intact.
            return out.toString("UTF-8");
        } finally {
            // Disconnects even when reading fails.
            connection.disconnect();
        }
    }

    public ArrayList<AppItem> parseAppList(Context context, JSONArray data) throws JSONException {
        ArrayList<AppItem> appList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject app = data.getJSONObject(i);
            // "app_name" and "package_name" are required, and one entry missing either throws and
            // fails the whole list. "app_icon" is optional and becomes "".
            appList.add(new AppItem(app.getString("app_name"), app.getString("package_name"), app.optString("app_icon")));
        }
        return appList;
    }
}
