package com.midenix.vidloaderapp.download;

import android.content.Context;
import android.support.v4.app.h;
import android.support.v4.app.m;
import android.support.v4.app.p;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.midenix.vidloaderapp.R;
import com.midenix.vidloaderapp.ads.ItemListFragment;
import com.midenix.vidloaderapp.settings.BrowserFragment;
import com.midenix.vidloaderapp.settings.WebViewListener;
import com.midenix.vidloaderapp.feedback.FeedbackState;
import com.midenix.vidloaderapp.feedback.SettingsFragment;

/**
 * Three pages: 0 is the item list, 1 the browser, 2 the settings. The static titles array also
 * sets MainActivity's offscreen page limit.
 */
public class MainPagerAdapter extends p {


    public static String[] titles = new String[]{"Downloads", "Browser", "Setting"};
    private final Context context;
    private final WebViewListener listener;
    private ItemListFragment settingsFragment;
    private BrowserFragment browserFragment;
    private int pageCount = titles.length;

    public MainPagerAdapter(m fragmentManager, Context context, WebViewListener listener) {
        super(fragmentManager);
        this.context = context;

        // Replaces the shared static array with localized labels. Code that reads titles before
        // any adapter exists sees the English defaults, and the length is 3 either way.
        titles = new String[]{context.getResources().getString(R.string.Downloads), context.getResources().getString(R.string.Browser), "Setting"};
        pageCount = titles.length;
        this.listener = listener;
    }

    /**
     * Each call builds a new fragment and overwrites the stored reference for pages 0 and 1. Any
     * position other than 1 or 2 yields the list fragment.
     */
    @Override
    public h a(int position) {
        h fragment;
        if (position == 1) {
            browserFragment = new BrowserFragment();
            browserFragment.setWebViewListener(listener);
            fragment = browserFragment;
        } else if (position == 2) {
            fragment = new SettingsFragment();
        } else {
            settingsFragment = ItemListFragment.newInstance("kkk", "ll");
            fragment = settingsFragment;
        }
        return fragment;
    }

    @Override
    public int b() {
        return pageCount;
    }

    @Override
    public CharSequence c(int position) {
        // The modulo keeps the index in range. For example, position 4 maps to titles[1].
        return titles[position % titles.length];
    }

    public AbsListView getCurrentListView() {
        // Until a(0) has built the list fragment (a pager that restored its pages never calls it),
        // the list is the one shown, from the most recent list view creation.
        if (settingsFragment == null) {
            return FeedbackState.listView;
        } else {
            return settingsFragment.getListView();
        }
    }

    public WebView getBrowserWebView() {
        // Stays null until a(1) has created the browser fragment.
        if (browserFragment == null) {
            return null;
        } else {
            return browserFragment.getWebView();
        }

    }
}
