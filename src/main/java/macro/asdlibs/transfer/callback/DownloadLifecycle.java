/*
 * Abstract pair of start and stop calls for subclasses to implement.
 */
package macro.asdlibs.transfer.callback;

public abstract class DownloadLifecycle {

    public abstract void start();

    public abstract void stop();
}
