/*
 * Plays a list of videos from the launching intent in a VideoView, with sliding control bars, a
 * seek bar scaled to 0–1000, and touch gestures. A horizontal drag seeks; a vertical drag changes
 * music volume on the right half of the screen and window brightness on the left. A main-looper
 * Handler runs four message codes: 1 is a one-second progress tick that reschedules itself, 2
 * hides the controls, 3 applies a gesture seek, and 4 hides the volume/brightness and loading
 * overlays. Resume positions live in the "LastVideoContinue" preferences, keyed by each URI's file
 * name, with one shared "PAUSED" flag deciding whether playVideo offers to resume. onCreate must
 * run first, since it reads the intent list and index and looks up every view that later methods
 * use.
 */
package tool.video.hdmaxvideoplayer.player_video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdManager;
import com.personal.adsdk.AdManager2;

import model.VideoItem;

import tool.video.hdmaxvideoplayer.R;

import utils.DisplayUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click, seek-bar and PlaybackHelper listener. Both PlaybackHelper
 * callbacks have empty bodies.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaybackHelper.PlaybackListener {
    private ArrayList<VideoItem> videos;
    private int startPosition;
    /**
     * Index into videos of the item now playing. Prev/next change it before calling
     * playPreviousVideo or playNextVideo, and completion advances it the same way.
     */
    int currentIndex;
    private TextView titleText;
    private TextView tipText;
    private TextView voiceLightText;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private TextView forwardText;
    private TextView forwardMinText;
    private ImageView voiceLightIcon;
    private SeekBar seekBar;

    private VideoView videoView;
    private boolean seeking;
    private RelativeLayout rootLayout;
    private RelativeLayout loadLayout;
    private RelativeLayout voiceLightLayout;
    private ImageView menuButton, prevButton, nextButton, backButton, fullscreenButton, playPauseButton, cropButton;
    ImageView unlockButton;
    private LinearLayout toolbarLayout, playViewLayout, floorLayout;

    private RelativeLayout forwardLayout;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * applyAspectRatio compares against these three constants; 0 keeps the view's current size.
     */
    private static int RATIO_16_9 = 2;
    private static int RATIO_4_3 = 1;
    String title;
    String currentUrl;
    private long videoDuration;
    /**
     * Error retries stop once errorCount exceeds this value.
     */
    private final int maxRetries = 5;
    private final String tag = "bst_MainActivity_max";
    int resumePosition;
    /**
     * -1 means no baseline yet. adjustBrightness reads the window brightness into it on the first
     * vertical drag after a lift.
     */
    private float brightness = -1;
    /**
     * Cycles 1, 2, then back to 0 on each press of the crop button; see the crop case in onClick.
     */
    int cropMode = 0;
    private int errorCount = 0;
    private int defaultRatio = RATIO_16_9;
    GestureDetector gestureDetector;
    /**
     * Milliseconds before message 2 hides the controls.
     */
    private int controlsTimeout = 8000;
    PlaybackHelper playbackHelper;

    SharedPreferences prefs;

    private static int RATIO_ORIGINAL = 0;

    /**
     * When true and a saved position exists, playVideo skips the resume dialog and plays from 0.
     */
    boolean restartRequested = false;
    /**
     * Set by the menu button and cleared by the unlock button. onScroll ignores drags while it is
     * set.
     */
    boolean locked = false;
    /**
     * Set by a back press. onPause then stops playback, and onPrepared then leaves the reopened
     * video paused.
     */
    private boolean leaving = false;
    /**
     * Target of a horizontal drag, in milliseconds, clamped to [0, duration]; -1 means no seek is
     * pending.
     */
    private long seekTarget = -1;
    ArrayList<?> mediaList = new ArrayList<>();
    /**
     * -1 means no baseline. adjustVolume captures the stream volume here once per drag so each
     * scroll step is measured from the drag's start.
     */
    private int savedVolume = -1;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The tick keeps itself going only while no seek-bar drag or gesture is in
                // progress. onStopTrackingTouch and resetAutoHide start it again afterwards.
                case 1:
                    updateProgress();
                    if (!seeking && !gestureActive) {
                        sendMessageDelayed(obtainMessage(1), 1000);
                        updatePlayPauseIcon();
                    }
                    break;
                case 2:
                    // A hide timer that fires mid-drag is dropped. The drag's end schedules a
                    // fresh one.
                    if (!seeking && !gestureActive) {
                        hideControls();
                    }
                    break;
                case 3:
                    forwardText.setText("");
                    forwardMinText.setText("");
                    forwardLayout.setVisibility(View.GONE);
                    // seekTarget fits in an int because seekByGesture clamps it to the duration.
                    // It is reset to -1 afterwards so a later lift does not re-apply the same
                    // seek.
                    videoView.seekTo((int) seekTarget);
                    videoView.start();
                    seekTarget = -1;
                    break;
                case 4:
                    voiceLightLayout.setVisibility(View.GONE);
                    loadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The width follows the video and the height fills the parent. applyStretchLayout sets the
     * same values.
     */
    private void applyCropLayout() {
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(lp);
    }

    /**
     * Set by onScroll and cleared on down, tap, double tap and finger lift. While it is set,
     * messages 1 and 2 do nothing, and updateProgress does not overwrite the seek bar that
     * seekByGesture is driving.
     */
    private boolean gestureActive = false;

    /**
     * Runs on every finger lift. Clearing savedVolume and brightness makes the next gesture read a
     * fresh baseline. A non-negative seekTarget means a horizontal drag set a target: message 3
     * applies it. Progress ticks and the hide timer are restarted after every drag because message
     * 1 stopped rescheduling while gestureActive was set; pending ones are dropped first so a short
     * drag never starts a second tick chain.
     */
    private void resetAutoHide() {
        gestureActive = false;
        savedVolume = -1;
        brightness = -1;
        if (seekTarget >= 0) {
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendMessageDelayed(handler.obtainMessage(2), controlsTimeout);
        handler.sendEmptyMessageDelayed(1, 1000);
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 500);
    }

    @SuppressLint("WrongConstant")
    private void toggleOrientation() {
        // Only an exact landscape request switches to portrait. Any other requested value,
        // unspecified included, becomes landscape.
        int orientation = this.getRequestedOrientation();
        int newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        this.setRequestedOrientation(newOrientation);
    }

    private void applyFitScreen() {
        // Sizes the view to the display's full pixel width and height, ignoring the video's
        // aspect. The cast requires the VideoView's parent to be a RelativeLayout.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int vw = displayMetrics.widthPixels;
        int vh = displayMetrics.heightPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = vw;
        lp.height = vh;
        videoView.setLayoutParams(lp);
    }


    private void hideControls() {
        // The visibility guard makes repeated hide requests, such as message 2 arriving after a
        // tap already hid the bars, a no-op.
        if (controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            hideToolbar(toolbarLayout);
            hideFloor(floorLayout);
            hideFloor(playViewLayout);
            controlsVisible = false;
        }
    }

    private boolean controlsVisible = true;

    /**
     * Slides the view down from its resting place by 75 dp, plus the status bar height on API 19
     * and up, so it moves past the bottom edge.
     */
    private void hideFloor(final View view) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= 19) {
            animator = ValueAnimator.ofFloat(0.0f, DisplayUtil.dpToPx(this, 75.0f) + DisplayUtil.getStatusBarHeight(this));
        } else {
            animator = ValueAnimator.ofFloat(0.0f, DisplayUtil.dpToPx(this, 75.0f));
        }
        animator.setTarget(view);
        animator.setDuration(4L).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setTranslationY(cVal);
            }
        });
    }

    /**
     * Mirror of hideFloor for the top bar: the translation goes negative by 55 dp, plus the status
     * bar on API 19 and up, moving the bar above the screen.
     */
    private void hideToolbar(final View view) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= 19) {
            animator = ValueAnimator.ofFloat(0.0f, -(DisplayUtil.dpToPx(this, 55.0f) + DisplayUtil.getStatusBarHeight(this)));
        } else {
            animator = ValueAnimator.ofFloat(0.0f, -DisplayUtil.dpToPx(this, 55.0f));
        }

        animator.setTarget(view);
        animator.setDuration(0L).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setTranslationY(cVal);
            }
        });

    }

    private void playVideo(final Uri uri) {
        hideControls();
        // hasResumeState also assigns prefs, which the next line reads, so it must run first.
        boolean hasResumeState = hasResumeState(
                getFileName(uri), videoView);

        if (hasResumeState) {

            resumePosition = prefs.getInt(getFileName(uri), 0);

            // With a saved position, either a forced restart plays from 0 or the dialog asks the
            // user. In the dialog branch no URI is set until a button is pressed. A stored 0 opens
            // the video directly.
            if (resumePosition > 0) {
                if (restartRequested) {
                    videoView.setVideoURI(uri);
                    seekAndPlay(0, videoView);
                } else {
                    showResumeDialog(
                            getFileName(uri), videoView);
                }

            } else {
                videoView.setVideoURI(uri);
            }
        } else {

            videoView.setVideoURI(uri);
        }


        // Every preparation, including the re-open after onResume, seeks again to the stored
        // position while the shared PAUSED flag is set. After "Start Over" clears the flag,
        // playback begins at 0.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                boolean hasResumeState = hasResumeState(
                        getFileName(uri), videoView);

                if (hasResumeState) {

                    resumePosition = prefs.getInt(getFileName(uri), 0);
                    videoView.seekTo(resumePosition);
                }
                // Once leaving, the reopened video stays paused behind the exit ad.
                if (!leaving) videoView.start();

            }
        });

        videoView.setOnInfoListener(new BufferingInfoListener());

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Before moving to the next item, the finished video's current position is saved
                // under its file name. On the last item only a toast appears, and playback stays
                // stopped.
                if (currentIndex < videos.size() - 1) {
                    saveResumePosition(
                            getFileName(uri), videoView);
                    playNextVideo(++currentIndex);

                } else Toast.makeText(VideoPlayerActivity.this, "No More Next Videos...", Toast.LENGTH_SHORT).show();

            }

        });

        // Each error re-opens the same URI. errorCount is never reset, even across videos. Six
        // retries are made (counts 0 through 5); the next error shows a dialog that closes the
        // activity. Returning true reports the error as handled, so the view shows no dialog of its
        // own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                if (errorCount > maxRetries) {
                    new AlertDialog.Builder(VideoPlayerActivity.this)
                            .setMessage("error.....")
                            .setPositiveButton(R.string.ok, new ExitOnClickListener()).setCancelable(false).show();
                } else {
                    videoView.stopPlayback();
                    mp.release();
                    videoView.setVideoURI(uri);

                }
                errorCount++;
                return true;
            }

            class ExitOnClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }
        });


    }

    private boolean hasResumeState(String keyName, VideoView videoView) {
        // Both parameters are ignored. The result is only the shared PAUSED flag, so a position
        // saved for any video makes every video take the resume path in playVideo.
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);

        boolean resume = prefs.getBoolean("PAUSED", false);

        if (resume)
            return true;
        else
            return false;
    }


    private long updateProgress() {
        // Returns 0 and leaves the UI alone during any drag, so the drag's own progress display is
        // not overwritten.
        if (seeking || gestureActive) return 0;
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // Scales position to the seek bar's 0–1000 range. For example, 30000 ms of 120000
                // ms gives 1000 * 30000 / 120000 = 250.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }

            int percent = videoView.getBufferPercentage();
            // The buffer percentage runs 0–100, so times 10 matches the 1000 maximum.
            seekBar.setSecondaryProgress(percent * 10);
        }
        currentTimeText.setText(DisplayUtil.formatTime(position));
        return position;
    }

    private void showControls(int timeout) {
        // Acts only when hidden. It sends an immediate tick to refresh the time, then replaces any
        // pending hide with a new one. A timeout of 0 leaves the controls up.
        if (!controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showToolbar(toolbarLayout);
            showFloor(floorLayout);
            showFloor(playViewLayout);
            controlsVisible = true;
            handler.sendEmptyMessage(1);
            handler.removeMessages(2);
            if (timeout != 0) {
                handler.sendMessageDelayed(handler.obtainMessage(2),
                        timeout);
            }
        }
    }

    private void seekAndPlay(int seek, VideoView videoView) {
        videoView.seekTo(seek);
        videoView.start();

    }

    private void applyStretchLayout() {
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(lp);
    }

    private void updatePlayPauseIcon() {
        // The stop drawable shows while playing and the play arrow while paused.
        if (videoView.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.fm_ic_stop_white_24dp);
        } else {
            playPauseButton.setImageResource(R.drawable.fm_ic_play_arrow_white_24dp);
        }
    }

    @Override
    public void onPlaybackReady() {

    }

    @Override
    public void onPlaybackStopped() {

    }


    public void saveResumePosition(String keyName,
                                   VideoView videoView) {
        // commit writes synchronously, so the position is stored before a following finish(). Any
        // save also sets the shared PAUSED flag for all videos.
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);

        SharedPreferences.Editor mEditor = prefs.edit();

        mEditor.putInt(keyName, videoView.getCurrentPosition());
        mEditor.putBoolean("PAUSED", true);
        mEditor.commit();

    }

    public void clearResumePosition(String keyName,
                                    VideoView videoView) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = prefs.edit();

        mEditor.putInt(keyName, 0);

        mEditor.putBoolean("PAUSED", false);
        mEditor.commit();

    }

    public String getFileName(Uri filePath) {
        return new File(filePath.toString()).getName();
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // leaving is set before the ad is shown. If the ad pauses this activity, onPause takes the
        // stopping branch, and onPrepared will not restart playback. The activity only finishes
        // from the ad callback.
        leaving = true;
        AdManager2.getInstance(VideoPlayerActivity.this).showAd(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdFinished() {
                finish();
            }
        }, "", AdManager.adType);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saves the position before finishing; onPause then saves again.
            case R.id.iv_back:
                saveResumePosition(getFileName(currentUri), videoView);
                finish();
                break;
            case R.id.iv_fullscreen:
                // Rotation triggers onConfigurationChanged, which re-sizes the root and re-applies
                // the aspect ratio.
                toggleOrientation();
                break;
            case R.id.iv_start_pause:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updatePlayPauseIcon();
                } else {
                    videoView.start();
                    updatePlayPauseIcon();
                }
                break;

            // Lock mode hides all three bars and the overlay texts and shows only the unlock
            // button. The unlock case reverses each change.
            case R.id.iv_menu:
                floorLayout.setVisibility(View.GONE);
                playViewLayout.setVisibility(View.GONE);
                toolbarLayout.setVisibility(View.GONE);
                unlockButton.setVisibility(View.VISIBLE);
                voiceLightIcon.setVisibility(View.GONE);
                voiceLightText.setVisibility(View.GONE);
                locked = true;
                break;
            case R.id.img_unlock:
                floorLayout.setVisibility(View.VISIBLE);
                playViewLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.VISIBLE);
                unlockButton.setVisibility(View.GONE);
                voiceLightIcon.setVisibility(View.VISIBLE);
                voiceLightText.setVisibility(View.VISIBLE);
                locked = false;
                break;
            // The current video's position is saved under its own key before the index moves. At
            // index 0 the button only shows a toast.
            case R.id.iv_prev:
                if (currentIndex > 0) {
                    saveResumePosition(getFileName(currentUri), videoView);
                    playPreviousVideo(--currentIndex);
                } else Toast.makeText(VideoPlayerActivity.this, "No More Previous Videos...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_next:
                if (currentIndex < videos.size() - 1) {
                    saveResumePosition(getFileName(currentUri), videoView);
                    playNextVideo(++currentIndex);
                } else Toast.makeText(VideoPlayerActivity.this, "No More Next Videos...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.crop:
                // Example: from mode 2, the press makes 3, which falls to the else branch and
                // wraps to 0 with the crop layout.
                cropMode++;
                if (cropMode == 1) {
                    cropButton.setImageResource(R.drawable.fm_strech);
                    applyStretchLayout();
                    Toast.makeText(this, "STRETCH", Toast.LENGTH_SHORT).show();
                } else if (cropMode == 2) {
                    cropButton.setImageResource(R.drawable.fm_fitscreen);
                    applyFitScreen();
                    Toast.makeText(this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();

                } else {
                    cropButton.setImageResource(R.drawable.fm_crop);
                    applyCropLayout();
                    cropMode = 0;
                    Toast.makeText(this, "CROP", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The detector sees every event first. A plain tap's lift returns true from onSingleTapUp and
     * skips resetAutoHide, while the lift that ends a drag normally reaches it.
     */
    class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (gestureDetector.onTouchEvent(event)) return true;
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP) {
                resetAutoHide();

            }
            return false;
        }
    }

    /**
     * Pixel size of the display, read only in onCreate. applyAspectRatio uses it, so it does not
     * follow later rotations.
     */
    private int screenWidth = 0, screenHeight = 0;

    /**
     * Reverse of hideFloor: animates from the hidden offset back to 0 over 4 ms.
     */
    public void showFloor(final View view) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= 19) {
            animator = ValueAnimator.ofFloat(DisplayUtil.dpToPx(this, 75.0f) + DisplayUtil.getStatusBarHeight(this), 0.0F);
        } else {
            animator = ValueAnimator.ofFloat(DisplayUtil.dpToPx(this, 75.0f), 0.0F);
        }
        animator.setTarget(view);
        animator.setDuration(4L).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {


            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setTranslationY(cVal);
            }
        });
    }

    /**
     * Reverse of hideToolbar, animating back to 0 over 500 ms.
     */
    public void showToolbar(final View view) {
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= 19) {
            animator = ValueAnimator.ofFloat(-(DisplayUtil.dpToPx(this, 55.0f) + DisplayUtil.getStatusBarHeight(this)), 0.0f);
        } else {
            animator = ValueAnimator.ofFloat(-DisplayUtil.dpToPx(this, 55.0f), 0.0f);
        }
        animator.setTarget(view);
        animator.setDuration(500L).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setTranslationY(cVal);
            }
        });

    }

    @SuppressLint("WrongConstant")
    public void applyAspectRatio(int ratio) {

        int videoHeight = 0;
        int videoWidth = 0;

        // Example for landscape 16:9 with screenWidth 1080: width is (1080 / 9) * 16 = 1920 and
        // height is 1080. The division comes first, so 1000 gives 111 * 16 = 1776.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            // The original ratio keeps the view's measured size. Before layout that size is 0, and
            // the guard below then leaves the params untouched.
            if (ratio == RATIO_ORIGINAL) {


                videoWidth = videoView.getWidth();
                videoHeight = videoView.getHeight();

            } else {

                if (ratio == RATIO_4_3) {

                    videoWidth = (screenWidth / 3) * 4;
                    videoHeight = screenWidth;

                } else if (ratio == RATIO_16_9) {

                    videoWidth = (screenWidth / 9) * 16;
                    videoHeight = screenWidth;

                }

            }

        } else {

            if (ratio == RATIO_ORIGINAL) {

                videoWidth = videoView.getWidth();
                videoHeight = videoView.getHeight();

            } else {

                if (ratio == RATIO_4_3) {

                    // In portrait, width is the full screenHeight. For example, 1920 gives 1920 *
                    // 9 / 16 = 1080 for 16:9, or 1440 for 4:3.
                    videoWidth = screenHeight;
                    videoHeight = screenHeight * 3 / 4;

                } else if (ratio == RATIO_16_9) {

                    videoWidth = screenHeight;
                    videoHeight = screenHeight * 9 / 16;

                }
            }
        }

        // Nothing is applied unless both sizes came out positive, which also covers an unknown
        // ratio value.
        if (videoWidth > 0 && videoHeight > 0) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    videoView.getLayoutParams();
            params.width = videoWidth;
            params.height = videoHeight;

            videoView.setLayoutParams(params);

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape turns on window fullscreen.
        if (newConfig.orientation
                != Configuration.ORIENTATION_LANDSCAPE)
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The cast requires the root's parent to be a FrameLayout. The root is resized to
        // DisplayUtil's current screen size so it follows the rotation.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout
                .getLayoutParams();

        params.height = DisplayUtil.getScreenHeight(this);
        params.width = DisplayUtil.getScreenWidth(this);
        rootLayout.setLayoutParams(params);

        fullscreenButton.setImageResource(R.drawable.smartphone);
        // Always re-applies defaultRatio, not the crop mode chosen with the crop button.
        applyAspectRatio(defaultRatio);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in fullscreen landscape and keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);


        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setContentView(R.layout.activity_video_player);
        AdManager.getInstance(this).loadHeaderAnimation(this, findViewById(R.id.rl_anim_header), 8);

        videos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        startPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);

        // Prev/next navigation depends on currentIndex starting at startPosition. The intent must
        // carry a non-null, non-empty list and an in-range position.
        currentIndex = startPosition;


        // The helper reports back through the onPlaybackReady and onPlaybackStopped callbacks.
        playbackHelper = new PlaybackHelper(this);
        playbackHelper.setListener(this);

        playViewLayout = findViewById(R.id.play_view);
        // The title, URL and static currentUri for the first video all come from startPosition.
        title = videos.get(startPosition).getTitle();
        currentUrl = videos.get(startPosition).getPath();
        titleText = findViewById(R.id.tv_title);
        currentUri = Uri.parse(currentUrl);
        titleText.setText(title);
        videoView = findViewById(R.id.videoview);

        cropButton = findViewById(R.id.crop);
        cropButton.setOnClickListener(this);


        menuButton = findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);

        prevButton = findViewById(R.id.iv_prev);
        prevButton.setOnClickListener(this);

        nextButton = findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);

        unlockButton = findViewById(R.id.img_unlock);
        unlockButton.setOnClickListener(this);



        toolbarLayout = findViewById(R.id.rl_tt);
        toolbarLayout.setOnClickListener(this);
        rootLayout = findViewById(R.id.rl_allview);
        loadLayout = findViewById(R.id.load_view);
        voiceLightLayout = findViewById(R.id.voice_light);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        fullscreenButton = findViewById(R.id.iv_fullscreen);
        fullscreenButton.setOnClickListener(this);
        playPauseButton = findViewById(R.id.iv_start_pause);
        playPauseButton.setOnClickListener(this);

        voiceLightIcon = findViewById(R.id.img_voice_light);
        floorLayout = findViewById(R.id.ly_floor);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        tipText = findViewById(R.id.tv_tip);
        voiceLightText = findViewById(R.id.tv_voice_light);
        totalTimeText = findViewById(R.id.tv_time);
        currentTimeText = findViewById(R.id.tv_curtime);
        forwardText = findViewById(R.id.tv_forward);
        forwardLayout = findViewById(R.id.rel_forward);
        forwardMinText = findViewById(R.id.tv_forward_min);
        seekBar = findViewById(R.id.sb_time);
        // Seek-bar units are per-mille of the duration, matching updateProgress and
        // onProgressChanged.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Upper bound for the volume gesture, in stream volume steps.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(this, new VideoGestureListener());
        // TouchListener usually returns false. Making the root clickable lets its own touch
        // handling accept the down event, so the move and up events of the gesture still arrive.
        rootLayout.setClickable(true);
        rootLayout.setOnTouchListener(new TouchListener());

        // Runs last, because playVideo and its listeners use views looked up above.
        playVideo(currentUri);


    }


    /**
     * Static, so it is shared by every instance of this activity; each onCreate and each prev/next
     * overwrites it.
     */
    static Uri currentUri;

    @Override
    public void onPause() {

        super.onPause();
        // Leaving for another app saves the position and pauses; onPrepared seeks back to it when
        // resume reopens the video. A back-press exit (or a disabled view) also stops playback.
        // The back button saves it itself before finish().
        if (!leaving && videoView.isEnabled()) {
            saveResumePosition(getFileName(currentUri), videoView);
            videoView.pause();
        } else {
            saveResumePosition(
                    getFileName(currentUri), videoView);

            videoView.stopPlayback();
            videoView.resume();
            videoView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, hides and seeks so none of them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        if (isFromUser) {
            // Example: with videoDuration 120000 and progress 250, the seek goes to 30000 ms.
            // videoDuration is only set at rendering start, so before that every drag maps to 0.
            int newPosition = (int) (videoDuration * progress * 1.0 / 1000);
            videoView.seekTo(newPosition);
            currentTimeText.setText(DisplayUtil.formatTime(newPosition));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // videoView.resume() re-opens the video after onPause. onPrepared then restores the saved
        // position.
        AdManager2.getInstance(this).loadAd(this, AdManager.adUnits[2], "");
        videoView.resume();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        // The music stream is muted while the thumb is held and unmuted on release.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        seeking = false;
        // Seeking was true during the drag, so the tick chain stopped. Both timers are restarted
        // here.
        handler.sendMessageDelayed(handler.obtainMessage(2), controlsTimeout);
        handler.sendEmptyMessageDelayed(1, 1000);
    }


    public void playNextVideo(int index) {
        // Only the upper bound is checked. Any exception while switching is printed and leaves the
        // previous video in place.
        if (videos.size() > 0 && index < videos.size()) {
            try {
                currentUrl = videos.get(index).getPath();
                titleText.setText(videos.get(index).getTitle());
                currentUri = Uri.parse(currentUrl);
                playVideo(currentUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void playPreviousVideo(int index) {
        // Checks only that the index is non-negative; onClick already keeps it within the list.
        if (videos.size() > 0 && index >= 0) {
            currentUrl = videos.get(index).getPath();
            titleText.setText(videos.get(index).getTitle());
            currentUri = Uri.parse(currentUrl);
            playVideo(currentUri);
        }
    }

    public void showResumeDialog(final String keyName, final VideoView videoView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you wish to resume from where you stopped?")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(keyName)
                .setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With the flag cleared, onPrepared does not seek, so playback starts at
                        // 0.
                        clearResumePosition(keyName, videoView);
                        videoView.setVideoURI(currentUri);
                    }
                })
                .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Seeks right after setting the URI; onPrepared seeks again to the same
                        // stored value, since the flag is still set.
                        resumePosition = prefs.getInt(keyName, 0);
                        videoView.setVideoURI(currentUri);
                        seekAndPlay(resumePosition, videoView);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Dialog size is set in pixels after show().
        dialog.getWindow().setLayout(600, 400);
    }

    /**
     * Decides each drag's kind once, on its first scroll step, and keeps that choice until the
     * next down event.
     */
    public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean firstScroll;
        private boolean horizontalScroll;
        private boolean rightHalf;

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // A tap toggles the bars and returns true, which also keeps this lift from reaching
            // resetAutoHide.
            gestureActive = false;
            if (controlsVisible) {
                hideControls();
            } else {
                showControls(controlsTimeout);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true consumes the double tap, so it does nothing.
            gestureActive = false;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            gestureActive = false;
            // Marks the next scroll as the first of a new drag, so direction and screen half are
            // chosen again.
            firstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (!locked) {
                gestureActive = true;
                // Deltas are measured from the down event, not the previous step. Each call
                // therefore passes the total offset, applied to baselines captured once per drag.
                float startX = e1.getX();
                float deltaY = e1.getY() - e2.getY();
                float deltaX = startX - e2.getX();
                if (firstScroll) {
                    // Ties count as horizontal. The screen half uses the display width, not the
                    // view width.
                    horizontalScroll = Math.abs(dx) >= Math.abs(dy);
                    rightHalf = startX > getResources().getDisplayMetrics().widthPixels * 0.5f;
                    firstScroll = false;
                }

                if (horizontalScroll) {
                    // Example: dragging right by a quarter of the view width gives deltaX = -w/4,
                    // so +0.25 of the duration is passed.
                    seekByGesture(-deltaX / videoView.getWidth());
                } else {
                    // An upward drag makes deltaY positive, which raises volume or brightness.
                    float percent = (deltaY / videoView.getHeight());
                    if (rightHalf) {
                        adjustVolume(percent);
                    } else {
                        adjustBrightness(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, dx, dy);

        }


        /**
         * Slides the top bar in from 55 dp above, plus the status bar on API 19 and up, over 500
         * ms.
         */
        public void showToolbarView(final View view) {
            ValueAnimator animator;
            if (Build.VERSION.SDK_INT >= 19) {
                animator = ValueAnimator.ofFloat(-(DisplayUtil.dpToPx(VideoPlayerActivity.this, 55.0f) + DisplayUtil.getStatusBarHeight(VideoPlayerActivity.this)), 0.0F);
            } else {
                animator = ValueAnimator.ofFloat(-DisplayUtil.dpToPx(VideoPlayerActivity.this, 55.0f), 0.0F);
            }
            animator.setTarget(view);
            animator.setDuration(500L).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    view.setTranslationY(cVal);
                }
            });
        }


        /**
         * Slides a bottom bar up from 55 dp below, plus the status bar on API 19 and up, to rest
         * over 400 ms.
         */
        public void showFloorView(final View view) {
            ValueAnimator animator;
            if (Build.VERSION.SDK_INT >= 19) {
                animator = ValueAnimator.ofFloat(DisplayUtil.dpToPx(VideoPlayerActivity.this, 55.0f) + DisplayUtil.getStatusBarHeight(VideoPlayerActivity.this), 0.0F);
            } else {
                animator = ValueAnimator.ofFloat(DisplayUtil.dpToPx(VideoPlayerActivity.this, 55.0f), 0.0F);
            }
            animator.setTarget(view);
            animator.setDuration(400L).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cVal = (Float) animation.getAnimatedValue();
                    view.setTranslationY(cVal);
                }
            });
        }


        /**
         * Like the activity-level version, this also slides playViewLayout away; gestures use
         * these versions.
         */
        public void hideControls() {
            if (controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                hideToolbar(toolbarLayout);
                hideFloor(floorLayout);
                hideFloor(playViewLayout);
                controlsVisible = false;
            }
        }

        /**
         * Same flow as the activity's showControls, but it uses the two slide-in helpers above.
         */
        public void showControls(int timeout) {

            if (!controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                showToolbarView(toolbarLayout);
                showFloorView(floorLayout);
                showFloorView(playViewLayout);
                controlsVisible = true;
                handler.sendEmptyMessage(1);
                handler.removeMessages(2);
                if (timeout != 0) {
                    handler.sendMessageDelayed(handler.obtainMessage(2), timeout);


                }
            }
        }

        @SuppressLint("WrongConstant")
        private void seekByGesture(float percent) {
            long currentPosition = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            // Example: duration 600000 and percent 0.1 give seek 60000. From 100000 the target is
            // 160000, shown as "[+60s]".
            long seek = (long) (duration * percent);
            seekTarget = seek + currentPosition;
            if (seekTarget > duration) {
                seekTarget = duration;
            } else if (seekTarget <= 0) {
                seekTarget = 0;
                seek = -currentPosition;
            }
            // The cast applies to seek before the division, giving whole seconds.
            int showSeek = (int) seek / 1000;
            // A shift under one second shows nothing and does not pause, but seekTarget is still
            // set, so the lift applies it.
            if (showSeek != 0) {

                if (seekBar != null) {
                    if (duration > 0) {
                        long pos = 1000 * seekTarget / duration;
                        seekBar.setProgress((int) pos);
                    }
                    int percents = videoView.getBufferPercentage();
                    seekBar.setSecondaryProgress(percents * 10);
                }
                // Pauses while dragging; message 3 seeks and restarts playback on lift.
                videoView.pause();

                forwardLayout.setVisibility(View.VISIBLE);
                forwardText.setText("[" + (showSeek > 0 ? "+" + showSeek : showSeek) + "s]");
                forwardMinText.setText(DisplayUtil.formatTime(seekTarget));
                currentTimeText.setText(DisplayUtil.formatTime(seekTarget));
                totalTimeText.setText(DisplayUtil.formatTime(duration));
            }
        }

        @SuppressLint("WrongConstant")
        private void adjustVolume(float percent) {
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0) savedVolume = 0;
            }
            hideControls();
            // Example: maxVolume 15, savedVolume 5 and percent 0.3 give (int) 4.5 = 4, plus 5 = 9,
            // shown as 60%.
            int index = (int) (maxVolume * percent) + savedVolume;
            if (index > maxVolume) index = maxVolume;
            else if (index < 0) index = 0;
            // Flag 0 changes the volume without the system's own volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            int i = (int) (index * 1.0 / maxVolume * 100);
            String s = i + "%";
            if (i == 0) s = "off";
            voiceLightIcon.setImageResource(i == 0 ? R.drawable.fm_ic_volume_off_white_36dp : R.drawable.fm_ic_volume_up_white_36dp);
            voiceLightText.setText(s);
            voiceLightLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
        }

        @SuppressLint("WrongConstant")
        private void adjustBrightness(float percent) {
            if (brightness < 0) {
                // A negative screenBrightness means the window follows the system setting. A
                // baseline of 0.5 is used then.
                brightness = getWindow().getAttributes().screenBrightness;
                if (brightness <= 0.0f) {
                    brightness = 0.5f;
                } else if (brightness < 0.01f) {
                    brightness = 0.01f;
                }
            }
            voiceLightLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);

            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // Example: baseline 0.5 plus 0.2 gives 0.7, shown as "70%". Results are clamped to
            // [0.01, 1] so the screen never goes fully dark.
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }

            voiceLightText.setText(((int) (lpa.screenBrightness * 100)) + "%");
            voiceLightIcon.setImageResource(R.drawable.fm_ic_brightness_6_white_36dp);
            getWindow().setAttributes(lpa);
        }
    }


    /**
     * Rendering start is where the duration is read for the seek-bar mapping. Every info event
     * but buffering start hides the loading view, and each ends by showing the controls with the
     * auto-hide timeout; false leaves the event unhandled.
     */
    class BufferingInfoListener implements MediaPlayer.OnInfoListener {

        @SuppressLint("WrongConstant")
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            switch (what) {
                // Buffering start shows the loading view. Any later info event hides it through
                // the check below.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    tipText.setText("loading");
                    loadLayout.setVisibility(View.VISIBLE);
                    updatePlayPauseIcon();
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    videoDuration = videoView.getDuration();
                    totalTimeText.setText(DisplayUtil.formatTime(videoDuration));
                    break;
            }

            if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) loadLayout.setVisibility(View.GONE);
            showControls(controlsTimeout);
            updatePlayPauseIcon();
            return false;
        }

    }

}
