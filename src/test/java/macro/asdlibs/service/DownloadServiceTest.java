/*
 * Tests the download service through the IFileDownloadManager that its onBind returns, with a
 * Listener registered for callbacks and a fresh TestServer per test. Tests start tasks by URL,
 * save path and a caller-chosen id, wait with await, then check the listener's events and last
 * model, the saved file, query answers, the headers the server saw, and the notifications posted
 * in foreground mode. setUp resets the static notification throttle before creating the service.
 * runTo is used where the task must reach a final state before any callback runs on the main
 * looper. One notification-helper test runs without the service, on its own item store.
 */
package macro.asdlibs.service;

import static macro.asdlibs.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import macro.asdlibs.DownloadManager;
import macro.asdlibs.TestServer;
import macro.asdlibs.database.FileDownloadHeader;
import macro.asdlibs.database.FileDownloadListener;
import macro.asdlibs.database.FileDownloadTransferModel;
import macro.asdlibs.database.IFileDownloadManager;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.notification.FileDownloadNotificationHelper;
import macro.asdlibs.notification.NotificationItem;
import macro.asdlibs.notification.NotificationItemStore;
import macro.asdlibs.notification.SimpleNotificationItem;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private TestServer server;
    private IFileDownloadManager manager;
    private final Listener listener = new Listener();
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The model's name is the last path segment, clip.mp4.
     */
    private final String path = new File(Environment.getExternalStorageDirectory(), "out/clip.mp4").getPath();

    /** Records event names and the last model received. */
    static class Listener implements FileDownloadListener {
        /**
         * A concurrent list, so the test thread can read it while callbacks append from another
         * thread.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        FileDownloadTransferModel last;
        private final Binder binder = new Binder();

        private void on(String event, FileDownloadTransferModel model) {
            // Runs of downloading collapse into one entry: downloading, downloading, paused,
            // downloading is recorded as downloading, paused, downloading.
            if (events.isEmpty() || !event.equals("downloading") || !events.get(events.size() - 1).equals(event)) events.add(event);
            last = model;
        }

        @Override public void onTaskPending(FileDownloadTransferModel m) { on("pending", m); }
        @Override public void onTaskConnected(FileDownloadTransferModel m, long total, long current) { on("connected", m); }
        @Override public void onTaskProgress(FileDownloadTransferModel m, long soFar, long total) { on("progress", m); }
        @Override public void onTaskDownloading(FileDownloadTransferModel m, double percent, long soFar, int speed) { on("downloading", m); }
        @Override public void onTaskError(FileDownloadTransferModel m, String error) { on("error", m); }
        @Override public void onTaskPaused(FileDownloadTransferModel m) { on("paused", m); }
        @Override public void onTaskWarn(FileDownloadTransferModel m, long remaining, long needed) { on("warn", m); }
        @Override public void onTaskCompleted(FileDownloadTransferModel m) { on("completed", m); }
        /**
         * Returns the same Binder on every call.
         */
        @Override public IBinder asBinder() { return binder; }
    }

    @Before
    public void setUp() throws Exception {
        // the posting throttle is static: each test starts as the first post of a process
        Field lastUpdate = SimpleNotificationItem.class.getDeclaredField("lastUpdateTime");
        lastUpdate.setAccessible(true);
        lastUpdate.set(null, 0L);
        server = new TestServer();
        // Only create runs; onBind with an empty intent gives the manager interface used by every
        // test.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().get();
        manager = (IFileDownloadManager) service.onBind(new Intent());
        manager.registerListener(listener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startedTaskReachesListenerAndAnswersQueries() throws Exception {
        String url = server.url("/file");
        // 77 is the id used by every query below, and 78 is one that was never started.
        manager.startTask(url, path, 77);
        await(() -> listener.events.contains("completed"));

        assertEquals(List.of("pending", "connected", "progress", "downloading", "completed"), listener.events);
        FileDownloadTransferModel model = listener.last;
        assertEquals(url, model.url);
        assertEquals(url, new DownloadTask(model).url);
        assertEquals("clip.mp4", model.name);
        assertEquals(server.data.length, model.size);
        assertEquals(5, model.state);
        assertEquals(100, model.percent);
        assertEquals(77, model.getTaskId());
        assertArrayEquals(server.data, Files.readAllBytes(new File(path).toPath()));
        assertEquals(5, manager.getStatus(77));
        assertEquals(server.data.length, manager.getTotalBytes(77));
        assertEquals(server.data.length, manager.getDownloadedBytes(77));
        assertEquals(url, manager.getTask(77).url);
        assertEquals(77, manager.getTaskByUrlAndPath(url, path).getTaskId());
        assertNull(manager.getTask(78));
        assertNull(manager.getTaskByUrlAndPath(server.url("/other"), path));
    }

    @Test
    public void headersAndConnectionCountReachTheServer() throws Exception {
        FileDownloadHeader headers = new FileDownloadHeader();
        headers.addHeader("X-Test", "yes");
        // Task id 5 with 3 connections; since no request logged "null", the probe and every chunk
        // request carried X-Test.
        manager.startTaskWithHeader(server.url("/file"), path, 5, 3, headers);
        await(() -> listener.events.contains("completed"));
        assertFalse(server.headers.contains("null"));
        assertTrue(server.headers.contains("yes"));
        assertEquals(4, server.ranges.size()); // the probe and 3 chunks
        assertEquals(3, manager.getConnectionCount(5));
    }

    @Test
    public void startingAStoredTaskAgainContinuesIt() throws Exception {
        manager.startTask(server.url("/slow"), path, 1);
        await(() -> listener.events.contains("downloading"));
        manager.pauseTask(1);
        await(() -> listener.events.contains("paused"));

        // Starting the same URL, path and id again continues the stored task, and the database
        // still holds a single task afterwards.
        manager.startTask(server.url("/slow"), path, 1);
        await(() -> listener.events.contains("completed"));
        assertArrayEquals(server.data, Files.readAllBytes(new File(path).toPath()));
        assertEquals(5, manager.getStatus(1));
        assertEquals(server.data.length, manager.getTotalBytes(1));
        assertEquals(1, new DownloadManager(RuntimeEnvironment.getApplication()).database.getAllTasks().size());
    }

    @Test
    public void pauseAndDeleteTasks() throws Exception {
        manager.startTask(server.url("/slow"), path, 1);
        await(() -> listener.events.contains("downloading"));
        // isRunning is true during the transfer and false once the only task is paused.
        assertTrue(manager.isRunning());
        manager.pauseTask(1);
        await(() -> listener.events.contains("paused"));
        assertEquals(3, manager.getStatus(1));
        assertFalse(manager.isRunning());

        manager.startTask(server.url("/slow"), path + "2", 2);
        // Waits for the second task to report downloading after the first task's pause, then
        // pauseAll pauses it too.
        await(() -> listener.events.lastIndexOf("downloading") > listener.events.indexOf("paused"));
        manager.pauseAll();
        await(() -> listener.events.lastIndexOf("paused") > listener.events.indexOf("paused"));
        assertEquals(3, manager.getStatus(2));

        manager.deleteTask(1);
        assertNull(manager.getTask(1));
        // A deleted id reads as status 0.
        assertEquals(0, manager.getStatus(1));
    }

    @Test
    public void foregroundPostsNotificationsAndCancelsThemOnCompletion() throws Exception {
        manager.setForeground(true);
        // /slow keeps the task running long enough for the progress notification to appear, titled
        // with the file name; completion cancels it.
        manager.startTask(server.url("/slow"), path, 3);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("clip.mp4", shadowOf(shown).getContentTitle());
        assertTrue(shadowOf(shown).getContentText().toString().contains("downloading"));
        await(() -> listener.events.contains("completed"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        manager.setForeground(false);
        // With foreground mode off, the test only requires that the second task completes.
        manager.startTask(server.url("/file"), path + "2", 4);
        await(() -> listener.events.lastIndexOf("completed") > listener.events.indexOf("completed"));
    }

    @Test
    public void quickDownloadLeavesNoNotification() throws Exception {
        manager.setForeground(true);
        manager.startTask(server.url("/file"), path, 8);
        // runTo holds callbacks back until state 5, so pending, progress and completion are all
        // delivered in one idle and no notification is left.
        runTo(8, 5);
        assertTrue(listener.events.contains("completed"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void failedDownloadLeavesNoNotification() throws Exception {
        manager.setForeground(true);
        server.cut = true;
        // cut makes the download fail, and runTo holds every callback back until state 6.
        manager.startTask(server.url("/file"), path, 9);
        runTo(9, 6);
        assertTrue(listener.events.contains("error"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void laterProgressKeepsTheNotificationItem() {
        NotificationItemStore<SimpleNotificationItem> store = new NotificationItemStore<>();
        FileDownloadNotificationHelper helper = new FileDownloadNotificationHelper(RuntimeEnvironment.getApplication(), store) {
            @Override public NotificationItem createItem(DownloadTask task) {
                // The override supplies the item, so the helper adds it to the store under the
                // task's id.
                return new SimpleNotificationItem(RuntimeEnvironment.getApplication(), task.getDownloadId(), task.name, "", 0);
            }
        };
        DownloadTask task = new DownloadTask();
        task.downloadId = 10;
        task.state = 2;
        helper.onProgress(task, 0, 100);
        SimpleNotificationItem item = store.getItem(10);
        // A second progress report for id 10 at 50 of 100 reuses the stored item and does not mark
        // its state as changed.
        helper.onProgress(task, 50, 100); // as a resumed download does
        assertSame(item, store.getItem(10));
        assertFalse(item.isStateChanged());
    }

    /** Waits for the state with the events held back, then lets the main looper run them at once. */
    private void runTo(int id, int state) throws Exception {
        // Polls up to 1000 times at 20 ms, about 20 s, without idling the main looper, and carries
        // on even if the state is never reached.
        for (int i = 0; manager.getStatus(id) != state && i < 1000; i++) TestServer.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unregisteredListenerHearsNothing() throws Exception {
        manager.unregisterListener(listener);
        manager.startTask(server.url("/file"), path, 6);
        // The listener gets nothing, so the wait is on the file reaching all 40960 bytes.
        await(() -> new File(path).length() == server.data.length);
        assertTrue(listener.events.isEmpty());
    }
}
