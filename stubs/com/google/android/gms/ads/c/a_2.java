/* Stand-in for the mobile ads reward item (shortened name "a_2"); never handed out. */
package com.google.android.gms.ads.c;

public interface a_2 {
}
