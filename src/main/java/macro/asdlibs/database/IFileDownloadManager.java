/*
 * Declares the calls a bound download service answers over a Binder. Clients start tasks by url,
 * path and id, optionally with headers and a connection count. They pause one task or all, delete
 * a task, read status, byte counts, connection count and stored tasks, register
 * FileDownloadListener callbacks and switch foreground mode. FileDownloadManagerStub supplies
 * asBinder, so a concrete subclass only has to implement these calls.
 */
package macro.asdlibs.database;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls a bound download service answers.
 */
public interface IFileDownloadManager extends IInterface {

    FileDownloadTransferModel getTask(int downloadId) throws RemoteException;

    FileDownloadTransferModel getTaskByUrlAndPath(String url, String path) throws RemoteException;

    void pauseAll() throws RemoteException;

    void startTask(String url, String path, int id) throws RemoteException;

    void startTaskWithHeader(String url, String path, int id, int connectionCount, FileDownloadHeader headers) throws RemoteException;

    void registerListener(FileDownloadListener listener) throws RemoteException;

    boolean setForeground(boolean isForeground) throws RemoteException;

    void unregisterListener(FileDownloadListener listener) throws RemoteException;

    boolean isRunning() throws RemoteException;

    boolean pauseTask(int id) throws RemoteException;

    long getDownloadedBytes(int id) throws RemoteException;

    long getTotalBytes(int id) throws RemoteException;

    int getStatus(int downloadId) throws RemoteException;

    void deleteTask(int id) throws RemoteException;

    int getConnectionCount(int id) throws RemoteException;

    /**
     * In-process binder: the stub is its own interface.
     */
    abstract class FileDownloadManagerStub extends Binder implements IFileDownloadManager {
        /**
         * Returning this makes the stub act both as the interface and as its own binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
