/*
 * Stand-in for the view animation library's entry point: YoYo.with(technique).duration(ms)
 * .playOn(view) plays the technique on the view; the shake moves it sideways and back.
 */
package com.daimajia.androidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public class YoYo {
    private long duration = 1000;

    private YoYo() {
    }

    public static YoYo with(Techniques technique) {
        return new YoYo();
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                .setDuration(duration)
                .start();
    }
}
