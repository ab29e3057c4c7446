/*
 * Stand-in for the ad service (not available here): no ad is ever served on its own, every load
 * answers no fill. Only the members that the app calls, plus the test hooks named in the README.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows nothing here.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
