/*
 * Stand-in for the mobile ads rewarded video ad (shortened name "b_2"). No ad service: a load
 * reports "no fill" (3) to the listener if one is set; isLoaded is always false.
 */
package com.google.android.gms.ads.c;

import com.google.android.gms.ads.c_2;

public class b_2 {
    private c listener;

    /** load */
    public void a(String adUnitId, c_2 request) {
        if (listener != null) {
            listener.a_(3);
        }
    }

    /** listener */
    public void a(c listener) {
        this.listener = listener;
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show: nothing is ever loaded */
    public void b() {
    }
}
