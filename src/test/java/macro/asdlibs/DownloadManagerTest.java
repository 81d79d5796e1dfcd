/*
 * Tests the download manager end to end against a local TestServer under Robolectric. Each test
 * adds a task that points at one of the server's paths, then starts, pauses, resumes or deletes it
 * and waits with await until the Recorder has seen an event. It then checks the saved file, the
 * task row, chunk rows and files, and the Range headers the server honoured. await idles the main
 * looper, which is what delivers the callbacks the Recorder counts. The tests read state 3 after a
 * pause, 5 after completion and 6 after an error.
 */
package macro.asdlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static macro.asdlibs.TestServer.await;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import macro.asdlibs.database.ChunkDao;
import macro.asdlibs.database.DownloadDatabaseHelper;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.database.task.TaskSegment;
import macro.asdlibs.transfer.DownloadStatus;
import macro.asdlibs.transfer.callback.DownloadCallback;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer server;
    private DownloadManager manager;
    /**
     * One recorder serves every task a test starts, so events from two tasks share one list; tests
     * that start a second task wait for a second occurrence with lastIndexOf > indexOf.
     */
    private final Recorder recorder = new Recorder();

    /** Records event names in the order the main thread receives them. */
    static class Recorder extends DownloadCallback {
        /**
         * Every callback appends its name except downloading, which is added once so order
         * assertions stay fixed however many progress reports arrive.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds each downloading percent in arrival order.
         */
        final List<Double> percents = new ArrayList<>();

        @Override protected void onPending(DownloadTask task) { events.add("pending"); }
        @Override protected void onDownloading(DownloadTask task, int id, double percent, long soFar, int speed) {
            if (!events.contains("downloading")) events.add("downloading");
            percents.add(percent);
        }
        @Override protected void onProgress(DownloadTask task, long soFar, long total) { events.add("progress"); }
        @Override protected void onError(DownloadTask task, Exception e) { events.add("error"); }
        @Override protected void onPaused(DownloadTask task) { events.add("paused"); }
        @Override protected void onWarn(DownloadTask task, long remaining, long needed) { events.add("warn"); }
        @Override protected void onCompleted(DownloadTask task) { events.add("completed"); }
        @Override protected void onConnected(DownloadTask task, long soFar, long total) { events.add("connected"); }
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        manager = new DownloadManager(context);
        // Chunk parts go under external storage in "chunks" and finished files in "saved", as
        // saved() and chunkFiles() show; the 4 matches the four chunk rows and files seen in the
        // tests.
        manager.init("chunks", "saved", 4);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DownloadTask start(String path, boolean chunked) throws Exception {
        // Every task from this helper is named video.mp4, so saved() finds it.
        DownloadTask task = manager.addTask("video.mp4", server.url(path), chunked, false, "mp4", recorder);
        manager.startDownload(task);
        return task;
    }

    private File saved() {
        return new File(Environment.getExternalStorageDirectory(), "saved/video.mp4");
    }

    private List<TaskSegment> chunkRows(DownloadTask task) {
        // A separate DAO on a new helper reads what the manager wrote to the database.
        ChunkDao chunks = new ChunkDao();
        chunks.open(new DownloadDatabaseHelper(context));
        return chunks.queryChunks(task.getDownloadId());
    }

    private String[] chunkFiles() {
        String[] files = new File(Environment.getExternalStorageDirectory(), "chunks").list();
        // list() gives null for a missing folder, so a missing folder and an empty one both count
        // as zero files.
        return files == null ? new String[0] : files;
    }

    @Test
    public void chunkedDownloadArrivesWholeWithEventsInOrder() throws Exception {
        DownloadTask task = start("/file", true);
        await(() -> recorder.events.contains("completed"));

        // The server body is 40960 bytes, so the last chunk's range ends at 40959.
        assertArrayEquals(server.data, Files.readAllBytes(saved().toPath()));
        assertEquals(List.of("pending", "connected", "progress", "downloading", "completed"), recorder.events);
        assertTrue(recorder.percents.get(0) < recorder.percents.get(recorder.percents.size() - 1));
        DownloadTask row = manager.database.getTask(task.getDownloadId());
        assertEquals(5, row.state);
        assertEquals(100, row.percent);
        // After completion no chunk rows or part files remain.
        assertTrue(chunkRows(task).isEmpty());
        assertEquals(0, chunkFiles().length);
        // the probe plus one range per chunk
        assertEquals(5, server.ranges.size());
        assertTrue(server.ranges.contains("bytes=30721-40959"));
    }

    @Test
    public void serverWithoutRangeGivesOneChunk() throws Exception {
        // /plain ignores Range, so the task ends with a single chunk and still saves the whole
        // body.
        DownloadTask task = start("/plain", true);
        await(() -> recorder.events.contains("completed"));

        assertArrayEquals(server.data, Files.readAllBytes(saved().toPath()));
        assertEquals(1, manager.database.getTask(task.getDownloadId()).chunks);
    }

    @Test
    public void pauseStopsWritingAndResumeContinuesFromDisk() throws Exception {
        // /slow sends 1 KiB every 40 ms, about 1.6 s for 40 KiB, so the pause lands mid-transfer
        // on a single unchunked request.
        DownloadTask task = start("/slow", false);
        // More than two percent reports means bytes have already reached disk.
        await(() -> recorder.percents.size() > 2);
        manager.pause(task.getDownloadId());
        await(() -> recorder.events.contains("paused"));
        assertEquals(3, manager.getState(task.getDownloadId()));
        long onDisk = manager.getDownloadedSize(task.getDownloadId());
        assertTrue(onDisk > 0 && onDisk < server.data.length);
        // After 200 ms the size is unchanged, which shows writing stopped with the pause.
        TestServer.sleep(200);
        assertEquals(onDisk, manager.getDownloadedSize(task.getDownloadId()));
        DownloadTask row = manager.database.getTask(task.getDownloadId());
        DownloadStatus status = new DownloadStatus().update(row, chunkRows(task));
        // update runs twice on the same status with the same rows, and the total still equals
        // onDisk, so the second update adds nothing.
        assertEquals(onDisk, status.update(row, chunkRows(task)).addDownloaded(0)); // counted once

        manager.resume(task.getDownloadId(), recorder);
        await(() -> recorder.events.contains("completed"));
        assertArrayEquals(server.data, Files.readAllBytes(saved().toPath()));
        // The resume asks only for the rest: with 12288 bytes on disk it sends
        // "bytes=12288-40959".
        assertTrue(server.ranges.contains("bytes=" + onDisk + "-" + (server.data.length - 1)));
    }

    @Test
    public void resumeFromServerWithoutRangeStartsTheChunkAgain() throws Exception {
        // data[0] is random, so it is fixed at 1; a saved file that still began with the stale 9s
        // written below could then never match.
        server.data[0] = 1;
        DownloadTask task = manager.addTask("video.mp4", server.url("/plain"), false, false, "mp4", recorder);
        manager.startDownload(task);
        await(() -> recorder.events.contains("completed"));
        // a half-done chunk on disk, as a pause leaves it
        task.state = 3;
        manager.database.updateTask(task);
        ChunkDao chunks = new ChunkDao();
        chunks.open(new DownloadDatabaseHelper(context));
        chunks.insertChunks(task);
        int rowId = chunkRows(task).get(0).rowId;
        File part = new File(task.saveAddress, String.valueOf(rowId));
        Files.write(part.toPath(), new byte[]{9, 9, 9});

        manager.resume(task.getDownloadId(), recorder);
        // Waits for a second completed event, from the resume.
        await(() -> recorder.events.lastIndexOf("completed") > recorder.events.indexOf("completed"));
        assertArrayEquals(server.data, Files.readAllBytes(saved().toPath()));
    }

    @Test
    public void cutOffOrUnrangedChunksEndInErrorAndStayForAResume() throws Exception {
        // With cut set, every chunk request stops past half-way, so the task ends in state 6,
        // nothing is saved, and all four chunk rows and files stay for the resume.
        server.cut = true;
        DownloadTask task = start("/file", true);
        await(() -> recorder.events.contains("error"));
        assertEquals(6, manager.getState(task.getDownloadId()));
        assertFalse(saved().exists());
        assertEquals(4, chunkRows(task).size());
        assertEquals(4, chunkFiles().length);

        server.cut = false;
        manager.resume(task.getDownloadId(), recorder);
        await(() -> recorder.events.contains("completed"));
        assertArrayEquals(server.data, Files.readAllBytes(saved().toPath()));

        // /first honours only ranges that start at 0, so the later chunks get whole-body replies
        // and the task ends in error; the first task's files were already removed on completion,
        // so the one remaining file belongs to this task.
        DownloadTask unranged = manager.addTask("other.mp4", server.url("/first"), true, false, "mp4", recorder);
        manager.startDownload(unranged);
        await(() -> recorder.events.lastIndexOf("error") > recorder.events.indexOf("error"));
        assertEquals(6, manager.getState(unranged.getDownloadId()));
        assertEquals(1, chunkFiles().length);
    }

    @Test
    public void deleteRemovesRowChunksAndChunkFiles() throws Exception {
        DownloadTask task = start("/slow", true);
        await(() -> recorder.percents.size() > 1);
        // delete runs right after pause without waiting for the paused event.
        manager.pause(task.getDownloadId());
        assertTrue(chunkFiles().length > 0);

        // Deleting removes the task row, its chunk rows and its part files.
        manager.delete(task.getDownloadId(), true);
        assertNull(manager.database.getTask(task.getDownloadId()));
        assertTrue(manager.database.getAllTasks().isEmpty());
        assertTrue(chunkRows(task).isEmpty());
        assertEquals(0, chunkFiles().length);
    }

    @Test
    public void notFoundAndClosedPortEndInError() throws Exception {
        DownloadTask missing = start("/missing", true);
        await(() -> recorder.events.contains("error"));
        assertEquals(6, manager.getState(missing.getDownloadId()));

        int port = Integer.parseInt(server.url("").replaceAll(".*:", ""));
        server.stop();
        DownloadTask closed = manager.addTask("other.mp4", "http://127.0.0.1:" + port + "/file", true, false, "mp4", recorder);
        manager.startDownload(closed);
        await(() -> recorder.events.lastIndexOf("error") > recorder.events.indexOf("error"));
        assertEquals(6, manager.getState(closed.getDownloadId()));
    }

    @Test
    public void tooLargeForTheSaveFolderWarnsAndWritesNothing() throws Exception {
        // /huge announces 2^60 bytes, so the manager warns before writing any chunk or file.
        DownloadTask task = start("/huge", true);
        await(() -> recorder.events.contains("warn"));
        assertFalse(saved().exists());
        assertTrue(chunkRows(task).isEmpty());
        assertEquals(0, chunkFiles().length);
    }

    @Test
    public void tasksPersistForANewManager() throws Exception {
        DownloadTask task = start("/file", true);
        await(() -> recorder.events.contains("completed"));

        // A second manager on the same context reads the stored task back: state 5 and all 40960
        // bytes downloaded.
        DownloadManager again = new DownloadManager(context);
        List<DownloadTask> tasks = again.database.getAllTasks();
        assertEquals(1, tasks.size());
        assertEquals("video.mp4", tasks.get(0).name);
        assertEquals(server.url("/file"), tasks.get(0).url);
        assertEquals(5, again.getState(task.getDownloadId()));
        assertEquals(server.data.length, again.getDownloadedSize(task.getDownloadId()));
    }
}
