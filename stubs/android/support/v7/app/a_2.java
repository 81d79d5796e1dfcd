/*
 * Stand-in for the support library's action bar (shortened name "a_2"): hands every call on to
 * the framework android.app.ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** title */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** subtitle */
    public void b(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    /** icon */
    public void a(int icon) {
        bar.setIcon(icon);
    }

    /** show "home as up" */
    public void a(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }

    /** show home */
    public void b(boolean show) {
        bar.setDisplayShowHomeEnabled(show);
    }
}
