/*
 * Android Service that creates a DownloadService in onCreate and forwards binding, start commands
 * and destruction to it.
 */
package macro.asdlibs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Android service that runs a DownloadService and hands its binder to clients.
 */
public class FileDownloadService extends Service {

    private DownloadService downloadService;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadService = new DownloadService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return downloadService.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadService.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY: if the process is killed, the system does not recreate this service
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        downloadService.release();
        super.onDestroy();
    }
}
