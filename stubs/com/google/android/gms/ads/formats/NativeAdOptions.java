/*
 * Stand-in for the ad service (not available here): no ad is ever served on its own, every load
 * answers no fill. Only the members that the app calls, plus the test hooks named in the README.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {
        /**
         * Video options are ignored here.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
