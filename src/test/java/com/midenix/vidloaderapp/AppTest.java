/*
 * Runs the whole app under Robolectric against a local HTTP server that serves one fixed 48 KB
 * body for any path ending in .mp4. The server can honour byte ranges and can pause between 1 KB
 * blocks. Tests start the launcher activity and steer it through its tab bar, bottom bar, pager,
 * search view, web view callbacks and row buttons. They check titles, FAB visibility, list rows,
 * started intents and the bytes written under the external Downloads folder. Downloads run on
 * other threads, so waitFor drains the main looper and polls, and tearDown waits for the manager
 * to go idle before the server stops.
 */
package com.midenix.vidloaderapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.midenix.vidloaderapp.feedback.FeedbackState;
import com.midenix.vidloaderapp.ggld.DictionaryProvider;
import com.midenix.vidloaderapp.settings.BrowserFragment;
import com.midenix.vidloaderapp.settings.RateDialogHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import macro.asdlibs.DownloadManager;
import macro.asdlibs.database.task.DownloadTask;

/** The app, run in Robolectric with videos served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Filled once from a Random seeded with 7, so every run serves the same bytes and a saved file
     * can be compared byte for byte; 48 KB is 48 of the server's 1 KB blocks.
     */
    static final byte[] VIDEO = new byte[48 * 1024];
    static { new Random(7).nextBytes(VIDEO); }

    Application app;
    HttpServer server;
    String base;
    /**
     * Volatile because server threads read it while a test changes it, as rowPausesAndResumes does
     * mid-download.
     */
    volatile int delayMs; // pause after each 1 KB block
    /**
     * When false, the server ignores any Range header and always answers 200 with the whole body.
     */
    volatile boolean ranges = true;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The list adapter sits in a static field, so it is cleared here; any non-null value after
        // start() then comes from this test's activity.
        FeedbackState.helper = null;
        // Port 0 lets the system pick a free loopback port; base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets several requests be served at once, such as two downloads of the same
        // file.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try (OutputStream out = ex.getResponseBody()) {
                // Any path not ending in .mp4 gets a 404 with no body.
                if (!ex.getRequestURI().getPath().endsWith(".mp4")) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = 0, to = VIDEO.length - 1;
                if (ranges && range != null) {
                    // A Range header looks like bytes=from-to or bytes=from-. substring(6) skips
                    // "bytes=", and the -1 limit keeps an empty end. So bytes=1024- gives from
                    // 1024 with to left at 49151: a 206 reply of 48128 bytes.
                    String[] r = range.substring(6).split("-", -1);
                    from = Integer.parseInt(r[0]);
                    if (!r[1].isEmpty()) to = Integer.parseInt(r[1]);
                    ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + VIDEO.length);
                }
                // The declared length is to - from + 1, which is 49152 for a whole-file 200.
                ex.sendResponseHeaders(ranges && range != null ? 206 : 200, to - from + 1);
                // Writes 1 KB at a time, cutting the last block to what remains, and flushes so
                // the client sees progress block by block. With delayMs at 150, the whole file
                // takes at least 48 x 150 ms = 7.2 s.
                for (int i = from; i <= to; i += 1024) {
                    out.write(VIDEO, i, Math.min(1024, to + 1 - i));
                    out.flush();
                    if (delayMs > 0) Thread.sleep(delayMs);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // Cleared first so a download a test slowed down finishes quickly and the wait below can
        // end.
        delayMs = 0;
        DownloadManager dm = new DownloadManager(app);
        // The server stops only after the manager reports it is not running, so no download is
        // still reading from it.
        waitFor(() -> !dm.isRunning());
        server.stop(0);
    }

    MainActivity start() {
        // The package's launch intent resolves to the launcher activity, as a home screen would
        // start the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume before any view is read.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs everything queued on the paused main looper, such as posted UI updates and dialog
     * actions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 15 s. Each pass idles the main looper so results posted from
     * download threads reach the views before done is checked. Past the deadline the assertion
     * fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Puts a task in the database before the activity exists, with the given state and 100
     * percent, so start() lists it with 100%. Its URL points at this test's server.
     */
    DownloadTask stored(String name, int state) {
        DownloadManager dm = new DownloadManager(app);
        dm.init("downloadManagerThunder/.chuncks", Environment.DIRECTORY_DOWNLOADS + "/", 12);
        DownloadTask t = dm.addTask(name, base + name, false, true, "ic_holder", null);
        t.state = state;
        t.percent = 100;
        // The changed state and percent reach the stored row through updateTask.
        dm.database.updateTask(t);
        return t;
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    CharSequence title() {
        return activity.getActionBar().getTitle();
    }

    void click(int barId, int index) {
        ((ViewGroup) view(barId)).getChildAt(index).performClick();
        idle();
    }

    boolean fabShown() {
        return view(R.id.fab).getVisibility() == View.VISIBLE;
    }

    WebView web() {
        return activity.findViewById(R.id.webview);
    }

    /**
     * ListView creates child views only when laid out, so the list is measured and laid out at 720
     * by 1000 pixels first. getChildAt returns null past the last row, as rowPausesAndResumes
     * relies on.
     */
    View row(int i) {
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list.getChildAt(i);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts through the adapter rather than the ListView, so rows that are off screen count too.
     */
    int rows() {
        return FeedbackState.helper.getCount();
    }

    /** The browser reports a video file it loads; the FAB queues it. */
    void download(String name) {
        // Switches to the browser tab first, where a reported video shows the FAB.
        click(R.id.viewpagertab, 1);
        shadowOf(web()).getWebViewClient().onLoadResource(web(), base + name);
        view(R.id.fab).performClick();
        idle();
    }

    /**
     * Presses a button of the most recent dialog, then drains the looper so the button's action
     * runs before the next assertion.
     */
    void clickDialog(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(which).performClick();
        idle();
    }

    /**
     * Where finished downloads land: the Downloads folder of external storage, the folder passed
     * to init in stored.
     */
    File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + name);
    }

    @Test
    public void startShowsBarsAndStoredDownloads() {
        // Stored before start(), so the list is filled from the database at launch.
        stored("earlier.mp4", 5);
        start();
        assertTrue(view(R.id.toolbar) instanceof Toolbar);
        // Launcher.texts lists each child's text in brackets: the top bar has three pages and the
        // bottom bar two labelled items.
        assertEquals("[Downloads][Browser][Setting]", Launcher.texts(view(R.id.viewpagertab)));
        assertEquals("[Downloads][Browser]", Launcher.texts(view(R.id.space)));
        // The FAB is hidden on the Downloads page.
        assertFalse(fabShown());
        assertEquals(1, rows());
        assertEquals("earlier.mp4", text(row(0), R.id.title));
        assertEquals("100%", text(row(0), R.id.percent));
    }

    @Test
    public void pagesChangeByTabBottomItemAndPager() {
        start();
        ViewGroup pager = (ViewGroup) view(R.id.pager);
        // Tab 1 shows the browser page.
        click(R.id.viewpagertab, 1);
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        web().loadUrl(base + "page");
        shadowOf(web()).getWebChromeClient().onReceivedTitle(web(), "t");
        assertEquals(base + "page", title()); // the host's WebView titles a page by its address
        assertFalse(fabShown());
        // A loaded resource ending in .mp4 counts as a video and brings up the FAB.
        shadowOf(web()).getWebViewClient().onLoadResource(web(), base + "a.mp4");
        assertTrue(fabShown());
        // On Downloads the title resets and the FAB hides; returning to the browser shows it
        // again, because the found video is kept.
        click(R.id.viewpagertab, 0);
        assertEquals("Downloads", title());
        assertFalse(fabShown());
        click(R.id.space, 2); // bottom item 1 (the centre button sits at 1)
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
        assertTrue(fabShown());
        // The Setting page keeps the Downloads title and hides the FAB.
        click(R.id.viewpagertab, 2);
        assertEquals(View.VISIBLE, pager.getChildAt(2).getVisibility());
        assertEquals("Downloads", title());
        assertFalse(fabShown());
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1, true);
        // Swiping the pager, not only tapping the bars, also brings the FAB back on the browser
        // page.
        idle();
        assertTrue(fabShown());
    }

    @Test
    public void searchLoadsAddressesAndKeepsSuggestions() {
        start();
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_searc).getActionView();
        // setQuery with submit true runs the search as if the text were typed and submitted.
        search.setQuery("cats dogs", true);
        idle();
        // While youtube_allowed is unset, plain words become a video search with spaces turned
        // into plus signs and a -site filter.
        assertEquals("http://www.google.com/search?q=cats+dogs+-site:youtube.com&tbm=vid", shadowOf(web()).getLastLoadedUrl());
        // An address on the filtered site loads nothing, so the last loaded URL stays the same.
        search.setQuery("https://www.youtube.com/watch?v=1", true);
        assertEquals("http://www.google.com/search?q=cats+dogs+-site:youtube.com&tbm=vid", shadowOf(web()).getLastLoadedUrl());
        // Any other address loads as it is.
        search.setQuery(base + "page", true);
        assertEquals(base + "page", shadowOf(web()).getLastLoadedUrl());
        // With youtube_allowed set in ad_prefs, the filter is dropped and such addresses load.
        app.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE).edit().putBoolean("youtube_allowed", true).commit();
        search.setQuery("cats", true);
        assertEquals("http://www.google.com/search?q=cats&tbm=vid", shadowOf(web()).getLastLoadedUrl());
        search.setQuery("https://www.youtube.com/watch?v=1", true);
        assertEquals("https://www.youtube.com/watch?v=1", shadowOf(web()).getLastLoadedUrl());

        Uri suggestions = Uri.parse("content://" + DictionaryProvider.AUTHORITY + "/suggestions");
        // Submitted queries end up as suggestions in DictionaryProvider. The count is polled
        // rather than asserted at once, and menu item 18 must bring it back to zero.
        waitFor(() -> count(suggestions) == 4);
        shadowOf(activity).clickMenuItem(18);
        waitFor(() -> count(suggestions) == 0);

        // Menu item 8 and the centre bottom button both start the store page for the app's
        // package.
        shadowOf(activity).clickMenuItem(8);
        assertEquals(Uri.parse("market://details?id=com.midenix.vidloaderapp"), shadowOf(app).getNextStartedActivity().getData());
        click(R.id.space, 1); // the centre button
        assertEquals(Uri.parse("market://details?id=com.midenix.vidloaderapp"), shadowOf(app).getNextStartedActivity().getData());
    }

    /**
     * The cursor is closed by try-with-resources after its rows are counted.
     */
    int count(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void browserReportsPagesAndVideosAndBackWalksHistory() throws Exception {
        start();
        click(R.id.viewpagertab, 1);
        WebView web = web();
        web.loadUrl(base + "page");
        // The page callbacks are called by hand, because the shadow web view does not raise them
        // from loadUrl.
        shadowOf(web).getWebViewClient().onPageStarted(web, base + "page", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "page");
        // After onPageFinished, the action bar title matches the web view's title.
        assertEquals(web.getTitle(), title());
        // The finished page is given a script that reports the videos it finds through the
        // VideoBridge interface.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("VideoBridge.onList"));

        // A query string after .mp4 still counts as a video.
        shadowOf(web).getWebViewClient().onLoadResource(web, base + "a.mp4?x=1");
        assertTrue(fabShown());
        // pending() reads the URL the FAB would download.
        assertEquals(base + "a.mp4?x=1", pending());
        // A newly finished page drops the pending video and hides the FAB.
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "page");
        assertFalse(fabShown());
        // A download offered with the video/mp4 type becomes pending.
        shadowOf(web).getDownloadListener().onDownloadStart(base + "b.mp4", "", "", "video/mp4", 10);
        assertTrue(fabShown());
        assertEquals(base + "b.mp4", pending());
        // The object the web view exposes as VideoBridge is fetched and called directly, as page
        // script would call it.
        BrowserFragment.VideoBridge bridge = (BrowserFragment.VideoBridge) shadowOf(web).getJavascriptInterface("VideoBridge");
        // onList takes a JSON array of URLs and a page title; the first URL becomes pending.
        bridge.onList("[\"" + base + "c.mp4\",\"" + base + "d.mp4\"]", "Page");
        idle();
        assertEquals(base + "c.mp4", pending());
        // onPlay replaces the pending URL with the video being played.
        bridge.onPlay("[\"" + base + "e.mp4\"]", "Page");
        idle();
        assertEquals(base + "e.mp4", pending());
        assertTrue(fabShown());

        shadowOf(web).setCanGoBack(true);
        // While the web view can go back, Back walks its history and the activity stays; once it
        // cannot, Back finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the activity's private currentUrl field by reflection.
     */
    String pending() throws Exception {
        java.lang.reflect.Field f = com.midenix.vidloaderapp.download.MainActivity.class.getDeclaredField("currentUrl");
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    @Test
    public void fabDownloadsTheFoundVideo() throws Exception {
        start();
        download("clip.mp4");
        // After the FAB click the app moves to the Downloads page and shows one new row.
        assertEquals("Downloads", title());
        assertEquals(View.VISIBLE, ((ViewGroup) view(R.id.pager)).getChildAt(0).getVisibility());
        assertEquals(1, rows());
        // A finished row's message starts with "saved to"; the wait covers the time the download
        // thread needs.
        waitFor(() -> text(row(0), R.id.message).startsWith("saved to "));
        assertEquals("100%", text(row(0), R.id.percent));
        DownloadTask task = (DownloadTask) FeedbackState.helper.getItem(0);
        assertEquals(base + "clip.mp4", task.url);
        // The file saved under the task's name must equal the served bytes exactly.
        assertArrayEquals(VIDEO, Files.readAllBytes(saved(task.name).toPath()));
    }

    @Test
    public void rowPausesAndResumes() throws Exception {
        start();
        // At 150 ms per 1 KB block the download lasts about 7 s, leaving time to open the pause
        // dialog part way through.
        delayMs = 150;
        download("slow.mp4");
        waitFor(() -> text(row(0), R.id.message).startsWith("Donwloading"));
        DownloadTask task = (DownloadTask) FeedbackState.helper.getItem(0);
        int before = task.percent;
        // Tapping the row's image on a running task asks whether to pause it.
        row(0).findViewById(R.id.Img_clic).performClick();
        idle();
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // "No"
        // Percent rising by more than 10 points shows that the No answer left the task running.
        waitFor(() -> task.percent > before + 10); // still running
        row(0).findViewById(R.id.Img_clic).performClick();
        idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // "Yes": pause
        waitFor(() -> text(row(0), R.id.message).equals("Download Paused..."));
        // The delay is dropped before resuming, so the rest of the file arrives quickly.
        delayMs = 0;
        row(0).findViewById(R.id.Img_clic).performClick(); // play: resume
        waitFor(() -> text(row(0), R.id.message).startsWith("saved to "));
        // After pausing and resuming, the file must still equal the served bytes.
        assertArrayEquals(VIDEO, Files.readAllBytes(saved(task.name).toPath()));
        row(0).findViewById(R.id.remove).performClick(); // the resumed task leaves the list too
        idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Removal empties both the adapter and the list view.
        assertEquals(0, rows());
        assertNull(row(0));
    }

    @Test
    public void sameVideoQueuedTwiceIsTwoTasks() throws Exception {
        start();
        download("twice.mp4");
        // The same URL queued twice makes two separate tasks and two rows.
        download("twice.mp4");
        assertEquals(2, rows());
        waitFor(() -> text(row(0), R.id.message).startsWith("saved to ") && text(row(1), R.id.message).startsWith("saved to "));
        row(0).findViewById(R.id.remove).performClick();
        idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // "yesfrom"
        assertEquals(1, rows());
        assertEquals("100%", text(row(0), R.id.percent));
        // Removing one row leaves the other row and exactly one task in the database.
        assertEquals(1, new DownloadManager(app).database.getAllTasks().size());
    }

    @Test
    public void rowOpensSharesAndRemoves() {
        // Two finished tasks are stored and their files written under Downloads before launch, so
        // the row buttons act on real files.
        stored("kept.mp4", 5);
        stored("gone.mp4", 5);
        for (String n : new String[]{"kept.mp4", "gone.mp4"}) {
            try { saved(n).getParentFile().mkdirs(); Files.write(saved(n).toPath(), VIDEO); } catch (Exception e) { throw new RuntimeException(e); }
        }
        start();
        row(0).findViewById(R.id.Img_clic).performClick();
        // Tapping a finished row's image starts a view intent for its file.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // read() opens the address through the content resolver, so it must be a content URI whose
        // provider serves the file's bytes.
        assertArrayEquals(VIDEO, read(open.getData())); // a content address the player can open
        row(0).findViewById(R.id.share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the send intent, with the file in
        // EXTRA_STREAM.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(VIDEO, read(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        // Row 0 is kept.mp4, the first task stored, as the file checks below confirm.
        row(0).findViewById(R.id.remove).performClick();
        idle();
        clickDialog(DialogInterface.BUTTON_NEUTRAL); // cancel
        assertEquals(2, rows());
        row(0).findViewById(R.id.remove).performClick();
        idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // "yesfrom": off the list, file kept
        assertEquals(1, rows());
        assertTrue(saved("kept.mp4").exists());
        row(0).findViewById(R.id.remove).performClick();
        idle();
        clickDialog(DialogInterface.BUTTON_NEGATIVE); // "nofrom": file deleted too
        assertEquals(0, rows());
        assertFalse(saved("gone.mp4").exists());
        // Both removals also delete the tasks from the database.
        assertEquals(0, new DownloadManager(app).database.getAllTasks().size());
    }

    /**
     * Fails unless the URI uses the content scheme, then reads it whole through the resolver.
     */
    byte[] read(Uri uri) {
        assertEquals("content", uri.getScheme());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void settingsClearsAllDownloads() {
        stored("a.mp4", 5);
        stored("b.mp4", 5);
        start();
        assertEquals(2, rows());
        // Tab 2 is the settings page, where clear_all removes every row and every stored task.
        click(R.id.viewpagertab, 2);
        view(R.id.clear_all).performClick();
        idle();
        assertEquals(0, rows());
        assertEquals(0, new DownloadManager(app).database.getAllTasks().size());
    }

    @Test
    public void ratePromptAfterLaunchesUnlocksOnRate() {
        // launch_count starts one below LAUNCHES_UNTIL_PROMPT, so this start() is the launch that
        // reaches it and the rate dialog shows.
        app.getSharedPreferences("rate_app", Context.MODE_PRIVATE).edit().putLong("launch_count", RateDialogHelper.LAUNCHES_UNTIL_PROMPT - 1).commit();
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(RateDialogHelper.isRateUnlocked(app));
        // Accepting opens the store page and unlocks the rate feature.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.midenix.vidloaderapp"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(RateDialogHelper.isRateUnlocked(app));
    }

    // Faults
    @Test
    public void ratePromptNotBeforeItsLaunchNorTwice() {
        // A first launch with fresh preferences shows no rate dialog.
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With rate_asked already true, a launch past the count still shows no dialog.
        app.getSharedPreferences("rate_app", Context.MODE_PRIVATE).edit().putLong("launch_count", 5).putBoolean("rate_asked", true).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rotatedActivityKeepsItsBrowser() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // recreate() destroys and rebuilds the activity as a configuration change would; the
        // search must still reach the new activity's web view.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().recreate().get();
        idle();
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_searc).getActionView()).setQuery(base + "page", true);
        assertEquals(base + "page", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void pagesThatAreNotVideosLeaveTheFabHidden() {
        start();
        click(R.id.viewpagertab, 1);
        // mp4.html contains mp4 but does not end with .mp4, and a zip download is not a video, so
        // neither shows the FAB.
        shadowOf(web()).getWebViewClient().onLoadResource(web(), base + "mp4.html");
        shadowOf(web()).getDownloadListener().onDownloadStart(base + "x.zip", "", "", "application/zip", 10);
        assertFalse(fabShown());
    }

    @Test
    public void serverWithoutRangesStillDownloadsWholeFile() throws Exception {
        // The server now answers every request with 200 and the whole body, ignoring any Range
        // header.
        ranges = false;
        start();
        download("plain.mp4");
        waitFor(() -> text(row(0), R.id.message).startsWith("saved to "));
        // Even without range support, the saved file must match the served bytes exactly.
        assertArrayEquals(VIDEO, Files.readAllBytes(saved(((DownloadTask) FeedbackState.helper.getItem(0)).name).toPath()));
    }
}
