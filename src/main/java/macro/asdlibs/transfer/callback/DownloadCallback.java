/*
 * Callback set for the stages of a download: pending, connected, downloading, progress, pause,
 * warning, error and completion. DownloadDispatcher invokes each one on the main thread.
 */
package macro.asdlibs.transfer.callback;

import macro.asdlibs.database.BaseDownloadListener;
import macro.asdlibs.database.task.DownloadTask;

public abstract class DownloadCallback extends BaseDownloadListener {

    protected abstract void onPending(DownloadTask task);

    protected abstract void onDownloading(DownloadTask task, int downloadId, double percent, long soFarBytes, int speed);

    protected abstract void onProgress(DownloadTask task, long soFarBytes, long totalBytes);

    protected abstract void onError(DownloadTask task, Exception e);

    protected abstract void onPaused(DownloadTask task);

    /**
     * FileDownloadNotificationHelper treats a warning like completion and finishes the
     * notification.
     */
    protected abstract void onWarn(DownloadTask task, long totalBytesRemained, long totalBytesEnsure);

    protected abstract void onCompleted(DownloadTask task);

    protected abstract void onConnected(DownloadTask task, long mSoFar, long mTotal);
}
