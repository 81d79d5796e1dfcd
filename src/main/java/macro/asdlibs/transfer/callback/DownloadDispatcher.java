/*
 * Relays download events to one DownloadCallback on the main thread: each dispatch method posts a
 * Runnable to a main-looper Handler that calls the matching callback method. Posts from one thread
 * run in the order made, so callbacks arrive in dispatch order. With a null callback each dispatch
 * does nothing.
 */
package macro.asdlibs.transfer.callback;

import android.os.Handler;
import android.os.Looper;

import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.database.FileDownloadTransferModel;
import macro.asdlibs.mainWorker.WorkerPool;

public class DownloadDispatcher {
    private final WorkerPool workerPool = new WorkerPool(null);
    /**
     * A blank model, not filled from any task here.
     */
    private FileDownloadTransferModel model = new FileDownloadTransferModel();
    DefaultDownloadManager downloadManager = new DefaultDownloadManager();
    Handler handler;
    private DownloadCallback callback;


    public DownloadDispatcher(DownloadCallback callback) {
        // Bound to the main looper, so every callback runs on the UI thread whatever thread
        // dispatches.
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    public void dispatchPending(final DownloadTask task) {
        // The callback is checked when the event is dispatched, not when the Runnable runs.
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The task is passed by reference, so the callback sees its fields as they are
                    // when this runs, which may be later than the dispatch.
                    callback.onPending(task);
                }
            });
    }

    /**
     * The download id comes from the task itself; length is not forwarded.
     */
    public void dispatchDownloading(final DownloadTask task, int length, final double percent, final long soFarBytes, final int speed) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // percent, soFarBytes and speed are captured at dispatch time, unlike the
                    // task's fields.
                    callback.onDownloading(task, task.getDownloadId(), percent, soFarBytes, speed);
                }
            });
    }

    public void dispatchProgress(final DownloadTask task, final long soFarBytes, final long totalBytes) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(task, soFarBytes, totalBytes);
                }
            });
    }

    public void dispatchError(final DownloadTask task, final Exception e) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after any events posted earlier, so an error arrives behind pending
                    // progress updates.
                    callback.onError(task, e);
                }
            });
    }

    public void dispatchPaused(final DownloadTask task) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPaused(task);
                }
            });
    }

    public void dispatchWarn(final DownloadTask task, final long totalBytesRemained, final long totalBytesEnsure) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onWarn(task, totalBytesRemained, totalBytesEnsure);
                }
            });
    }

    public void dispatchCompleted(final DownloadTask task) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(task);
                }
            });
    }

    public void dispatchConnected(final DownloadTask task, final long mSoFar, final long mTotal) {
        if (callback != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnected(task, mSoFar, mTotal);
                }
            });
    }
}
