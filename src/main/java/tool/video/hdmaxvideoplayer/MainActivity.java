/*
 * Main video-list screen. onCreate starts SetupService, copies the promo items from AdManager,
 * loads ads, chooses a folder or all-videos fragment from the "pos" extra, saves a sort order and
 * shows that fragment. onResume reloads banners. When rating is enabled, the stored "Rate_Dialog"
 * flag is false and promo items exist, it also builds a fresh rate dialog. The rate dialog
 * advertises one promo app and shows five animated stars, each of which opens this app's store
 * page. rateDialog is shared by onResume, showRateDialog and onDestroy.
 */
package tool.video.hdmaxvideoplayer;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.videolist.CategoryFragment;
import app.videolist.SortFragment;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdManager;
import com.personal.adsdk.AdManager2;
import com.personal.adsdk.PromoItem;

import model.SortOptions;

import utils.FormatUtils;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import tool.video.hdmaxvideoplayer.service.SetupService;

import helper.ColorPalette;

public class MainActivity extends AppCompatActivity {
    /**
     * Read only in onCreate, so changing it does not affect a window that already exists.
     */
    public static volatile boolean keepScreenOn;
    Fragment currentFragment = null;
    /**
     * Always set to 1 in onCreate before it is passed to saveSortOrder.
     */
    private int selectedTab;

    /**
     * Holds the last value read from the persisted "Rate_Dialog" flag. onResume and the no-show
     * toggle refresh it.
     */
    private boolean rated = false;
    /**
     * Null until showRateDialog first runs, and replaced by a new Dialog on each later call.
     */
    private Dialog rateDialog;
    /**
     * Filled once in onCreate and read by showRateDialog and onResume.
     */
    ArrayList<PromoItem> promoItems = new ArrayList<>();

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not installed, and that
     * exception becomes false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Needs at least one promo item. The second item is shown when one exists and the first item's
     * package is already installed.
     */
    private void showRateDialog() {
        rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
        // The no-title feature is requested before setContentView, which the window requires.
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.ad_layout_rate);
        rateDialog.setCancelable(true);
        ImageView noShowAgain = rateDialog.findViewById(R.id.noshowagain);
        RelativeLayout noShowAgainLayout = rateDialog.findViewById(R.id.noshowagain_layout);
        TextView title = rateDialog.findViewById(R.id.tv_title);
        TextView install = rateDialog.findViewById(R.id.btn_install);
        ImageView icon = rateDialog.findViewById(R.id.iv_icon);
        final ImageView rateStar1 = rateDialog.findViewById(R.id.rate_star_img1);
        final ImageView rateStar2 = rateDialog.findViewById(R.id.rate_star_img2);
        final ImageView rateStar3 = rateDialog.findViewById(R.id.rate_star_img3);
        final ImageView rateStar4 = rateDialog.findViewById(R.id.rate_star_img4);
        final ImageView rateStar5 = rateDialog.findViewById(R.id.rate_star_img5);
        TextView cancelBtn = rateDialog.findViewById(R.id.cancel_rate);

