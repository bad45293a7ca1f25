package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served): video controller of a native ad. a() (has video
 * content) is false; the callbacks are never called.
 */
public class VideoController {

    public boolean a() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void a() {
        }
    }
}
