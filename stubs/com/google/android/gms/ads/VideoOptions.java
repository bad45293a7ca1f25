package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served): video options of a native ad request; it carries
 * nothing.
 */
public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
