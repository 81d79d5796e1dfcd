/* Stand-in for the mobile ads native app install ad (shortened name "e"); no ad is ever made. */
package com.google.android.gms.ads.formats;

public abstract class e {
    /** headline */
    public abstract CharSequence b();

    /** body */
    public abstract CharSequence d();

    /** icon */
    public abstract b_2.a_2 e();

    /** call to action */
    public abstract CharSequence f();

    /** star rating */
    public abstract Double g();

    /** store */
    public abstract CharSequence h();

    /** price */
    public abstract CharSequence i();

    /** loaded callback */
    public interface a_2 {
        void a(e ad);
    }
}
