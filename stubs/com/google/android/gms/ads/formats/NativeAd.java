/*
 * Stand-in for the ad service (not available here): no ad is ever served on its own, every load
 * answers no fill. Only the members that the app calls, plus the test hooks named in the README.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** A native ad's texts; a test makes one to hand to AdLoader.fillNextLoad. */
public abstract class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;

    protected NativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public static class Image {
        private final Drawable drawable;

        /**
         * A concrete Image from a Drawable, unlike the library's abstract one.
         */
        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
