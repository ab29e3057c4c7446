/*
 * Stand-in for the ad service (not available here): no ad is ever served on its own, every load
 * answers no fill. Only the members that the app calls, plus the test hooks named in the README.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
