package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served): video controller of a native ad. hasVideoContent()
 * is false; the callbacks are never called.
 */
public class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
