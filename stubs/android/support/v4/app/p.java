/*
 * Stand-in for the support library's fragment pager adapter (shortened name "p"): page i is the
 * fragment a(i), added through the framework FragmentManager into the pager's page container.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class p {
    private final m fragmentManager;

    public p(m fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** the fragment of a page */
    public abstract h a(int position);

    /** page count */
    public abstract int b();

    /** page title */
    public CharSequence c(int position) {
        return null;
    }

    /** Called by the pager: puts page {@code position} into {@code container} (a view with an id). */
    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.manager.beginTransaction().add(container.getId(), a(position)).commit();
    }
}
