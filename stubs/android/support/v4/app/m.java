/*
 * Stand-in for the support library's FragmentManager (shortened name "m"): holds the framework
 * android.app.FragmentManager, which the pager adapter "p" adds its pages with.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class m {
    final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }
}
