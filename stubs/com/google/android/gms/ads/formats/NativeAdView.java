/*
 * Stand-in for the ad service (not available here): no ad is ever served on its own, every load
 * answers no fill. Only the members that the app calls, plus the test hooks named in the README.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Keeps the views that the app names as the parts of the ad it shows. */
public abstract class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    /**
     * Registers nothing here; clicks and impressions are not tracked.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
