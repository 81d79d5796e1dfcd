/* Stand-in for a mobile ads helper built with a Context (shortened name "j"); it does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class j {
    public j(Context context) {
    }
}
