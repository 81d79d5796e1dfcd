/* Stand-in for the mobile ads native content ad (shortened name "f"); no ad is ever made. */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class f {
    /** headline */
    public abstract CharSequence b();

    /** images */
    public abstract List<b_2.a_2> c();

    /** body */
    public abstract CharSequence d();

    /** logo */
    public abstract b_2.a_2 e();

    /** call to action */
    public abstract CharSequence f();

    /** advertiser */
    public abstract CharSequence g();

    /** loaded callback */
    public interface a_2 {
        void a(f ad);
    }
}
