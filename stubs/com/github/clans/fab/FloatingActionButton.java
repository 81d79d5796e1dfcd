/*
 * Stand-in for the floating action button library's FloatingActionButton: an ImageButton that
 * shows and hides.
 */
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** show */
    public void a(boolean animate) {
        setVisibility(VISIBLE);
    }

    /** hide */
    public void b(boolean animate) {
        setVisibility(INVISIBLE);
    }

    /** A short effect of {@code duration} ms that subclasses give; the base does nothing. */
    public void a(int duration) {
    }
}
