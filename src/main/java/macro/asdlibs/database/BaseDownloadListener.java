/*
 * Empty abstract supertype for download listeners; DownloadCallback extends it.
 */
package macro.asdlibs.database;

public abstract class BaseDownloadListener {

}
