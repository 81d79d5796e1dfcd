/*
 * Stand-in for the mobile ads InterstitialAd (shortened name "h"). No ad service: a load reports
 * "no fill" (3) to the listener if one is set, and there is never an ad to show.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public class h {
    private a_2 listener;

    public h(Activity activity) {
    }

    /** ad unit id */
    public void a(String adUnitId) {
    }

    /** load */
    public void a(c_2 request) {
        if (listener != null) {
            listener.a(3);
        }
    }

    /** listener */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** show: nothing is ever loaded */
    public void a() {
    }
}
