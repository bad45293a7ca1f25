/*
 * Shows a fullscreen splash screen with a three-column grid of promoted apps, share, rate and
 * more-apps buttons, a native ad card and an interstitial shown when the user moves on. onCreate
 * builds the layout, runs a one-time first-launch task gated by the "gm" preference, and asks for
 * storage and write-settings permissions. onResume registers a connectivity receiver and loads a
 * fresh interstitial, and onPause unregisters that receiver, so the two calls must stay paired.
 * loadContent requests the splash list, and the exit list if the shared one is empty, through
 * AppListClient when online. onAppListLoaded stores the results in the static lists of
 * utils.AppUtils, and when offline the cached "splash_json" preference is parsed instead.
 */
package tool.video.hdmaxvideoplayer.SplashExit.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.AppListClient;
import tool.video.hdmaxvideoplayer.R;
import tool.video.hdmaxvideoplayer.SplashExit.Receiver.NetworkChangeReceiver;

/**
 * Serves as the listener for its own AppListClient requests and as the click handler for the four
 * splash buttons, dispatched by view id.
 */
public class FirstSplashActivity extends AppCompatActivity implements AppListClient.OnAppListListener, View.OnClickListener {

    private RecyclerView appListView;
    ImageView noDataView;
    private NetworkChangeReceiver networkReceiver;
    private AppListClient apiClient;
    private adapters.SplashAppAdapter appListAdapter;
    private InterstitialAd interstitialAd;
    private Uri shareUri;
    private int launchCount;
    /**
     * Static, so these outlive the activity instance; they are assigned in runFirstLaunchTask.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Holds "" before the first run, "0" while the first-launch task is still pending, and "1"
     * once it has been started.
     */
    String gmStatus;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting one after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.s_activity_first_splash);

        apiClient = new AppListClient();
        String appName = getResources().getString(R.string.app_name);
        // Runs before any view lookup because it only needs preferences and connectivity, not the
        // layout.
        runFirstLaunchTask(appName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            // If write-settings access is missing, the system settings page for this package opens
            // on a new task while setup here continues behind it; no result from that page is
            // handled.
            if (!Settings.System.canWrite(this)) {
                Toast.makeText(getApplicationContext(), " Please Allow WRITE SETTINGS ", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        noDataView = findViewById(R.id.iv_nodata);
        appListView = findViewById(R.id.rvApplist);
        appListView.setHasFixedSize(true);
        // Three columns, scrolling vertically, so for example seven apps fill two full rows and
        // one cell of a third.
        GridLayoutManager layoutManager = new GridLayoutManager(
                this, 3, RecyclerView.VERTICAL, false);
        appListView.setLayoutManager(layoutManager);

        startEntryAnimation();
    }

    /**
     * Adds the permission only on API 23+ when it is not yet granted, and then returns whether a
     * rationale should be shown; in every other case it adds nothing and returns true.
     */
    private boolean collectPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        List<String> permissionsList = new ArrayList<String>();
        collectPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
        collectPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // An empty list means both permissions are already held, so no dialog appears; request
        // code 111 is the one matched in onRequestPermissionsResult.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    111);
        }
    }

    //Start Entry Animation
    private void startEntryAnimation() {

        // Waits 200 ms, then slides the app frame in from the right over 1200 ms; repeat(0) plays
        // it once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                YoYo.with(Techniques.SlideInRight).duration(1200).repeat(0).playOn(findViewById(R.id.fl_app));
            }
        }, 200);
    }

    /**
     * A new interstitial is created on each onResume, and the field is cleared when the ad closes
     * or fails, so showInterstitialIfLoaded skips it until the next resume loads another.
     */
    private void loadInterstitialAd(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd = null;

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd = null;

                Log.i("dsityadmobintr", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Opens the account link that loadCachedSplashData may set from cached JSON; a null or empty
     * link, or any exception from starting the activity, only shows a connectivity toast.
     */
    private void openMoreApps() {
        try {
            if (utils.AppUtils.accountLink != null && !utils.AppUtils.accountLink.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(utils.AppUtils.accountLink));
                startActivity(intent);
            } else {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the media view when the ad has video content. Otherwise it shows the first image if
     * there is one, and falls back to the media view when the ad has no images.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        // Video ads use the media view and hide the static image; the else branch chooses between
        // the first image and the media view.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } else {
            if (nativeAd.getImages().size() != 0) {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);
                // Only the first image of the ad is shown, even when it has several.
                mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } else {
                adView.setMediaView(mediaView);
            }
        }

        // The asset views are registered with the ad view before their text is filled and before
        // setNativeAd binds the ad to the view.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are checked for null before they are shown
        if (nativeAd.getIcon() == null) {
            // A null icon hides its view; otherwise the drawable is set and the view is made
            // visible again.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }
        adView.getStarRatingView().setVisibility(View.GONE);
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }
        adView.getAdvertiserView().setVisibility(View.GONE);
        // Registers the populated view with the native ad
        adView.setNativeAd(nativeAd);
    }

    /**
     * The false flag makes onAppListLoaded treat the result as the splash list.
     */
    private void fetchAds() {
        apiClient.loadAppList(this, tool.video.hdmaxvideoplayer.SplashExit.StringDecoder.decode("65804CA40BF6C314542E8DF5AE829378E7A3772140BC27B1083901877FF879594EE9DBA5687A19B1BBD2A5E3F78FEBAD"), false);
    }

    /**
     * The true flag makes onAppListLoaded store the result as the exit list without showing it
     * here.
     */
    private void fetchPriorityAds() {
        apiClient.loadAppList(this, tool.video.hdmaxvideoplayer.SplashExit.StringDecoder.decode("65804CA40BF6C314542E8DF5AE8293784E460DE0EEEBF8235E2982B5585720B6"), true);
    }

    /**
     * A non-empty list gets a fresh adapter and replaces the no-data image, while an empty list
     * shows that image; the argument must not be null, which onAppListLoaded ensures by swapping
     * null for an empty list.
     */
    private void showAppList(ArrayList<models.AppItem> appList) {
        if (appList.size() > 0) {
            appListView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            appListAdapter = new adapters.SplashAppAdapter(this, appList);
            appListView.setAdapter(appListAdapter);
        } else {
            appListView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    // Runs the first-launch task once, tracked by the "gm" preference
    private void runFirstLaunchTask(String appName) {

        // The preferences file is named after the package name and is private to this app.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmStatus = prefs.getString("gm", "");

        // On the very first run the flag is empty, so "0" is written with a synchronous commit and
        // read back, which makes the next block start the task.
        if (launchCount == 0 && gmStatus.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmStatus = prefs.getString("gm", "");
        }

        // When offline the flag stays "0", so the task is retried on a later launch that has a
        // connection.
        if (utils.AppUtils.isOnline(this)) {

            try {
                if (gmStatus.equals("0")) {
                    tasks.FirstLaunchTask gmMessageTask = new tasks.FirstLaunchTask(getApplicationContext());
                    gmMessageTask.execute(appName);
                    // "1" is written right after execute is called, whatever the task's outcome;
                    // if execute throws, the write is skipped, the exception is swallowed and the
                    // flag stays "0".
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {

            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_create:

                // Request code 1020 is matched in onActivityResult, and the interstitial, if
                // already loaded, is shown over the new screen.
                Intent secondScreenIntent = new Intent(this, SecondSplashActivity.class);
                startActivityForResult(secondScreenIntent, 1020);
                showInterstitialIfLoaded();

                break;

            case R.id.iv_moreapps:

                if (utils.AppUtils.isOnline(this)) {
                    openMoreApps();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_rate:

                rateApp();

                break;

            case R.id.iv_share:

                shareImage();

                break;
        }
    }

    /**
     * Writes the banner bitmap as a quality-100 PNG to image.png in the external cache, replacing
     * any earlier copy, then shares it together with the store link.
     */
    private void shareImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.s_splash2_banner);

        File imageFile = new File(getExternalCacheDir() + "/image.png");

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // An IO failure aborts the share with a toast instead of sending a missing file.
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ the file goes through FileProvider with authority package name +
            // ".provider", which must match a provider declared in the manifest or getUriForFile
            // throws.
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                    imageFile);
        } else
            shareUri = Uri.fromFile(imageFile);

        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Back presses are ignored, so this screen closes only through finish() after a result or a
     * permission denial.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // && binds tighter than ||, so the screen finishes when either request code, 1020 or 1023,
        // returns RESULT_OK.
        if (reqCode == 1020 && resCode == Activity.RESULT_OK || reqCode == 1023 && resCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void showInterstitialIfLoaded() {
        // The null check covers an ad that was cleared after closing or failing, and isLoaded
        // covers one still loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            interstitialAd.show();

        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both permissions start as granted and are overwritten with the real results, so one that
        // was not in the request counts as granted; for example, if only WRITE was requested and
        // denied, WRITE becomes -1 and the app shows a toast and finishes.
        if (requestCode == 111) {
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            // Check for STORAGE permissions
            if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(),
                        "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered; each resume creates a new one, so
        // each pause must remove the current instance.
        unregisterReceiver(networkReceiver);
    }

    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, intentFilter);

        // A new interstitial request is made on every resume.
        loadInterstitialAd(this);

    }

    /**
     * Uses the market scheme; with no app able to handle it, the ActivityNotFoundException becomes
     * a toast.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When online this requests the splash list, loads the native ad, requests the exit list only
     * if the shared one is empty, and shows an already cached splash list at once; when offline it
     * falls back to the stored JSON.
     */
    public void loadContent() {

        if (utils.AppUtils.isOnline(this)) {
            fetchAds();

            loadNativeAd(findViewById(R.id.cv_native_ad), findViewById(R.id.native_ad_container));
            // Calling size() here requires the shared exit list to be non-null, which
            // onAppListLoaded keeps true after any load.
            if (utils.AppUtils.exitAppList.size() <= 0) {
                fetchPriorityAds();
            }
            if (utils.AppUtils.splashAppList.size() > 0) {
                showAppList(utils.AppUtils.splashAppList);
            } else fetchAds();

        } else {
            loadCachedSplashData();
        }
    }

    /**
     * Needs "status" to be true; the links are replaced only by non-empty values, and an empty
     * "data" array leaves the grid as it was.
     */
    private void loadCachedSplashData() {
        String splash_json = utils.AppUtils.getPref(this, "splash_json");
        if (!TextUtils.isEmpty(splash_json)) {
            JSONObject jsonData = null;
            try {
                jsonData = new JSONObject(splash_json);
                if (jsonData.getBoolean("status")) {

                    if (jsonData.optString("ac_link") != null && !TextUtils.isEmpty(jsonData.optString("ac_link"))) {
                        utils.AppUtils.accountLink = jsonData.optString("ac_link");
                    }
                    if (jsonData.optString("privacy_link") != null && !TextUtils.isEmpty(jsonData.optString("privacy_link"))) {
                        utils.AppUtils.privacyLink = jsonData.optString("privacy_link");
                    }

                    JSONArray dataArray = jsonData.getJSONArray("data");
                    if (dataArray.length() != 0) {
                        showAppList(apiClient.parseAppList(this, dataArray));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "status" or "data" key ends up here and is only
                // logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a loader for the native ad unit; each loaded ad is inflated into a new view, filled
     * in, and replaces whatever the container held before.
     */
    public void loadNativeAd(LinearLayout cardLayout, final LinearLayout nativeAdContainer) {

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.s_ad_unit_admob_med, null);
                populateNativeAd(unifiedNativeAd, adView);

                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the whole card is hidden, and onAdLoaded shows it again on a later
                // success.
                cardLayout.setVisibility(View.GONE);

                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            public void onAdLoaded() {
                super.onAdLoaded();

                cardLayout.setVisibility(View.VISIBLE);
            }
        });
        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // isPriority marks the result of the exit list request
    @Override
    public void onAppListLoaded(ArrayList<models.AppItem> appList, boolean isPriority) {
        // Non-priority results become the shared splash list and are shown, while priority results
        // only replace the shared exit list; in both cases null becomes an empty list so that
        // later size() calls on the shared lists do not fail.
        if (!isPriority) {
            if (appList != null) {
                if (appList.size() <= 0) {
                    appList = new ArrayList<>();
                }
            } else {
                appList = new ArrayList<>();
            }
            utils.AppUtils.splashAppList = appList;

            showAppList(appList);

        } else {
            if (appList != null) {
                if (appList.size() <= 0) {
                    appList = new ArrayList<>();
                }
            } else {
                appList = new ArrayList<>();
            }
            utils.AppUtils.exitAppList = appList;
        }
    }
}
