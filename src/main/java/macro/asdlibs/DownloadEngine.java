package macro.asdlibs;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

import macro.asdlibs.database.FileDownloadHeader;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.transfer.callback.DownloadCallback;
import macro.asdlibs.transfer.callback.DownloadDispatcher;

/**
 * Downloads to given paths through a DownloadManager, sending every task's events to one
 * callback that can be replaced while downloads run.
 */
public class DownloadEngine {

    private final DownloadManager manager;
    private DownloadCallback callback;
    /**
     * Tasks started here, by download id.
     */
    private final SparseArray<DownloadTask> tasks = new SparseArray<>();

    public DownloadEngine(Context context, DownloadCallback callback) {
        this.callback = callback;
        manager = new DownloadManager(context);
        manager.init(".chunks", Environment.DIRECTORY_DOWNLOADS, 4);
    }

    public void start(String url, String path, int id) {
        start(url, path, id, 4, null);
    }

    /**
     * path is the file to write; a non-zero id becomes the task's download id, and the task is
     * split into connectionCount chunks. A task already stored for url and path continues, as
     * DownloadManager.resume does.
     */
    public void start(String url, String path, int id, int connectionCount, FileDownloadHeader headers) {
        File file = new File(path);
        DownloadTask task = getTask(url, path);
        if (task == null) {
            task = manager.addTask(file.getName(), url, true, false,
                    MimeTypeMap.getFileExtensionFromUrl(path), callback);
            task.secondarySaveAddress = file.getParent();
            task.chunks = connectionCount;
            if (id != 0) {
                task.downloadId = id;
            }
        } else {
            task.callback = new DownloadDispatcher(callback);
        }
        if (headers != null) {
            headers.build();
            String[] pairs = headers.getHeaders();
            for (int i = 0; i < pairs.length; i += 2) {
                task.addHeader(pairs[i], pairs[i + 1]);
            }
        }
        manager.database.updateTask(task);
        tasks.put(task.getDownloadId(), task);
        try {
            manager.startDownload(task);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pause(int id) {
        manager.pause(id);
    }

    public void pauseAll() {
        for (int i = 0; i < tasks.size(); i++) {
            manager.pause(tasks.keyAt(i));
        }
    }

    /**
     * Events fired after this call reach the new callback.
     */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
        for (int i = 0; i < tasks.size(); i++) {
            tasks.valueAt(i).callback = new DownloadDispatcher(callback);
        }
    }

    public int getStatus(int id) {
        return manager.getState(id);
    }

    public long getDownloadedBytes(int id) {
        return manager.getDownloadedSize(id);
    }

    public long getTotalBytes(int id) {
        DownloadTask task = manager.database.getTask(id);
        return task == null ? 0 : task.size;
    }

    public void delete(int id) throws IOException {
        manager.delete(id, true);
        tasks.remove(id);
    }

    public boolean isRunning() {
        return manager.isRunning();
    }

    public DownloadTask getTask(int id) {
        return manager.database.getTask(id);
    }

    /**
     * path is the saved file, as given to start.
     */
    public DownloadTask getTask(String url, String path) {
        for (DownloadTask task : manager.database.getAllTasks()) {
            if (task.url.equals(url) && new File(task.secondarySaveAddress, task.name).getPath().equals(path)) {
                return task;
            }
        }
        return null;
    }
}