        // Flips the persisted flag and the radio image together. For example, a stored false
        // becomes true with the radio shown on, and a second tap turns both back.
        noShowAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rated = ColorPalette.getBoolean(MainActivity.this, "Rate_Dialog");
                if (!rated) {
                    noShowAgain.setImageResource(R.drawable.score_button_radio_on);
                    ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", true);
                } else {
                    noShowAgain.setImageResource(R.drawable.score_button_radio);
                    ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", false);
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        // Picks which promo item the dialog shows. With two or more items and the first item's
        // package installed, the index is 1. In every other case it is 0, including a single item
        // that is already installed. It is final so the install listener reuses the same index.
        final int shown = promoItems.size() > 1 && isAppInstalled(MainActivity.this, promoItems.get(0).getPackageName()) ? 1 : 0;
        if (shown == 0) {
            // The title is the text before the first comma of getTitleAndUrl. For example,
            // "Name,link" shows "Name", and text with no comma is shown whole.
            title.setText(promoItems.get(0).getTitleAndUrl().split(",")[0]);
            // Glide shows the launcher icon as a placeholder until the promo icon loads.
            Glide.with(MainActivity.this).load(promoItems.get(0).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(icon);
        } else {
            title.setText(promoItems.get(1).getTitleAndUrl().split(",")[0]);
            Glide.with(MainActivity.this).load(promoItems.get(1).getIconUrl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(icon);
        }
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The install target comes from the promo item that the dialog shows. If there
                    // is no text after a comma, the store URL for its package is used.
                    String url = promoItems.get(shown).getTitleAndUrl();
                    String[] splitUrl = url.split(",");
                    if (splitUrl.length > 1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(splitUrl[1])));
                        return;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ColorPalette.getMarketUrl(promoItems.get(shown).getPackageName()))));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Each of the five stars has the same handler. It sets the flag first, so onResume stops
        // offering the dialog even when no store app can open the page.
        rateStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        rateStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        rateStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        rateStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        rateStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPalette.setBoolean(MainActivity.this, "Rate_Dialog", true);
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The five StandUp animations run once each, with durations rising from 1000 ms to 3000 ms
        // in 500 ms steps, so the stars settle one after another.
        YoYo.with(Techniques.StandUp)
                .duration(1000)
                .repeat(0)
                .playOn(rateStar1);
        YoYo.with(Techniques.StandUp)
                .duration(1500)
                .repeat(0)
                .playOn(rateStar2);
        YoYo.with(Techniques.StandUp)
                .duration(2000)
                .repeat(0)
                .playOn(rateStar3);
        YoYo.with(Techniques.StandUp)
                .duration(2500)
                .repeat(0)
                .playOn(rateStar4);
        YoYo.with(Techniques.StandUp)
                .duration(3000)
                .repeat(0)
                .playOn(rateStar5);
        // These handlers post to the thread that calls showRateDialog. The stars light up in order
        // at 10, 100, 200, 300 and 400 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateStar1.setImageResource(R.drawable.ic_rate_star_on);
            }
        }, 10);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateStar2.setImageResource(R.drawable.ic_rate_star_on);
            }
        }, 100);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateStar3.setImageResource(R.drawable.ic_rate_star_on);
            }
        }, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateStar4.setImageResource(R.drawable.ic_rate_star_on);
            }
        }, 300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateStar5.setImageResource(R.drawable.ic_rate_star_on);
            }
        }, 400);
        // At 1700 ms every star goes back to the unlit image.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rateStar1.setImageResource(R.drawable.ic_rate_star);
                rateStar2.setImageResource(R.drawable.ic_rate_star);
                rateStar3.setImageResource(R.drawable.ic_rate_star);
                rateStar4.setImageResource(R.drawable.ic_rate_star);
                rateStar5.setImageResource(R.drawable.ic_rate_star);
            }
        }, 1700);
        // Any exception from show is swallowed, and the activity carries on without the dialog.
        try {
            rateDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
    }

    /**
     * A null fragment is ignored. Otherwise the fragment replaces whatever R.id.container held.
     */
    public void showFragment(final Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * super is not called, so the screen closes only through finish once the exit interstitial
     * reports closed.
     */
    @Override
    public void onBackPressed() {
        AdManager2.getInstance(this).showInterstitial(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        }, "", AdManager.EXIT_AD_ID);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_topdrawer);
        // The service is started on each creation of this activity.
        startService(new Intent(this, SetupService.class));
        // onCreate runs once per instance, so addAll fills the empty list a single time.
        promoItems.addAll(AdManager.getInstance(this).getPromoItems());
        AdManager.getInstance(MainActivity.this).loadNativeAd(findViewById(R.id.native_container), "e9e9e9", "2", AdManager.NATIVE_IDS[2], "");
        AdManager.getInstance(this).loadHeaderAnimation(MainActivity.this, findViewById(R.id.rl_anim_header), 4);

        // The back icon routes through onBackPressed, so it also shows the exit interstitial.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The window resizes for the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The framework action bar is hidden only when getActionBar returns one.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // "pos" defaults to 1. The value 1 shows CategoryFragment titled "Folder", and any other
        // value, such as 2, shows SortFragment titled "All Video".
        int pos = getIntent().getIntExtra("pos", 1);
        selectedTab = 1;
        if (pos == 1) {
            currentFragment = new CategoryFragment();
            ((TextView) findViewById(R.id.name)).setText("Folder");
        } else {
            currentFragment = new SortFragment();
            ((TextView) findViewById(R.id.name)).setText("All Video");
        }
        // Saves the order under SortOptions.KEYS with selectedTab, which is always 1 here.
        FormatUtils.saveSortOrder(this, SortOptions.KEYS, selectedTab);
        showFragment(currentFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance(this).loadBanner(this, AdManager.BANNER_IDS[1], "");
        AdManager2.getInstance(this).loadBanner(this, AdManager.BANNER_IDS[2], "");

        // With rating enabled, there are three cases. The flag is false with items present: any
        // showing dialog is dismissed and a new one is built. The flag is true: a showing dialog
        // is dismissed. There are no promo items: a showing dialog is dismissed.
        if (ColorPalette.isRatingEnabled(MainActivity.this)) {
            try {
                rated = ColorPalette.getBoolean(this, "Rate_Dialog");
                if (promoItems.size() > 0) {
                    if (!rated) {
                        // On the first resume rateDialog is still null. This inner catch absorbs
                        // the resulting exception so showRateDialog still runs.
                        try {
                            if (rateDialog.isShowing()) {
                                rateDialog.dismiss();
                            }
                        } catch (Exception ex) {

                        }
                        // A new dialog is built on every resume while the flag stays false, so
                        // returning to the screen offers it again.
                        showRateDialog();
                    } else if (rateDialog.isShowing()) {
                        rateDialog.dismiss();
                    }
                } else if (rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
            } catch (Exception ex) {
            }
        }
    }
}
