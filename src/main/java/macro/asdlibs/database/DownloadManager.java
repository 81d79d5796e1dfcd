/*
 * Sets up a thread pool, a map from key to listener lists and a main-looper handler; the
 * constructor only creates them.
 */
package macro.asdlibs.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {

    private final ExecutorService executor;
    private final HashMap<String, LinkedList<BaseDownloadListener>> queues;
    private final Handler handler;

    public DownloadManager() {
        // With an unbounded queue the pool never grows past its 3 core threads; extra work waits
        // in the queue.
        executor = new ThreadPoolExecutor(3, 30, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        queues = new HashMap<>();
        handler = new Handler(Looper.getMainLooper());
    }


}
