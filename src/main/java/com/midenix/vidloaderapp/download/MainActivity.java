package com.midenix.vidloaderapp.download;

import android.Manifest;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.SearchRecentSuggestions;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.i;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.f;
import com.luseen.spacenavigation.g;
import com.luseen.spacenavigation.h;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.midenix.vidloaderapp.R;
import com.midenix.vidloaderapp.settings.BrowserFragment;
import com.midenix.vidloaderapp.settings.PreferenceKeys;
import com.midenix.vidloaderapp.settings.RateDialogHelper;
import com.midenix.vidloaderapp.settings.WebViewListener;
import com.midenix.vidloaderapp.feedback.FeedbackState;
import com.midenix.vidloaderapp.ggld.AdPreferences;
import com.midenix.vidloaderapp.ggld.DictionaryProvider;
import com.yarolegovich.mp.a.e;

import java.net.URLEncoder;

/**
 * Hosts the three-page pager (0 downloads list, 1 browser, 2 settings). It also receives search,
 * FAB click and web view callbacks and keeps the pending video URL for the FAB.
 */
public class MainActivity extends android.support.v7.app.c implements ViewPager.f,
        SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener,
        View.OnClickListener,
        com.google.android.gms.ads.c.c,
        WebViewListener {

    /**
     * Static so that loadInterstitial and the navigation callbacks can reach a Context. Assigned
     * in onCreate and again in onClick.
     */
    public static Context context;
    /**
     * True while any page other than the browser (position 1) is selected. Maintained in a(int).
     */
    public static boolean isDownloadsShown = false;
    /**
     * True while the activity is in the foreground (onResume to onPause).
     */
    public static boolean isActive;
    public static com.google.android.gms.ads.c.b_2 interstitialAd;
    private e drawerHelper;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private Fab fab;
    private String searchQuery;
    private String pageTitle;
    private SearchView searchView;
    private boolean loading;
    private boolean youtubeOnly;
    private MenuItem searchMenuItem;
    private SpaceNavigationView navigationView;
    private boolean videoPending;
    private WebView webView;
    private String currentUrl;

    /**
     * Requires onCreate to have run first, because both interstitialAd and context are assigned
     * there.
     */
    public static void loadInterstitial() {
        interstitialAd.a(AdPreferences.getInstance(context).getAdUnitId(), new c_2.a_2().a());
    }

    private void initFab() {
        fab = (Fab) findViewById(R.id.fab);

        int fabColor = getResources().getColor(R.color.background_card);
        int fabColorSelected = getResources().getColor(R.color.theme_accent);
        fab.setOnClickListener(this);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Position 1 is the browser page. Every other position, including settings at 2, takes the
     * downloads branch.
     */
    @Override
    public void a(int position) {
        if (webView == null) {
            // pagerAdapter.a(1) builds a new BrowserFragment on each call and stores it in the
            // adapter.
            BrowserFragment fragment = ((BrowserFragment) pagerAdapter.a(1));
            fragment.setWebViewListener(this);
        }
        if (position == 1) {
            // The FAB comes back only if a video was reported and no later onPageLoaded has
            // cleared videoPending.
            if (videoPending) {
                fab.show();
            }
            isDownloadsShown = false;
            if (webView != null) {
                g().a(webView.getTitle());
            }
        } else {
            g().a(getResources().getString(R.string.Downloads));
            g().b("");

            isDownloadsShown = true;
            // The shared adapter is created lazily here or in onClick, whichever runs first.
            if (FeedbackState.helper != null) {
                FeedbackState.helper.notifyDataSetChanged();
            } else {
                FeedbackState.helper = new DownloadListAdapter(MainActivity.this);
            }
            if (pagerAdapter.getCurrentListView() != null) {
                // count - 1 is the last entry. For example, 5 downloads scroll to index 4.
                pagerAdapter.getCurrentListView().smoothScrollToPosition(FeedbackState.helper.getCount() - 1);
                pagerAdapter.getCurrentListView().invalidateViews();
                MotionEvent.obtain(100, 100, MotionEvent.ACTION_UP, 10f, 10f, 0);
                pagerAdapter.getCurrentListView().onGlobalLayout();
                pagerAdapter.getCurrentListView().invalidate();
                pagerAdapter.getCurrentListView().requestLayout();
            }
            fab.hide();
        }
        // Runs on every page change, whichever branch was taken.
        DownloadListAdapter.showAdsSecondary(this);
        navigationView.a(position);
    }

    @Override
    public void a(int i, float v, int i1) {

    }

    @Override
    public void onWebViewCreated(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void a(com.google.android.gms.ads.c.a_2 reward) {

    }

    /**
     * Stores the URL and title that the next FAB click queues. videoPending lets a(int) show the
     * FAB again when the browser page is reselected.
     */
    @Override
    public void onVideoFound(final String url, String title) {
        fab.a(true);
        videoPending = true;
        currentUrl = url;
        SearchQuery.text = "";
        videoPending = true;
        this.pageTitle = title;
        fab.a(700);
        DownloadListAdapter.showAds(this);
    }

    @Override
    public void a_(int i) {

    }

    @Override
    public void onWebViewChanged(WebView webView) {
        this.webView = webView;
        g().a(webView.getTitle());

    }

    @Override
    public void onVideoDetected(final String url, String title) {
        fab.a(true);
        currentUrl = url;
        SearchQuery.text = "";
        fab.a(700);
        videoPending = true;
        this.pageTitle = title;
        DownloadListAdapter.showAds(this);

    }

    @Override
    public void b_(int i) {

    }

    @Override
    public void onPageLoaded(WebView view) {
        g().a(view.getTitle());
        // Shown only for YouTube URLs that carry a v= parameter.
        if (view.getUrl().contains("youtube.com") && view.getUrl().contains("v=")) {
            Toast.makeText(this, "شغل الفيديو للتحميل", Toast.LENGTH_LONG).show();
        }
        fab.b(true);
        // A finished page load clears the pending video. The FAB stays hidden on reselection until
        // a new detection arrives.
        videoPending = false;
        loading = false;
    }

    @Override
    public void onVideoListFound(final String url, String title) {
        fab.a(true);
        videoPending = true;

        String c = url;
        if (!c.equals(webView.getTitle())) {
            pageTitle = webView.getTitle();
        }
        // The links arrive as a quoted, comma-separated list that may be wrapped in brackets
        if (c.startsWith("[")) {
            c = c.replace("[", "");
        }
        // Example: ["a","b"] loses its brackets, splits on commas into "a" and "b", then loses the
        // quotes. Only a leading "[" is removed, but "]" is removed anywhere, and a comma inside a
        // URL also splits it.
        String urls[] = c.replace("]", "").split(",");
        for (int i = 0; i < urls.length; i++) {
            urls[i] = urls[i].replace("\"", "");
        }
        // Only the first link is kept. An empty input yields "", because splitting "" gives one
        // empty element.
        currentUrl = urls[0];
        fab.a(700);
        // The title argument replaces whatever pageTitle was set from the web view above.
        pageTitle = title;
        SearchQuery.text = "";
        DownloadListAdapter.showAds(this);
    }

    @Override
    public void d() {

    }

    @Override
    public void onPageStarted(WebView webView) {

    }

    @Override
    public void onVideoUrlFound(final String url, String title) {
        fab.a(true);
        videoPending = true;
        String c = url;
        if (!c.equals(webView.getTitle())) {
            pageTitle = webView.getTitle();
        }
        c = c.replace("[", "");
        currentUrl = c.replace("]", "").replace("\"", "");
        fab.a(700);
        SearchQuery.text = "";
        DownloadListAdapter.showAds(this);
    }

    @Override
    public void i_() {

    }

    @Override
    public void j_() {

    }

    @Override
    public void k_() {

    }

    /**
     * Returns true when access is granted, or below API 23 where the permission is granted at
     * install. Otherwise it asks with request code 1 and returns false, because the answer arrives
     * asynchronously.
     */
    public boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                android.support.v4.app.a_2.a(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }

        }
        return true;
    }

    @Override
    public void l_() {

    }


    /**
     * Queues the pending video under the web view's title, or under pageTitle from the detection
     * callback when the page has no title. webView must already be set by onWebViewCreated,
     * onWebViewChanged or onResume.
     */
    @Override
    public void onClick(View v) {
        context = this;
        if (FeedbackState.helper == null) {
            FeedbackState.helper = new DownloadListAdapter(this);
        }
        if (webView.getTitle() == null) {
            FeedbackState.helper.addDownload(pageTitle, currentUrl, 6, true, "ic_holder", false);
        } else
            FeedbackState.helper.addDownload(webView.getTitle(), currentUrl, 6, true, "ic_holder", false);
        DownloadListAdapter.showAds(this);

        viewPager.a(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before anything below reads it, including the ad setup and the navigation
        // callbacks.
        context = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Makes this activity the shared WebViewListener for other components.
        FeedbackState.webListener = this;

        PreferenceKeys.init(this);
        drawerHelper = com.yarolegovich.mp.a.a_2.b(this);

        a(toolbar);
        RateDialogHelper.checkRatePrompt(this);
        navigationView = (SpaceNavigationView) findViewById(R.id.space);
        navigationView.a(savedInstanceState);
        navigationView.a(new f("Downloads", R.drawable.ic_preload_progress_light));
        navigationView.a(new f("Browser", R.drawable.ic_search_white_24dp));
        navigationView.a(true);
        navigationView.setCentreButtonIconColorFilterEnabled(true);
        navigationView.setCentreButtonColor(Color.WHITE);
        navigationView.setCentreButtonIcon(R.drawable.ic_like);
        navigationView.setSpaceOnClickListener(new g() {
            @Override
            public void a() {
                Log.d("onCentreButtonClick ", "onCentreButtonClick");
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                }
            }

            @Override
            public void a(int itemIndex, String S) {
                Log.d("onItemClick ", itemIndex + " " + S);
                if (itemIndex == 3) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                    }
                } else {
                    // Any other item index switches the pager to that same index.
                    viewPager.a(itemIndex, true);
                }
            }

            @Override
            public void b(int itemIndex, String S) {
                Log.d("onItemReselected ", itemIndex + " " + S);
            }
        });
        navigationView.setSpaceOnLongClickListener(new h() {
            @Override
            public void a() {
                Toast.makeText(MainActivity.this, "onCentreButtonLongClick", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(int itemIndex, String S) {
                Toast.makeText(MainActivity.this, itemIndex + " " + S, Toast.LENGTH_SHORT).show();
            }
        });

        android.support.v7.app.a_2 actionBar = g();
        actionBar.a(R.mipmap.ic_launcher);
        actionBar.a(false);
        actionBar.b(false);

        context = this;
        // The interstitial is created once here and reused by loadInterstitial. Its listener is
        // set before the first load is requested.
        interstitialAd = i.a(this);


        interstitialAd.a(this);
        interstitialAd.a(AdPreferences.getInstance(context).getAdUnitId(), new c_2.a_2().a());
        // The FAB must exist before the pager and tab listener are wired, because the page
        // callbacks call fab.show and fab.hide.
        initFab();
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(f(), this, this);
        viewPager.setAdapter(pagerAdapter);


        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The limit equals the page count (3), so all pages stay alive and the web view survives
        // tab switches.
        viewPager.setOffscreenPageLimit(MainPagerAdapter.titles.length);

        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(this);
        tabLayout.setDefaultTabTextColor(Color.BLACK);
        fab.b(true);
        requestStoragePermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.menu_searc);
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search_white_24dp);
        searchIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        searchMenuItem.setIcon(searchIcon);
        searchView = (SearchView) android.support.v4.view.g.a(searchMenuItem);
        try {
            // Any failure while attaching searchable info is only printed, and the menu still
            // builds.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        searchView.setFocusable(false);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setQueryRefinementEnabled(true);
        SubMenu subMenu = menu.addSubMenu(0, 80, 2, "group");
        searchView.setQueryHint("");
        searchView.setQueryRefinementEnabled(true);
        searchView.setIconified(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // IDs 8 and 18 must match the branches in onOptionsItemSelected.
        subMenu.add(0, 8, 8, getResources().getString(R.string.rate));
        subMenu.add(0, 18, 18, getResources().getString(R.string.clear));
        MenuItem item = subMenu.getItem();
        item.setIcon(getResources().getDrawable(R.drawable.ic_more_vert_white_24dp));
        android.support.v4.view.g.a(item, 1);
        for (int i = 0; i < menu.size(); i++) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history. It finishes the activity when there is no web
        // view or no history, and the key is always consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 8) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
            }
        } else if (itemId == 18) {
            // The authority and mode 1 must match those used by saveRecentQuery in
            // onQueryTextSubmit, or the stored history is not the one cleared.
            new SearchRecentSuggestions(this, DictionaryProvider.AUTHORITY, 1).clearHistory();
        } else if (itemId == 19) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("plain/text");

            String ShareSub = "Hi I am using " + getResources().getString(R.string.app_name) + " , Try it now via url : market://details?id=" + getPackageName();
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareSub);
            startActivity(shareIntent);
        } else if (itemId == 20) {
            Intent email = new Intent(Intent.ACTION_SEND);

            email.setType("text/email");

            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});

            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

            email.putExtra(Intent.EXTRA_TEXT, "");

            startActivity(Intent.createChooser(email, "Send Feedback:"));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        searchQuery = query;
        viewPager.a(1, true);
        if (webView == null && pagerAdapter != null) {
            BrowserFragment fragment = ((BrowserFragment) pagerAdapter.a(1));
            fragment.setWebViewListener(this);
        }
        // Input starting with "http" is loaded as a URL. YouTube URLs are dropped unless
        // AdPreferences allows them. Without a web view yet, nothing is loaded, as for searches.
        if (searchQuery.startsWith("http")) {
            if (AdPreferences.getInstance(context).isYoutubeAllowed()) {
                if (webView != null) {
                    webView.loadUrl(searchQuery);
                }
            } else {
                if (webView != null && !searchQuery.contains("youtube.com")) {
                    webView.loadUrl(searchQuery);
                }
            }
        } else {
            boolean helloWorldSet = getResources().getString(R.string.hello_world).equals("1");
            boolean rateUnlocked = RateDialogHelper.isRateUnlocked(this);
            youtubeOnly = helloWorldSet || rateUnlocked;
            if (AdPreferences.getInstance(context).isYoutubeAllowed()) {
                if (webView != null) {
                    webView.clearView();
                    // Non-URL text becomes a Google video search. For example, "cats dogs" gives
                    // q=cats+dogs&tbm=vid, since URLEncoder turns spaces into "+".
                    webView.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "&tbm=vid");
                }
            } else {
                if (webView != null) {
                    webView.clearView();
                    // Same search, with YouTube results excluded: "cats dogs" gives
                    // q=cats+dogs+-site:youtube.com&tbm=vid.
                    webView.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "+-site:youtube.com&tbm=vid");
                }
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();
        android.support.v4.view.g.b(searchMenuItem);

        // The query is saved for the recent-suggestions list under the same authority and mode as
        // the clear in onOptionsItemSelected.
        SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(this,
                        DictionaryProvider.AUTHORITY,
                        1);
        suggestions.saveRecentQuery(query, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (tabLayout != null) {
        }
        // webView is re-read from the adapter on every resume. It is null when the browser
        // fragment has no WebView yet.
        webView = pagerAdapter.getBrowserWebView();

        if (webView == null && pagerAdapter != null) {
            BrowserFragment fragment = ((BrowserFragment) pagerAdapter.a(1));
            fragment.setWebViewListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // Reads the suggestion's display text. setQuery with submit true then sends it through
        // onQueryTextSubmit.
        CursorWrapper curSelID = (CursorWrapper) searchView.getSuggestionsAdapter().getItem(position);
        int index = curSelID.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        searchQuery = curSelID.getString(index);
        viewPager.a(1, true);
        searchView.setQuery(curSelID.getString(index), true);
        return true;
    }


    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning true keeps SearchView from rewriting the query text when a suggestion is only
        // highlighted.
        return true;
    }
}
