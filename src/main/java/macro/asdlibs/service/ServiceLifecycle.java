/*
 * Declares the service hooks for binding, handling start commands and releasing resources.
 */
package macro.asdlibs.service;

import android.content.Intent;
import android.os.IBinder;

public interface ServiceLifecycle {
    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void release();
}
