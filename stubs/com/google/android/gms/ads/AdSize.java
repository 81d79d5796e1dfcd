/* Stand-in for the mobile ads AdSize; only the one size the app names. */
package com.google.android.gms.ads;

public class AdSize {
    /** the smart banner size */
    public static final AdSize g = new AdSize();
}
