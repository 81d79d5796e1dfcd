/* Stand-in for the support library's MenuItem compat helper (shortened name "g"): framework MenuItem calls. */
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class g {
    /** getActionView */
    public static View a(MenuItem item) {
        return item.getActionView();
    }

    /** collapseActionView */
    public static boolean b(MenuItem item) {
        return item.collapseActionView();
    }

    /** setShowAsAction */
    public static void a(MenuItem item, int actionEnum) {
        item.setShowAsAction(actionEnum);
    }
}
