/*
 * Callback interface through which a client hears about a download task: queued, connected,
 * progress, downloading with percent and speed, error, paused, warned and completed. Each call
 * carries the task's FileDownloadTransferModel plus numbers for that event, and may throw
 * RemoteException under the IInterface contract.
 */
package macro.asdlibs.database;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives the download events that DownloadService relays.
 */
public interface FileDownloadListener extends IInterface {

    void onTaskPending(FileDownloadTransferModel model) throws RemoteException;

    void onTaskConnected(FileDownloadTransferModel model, long total, long current) throws RemoteException;

    void onTaskProgress(FileDownloadTransferModel model, long soFar, long total) throws RemoteException;

    void onTaskDownloading(FileDownloadTransferModel model, double percent, long soFar, int speed) throws RemoteException;

    void onTaskError(FileDownloadTransferModel model, String error) throws RemoteException;

    void onTaskPaused(FileDownloadTransferModel model) throws RemoteException;

    void onTaskWarn(FileDownloadTransferModel model, long remaining, long needed) throws RemoteException;

    void onTaskCompleted(FileDownloadTransferModel model) throws RemoteException;
}
