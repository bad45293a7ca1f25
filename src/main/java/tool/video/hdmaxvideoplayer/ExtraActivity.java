package tool.video.hdmaxvideoplayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdManager;
import com.personal.adsdk.AdManager2;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hub screen with ad slots and three buttons. The video button opens StartActivity once an
 * interstitial closes. Share writes a bundled image to the external cache and sends it together
 * with the app's store link. Rate opens the app's market page. Back and the back icon both go
 * through an exit interstitial before finishing, and banners are loaded again on each resume.
 */
public class ExtraActivity extends AppCompatActivity {
    /**
     * Kept as a field only to attach the click listener in onCreate.
     */
    LinearLayout videoButton;

    /**
     * startActivity runs only inside onAdClosed, so navigation waits until the interstitial
     * reports that it closed.
     */
    private void launchWithAd(Intent nextIntent) {
        AdManager.getInstance(this).showInterstitial(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdClosed() {
                startActivity(nextIntent);
            }
        },"", AdManager.LAUNCH_AD_ID);
    }

    /**
     * The market: scheme URI needs a store app to handle it. When none does, startActivity throws
     * ActivityNotFoundException and a toast is shown.
     */
    public void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    public void shareImage(Context context) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.s_splash2_banner);
        // Every share writes to the same image.png in the external cache, replacing the previous
        // copy.
        File cachePath = new File(context.getExternalCacheDir() + "/image.png");

        try {
            FileOutputStream stream = new FileOutputStream(cachePath);
            largeIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception ex) {
            // A failed write (no external cache, say) aborts the share with a toast instead of
            // sending a missing file.
            Toast.makeText(context, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The intent sends the cached image as the stream and the app's Play Store web link as
        // text. The chooser lets the user pick the target app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // On API 23 and above the file goes out as a FileProvider content URI under the authority
        // packageName + ".provider", which has to match a declared provider. Older versions get a
        // plain file URI.
        intent.putExtra(Intent.EXTRA_STREAM, (Build.VERSION.SDK_INT >= 23) ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", cachePath) : Uri.fromFile(cachePath));
        context.startActivity(Intent.createChooser(intent, "Share Image using"));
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
        },"", AdManager.EXIT_AD_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra);

        // The native ad fills native_container using the second entry of NATIVE_IDS. MainActivity
        // uses the third entry.
        AdManager.getInstance(ExtraActivity.this).loadNativeAd(findViewById(R.id.native_container), "e9e9e9", "1", AdManager.NATIVE_IDS[1], "");
        AdManager.getInstance(this).loadHeaderAnimation(ExtraActivity.this, findViewById(R.id.rl_anim_header), 4);
        AdManager.getInstance(this).loadAnimationBanners(ExtraActivity.this,
                findViewById(R.id.rl_anim1),
                findViewById(R.id.rl_anim2),
                findViewById(R.id.rl_anim3));

        // The back icon routes through onBackPressed, so it also shows the exit interstitial.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.name).setSelected(true);
        videoButton = findViewById(R.id.btn_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWithAd(new Intent(ExtraActivity.this, StartActivity.class));
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(ExtraActivity.this);
            }
        });
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(ExtraActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both managers load a banner on every resume, with the second and third BANNER_IDS
        // entries.
        AdManager.getInstance(this).loadBanner(this, AdManager.BANNER_IDS[1], "");
        AdManager2.getInstance(this).loadBanner(this, AdManager.BANNER_IDS[2], "");
    }
}
