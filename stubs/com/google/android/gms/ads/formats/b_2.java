/* Stand-in for the mobile ads NativeAd (shortened name "b_2"); no ad is ever made. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class b_2 {

    /** an ad image */
    public abstract static class a_2 {
        /** the drawable */
        public abstract Drawable a();
    }
}
