/*
 * Robolectric tests for VideoPlayerActivity. Each test creates three ten-minute clips, and open()
 * launches the player on a list of them at a chosen position. Robolectric's ShadowVideoView
 * replaces real playback, so the tests fire its prepared, completion, info and error callbacks by
 * hand. Controls are driven by clicks, and gestures by feeding MotionEvents straight to the root
 * view's touch listener. Resume positions are read back from the LastVideoContinue preferences,
 * keyed by file name. Timers run on the main looper, so idleFor or Device.idle must run before
 * checking anything a delayed step sets.
 */
package tool.video.hdmaxvideoplayer.player_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import model.VideoItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;
import tool.video.hdmaxvideoplayer.Device;
import tool.video.hdmaxvideoplayer.R;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private final String[] paths = new String[3];
    private VideoPlayerActivity activity;
    private VideoView video;
    /**
     * Shadow of the player's VideoView; it records the URI, seek position and state, and holds the
     * listeners the activity registered.
     */
    private ShadowVideoView decoder;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each clip is 600000 ms (10:00) at 1280 by 720, in the same folder.
            paths[i] = Device.video("Movies", "clip" + i + ".mp4", 600000, 1280, 720).getAbsolutePath();
        }
    }

    private ActivityController<VideoPlayerActivity> open(int position) {
        ArrayList<VideoItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VideoItem item = new VideoItem();
            item.setPath(paths[i]);
            item.setTitle("Clip " + i);
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", items).putExtra("EXTRA_POSITION", position);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        video = activity.findViewById(R.id.videoview);
        decoder = shadowOf(video);
        // The shadow reports this value from getDuration, and the gesture and seek-bar arithmetic
        // below rests on 600000 ms.
        decoder.setDuration(600000);
        return controller;
    }

    private void prepared() {
        // Fires the activity's own prepared listener; in these tests playback starts only after
        // this call.
        decoder.getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int stored(int index) {
        // -1 marks a clip with no saved position.
        return prefs().getInt(new File(paths[index]).getName(), -1);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
    }

    /** Down, two moves and (if asked) the lift, sent to the root's touch listener. */
    private void drag(float x0, float y0, float x1, float y1, boolean lift) {
        View root = activity.findViewById(R.id.rl_allview);
        View.OnTouchListener touch = shadowOf(root).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        touch.onTouch(root, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        touch.onTouch(root, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        touch.onTouch(root, MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x1, y1, 0));
        if (lift) {
            // The lift comes 1000 ms after the down, with no looper time passing in between.
            lift(t, t + 1000, x1, y1);
        }
    }

    private void lift(long downTime, long eventTime, float x, float y) {
        View root = activity.findViewById(R.id.rl_allview);
        shadowOf(root).getOnTouchListener().onTouch(root, MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A horizontal drag of a tenth of the view's width to the right. */
    private void dragTenthRight(boolean lift) {
        float w = video.getWidth();
        float y = video.getHeight() / 2f;
        // The drag goes from 0.2 to 0.3 of the width along the middle; a tenth of the width maps
        // to a tenth of the 600000 ms clip, which gives +60s.
        drag(w * 0.2f, y, w * 0.3f, y, lift);
    }

    /** Job 1: opens EXTRA_POSITION's video with its title; play/pause toggles and swaps the icon. */
    @Test
    public void opensTheChosenVideoAndTogglesPlayPause() {
        open(1);
        // The shadow keeps the path passed to setVideoURI, which shows item 1 was opened.
        assertEquals(paths[1], decoder.getVideoURIString());
        assertEquals("Clip 1", text(R.id.tv_title));
        prepared();
        assertTrue(video.isPlaying());

        click(R.id.iv_start_pause);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.fm_ic_play_arrow_white_24dp, icon(R.id.iv_start_pause));
        click(R.id.iv_start_pause);
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.fm_ic_stop_white_24dp, icon(R.id.iv_start_pause));
    }

    /** Job 2: next/previous move through the list saving the left video's position; ends toast; completion advances. */
    @Test
    public void nextPreviousAndCompletionMoveThroughTheList() {
        open(2);
        // At the last item, next only shows a toast; the seek then sets 6000 ms as the position
        // saved when prev leaves clip 2.
        click(R.id.iv_next);
        assertTrue(ShadowToast.showedToast("No More Next Videos..."));
        video.seekTo(6000);
        click(R.id.iv_prev);
        assertEquals(paths[1], decoder.getVideoURIString());
        assertEquals("Clip 1", text(R.id.tv_title));
        assertEquals(6000, stored(2));
        // The position is reset so clip 1 is left at 0 before clip 0 opens; the later prev at
        // index 0 only shows a toast.
        video.seekTo(0);
        click(R.id.iv_prev);
        assertEquals(paths[0], decoder.getVideoURIString());
        click(R.id.iv_prev);
        assertTrue(ShadowToast.showedToast("No More Previous Videos..."));

        video.seekTo(9000);
        // Completion acts like next from clip 0, saving its 9000 ms position first.
        decoder.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(paths[1], decoder.getVideoURIString());
        assertEquals("Clip 1", text(R.id.tv_title));
        assertEquals(9000, stored(0));
    }

    /** Job 3: lock hides the controls and stops gestures; unlock brings both back. */
    @Test
    public void lockHidesControlsAndStopsGestures() {
        open(0);
        click(R.id.iv_menu);
        assertEquals(View.GONE, activity.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_tt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_unlock).getVisibility());
        // The same drag that later shows +60s leaves the forward label empty and hidden while
        // locked.
        dragTenthRight(false);
        assertEquals("", text(R.id.tv_forward));
        assertEquals(View.GONE, activity.findViewById(R.id.rel_forward).getVisibility());

        click(R.id.img_unlock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_unlock).getVisibility());
        dragTenthRight(false);
        assertEquals("[+60s]", text(R.id.tv_forward));
    }

    /** Job 4: crop cycles STRETCH, FIT TO SCREEN, CROP (twice round); fullscreen toggles the orientation. */
    @Test
    public void cropCyclesAndFullscreenTogglesOrientation() {
        ActivityController<VideoPlayerActivity> controller = open(0);
        String[] toasts = {"STRETCH", "FIT TO SCREEN", "CROP"};
        int[] icons = {R.drawable.fm_strech, R.drawable.fm_fitscreen, R.drawable.fm_crop};
        // Six clicks go twice round the three modes, and i % 3 picks the expected toast and icon.
        for (int i = 0; i < 6; i++) {
            click(R.id.crop);
            assertEquals(toasts[i % 3], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i % 3], icon(R.id.crop));
        }

        // The player starts in landscape, and each fullscreen click flips the requested
        // orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Once the portrait change arrives, the root view is sized to the full screen width.
        controller.configurationChange(config);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                activity.findViewById(R.id.rl_allview).getLayoutParams().width);
        click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** Job 5: drags seek, set the volume (right) and brightness (left); the seek bar maps progress to the position. */
    @Test
    public void dragsSeekSetVolumeAndBrightnessAndSeekBarSeeks() {
        ActivityController<VideoPlayerActivity> controller = open(0);
        prepared();
        dragTenthRight(true);
        assertEquals("[+60s]", text(R.id.tv_forward));
        assertEquals("1:00", text(R.id.tv_forward_min));
        // Playback pauses while the seek is shown; Device.idle runs the delayed step that seeks to
        // 60000, resumes playback and clears the label.
        assertFalse(video.isPlaying());
        Device.idle();
        assertEquals(60000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        assertEquals("", text(R.id.tv_forward));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so the change can be measured.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        float w = activity.getResources().getDisplayMetrics().widthPixels;
        float h = video.getHeight();
        // On the right side, dragging up by half the view's height raises the volume from 5 to 12,
        // shown as 80%.
        drag(w * 0.75f, h * 0.75f, w * 0.75f, h * 0.25f, true);
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("80%", text(R.id.tv_voice_light));
        // Held over a second: the tick that falls inside the drag stops, and the lift restarts it.
        drag(w * 0.25f, h * 0.5f, w * 0.25f, h * 0.25f, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // downTime is set 1700 ms back so the lift's gesture spans the 1500 ms already idled.
        lift(SystemClock.uptimeMillis() - 1700, SystemClock.uptimeMillis(), w * 0.25f, h * 0.25f);
        // An upward drag on the left side over a quarter of the height sets window brightness to
        // 0.75, labelled 75%.
        assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("75%", text(R.id.tv_voice_light));
        video.seekTo(180000);
        // A one-second tick copies the position to the time label and the seek bar: 180000 of
        // 600000 ms is 0.3, shown as progress 300 and 3:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("3:00", text(R.id.tv_curtime));
        SeekBar bar = activity.findViewById(R.id.sb_time);
        assertEquals(300, bar.getProgress());

        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onProgressChanged(bar, 500, true);
        // A user progress change made before rendering starts leaves the position at 0.
        assertEquals(0, video.getCurrentPosition());
        // VideoView keeps its info listener in a private field the shadow does not expose, so the
        // test reads it by reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_view).getVisibility());
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.load_view).getVisibility());
        // Rendering start hides the loading view and shows the full 10:00 length.
        assertEquals("10:00", text(R.id.tv_time));
        seek.onProgressChanged(bar, 250, true);
        // Progress 250 maps to 250/1000 of 600000 ms, or 150000 ms, shown as 2:30.
        assertEquals(150000, video.getCurrentPosition());
        assertEquals("2:30", text(R.id.tv_curtime));

        // A closed player ticks no more.
        controller.pause().stop().destroy();
        // Seeking after destroy and idling two seconds leaves the label at 2:30, which shows that
        // no tick ran.
        video.seekTo(240000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("2:30", text(R.id.tv_curtime));
    }

    /** Job 6: back saves the position and closes; reopening asks; Resume seeks there, Start Over clears it. */
    @Test
    public void backSavesAndReopeningAsksToResume() {
        ActivityController<VideoPlayerActivity> first = open(0);
        prepared();
        video.seekTo(42000);
        // Home saves the position and pauses; coming back reopens the video there and plays.
        first.pause();
        assertEquals(42000, stored(0));
        assertFalse(video.isPlaying());
        first.resume();
        prepared();
        assertTrue(video.isPlaying());
        // Back finishes the activity, and the stop and destroy that follow keep 42000 saved.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        first.pause().stop().destroy();
        assertEquals(42000, stored(0));

        open(0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The resume dialog is 600 wide, and no video is loaded until a button is chosen.
        assertEquals(600, ask.getWindow().getAttributes().width);
        assertNull(decoder.getVideoURIString());
        // The negative button resumes: after the idle, the clip is loaded at 42000 ms and playing.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(paths[0], decoder.getVideoURIString());
        assertEquals(42000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        open(0);
        // The positive button starts over: the saved position becomes 0 and playback begins from
        // the start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(paths[0], decoder.getVideoURIString());
        assertEquals(0, stored(0));
        prepared();
        assertEquals(0, video.getCurrentPosition());
    }

    /** Job 7: each error reopens the same video; past the six retries the error dialog's button closes the player. */
    @Test
    public void errorsRetryThenShowDialogThatCloses() {
        open(1);
        for (int i = 0; i < 6; i++) {
            // Clearing the URI lets the next assert prove that the error handler set the same path
            // again.
            video.setVideoURI(null);
            MediaPlayer mp = new MediaPlayer();
            // Handled: the view shows no error dialog of its own, which would skip the video.
            assertTrue(decoder.getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            assertEquals(paths[1], decoder.getVideoURIString());
            // Each retry leaves the shadow in STOP and shows no dialog.
            assertEquals(ShadowVideoView.STOP, decoder.getCurrentVideoState());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // The seventh error, past the six retries, shows the error dialog instead of retrying.
        decoder.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("error.....", shadowOf(error).getMessage().toString());
        // The dialog's positive button finishes the player once the looper runs.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(activity.isFinishing());
    }
}
