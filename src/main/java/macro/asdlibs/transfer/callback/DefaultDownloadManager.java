/*
 * Concrete DownloadManager with nothing added; DownloadDispatcher creates one per instance.
 */
package macro.asdlibs.transfer.callback;

import macro.asdlibs.database.DownloadManager;

public class DefaultDownloadManager extends DownloadManager {
}
