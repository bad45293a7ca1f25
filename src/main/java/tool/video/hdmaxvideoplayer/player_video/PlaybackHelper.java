/*
 * Stores a PlaybackListener with its two callbacks, ready and stopped.
 */
package tool.video.hdmaxvideoplayer.player_video;

import android.app.Activity;

/**
 * Holds the player's playback listener.
 */
public class PlaybackHelper {
    /**
     * Stays null until setListener is called.
     */
    private PlaybackListener listener;

    public interface PlaybackListener {
        void onPlaybackReady();

        void onPlaybackStopped();
    }

    public PlaybackHelper(Activity activity) {
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
