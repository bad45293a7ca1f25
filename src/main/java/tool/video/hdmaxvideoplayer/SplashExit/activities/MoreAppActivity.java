/*
 * Shows the shared exit (priority) app list in a three-column grid, with a no-data image when it
 * is empty. onResume registers a connectivity receiver and onPause unregisters it. refreshAppList
 * shows the cached exit list right away and requests a fresh one when online, and reads the stored
 * "exit_json" preference when offline. Leaving through back, or the back button, resets
 * SecondSplashActivity.moreAppsCounter before closing.
 */
package tool.video.hdmaxvideoplayer.SplashExit.activities;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.AppListClient;
import tool.video.hdmaxvideoplayer.R;
import tool.video.hdmaxvideoplayer.SplashExit.Receiver.NetworkChangeReceiver;

public class MoreAppActivity extends AppCompatActivity implements AppListClient.OnAppListListener {

    private RecyclerView appListView;

    private ImageView noDataView;
    private NetworkChangeReceiver networkReceiver;
    private AppListClient apiClient;
    private adapters.MoreAppAdapter appListAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        apiClient = new AppListClient();
        noDataView = findViewById(R.id.no_internet);
        appListView = findViewById(R.id.rvApplist);
        appListView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(
                this, 3, RecyclerView.VERTICAL, false);
        appListView.setLayoutManager(layoutManager);
    }

    /**
     * The flag chooses both the encoded request address and the flag passed on to onAppListLoaded;
     * within this class it is only called with true.
     */
    private void fetchAds(boolean isPriority) {
        apiClient.loadAppList(this, tool.video.hdmaxvideoplayer.SplashExit.StringDecoder.decode(isPriority ? "65804CA40BF6C314542E8DF5AE8293784E460DE0EEEBF8235E2982B5585720B6" : "65804CA40BF6C314542E8DF5AE829378E7A3772140BC27B1083901877FF879594EE9DBA5687A19B1BBD2A5E3F78FEBAD"), isPriority);
    }

    /**
     * A non-empty list gets a fresh adapter and hides the no-data image; an empty list hides the
     * grid and shows that image.
     */
    private void showAppList(ArrayList<models.AppItem> appList) {
        if (appList.size() > 0) {
            appListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            appListAdapter = new adapters.MoreAppAdapter(this, appList);
            appListView.setAdapter(appListAdapter);
        } else {
            appListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs "status" to be true; a non-empty "data" array is parsed into the shared exit list and
     * shown, while an empty one stores an empty list and shows the no-data image; JSON errors are
     * only logged.
     */
    private void loadExitJson() {
        String exit_json = utils.AppUtils.getPref(this, "exit_json");
        if (!TextUtils.isEmpty(exit_json)) {
            JSONObject jsonData = null;
            try {
                jsonData = new JSONObject(exit_json);
                if (jsonData.getBoolean("status")) {

                    if (jsonData.optString("ac_link") != null && !TextUtils.isEmpty(jsonData.optString("ac_link"))) {
                        utils.AppUtils.accountLink = jsonData.optString("ac_link");
                    }
                    if (jsonData.optString("privacy_link") != null && !TextUtils.isEmpty(jsonData.optString("privacy_link"))) {
                        utils.AppUtils.privacyLink = jsonData.optString("privacy_link");
                    }

                    JSONArray dataArray = jsonData.getJSONArray("data");
                    if (dataArray.length() != 0) {
                        ArrayList<models.AppItem> appList = apiClient.parseAppList(this, dataArray);
                        utils.AppUtils.exitAppList = appList;
                        showAppList(utils.AppUtils.exitAppList);
                        noDataView.setVisibility(View.GONE);
                    } else {
                        utils.AppUtils.exitAppList = new ArrayList<>();
                        showAppList(utils.AppUtils.exitAppList);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:

                // Routes through onBackPressed so the counter reset below also happens for the
                // button.
                onBackPressed();

                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Reset before super, because super closes the activity.
        SecondSplashActivity.moreAppsCounter = 0;
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();
        // Removes the receiver created in the matching onResume.
        unregisterReceiver(networkReceiver);
    }

    public void refreshAppList() {

        if (utils.AppUtils.isOnline(this)) {
            // Anything already cached is shown before the network request, which replaces it when
            // onAppListLoaded runs.
            if (utils.AppUtils.exitAppList.size() > 0) {
                showAppList(utils.AppUtils.exitAppList);
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            fetchAds(true);
        } else {
            loadExitJson();
        }
    }

    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onAppListLoaded(ArrayList<models.AppItem> appList, boolean isPriority) {
        if (isPriority) {
            if (appList != null) {
                utils.AppUtils.exitAppList = appList;
                noDataView.setVisibility(View.GONE);
            } else {
                utils.AppUtils.exitAppList = new ArrayList<>();
                noDataView.setVisibility(View.VISIBLE);
            }
            showAppList(utils.AppUtils.exitAppList);
        }
    }
}
