/*
 * Downloads a task as byte-range chunks fetched in parallel on a shared thread pool, then
 * concatenates the chunk files into the final file. startDownload puts a Job into the process-wide
 * map and runs download on the pool. On the first run, download probes the size and stores chunk
 * rows, then runs fetch once per chunk and joins the results. pause sets the job's volatile flag
 * and blocks until download returns. progress adds every chunk's bytes to the job's shared counter
 * under a lock.
 */
package macro.asdlibs;

import android.content.Context;
import android.os.Environment;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import macro.asdlibs.common.util.DownloadUtils;
import macro.asdlibs.database.ChunkDao;
import macro.asdlibs.database.DownloadDatabaseHelper;
import macro.asdlibs.database.TaskDao;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.database.task.TaskSegment;
import macro.asdlibs.transfer.DownloadStatus;
import macro.asdlibs.transfer.callback.DownloadCallback;
import macro.asdlibs.transfer.callback.DownloadDispatcher;

/**
 * Downloads each task in byte ranges (one chunk row per range), writing chunk i to
 * saveAddress/rowId and joining them in order into secondarySaveAddress/name. Task states: -1
 * pending, 1 ready, 2 downloading, 3 paused, 4 joining, 5 completed, 6 error. Events go through
 * the task's DownloadDispatcher.
 */
public class DownloadManager {

    /**
     * Running downloads by download id, shared by every manager in the process.
     */
    private static final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
    /**
     * The same cached pool runs the download jobs and their chunk fetches; a job thread waits on
     * chunk futures, and a cached pool creates new threads for those instead of running out.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public final TaskDao database;
    private final ChunkDao chunkDao;
    private String chunkFolder, saveFolder;
    private int maxChunks;

    /**
     * paused is written by the pausing thread and read by the fetch loops, hence volatile; soFar
     * is changed only by download before the fetches start and by progress under a lock on the
     * job.
     */
    private static class Job {
        final DownloadTask task;
        volatile boolean paused;
        long soFar;
        FutureTask<Void> future;

        Job(DownloadTask task) {
            this.task = task;
        }
    }

    public DownloadManager(Context context) {
        // DownloadTask.applyCookies needs the sync manager.
        CookieSyncManager.createInstance(context);
        DownloadDatabaseHelper helper = new DownloadDatabaseHelper(context);
        database = new TaskDao();
        database.open(helper);
        chunkDao = new ChunkDao();
        chunkDao.open(helper);
    }

    /**
     * Both folders are relative to external storage.
     */
    public void init(String chunkFolder, String saveFolder, int maxChunks) {
        // For example, ".chunks" becomes the .chunks folder under external storage; init has to
        // run before addTask, which copies these folders and maxChunks into each new task.
        File root = Environment.getExternalStorageDirectory();
        this.chunkFolder = new File(root, chunkFolder).getPath();
        this.saveFolder = new File(root, saveFolder).getPath();
        this.maxChunks = maxChunks;
    }

    /**
     * Stores a new task; chunked tasks are split into maxChunks ranges, others into one. A task
     * whose address another stored task already has gets a download id from its address and row id.
     */
    public DownloadTask addTask(String saveName, String url, boolean chunked, boolean priority, String extension, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(0, saveName, url, 0, chunked ? maxChunks : 1,
                chunkFolder, saveFolder, priority, extension, new DownloadDispatcher(callback));
        task.id = database.insertTask(task);
        // If looking up this task's download id returns a different row, the id clashes; the
        // regenerated id is saved so later lookups by it reach this row.
        if (database.getTask(task.getDownloadId()).id != task.id) {
            task.downloadId = Math.abs(DownloadUtils.generateId(url, String.valueOf(task.id)));
            database.updateTask(task);
        }
        return task;
    }

