package macro.asdlibs.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import junit.framework.Assert;

import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.transfer.callback.DownloadCallback;

/**
 * Turns download callbacks into notification items kept in the store. Subclasses supply createItem
 * and may override isSuppressed and shouldSkipUpdate.
 */
public abstract class FileDownloadNotificationHelper extends DownloadCallback {

    private final NotificationItemStore store;
    private final Context context;

    public FileDownloadNotificationHelper(Context context, NotificationItemStore store) {
        // A null store fails here instead of on the first callback.
        Assert.assertNotNull("FileDownloadNotificationHelper must not null",
                store);
        this.store = store;
        this.context = context;
    }

    @Override
    public void onPending(DownloadTask task) {

    }

    @Override
    public void onDownloading(DownloadTask task, int downloadId, double percent, long mSoFar, int speed) {
        notifyProgress(task, (int) mSoFar, (int) task.size);
    }

    public void notifyProgress(DownloadTask task, int soFarBytes, int totalBytes) {
        if (isSuppressed(task)) {
            return;
        }

        store.updateProgress(task.getDownloadId(),
                task.getDownloadedBytes(), task.getSize());

    }

    @Override
    public void onProgress(DownloadTask task, long mSoFar, long mTotal) {
        // The item is created on the first progress event and kept for later ones (a resumed
        // download reports progress again), so its progress and state history stay.
        if (store.getItem(task.getDownloadId()) == null) {
            addNotification(task);
        }
        refreshProgress(task);
    }

    @Override
    public void onError(DownloadTask task, Exception e) {
        finishNotification(task);
    }

    protected boolean shouldSkipUpdate(DownloadTask task, NotificationItem item) {
        return false;
    }

    @Override
    public void onPaused(DownloadTask task) {
    }

    @Override
    public void onWarn(DownloadTask task, long mSoFar, long mTotal) {
        finishNotification(task);
    }

    @Override
    public void onCompleted(DownloadTask task) {
        finishNotification(task);
    }

    @Override
    public void onConnected(DownloadTask task, long mSoFar, long mTotal) {

    }

    public void addNotification(DownloadTask task) {
        if (isSuppressed(task)) {
            return;
        }
        final NotificationItem item = createItem(task);
        if (item != null) {
            store.put(item);
        }

    }

    /**
     * The final state is pushed to the item while it is still in the store, so it gets one last
     * update. The item is then removed and its system notification cancelled unless
     * shouldSkipUpdate returns true. The cancel is posted to the main looper behind the item's
     * queued updates, so none of them shows the notification again. item is null when no item
     * was stored for this id.
     */
    public void finishNotification(DownloadTask task) {
        if (isSuppressed(task)) {
            return;
        }

        store.updateState(task.getDownloadId(), task.getState());

        final NotificationItem item = store.remove(task.getDownloadId());
        if (!shouldSkipUpdate(task, item)) {
            if (item != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        item.cancel(context);
                    }
                });
            }
        }
    }

    public void refreshProgress(DownloadTask task) {
        if (isSuppressed(task)) {
            return;
        }

        store.updateState(task.getDownloadId(), task.getState());
    }

    public abstract NotificationItem createItem(DownloadTask task);

    /**
     * Return true to make every notification call a no-op for that task.
     */
    protected boolean isSuppressed(DownloadTask task) {
        return false;
    }
}
