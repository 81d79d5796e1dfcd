/* Stand-in for the mobile ads rewarded video listener (shortened name "c"). */
package com.google.android.gms.ads.c;

public interface c {
    /** rewarded */
    void a(a_2 reward);

    /** failed to load */
    void a_(int errorCode);

    /** closed */
    void d();

    /** loaded */
    void i_();

    /** opened */
    void j_();

    /** started */
    void k_();

    /** left application */
    void l_();
}
