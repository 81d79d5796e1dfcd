/*
 * Stand-in for the mobile ads InterstitialAd. No ad service: a load reports "no fill" (3) to the
 * listener if one is set, and there is never an ad to show.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Activity activity) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Nothing is ever loaded. */
    public void show() {
    }
}
