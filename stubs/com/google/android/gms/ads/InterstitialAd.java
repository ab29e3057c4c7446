/*
 * Stand-in for the ad service (not available here): no ad is ever served on its own, every load
 * answers no fill. Only the members that the app calls, plus the test hooks named in the README.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {

    private static final Set<String> fillNext = new HashSet<>();
    private static final Set<String> shown = new HashSet<>();

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Test hook: the next load of this ad unit gets an ad. */
    public static void fillNextLoad(String adUnitId) {
        fillNext.add(adUnitId);
    }

    /** Test hook: whether an ad of this unit was shown since the last ask. */
    public static boolean wasShown(String adUnitId) {
        return shown.remove(adUnitId);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main looper: onAdLoaded with a fill, else onAdFailedToLoad(no fill). */
    public void loadAd(AdRequest request) {
        // With no ad unit set this just answers no fill; the real class throws when loadAd comes
        // before setAdUnitId.
        final boolean fill = fillNext.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad is shown and closed at once; it can't be shown again. */
    public void show() {
        if (loaded) {
            loaded = false;
            shown.add(adUnitId);
            adListener.onAdClosed();
        }
    }
}