    public void startDownload(final DownloadTask task) throws IOException {
        // A download id already running is ignored, so a second start or resume can't launch a
        // parallel job writing the same chunk files.
        if (jobs.containsKey(task.getDownloadId())) {
            return;
        }
        task.state = -1;
        database.updateTask(task);
        task.callback.dispatchPending(task);
        final Job job = new Job(task);
        job.future = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                download(job);
            }
        }, null);
        // The job is mapped before it is queued, so pause and isRunning see it at once; download
        // removes it in its finally block.
        jobs.put(task.getDownloadId(), job);
        executor.execute(job.future);
    }

    /**
     * Returns once the download has stopped writing.
     */
    public void pause(int downloadId) {
        Job job = jobs.get(downloadId);
        if (job != null) {
            job.paused = true;
            // Blocks the caller until download has returned. Each fetch loop checks the flag
            // before every 8 KB read, so the wait ends after the reads already in progress.
            try {
                job.future.get();
            } catch (InterruptedException | ExecutionException ignored) {
            }
        }
    }

    /**
     * Continues each chunk from the bytes already on disk.
     */
    public DownloadTask resume(int downloadId, DownloadCallback callback) throws IOException {
        // downloadId has to name a stored task. Chunk rows survive a pause, so download skips the
        // size probe, and fetch continues each chunk from its file's length.
        DownloadTask task = database.getTask(downloadId);
        task.callback = new DownloadDispatcher(callback);
        startDownload(task);
        return task;
    }

    public void delete(int downloadId, boolean deleteChunks) {
        // The pause comes first so that no fetch is still writing chunk files when they are
        // deleted; chunk rows are removed even when deleteChunks is false.
        pause(downloadId);
        DownloadTask task = database.getTask(downloadId);
        for (TaskSegment chunk : chunkDao.queryChunks(downloadId)) {
            if (deleteChunks && task != null) {
                new File(task.saveAddress, String.valueOf(chunk.rowId)).delete();
            }
            chunkDao.deleteChunk(chunk.rowId);
        }
        database.deleteTask(downloadId);
    }

    /**
     * 0 when there is no such task.
     */
    public int getState(int downloadId) {
        DownloadTask task = database.getTask(downloadId);
        return task == null ? 0 : task.state;
    }

    /**
     * Bytes on disk: the chunk files, or the saved file once completed.
     */
    public long getDownloadedSize(int downloadId) {
        DownloadTask task = database.getTask(downloadId);
        if (task == null) {
            return 0;
        }
        // A completed task's chunk files were joined and deleted, so its size comes from the saved
        // file.
        if (task.state == 5) {
            return new File(task.secondarySaveAddress, task.name).length();
        }
        return new DownloadStatus().update(task, chunkDao.queryChunks(downloadId)).addDownloaded(0);
    }

    public boolean isRunning() {
        return !jobs.isEmpty();
    }

    private void download(Job job) {
        DownloadTask task = job.task;
        try {
            // When there are no chunk rows, this is the first run. The probe sends "bytes=0-", and
            // only a 206 answer marks the task resumable; a 200 answer leaves it as a single
            // chunk.
            if (chunkDao.queryChunks(task.getDownloadId()).isEmpty()) {
                HttpURLConnection conn = connect(task, 0, -1);
                task.size = conn.getContentLengthLong();
                task.resumable = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                conn.disconnect();
                task.callback.dispatchConnected(task, 0, task.size);

                File folder = new File(task.secondarySaveAddress);
                folder.mkdirs();
                // Too little free space gives state 3 and a warning carrying the free and needed
                // bytes; no chunk rows are stored, so the next start probes again.
                if (folder.getUsableSpace() < task.size) {
                    task.state = 3;
                    database.updateTask(task);
                    task.callback.dispatchWarn(task, folder.getUsableSpace(), task.size);
                    return;
                }
                if (!task.resumable) {
                    task.chunks = 1;
                }
                chunkDao.insertChunks(task);
                task.state = 1;
                database.updateTask(task);
                task.callback.dispatchProgress(task, 0, task.size);
            }

            task.state = 2;
            database.updateTask(task);
            new File(task.saveAddress).mkdirs();
            List<TaskSegment> chunks = chunkDao.queryChunks(task.getDownloadId());
            List<Future<?>> parts = new ArrayList<>();
            for (TaskSegment chunk : chunks) {
                // soFar starts from the bytes already in chunk files, so after a resume the
                // percent continues from there; for example, 30 MB of 100 MB already on disk gives
                // 30%.
                job.soFar += new File(task.saveAddress, String.valueOf(chunk.rowId)).length();
            }
            for (final TaskSegment chunk : chunks) {
                parts.add(executor.submit(() -> {
                    fetch(job, chunk);
                    return null;
                }));
            }
            ExecutionException failure = null;
            // Every part is waited on, even after one fails, so no chunk thread is still writing
            // afterwards; the last failure seen is the one kept.
            for (Future<?> part : parts) {
                try {
                    part.get();
                } catch (ExecutionException e) {
                    failure = e;
                }
            }
            // A pause outranks a failure: the task is left paused with its chunk rows, ready to
            // resume.
            if (job.paused) {
                task.state = 3;
                database.updateTask(task);
                task.callback.dispatchPaused(task);
                return;
            }
            if (failure != null) {
                throw (Exception) failure.getCause();
            }

            task.state = 4;
            database.updateTask(task);
            // Chunks are copied in query order, which has to be their byte order; each chunk file
            // and row is removed right after it is copied.
            try (OutputStream out = new FileOutputStream(new File(task.secondarySaveAddress, task.name))) {
                for (TaskSegment chunk : chunks) {
                    File part = new File(task.saveAddress, String.valueOf(chunk.rowId));
                    Files.copy(part.toPath(), out);
                    part.delete();
                    chunkDao.deleteChunk(chunk.rowId);
                }
            }
            task.state = 5;
            task.percent = 100;
            database.updateTask(task);
            task.callback.dispatchCompleted(task);
        } catch (Exception e) {
            // A failure in the probe, any chunk or the join ends in state 6 and is dispatched;
            // chunk rows not yet joined remain.
            task.state = 6;
            database.updateTask(task);
            task.callback.dispatchError(task, e);
        } finally {
            // Frees the download id so that startDownload can run it again.
            jobs.remove(task.getDownloadId());
        }
    }

    /**
     * Asks for bytes from..to (to < 0: to the end). Answers of 400 and up fail.
     */
    private HttpURLConnection connect(DownloadTask task, long from, long to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
        task.applyHeaders(conn);
        // For example, from 0 with to -1 sends "bytes=0-", and from 100 with to 199 sends
        // "bytes=100-199".
        conn.setRequestProperty("Range", "bytes=" + from + "-" + (to < 0 ? "" : to));
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + task.url);
        }
        return conn;
    }

    /**
     * Appends the rest of one chunk to its file, then fails unless the file holds exactly the
     * chunk's range. A server that answers the range with the whole file (200) can only fill a
     * chunk that is the whole file, which then starts again from its first byte; any other chunk
     * fails with nothing written.
     */
    private void fetch(Job job, TaskSegment chunk) throws IOException {
        DownloadTask task = job.task;
        File file = new File(task.saveAddress, String.valueOf(chunk.rowId));
        // chunk.end may lie beyond the last byte, so the end is cut to size - 1.
        long end = Math.min(chunk.end, task.size - 1);
        // The length of the existing file is the resume point; for a chunk covering 250..499 with
        // 100 bytes on disk, the request asks for 350..499.
        long done = file.length();
        if (job.paused) {
            return;
        }
        if (chunk.begin + done <= end) {
            HttpURLConnection conn = connect(task, chunk.begin + done, end);
            boolean append = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                if (end - chunk.begin + 1 != task.size) {
                    conn.disconnect();
                    throw new IOException("HTTP 200 for a range of " + task.url);
                }
                // A non-append stream truncates the file, so the bytes counted from it are taken
                // back out of soFar.
                progress(job, -done);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!job.paused && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    progress(job, n);
                }
            } finally {
                conn.disconnect();
            }
        }
        // A paused chunk is short on purpose and skips this check; otherwise a chunk covering
        // 250..499 has to hold exactly 250 bytes.
        if (!job.paused && file.length() != end - chunk.begin + 1) {
            throw new IOException("chunk " + chunk.rowId + " holds " + file.length() + " of " + (end - chunk.begin + 1) + " bytes");
        }
    }

    /**
     * Stores percent as it changes and reports each change with the bytes so far and the speed.
     */
    private void progress(Job job, long bytes) {
        DownloadTask task = job.task;
        // Chunk threads call this at the same time; the lock keeps soFar, percent and the stored
        // task in step.
        synchronized (job) {
            job.soFar += bytes;
            task.updateSpeed(job.soFar);
            // For example, 30 MB of 120 MB gives 25, and an unknown or zero size gives 0.
            int percent = task.size > 0 ? (int) (job.soFar * 100 / task.size) : 0;
            // Only whole-percent changes are stored and reported, so a large download gives about
            // 100 reports instead of one for every buffer.
            if (percent != task.percent) {
                task.percent = percent;
                database.updateTask(task);
                task.callback.dispatchDownloading(task, 0, percent, job.soFar, task.getSpeed());
            }
        }
    }
}
