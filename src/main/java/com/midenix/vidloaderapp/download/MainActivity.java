/*
 * Hosts a three-page pager (downloads list, browser, settings) with a bottom navigation bar, a
 * search box in the action bar and a download FAB. The browser reports video links through
 * WebViewListener: each found-link callback stores the link and a title, shows and shakes the FAB
 * and sets videoPending, and each finished page load hides the FAB again. Clicking the FAB adds
 * the stored link to the download list adapter kept in FeedbackState.helper and switches to the
 * downloads page, where onPageSelected refreshes and scrolls the list. Searches load either the
 * typed URL or a Google video search into the browser's web view and are saved as recent
 * suggestions. The web view reference comes from onWebViewCreated, onWebViewChanged or the adapter
 * in onResume; onClick and two of the found-link callbacks read its title without a null check, so
 * they rely on it being set.
 */
package com.midenix.vidloaderapp.download;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.luseen.spacenavigation.SpaceNavigationView;
import com.luseen.spacenavigation.SpaceItem;
import com.luseen.spacenavigation.SpaceOnClickListener;
import com.luseen.spacenavigation.SpaceOnLongClickListener;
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

public class MainActivity extends Activity implements ViewPager.OnPageChangeListener,
        SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener,
        View.OnClickListener,
        com.google.android.gms.ads.reward.RewardedVideoAdListener,
        WebViewListener {

    /**
     * Static so that loadRewardedVideoAd and the navigation callbacks can reach a Context. Assigned
     * in onCreate and again in onClick.
     */
    public static Context context;
    /**
     * True while any page other than the browser (position 1) is selected. Maintained in onPageSelected.
     */
    public static boolean isDownloadsShown = false;
    /**
     * True while the activity is in the foreground (onResume to onPause).
     */
    public static boolean isActive;
    public static com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    private e drawerHelper;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private Fab fab;
    /**
     * Text of the last submitted query or clicked suggestion; a leading "http" makes
     * onQueryTextSubmit load it as a URL.
     */
    private String searchQuery;
    /**
     * Title that onClick falls back to when the web view reports no title; the found-link
     * callbacks set it.
     */
    private String pageTitle;
    private SearchView searchView;
    private boolean loading;
    private boolean youtubeOnly;
    private MenuItem searchMenuItem;
    private SpaceNavigationView navigationView;
    /**
     * Set by each found-link callback and cleared by onPageLoaded, so reselecting the browser page
     * shows the FAB again only for a link found since the last load.
     */
    private boolean videoPending;
    private WebView webView;
    /**
     * Link that the next FAB click adds to the download list.
     */
    private String currentUrl;

    /**
     * Requires onCreate to have run first, because both rewardedVideoAd and context are assigned
     * there.
     */
    public static void loadRewardedVideoAd() {
        rewardedVideoAd.loadAd(AdPreferences.getInstance(context).getAdUnitId(), new AdRequest.Builder().build());
    }

    /**
     * Binds the FAB and makes this activity its click listener, so a click ends in onClick;
     * onCreate calls this before it sets up the pager, whose page callbacks use fab.
     */
    private void initFab() {
        fab = findViewById(R.id.fab);

        int fabColor = getResources().getColor(R.color.background_card);
        int fabColorSelected = getResources().getColor(R.color.theme_accent);
        fab.setOnClickListener(this);
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Reached through the tab layout's page listener. Position 1 is the browser; every other
     * position, settings included, is handled as the downloads page.
     */
    @Override
    public void onPageSelected(int position) {
        // While no web view is known, this registers the activity as listener on a browser
        // fragment taken from the adapter, so that web view callbacks can reach it.
        if (webView == null) {
            // pagerAdapter.getItem(1) builds a new BrowserFragment on each call and stores it in the
            // adapter.
            BrowserFragment fragment = ((BrowserFragment) pagerAdapter.getItem(1));
            fragment.setWebViewListener(this);
        }
        if (position == 1) {
            // onPageLoaded clears videoPending, so the FAB reappears only for a link found after
            // the last load.
            if (videoPending) {
                fab.show();
            }
            isDownloadsShown = false;
            if (webView != null) {
                getActionBar().setTitle(webView.getTitle());
            }
        } else {
            getActionBar().setTitle(getResources().getString(R.string.Downloads));
            getActionBar().setSubtitle("");

            isDownloadsShown = true;
            // Refreshes the shared list adapter if one exists, or creates it with this activity on
            // first use.
            if (FeedbackState.helper != null) {
                FeedbackState.helper.notifyDataSetChanged();
            } else {
                FeedbackState.helper = new DownloadListAdapter(MainActivity.this);
            }
            if (pagerAdapter.getCurrentListView() != null) {
                // Scrolls toward the newest entry at the end of the list: with 5 downloads the
                // target position is 4.
                pagerAdapter.getCurrentListView().smoothScrollToPosition(FeedbackState.helper.getCount() - 1);
                pagerAdapter.getCurrentListView().invalidateViews();
                MotionEvent.obtain(100, 100, MotionEvent.ACTION_UP, 10f, 10f, 0);
                // These calls make the list rebind and redraw its rows after the data change
                // above.
                pagerAdapter.getCurrentListView().onGlobalLayout();
                pagerAdapter.getCurrentListView().invalidate();
                pagerAdapter.getCurrentListView().requestLayout();
            }
            // videoPending is left as it is, so the FAB returns when the browser page is selected
            // again.
            fab.hide();
        }
        // Runs on every page change, in both branches.
        DownloadListAdapter.showAdsSecondary(this);
        // Keeps the bottom bar in step when the page changes by swipe or tab; its items were added
        // in the pager's page order, Downloads at 0 and Browser at 1.
        navigationView.changeCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onWebViewCreated(WebView webView) {
        // Methods that check webView for null skip their web work until this has run.
        this.webView = webView;
    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {

    }

    /**
     * Stores the URL and title that the next FAB click queues. videoPending lets onPageSelected show the
     * FAB again when the browser page is reselected.
     */
    @Override
    public void onVideoFound(final String url, String title) {
        // show(true) is the overload inherited from the library button, not the scale-in show()
        // that Fab overrides.
        fab.show(true);
        videoPending = true;
        currentUrl = url;
        SearchQuery.text = "";
        videoPending = true;
        this.pageTitle = title;
        fab.shake(700);
        DownloadListAdapter.showAds(this);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onWebViewChanged(WebView webView) {
        // Unlike onPageLoaded, a web view change leaves the FAB and videoPending as they are.
        this.webView = webView;
        getActionBar().setTitle(webView.getTitle());

    }

    @Override
    public void onVideoDetected(final String url, String title) {
        // Has the same outcome as onVideoFound: it stores the link and title, marks the link as
        // pending, shows and shakes the FAB and calls showAds.
        fab.show(true);
        currentUrl = url;
        SearchQuery.text = "";
        fab.shake(700);
        videoPending = true;
        this.pageTitle = title;
        DownloadListAdapter.showAds(this);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each finished load resets the download state, so a link reported before the load ends is
     * hidden again and only links found later keep the FAB up.
     */
    @Override
    public void onPageLoaded(WebView view) {
        getActionBar().setTitle(view.getTitle());
        // A YouTube watch page, whose URL holds both "youtube.com" and "v=", gets a long toast.
        if (view.getUrl().contains("youtube.com") && view.getUrl().contains("v=")) {
            Toast.makeText(this, "شغل الفيديو للتحميل", Toast.LENGTH_LONG).show();
        }
        fab.hide(true);
        videoPending = false;
        loading = false;
    }

    @Override
    public void onVideoListFound(final String url, String title) {
        fab.show(true);
        videoPending = true;

        String links = url;
        // The web view title replaces pageTitle here, but the assignment after the shake
        // overwrites it with the callback's title.
        if (!links.equals(webView.getTitle())) {
            pageTitle = webView.getTitle();
        }
        // The links arrive as a quoted, comma-separated list that may be wrapped in brackets
        if (links.startsWith("[")) {
            links = links.replace("[", "");
        }
        // Example: ["a","b"] loses its brackets to give "a","b", splits into "a" and "b", and
        // after the quotes are stripped currentUrl becomes a; the later entries are dropped.
        String[] urls = links.replace("]", "").split(",");
        for (int i = 0; i < urls.length; i++) {
            urls[i] = urls[i].replace("\"", "");
        }
        currentUrl = urls[0];
        fab.shake(700);
        pageTitle = title;
        SearchQuery.text = "";
        DownloadListAdapter.showAds(this);
    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onPageStarted(WebView webView) {

    }

    @Override
    public void onVideoUrlFound(final String url, String title) {
        fab.show(true);
        videoPending = true;
        String link = url;
        // Here pageTitle takes the web view title whenever the link differs from that title; the
        // title argument is not used.
        if (!link.equals(webView.getTitle())) {
            pageTitle = webView.getTitle();
        }
        link = link.replace("[", "");
        currentUrl = link.replace("]", "").replace("\"", "");
        fab.shake(700);
        SearchQuery.text = "";
        DownloadListAdapter.showAds(this);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * On API 23 and later, when write permission is missing, this asks for it with request code 1
     * and returns false; otherwise it returns true at once, since below API 23 the install-time
     * grant applies.
     */
    public boolean requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }

        }
        return true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }


    /**
     * Only the FAB registers this listener. A click adds currentUrl to the shared download list
     * under the web view's title, falling back to pageTitle when that title is null.
     */
    @Override
    public void onClick(View v) {
        context = this;
        // The shared adapter is created here as well as in onPageSelected, by whichever of the two
        // runs first.
        if (FeedbackState.helper == null) {
            FeedbackState.helper = new DownloadListAdapter(this);
        }
        if (webView.getTitle() == null) {
            FeedbackState.helper.addDownload(pageTitle, currentUrl, 6, true, "ic_holder", false);
        } else
            FeedbackState.helper.addDownload(webView.getTitle(), currentUrl, 6, true, "ic_holder", false);
        DownloadListAdapter.showAds(this);

        // Leaving the browser page reaches onPageSelected, which refreshes and scrolls the list
        // and hides the FAB.
        viewPager.setCurrentItem(0, true);
    }

    /**
     * The order matters: the action bar exists only after setActionBar, initFab binds fab before
     * the pager and its page listener are set, and the FAB is hidden near the end so the app opens
     * with it hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);

        FeedbackState.webListener = this;

        PreferenceKeys.init(this);
        drawerHelper = com.yarolegovich.mp.a.a_2.b(this);

        setActionBar(toolbar);
        RateDialogHelper.checkRatePrompt(this);
        navigationView = findViewById(R.id.space);
        // The bar is initialised with the saved state before any items are added.
        navigationView.initWithSaveInstanceState(savedInstanceState);
        navigationView.addSpaceItem(new SpaceItem("Downloads", R.drawable.ic_preload_progress_light));
        navigationView.addSpaceItem(new SpaceItem("Browser", R.drawable.ic_search_white_24dp));
        navigationView.a(true);
        navigationView.setCentreButtonIconColorFilterEnabled(true);
        navigationView.setCentreButtonColor(Color.WHITE);
        navigationView.setCentreButtonIcon(R.drawable.ic_like);
        // The centre button opens this app's store page; when no app can handle the market link,
        // the exception is swallowed and nothing happens.
        navigationView.setSpaceOnClickListener(new SpaceOnClickListener() {
            @Override
            public void onCentreButtonClick() {
                Log.d("onCentreButtonClick ", "onCentreButtonClick");
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                }
            }

            @Override
            public void onItemClick(int itemIndex, String itemName) {
                Log.d("onItemClick ", itemIndex + " " + itemName);
                // Index 3 also opens the store page; any other index is passed straight to the
                // pager as a page number.
                if (itemIndex == 3) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                    }
                } else {
                    viewPager.setCurrentItem(itemIndex, true);
                }
            }

            @Override
            public void onItemReselected(int itemIndex, String itemName) {
                Log.d("onItemReselected ", itemIndex + " " + itemName);
            }
        });
        // Long presses only show a toast with the item's index and name.
        navigationView.setSpaceOnLongClickListener(new SpaceOnLongClickListener() {
            @Override
            public void onCentreButtonLongClick() {
                Toast.makeText(MainActivity.this, "onCentreButtonLongClick", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemLongClick(int itemIndex, String itemName) {
                Toast.makeText(MainActivity.this, itemIndex + " " + itemName, Toast.LENGTH_SHORT).show();
            }
        });

        // getActionBar returns the toolbar installed by setActionBar above, so this must come
        // after it.
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.mipmap.ic_launcher);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        context = this;
        // The rewarded video ad is created once here and reused by loadRewardedVideoAd. Its listener is
        // set before the first load is requested.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);


        rewardedVideoAd.setRewardedVideoAdListener(this);
        // This is the first ad load at start-up; later loads go through loadRewardedVideoAd.
        rewardedVideoAd.loadAd(AdPreferences.getInstance(context).getAdUnitId(), new AdRequest.Builder().build());
        initFab();
        viewPager = findViewById(R.id.pager);
        // The activity is both the context and the WebViewListener, so browser fragments that the
        // adapter builds report to it.
        pagerAdapter = new MainPagerAdapter(getFragmentManager(), this, this);
        viewPager.setAdapter(pagerAdapter);


        tabLayout = findViewById(R.id.viewpagertab);
        // A limit of three, one per title, keeps every page alive, so the browser's web view
        // survives a move to the downloads page.
        viewPager.setOffscreenPageLimit(MainPagerAdapter.titles.length);

        tabLayout.setViewPager(viewPager);

        // The tab layout is the ViewPager's listener and forwards page changes here.
        tabLayout.setOnPageChangeListener(this);
        tabLayout.setDefaultTabTextColor(Color.BLACK);
        fab.hide(true);
        requestStoragePermission();
    }

    /**
     * Besides the search view, this adds an overflow submenu whose items use ids 8 (rate) and 18
     * (clear history), the ids that onOptionsItemSelected checks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.menu_searc);
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_search_white_24dp);
        searchIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        searchMenuItem.setIcon(searchIcon);
        searchView = (SearchView) searchMenuItem.getActionView();
        try {
            // The search configuration comes from this activity's searchable metadata; a failure
            // is only printed, and the menu setup continues.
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
        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        subMenu.add(0, 8, 8, getResources().getString(R.string.rate));
        subMenu.add(0, 18, 18, getResources().getString(R.string.clear));
        // getItem on a SubMenu returns the item that opens it, and that item is given the overflow
        // icon.
        MenuItem item = subMenu.getItem();
        item.setIcon(getResources().getDrawable(R.drawable.ic_more_vert_white_24dp));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        for (int i = 0; i < menu.size(); i++) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back walks the web view's history while it can and otherwise finishes the activity, on any
     * page; returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // Ids 8 and 18 match the submenu; 19 shares a store link as plain text and 20 opens a
        // chooser for a feedback email. The super result is returned in every case.
        int itemId = item.getItemId();
        if (itemId == 8) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
            }
        } else if (itemId == 18) {
            // The authority and mode must match those used by saveRecentQuery in
            // onQueryTextSubmit, or the stored history is not the one cleared.
            new SearchRecentSuggestions(this, DictionaryProvider.AUTHORITY, DictionaryProvider.MODE).clearHistory();
        } else if (itemId == 19) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("plain/text");

            String shareText = "Hi I am using " + getResources().getString(R.string.app_name) + " , Try it now via url : market://details?id=" + getPackageName();
            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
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
        // Returning false leaves typing to the SearchView's default behaviour, such as showing
        // suggestions.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        searchQuery = query;
        // The browser page is selected before anything loads, so the results show at once.
        viewPager.setCurrentItem(1, true);
        if (webView == null && pagerAdapter != null) {
            BrowserFragment fragment = ((BrowserFragment) pagerAdapter.getItem(1));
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
                    // tbm=vid asks Google for video results; the query "cat videos" is sent as
                    // q=cat+videos.
                    webView.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "&tbm=vid");
                }
            } else {
                if (webView != null) {
                    webView.clearView();
                    // The appended +-site:youtube.com reads as a space and an exclusion, so "cat
                    // videos" becomes q=cat+videos+-site:youtube.com and YouTube results are left
                    // out.
                    webView.loadUrl("http://www.google.com/search?q=" + URLEncoder.encode(query) + "+-site:youtube.com&tbm=vid");
                }
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();
        // Collapsing the action view closes the search box after a submit.
        searchMenuItem.collapseActionView();

        SearchRecentSuggestions suggestions =
                new SearchRecentSuggestions(this,
                        DictionaryProvider.AUTHORITY,
                        DictionaryProvider.MODE);
        // The query is saved even when nothing was loaded, for example when a YouTube URL is
        // blocked.
        suggestions.saveRecentQuery(query, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchView.clearFocus();
        // True tells SearchView that the submit has been handled.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (tabLayout != null) {
        }
        // Refreshes the web view from the adapter on each resume; the adapter returns null until
        // it has built a browser fragment.
        webView = pagerAdapter.getBrowserWebView();

        if (webView == null && pagerAdapter != null) {
            BrowserFragment fragment = ((BrowserFragment) pagerAdapter.getItem(1));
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
        // The clicked row's first text column holds the saved query.
        CursorWrapper cursor = (CursorWrapper) searchView.getSuggestionsAdapter().getItem(position);
        int index = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
        searchQuery = cursor.getString(index);
        viewPager.setCurrentItem(1, true);
        // Passing true submits the query, so it runs through onQueryTextSubmit.
        searchView.setQuery(cursor.getString(index), true);
        // Returning true stops SearchView's own handling of the click.
        return true;
    }


    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning true keeps a selection from rewriting the query text.
        return true;
    }
}
