/*
 * Serves the download manager's binder interface by forwarding each call to one DownloadEngine and
 * relaying engine events to every client listener held in a RemoteCallbackList. The engine reports
 * through a single DownloadCallback kept in callback. initDefaultListener builds one that only
 * broadcasts. initNotificationListener builds one that first lets FileDownloadNotificationHelper
 * do its own handling and then broadcasts. setForeground swaps between the two at runtime and
 * hands the new callback to the engine, while task lookups wrap engine tasks in
 * FileDownloadTransferModel or return null when no task matches.
 */
package macro.asdlibs.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v7.appcompat.R;
import android.util.Log;

import java.io.IOException;

import macro.asdlibs.DownloadEngine;
import macro.asdlibs.database.FileDownloadHeader;
import macro.asdlibs.database.FileDownloadListener;
import macro.asdlibs.database.FileDownloadTransferModel;
import macro.asdlibs.database.IFileDownloadManager;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.notification.FileDownloadNotificationHelper;
import macro.asdlibs.notification.NotificationItem;
import macro.asdlibs.notification.NotificationItemStore;
import macro.asdlibs.notification.SimpleNotificationItem;
import macro.asdlibs.transfer.callback.DownloadCallback;

/**
 * Acts as its own binder stub, so the object handed out by onBind is this instance.
 */
public class DownloadService extends IFileDownloadManager.FileDownloadManagerStub implements ServiceLifecycle {
    private FileDownloadListener listener;
    private Context appContext;
    /**
     * Client listeners for broadcasts; every pass over it must be bracketed by beginBroadcast and
     * finishBroadcast.
     */
    private final RemoteCallbackList<FileDownloadListener> listeners;
    private final DownloadEngine downloadManager;
    /**
     * Current engine callback; each init method replaces it, and it reaches the engine only
     * through the constructor or setForeground.
     */
    private DownloadCallback callback;
    /**
     * Starts false, so a newly built service takes the broadcast-only callback.
     */
    private boolean foreground = false;
    /**
     * The same store is passed to every notification callback, including ones rebuilt by later
     * setForeground calls.
     */
    private NotificationItemStore<SimpleNotificationItem> notificationHolder;


