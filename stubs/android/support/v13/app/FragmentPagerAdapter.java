/*
 * Stand-in for the support library's FragmentPagerAdapter over framework fragments: page i is the
 * fragment getItem(i), added through the framework FragmentManager into the pager's page container.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Called by the pager: puts page {@code position} into {@code container} (a view with an id). */
    public void instantiateItem(ViewGroup container, int position) {
        fragmentManager.beginTransaction().add(container.getId(), getItem(position)).commit();
    }
}
