/*
 * Launch screen with folder and video buttons, each opening MainActivity with a "pos" extra of 1
 * or 2. Each navigation waits for an interstitial and starts the activity only in its onAdClosed
 * callback. Back presses, and the on-screen back icon, go through the second manager's exit
 * interstitial and finish only in its close callback. onCreate fills native ad and animation
 * banner containers from the layout, and onResume loads both interstitials again on every resume.
 */
package tool.video.hdmaxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdManager;
import com.personal.adsdk.AdManager2;

public class StartActivity extends AppCompatActivity {

    LinearLayout folderButton;
    LinearLayout videoButton;

    /**
     * The intent starts only when the ad callback reports closing, so navigation depends on
     * onAdClosed being called.
     */
    private void startWithAd(final Intent intent) {
        AdManager.getInstance(this).showInterstitial(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        }, "", AdManager.LAUNCH_AD_ID);
    }

    @Override
    public void onBackPressed() {
        // The system back press no longer finishes directly: finish is deferred to the exit
        // interstitial's onAdClosed.
        AdManager2.getInstance(this).showInterstitial(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        }, "", AdManager.EXIT_AD_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AdManager.getInstance(this).loadNativeAd(findViewById(R.id.native_container), "e9e9e9", "1", AdManager.NATIVE_IDS[1], "");
        AdManager.getInstance(this).loadHeaderAnimation(this, findViewById(R.id.rl_anim_header), 4);
        AdManager.getInstance(this).loadAnimationBanners(this, findViewById(R.id.rl_anim1), findViewById(R.id.rl_anim2), findViewById(R.id.rl_anim3));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back icon reuses the same exit-ad path as the system back press.
                onBackPressed();
            }
        });
        findViewById(R.id.name).setSelected(true);
        this.folderButton = findViewById(R.id.btn_folder);
        this.folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity receives "pos" 1 from the folder button and 2 from the video
                // button.
                startWithAd(new Intent(StartActivity.this, MainActivity.class).putExtra("pos", 1));
            }
        });
        this.videoButton = findViewById(R.id.btn_video);
        this.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWithAd(new Intent(StartActivity.this, MainActivity.class).putExtra("pos", 2));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both interstitials are loaded again each time the screen resumes, including on return
        // from MainActivity.
        AdManager.getInstance(this).loadInterstitialAd(this, AdManager.interstitialUnits[1], "");
        AdManager2.getInstance(this).loadExitAd(this, AdManager.interstitialUnits[2], "");
    }
}