    DownloadService(Context context) {
        this.listeners = new RemoteCallbackList<>();
        appContext = context;
        notificationHolder = new NotificationItemStore<>();
        // callback has to be assigned here, before the engine is built below, because the engine
        // receives it at construction.
        if (!foreground)
            initDefaultListener();
        else
            initNotificationListener();
        // The engine keeps the callback chosen above; any later swap must go through setCallback.
        this.downloadManager = new DownloadEngine(context, callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub is the binder, so clients call into this object directly.
        return this;
    }


    @Override
    public FileDownloadTransferModel getTask(int downloadId) {
        // Null from the engine means no task has this id, and the client then gets null instead of
        // a model.
        DownloadTask task = downloadManager.getTask(downloadId);
        return task == null ? null : new FileDownloadTransferModel(task);
    }

    @Override
    public FileDownloadTransferModel getTaskByUrlAndPath(String url, String path) {
        // Same lookup as by id, but matched on the url and path pair.
        DownloadTask task = downloadManager.getTask(url, path);
        return task == null ? null : new FileDownloadTransferModel(task);
    }

    @Override
    public void pauseAll() {
        downloadManager.pauseAll();

    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {

    }

    @Override
    public void startTask(String url, String path, int id) {
        downloadManager.start(url, path, id);
    }

    @Override
    public void startTaskWithHeader(String url, String path, int id, int connectionCount, FileDownloadHeader headers) {
        // connectionCount and headers go straight to the engine; the plain startTask overload
        // passes neither.
        downloadManager.start(url, path, id, connectionCount, headers);
    }

    @Override
    public void registerListener(FileDownloadListener listener) {
        // Broadcasts use only the RemoteCallbackList registration; the field keeps just the most
        // recent listener.
        this.listeners.register(listener);
        this.listener = listener;
    }

    @Override
    public boolean setForeground(boolean isForeground) {
        // Each call builds a fresh callback, even when the requested mode equals the current one.
        if (!isForeground) {
            initDefaultListener();
        } else {
            initNotificationListener();
        }
        // Without this step the engine would keep reporting to the previous callback.
        downloadManager.setCallback(callback);
        // Set after the swap; it records only the last requested mode.
        foreground = isForeground;
        return isForeground;
    }

    @Override
    public void unregisterListener(FileDownloadListener listener) {
        this.listeners.unregister(listener);
    }

    @Override
    public boolean isRunning() {
        return downloadManager.isRunning();
    }

    @Override
    public boolean pauseTask(int id) {
        this.downloadManager.pause(id);
        return false;
    }


    @Override
    public long getDownloadedBytes(int id) {
        return this.downloadManager.getDownloadedBytes(id);
    }

    @Override
    public void release() {

    }

    @Override
    public long getTotalBytes(int id) {
        return this.downloadManager.getTotalBytes(id);
    }

    /**
     * Builds a callback whose handlers each call super first, so the helper handles the event, and
     * then broadcast it to all listeners. It relies on appContext and notificationHolder, which
     * the constructor sets before this can run.
     */
    void initNotificationListener() {
        callback = new FileDownloadNotificationHelper(appContext, notificationHolder) {
            @Override
            public void onProgress(DownloadTask task, long soFar, long total) {
                // super runs before the broadcast, so the helper has handled the event before any
                // client hears of it.
                super.onProgress(task, soFar, total);
                // beginBroadcast returns how many listeners are in this round; getBroadcastItem is
                // valid only for indexes below that count and only until finishBroadcast.
                int N = DownloadService.this.listeners.beginBroadcast();

                // The catch wraps the whole loop, so a RemoteException from one listener ends the
                // round and the listeners after it miss this event.
                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        // A new model is built for each listener, so each call gets its own object
                        // for the task.
                        callback.onTaskProgress(new FileDownloadTransferModel(task), soFar, total);
                    }
                } catch (RemoteException ignored) {
                } finally {
                    // finishBroadcast has to run even on failure, because RemoteCallbackList
                    // refuses to begin a new broadcast while one is still open.
                    DownloadService.this.listeners.finishBroadcast();
                }

            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                super.onError(task, e);
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        // Listeners receive the error as its toString text, since the callback
                        // passes a String rather than the Exception.
                        callback.onTaskError(new FileDownloadTransferModel(task), e.toString());
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }

            }

            @Override
            public void onPending(DownloadTask task) {
                super.onPending(task);
                int N = DownloadService.this.listeners.beginBroadcast();
                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskPending(new FileDownloadTransferModel(task));
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            protected boolean shouldSkipUpdate(DownloadTask task, NotificationItem notification) {
                // Answers false for every task and notification item.
                return false;
            }


            @Override
            public void onConnected(DownloadTask task, long total, long current) {
                super.onConnected(task, total, current);
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskConnected(new FileDownloadTransferModel(task), total, current);
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onDownloading(DownloadTask task, int downloadId, double percent, long current, int speed) {
                super.onDownloading(task, downloadId, percent, current, speed);
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskDownloading(new FileDownloadTransferModel(task), percent, current, speed);
                    }
                } catch (RemoteException e) {
                    // Unlike the other handlers, a failed delivery of downloading progress is
                    // logged rather than dropped silently.
                    Log.d("Error", e.toString());
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onCompleted(DownloadTask task) {
                super.onCompleted(task);
                int N = DownloadService.this.listeners.beginBroadcast();
                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskCompleted(new FileDownloadTransferModel(task));
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onPaused(DownloadTask task) {
                super.onPaused(task);
                int N = DownloadService.this.listeners.beginBroadcast();
                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskPaused(new FileDownloadTransferModel(task));
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }

            }

            @Override
            public void onWarn(DownloadTask task, long current, long total) {
                super.onWarn(task, current, total);
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskWarn(new FileDownloadTransferModel(task), current, total);
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public NotificationItem createItem(DownloadTask task) {
                // Each item is keyed by the task's download id and titled with its name; the
                // description text and icon resource are the same for every task.
                return new SimpleNotificationItem(DownloadService.this.appContext, task.getDownloadId(), task.name, "demo desc", R.drawable.notification_template_icon_bg);
            }
        };
    }

    @Override
    public int getStatus(int downloadId) {
        return this.downloadManager.getStatus(downloadId);
    }

    @Override
    public void deleteTask(int id) throws RemoteException {
        try {
            // An IOException from the engine reaches the caller as a RemoteException.
            this.downloadManager.delete(id);
        } catch (IOException e) {
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public int getConnectionCount(int id) {
        DownloadTask task = downloadManager.getTask(id);
        // A task the engine does not know reports 0 connections; otherwise the task's chunks count
        // is returned, so a task split into 3 chunks gives 3.
        return task == null ? 0 : task.chunks;
    }

    /**
     * Builds a callback that does no notification work and only relays each engine event to the
     * registered listeners, using the same begin, loop and finish pattern as the notification
     * version.
     */
    void initDefaultListener() {
        callback = new DownloadCallback() {
            @Override
            public void onPending(DownloadTask task) {
                // With no registered listeners N is 0, so the loop is skipped and finishBroadcast
                // still closes the round.
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskPending(new FileDownloadTransferModel(task));
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }

            }

            @Override
            public void onDownloading(DownloadTask task, int downloadId, double percent, long current, int speed) {
                int N = DownloadService.this.listeners.beginBroadcast();
                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskDownloading(new FileDownloadTransferModel(task), percent, current, speed);
                    }
                } catch (RemoteException e) {
                    // The message is logged under the tag Error; the other handlers here drop the
                    // exception.
                    Log.d("Error", e.toString());
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onProgress(DownloadTask task, long soFar, long total) {
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskProgress(new FileDownloadTransferModel(task), soFar, total);
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onPaused(DownloadTask task) {
                int N = DownloadService.this.listeners.beginBroadcast();
                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskPaused(new FileDownloadTransferModel(task));
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onWarn(DownloadTask task, long current, long total) {
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskWarn(new FileDownloadTransferModel(task), current, total);
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskError(new FileDownloadTransferModel(task), e.toString());
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onCompleted(DownloadTask task) {
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskCompleted(new FileDownloadTransferModel(task));
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }

            @Override
            public void onConnected(DownloadTask task, long total, long current) {
                int N = DownloadService.this.listeners.beginBroadcast();

                try {
                    for (int i = 0; i < N; ++i) {
                        FileDownloadListener callback = DownloadService.this.listeners.getBroadcastItem(i);
                        callback.onTaskConnected(new FileDownloadTransferModel(task), total, current);
                    }
                } catch (RemoteException ignored) {
                } finally {
                    DownloadService.this.listeners.finishBroadcast();
                }
            }
        };

    }
}
