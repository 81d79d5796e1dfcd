/* Stand-in for the mobile ads AdSize; only the one size the app names. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
