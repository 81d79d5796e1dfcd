/* Stand-in for the preferences library's entry point (shortened name "a_2"): b(Context) gives an "e". */
package com.yarolegovich.mp.a;

import android.content.Context;

public class a_2 {
    public static e b(Context context) {
        return new e();
    }
}
