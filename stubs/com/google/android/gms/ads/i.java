/* Stand-in for the mobile ads MobileAds entry (shortened name "i"): gives the rewarded ad stand-in. */
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    /** the rewarded video ad */
    public static com.google.android.gms.ads.c.b_2 a(Context context) {
        return new com.google.android.gms.ads.c.b_2();
    }
}
