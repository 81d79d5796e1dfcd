/* Stand-in for the mobile ads ad request (shortened name "c_2"); carries nothing. No ad service is rebuilt. */
package com.google.android.gms.ads;

public class c_2 {

    /** request builder */
    public static class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
