/*
 * Stand-in for the support library's compat activity base (shortened name "c"). Hands on to the
 * framework android.app.Activity: the toolbar becomes the framework action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.m;
import android.support.v7.widget.Toolbar;

public class c extends Activity {

    /** the action bar */
    public a_2 g() {
        return new a_2(getActionBar());
    }

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** the fragment manager */
    public m f() {
        return new m(getFragmentManager());
    }
}
