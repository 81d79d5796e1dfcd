/*
 * Floating action button that adds a shake effect and replaces the no-argument show and hide with
 * its own 200 ms scale animations. Each animation starts only when the visibility really changes,
 * and the final visibility is set either way, so repeated calls leave the button steady.
 */
package com.midenix.vidloaderapp.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.clans.fab.FloatingActionButton;

public class Fab extends FloatingActionButton {
    public boolean alreadyShown = false;

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Plays the library's Shake technique on this button for the given number of milliseconds;
     * MainActivity passes 700 each time a video link arrives.
     */
    public void shake(int duration) {
        YoYo.with(Techniques.Shake)
                .duration(duration)
                .playOn(this);
    }

    public void show() {
        if (this.getVisibility() != VISIBLE) {
            // Grows from zero to full size about the button's centre, which is 0.5 of its own
            // width and height.
            ScaleAnimation animation = new ScaleAnimation(

                    0, 1,
                    0, 1,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);

            animation.setDuration(200);
            this.startAnimation(animation);
        }

        this.setVisibility(VISIBLE);
    }

    public void hide() {
        if (this.getVisibility() == VISIBLE) {
            // This constructor takes the pivot in pixels, so the translation is added: a pivot of
            // 28 with a translation of 10 shrinks the button toward x 38.
            float px = getPivotX() + getTranslationX();
            float py = getPivotY() + getTranslationY();

            ScaleAnimation animation = new ScaleAnimation(
                    1, 0,
                    1, 0,
                    px, py);

            animation.setDuration(200);
            this.startAnimation(animation);
        }

        // INVISIBLE keeps the button's layout space, and because the button is then not VISIBLE,
        // the next show() plays its grow animation.
        this.setVisibility(INVISIBLE);
    }

}
