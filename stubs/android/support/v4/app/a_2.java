/* Stand-in for the support library's activity compat helper (shortened name "a_2"). */
package android.support.v4.app;

import android.app.Activity;

public class a_2 {
    /** requestPermissions */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
