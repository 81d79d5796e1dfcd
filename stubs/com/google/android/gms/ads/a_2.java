/* Stand-in for the mobile ads AdListener (shortened name "a_2"): every callback does nothing. */
package com.google.android.gms.ads;

public abstract class a_2 {
    /** loaded */
    public void a() {
    }

    /** closed */
    public void c() {
    }

    /** failed to load */
    public void a(int errorCode) {
    }
}
