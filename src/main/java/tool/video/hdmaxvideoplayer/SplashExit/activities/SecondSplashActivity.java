package tool.video.hdmaxvideoplayer.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import tool.video.hdmaxvideoplayer.ExtraActivity;
import tool.video.hdmaxvideoplayer.R;

/**
 * Second splash screen: start opens the home screen and closes both splashes (RESULT_OK for the
 * first one's request 1020); more apps opens the exit list.
 */
public class SecondSplashActivity extends AppCompatActivity {
    /**
     * Reset by MoreAppActivity when it is left.
     */
    static int moreAppsCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_second_splash);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondSplashActivity.this, ExtraActivity.class));
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SecondSplashActivity.this, MoreAppActivity.class));
            }
        });
    }
}
