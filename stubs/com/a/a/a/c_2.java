/*
 * Stand-in for the view animation library's entry point (shortened name "c_2"): c_2.a(technique)
 * .a(duration).a(view) plays the technique on the view; the shake moves it sideways and back.
 */
package com.a.a.a;

import android.animation.ObjectAnimator;
import android.view.View;

public class c_2 {
    private long duration = 1000;

    private c_2() {
    }

    /** with(technique) */
    public static c_2 a(b_2 technique) {
        return new c_2();
    }

    /** duration */
    public c_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    /** playOn(view) */
    public void a(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(duration)
                .start();
    }
}
