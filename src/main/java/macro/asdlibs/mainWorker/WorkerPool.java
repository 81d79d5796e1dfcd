package macro.asdlibs.mainWorker;

import java.util.concurrent.ExecutorService;

/**
 * Holds the executor that workers run on.
 */
public class WorkerPool {

    private final ExecutorService executor;

    public WorkerPool(ExecutorService executor) {
        this.executor = executor;
    }
}
