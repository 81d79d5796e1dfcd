/*
 * Stand-in for the mobile ads native AdLoader (shortened name "b_2"). No ad service: a load
 * reports "no fill" (3) to the listener if one is set; the native ad callbacks are never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.e;
import com.google.android.gms.ads.formats.f;

public class b_2 {
    private final com.google.android.gms.ads.a_2 listener;

    b_2(com.google.android.gms.ads.a_2 listener) {
        this.listener = listener;
    }

    /** load */
    public void a(c_2 request) {
        if (listener != null) {
            listener.a(3);
        }
    }

    /** AdLoader builder */
    public static class a_2 {
        private com.google.android.gms.ads.a_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        /** app install ad callback */
        public a_2 a(e.a_2 callback) {
            return this;
        }

        /** content ad callback */
        public a_2 a(f.a_2 callback) {
            return this;
        }

        /** ad listener */
        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            this.listener = listener;
            return this;
        }

        /** build */
        public b_2 a() {
            return new b_2(listener);
        }
    }
}
