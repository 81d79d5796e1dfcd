/*
 * Starts the app's launcher activity under Robolectric on the configured screen and replays the
 * steps from the "steps" system property. After each step it drains the main looper, lays the
 * window out again and prints a text summary of the screen, then ends with a final summary and a
 * PNG of the window. act dispatches one step to the views, web clients or download manager, and
 * serve lazily starts one local HTTP server that every later load and found step reuses. The
 * static server and delayMs are shared state: the test thread writes delayMs while the server's
 * handler threads read it.
 */
package com.midenix.vidloaderapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.Toolbar;

import com.midenix.vidloaderapp.settings.BrowserFragment;
import com.sun.net.httpserver.HttpServer;

import macro.asdlibs.DownloadManager;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Executors;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric through the manifest's launcher intent, prints what the screen
 * shows and writes target/screenshot.png. Run with: mvn -B test -Dtest=Launcher
 * Optional -Dsteps="step;step;..." acts on the app first, printing the screen after each step:
 * tab N | item N (bottom bar child) | search TEXT | menu ID | found resource|offer|list|play NAME
 * (a video NAME served from 127.0.0.1 is reported by the browser) | load NAME (page start, title,
 * load) | fab | slow | wait (downloads done) | row N play|share|remove | dialog yes|no|other |
 * back | clearall | relaunch | rotate (the activity is recreated, as on a rotation)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * The launch intent comes from the package manager, so the test opens whichever activity the
     * manifest marks as launcher, and the same intent is reused on relaunch.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
        Activity activity = controller.get();
        // Drains work posted during setup before the first step acts on the screen.
        shadowOf(Looper.getMainLooper()).idle();
        String steps = System.getProperty("steps", "");
        // An empty property gives no steps; splitting "" on ";" would give one empty step, and act
        // would reject it as unknown.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            // The limit of 3 keeps spaces in the last word: "found list My Clip" gives ["found",
            // "list", "My Clip"].
            String[] w = step.trim().split(" ", 3);
            System.out.println("> " + step.trim());
            if (w[0].equals("relaunch")) {
                // The old activity is torn down first, and the new one is built without a
                // saved-instance bundle; activity is reassigned so later steps act on the new
                // instance.
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(main, launch).setup();
                activity = controller.get();
            } else if (w[0].equals("rotate")) {
                // recreate hands back a new activity instance, so the variable must follow it.
                activity = controller.recreate().get();
            } else {
                act(activity, w);
            }
            idle(activity);
            // print rather than println, because describe already ends each line with a newline.
            System.out.print(describe(activity));
        }
        System.out.println(describe(activity));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        screenshot(activity, new File("target/screenshot.png"));
    }

    /**
     * Created by the first serve call and kept for the rest of the run, so every served URL shares
     * one port.
     */
    static HttpServer server;
    /**
     * volatile because the pool's handler threads read it once per slice while the slow and wait
     * steps change it.
     */
    static volatile int delayMs;

    static String serve(String name) throws Exception {
        if (server == null) {
            // The 64 KiB body is drawn once per server, so every name served returns the same
            // bytes.
            byte[] video = new byte[64 * 1024];
            new Random().nextBytes(video);
            // Port 0 lets the system pick a free port, which serve reads back for each URL.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached pool gives each concurrent request its own thread, so one slowed response
            // does not hold up others.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", ex -> {
                String range = ex.getRequestHeaders().getFirst("Range");
                // substring(6) skips "bytes=" and only the start is read: "bytes=2048-4095" gives
                // from = 2048, and the body still runs to the last byte.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6).split("-")[0]);
                // The length is what remains: 65536 - 2048 = 63488 bytes.
                ex.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
                try (OutputStream out = ex.getResponseBody()) {
                    // Sends 1 KiB slices and sleeps delayMs after each; at 40 ms the 64 slices of
                    // a full body take about 2.6 s.
                    for (int i = from; i < video.length; i += 1024) {
                        out.write(video, i, Math.min(1024, video.length - i));
                        Thread.sleep(delayMs);
                    }
                } catch (Exception ignored) {
                }
            });
            server.start();
        }
        // The path is never read by the handler, so the name only makes the URL distinct.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    static void act(Activity a, String[] w) throws Exception {
        // Both lookups run for every step; on a screen without these views they return null, which
        // only matters to the steps that use them.
        WebView web = a.findViewById(R.id.webview);
        ListView list = a.findViewById(android.R.id.list);
        switch (w[0]) {
            // N is the child index in the tab strip; an index past the end gives a null child and
            // the click throws.
            case "tab": ((ViewGroup) a.findViewById(R.id.viewpagertab)).getChildAt(Integer.parseInt(w[1])).performClick(); break;
            case "item": ((ViewGroup) a.findViewById(R.id.space)).getChildAt(Integer.parseInt(w[1])).performClick(); break;
            // The words after "search" are joined back into the query, and submitting it fires the
            // search view's submit listener.
            case "search": ((SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_searc).getActionView()).setQuery(w[1] + (w.length > 2 ? " " + w[2] : ""), true); break;
            // N is a menu item resource id, not a position.
            case "menu": shadowOf(a).clickMenuItem(Integer.parseInt(w[1])); break;
            case "load":
                // The step calls the web view's registered clients itself in page order (start,
                // title, finish), passing NAME as the page title.
                web.loadUrl(serve(w[1]));
                shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
                shadowOf(web).getWebChromeClient().onReceivedTitle(web, w[1]);
                shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
                break;
            case "found":
                // w[1] picks how the served URL reaches the app; list and play pass it through the
                // "VideoBridge" JavaScript interface as a one-element JSON array together with the
                // name.
                String url = serve(w[2]);
                if (w[1].equals("resource")) shadowOf(web).getWebViewClient().onLoadResource(web, url);
                // The download offer carries empty user-agent and content-disposition values, a
                // video/mp4 type and a length of 0.
                if (w[1].equals("offer")) shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "video/mp4", 0);
                BrowserFragment.VideoBridge bridge = (BrowserFragment.VideoBridge) shadowOf(web).getJavascriptInterface("VideoBridge");
                if (w[1].equals("list")) bridge.onList("[\"" + url + "\"]", w[2]);
                if (w[1].equals("play")) bridge.onPlay("[\"" + url + "\"]", w[2]);
                break;
            case "fab": a.findViewById(R.id.fab).performClick(); break;
            // 40 ms per 1 KiB slice also slows responses already being sent, since the handler
            // reads delayMs before each pause.
            case "slow": delayMs = 40; break;
            case "wait":
                // Setting the delay to 0 lets slowed responses finish, then the loop polls up to
                // 500 rounds of 20 ms plus idling and moves on without failing if downloads are
                // still running.
                delayMs = 0;
                DownloadManager manager = new DownloadManager(a);
                for (int i = 0; i < 500 && manager.isRunning(); i++) {
                    idle(a);
                    Thread.sleep(20);
                }
                break;
            case "row":
                // "play" maps to Img_clic, "share" to share, and any other word to remove.
                int id = w[2].equals("play") ? R.id.Img_clic : w[2].equals("share") ? R.id.share : R.id.remove;
                // N counts the list's laid-out child views, not adapter positions.
                list.getChildAt(Integer.parseInt(w[1])).findViewById(id).performClick();
                break;
            case "dialog":
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // "yes" clicks the positive button, "no" the negative one, and any other word the
                // neutral one; with no dialog ever shown the latest dialog is null and this
                // throws.
                d.getButton(w[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE : w[1].equals("no") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL).performClick();
                break;
            // Only the key-down event is sent.
            case "back": a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); break;
            case "clearall": a.findViewById(R.id.clear_all).performClick(); break;
            default: throw new IllegalArgumentException("unknown step " + w[0]);
        }
    }

    /** Runs what other threads posted and lays the screen out again. */
    static void idle(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // Measuring at the decor's current size with EXACTLY keeps the window size fixed while the
        // children are laid out again after content changes.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /**
     * Every view read here must exist on the current screen, as must the action bar; a missing one
     * throws.
     */
    static String describe(Activity a) {
        StringBuilder s = new StringBuilder();
        s.append("title: ").append(a.getActionBar().getTitle()).append('\n');
        s.append("tabs: ").append(texts(a.findViewById(R.id.viewpagertab))).append('\n');
        s.append("bottom items: ").append(texts(a.findViewById(R.id.space))).append('\n');
        WebView web = a.findViewById(R.id.webview);
        s.append("browser: ").append(web.getUrl()).append(", can go back ").append(web.canGoBack()).append('\n');
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, so only a showing one is printed.
        if (d != null && d.isShowing()) {
            s.append("dialog: ").append(texts(d.getWindow().getDecorView())).append('\n');
        }
        // Each started intent is taken off the queue, so it prints once, in the step that started
        // it; an intent carrying EXTRA_INTENT, such as a chooser, also prints the intent it wraps.
        for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedActivity()) != null; ) {
            s.append("started: ").append(i).append(i.hasExtra(Intent.EXTRA_INTENT) ? " of " + i.getParcelableExtra(Intent.EXTRA_INTENT) : "").append('\n');
        }
        s.append("finishing: ").append(a.isFinishing()).append('\n');
        s.append("FAB: ").append(a.findViewById(R.id.fab).getVisibility() == View.VISIBLE ? "shown" : "hidden").append('\n');
        ListView list = a.findViewById(android.R.id.list);
        // The row count covers every adapter item, while only the laid-out children are printed
        // below it.
        s.append("list rows: ").append(list.getAdapter().getCount()).append('\n');
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append("  ").append(texts(list.getChildAt(i))).append('\n');
        }
        return s.toString();
    }

    /**
     * Depth-first, this joins the non-empty text of each visible TextView in brackets; only the
     * TextView's own visibility is checked, not its parents', and views that are neither TextViews
     * nor groups add nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            return v.getVisibility() == View.VISIBLE && t.length() > 0 ? "[" + t + "]" : "";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }

    static void screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor's pixel size; at xhdpi (2x) a 360x640 dp window is 720x1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
