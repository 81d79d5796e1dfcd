/*
 * Supplies the activity's three pager pages: the browser at 1, settings at 2 and the download list
 * at 0 or any other index. getItem builds a new fragment on every call and remembers the latest
 * list and browser fragments, which getCurrentListView and getBrowserWebView read.
 */
package com.midenix.vidloaderapp.download;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.midenix.vidloaderapp.R;
import com.midenix.vidloaderapp.ads.ItemListFragment;
import com.midenix.vidloaderapp.settings.BrowserFragment;
import com.midenix.vidloaderapp.settings.WebViewListener;
import com.midenix.vidloaderapp.feedback.FeedbackState;
import com.midenix.vidloaderapp.feedback.SettingsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {


    /**
     * This array is static, and each constructor call overwrites it with resource strings for the
     * first two pages; the length stays 3, which the activity uses as its offscreen page limit.
     */
    public static String[] titles = new String[]{"Downloads", "Browser", "Setting"};
    private final Context context;
    private final WebViewListener listener;
    private ItemListFragment listFragment;
    private BrowserFragment browserFragment;
    private int pageCount = titles.length;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context, WebViewListener listener) {
        super(fragmentManager);
        this.context = context;

        titles = new String[]{context.getResources().getString(R.string.Downloads), context.getResources().getString(R.string.Browser), "Setting"};
        pageCount = titles.length;
        this.listener = listener;
    }

    /**
     * The pager asks for a page only when its fragment manager has none for it; each call here
     * replaces the remembered fragment for that page.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 1) {
            browserFragment = new BrowserFragment();
            browserFragment.setWebViewListener(listener);
            fragment = browserFragment;
        } else if (position == 2) {
            fragment = new SettingsFragment();
        } else {
            listFragment = ItemListFragment.newInstance("kkk", "ll");
            fragment = listFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range: position 4 gives 4 % 3 = 1, the Browser title.
        return titles[position % titles.length];
    }

    public AbsListView getCurrentListView() {
        // Until getItem(0) has built the list fragment (a pager that restored its pages never calls it),
        // the list is the one shown, from the most recent list view creation.
        if (listFragment == null) {
            return FeedbackState.listView;
        } else {
            return listFragment.getListView();
        }
    }

    public WebView getBrowserWebView() {
        // Stays null until getItem(1) has created the browser fragment.
        if (browserFragment == null) {
            return null;
        } else {
            return browserFragment.getWebView();
        }

    }
}
