package macro.asdlibs.database.keys;

/**
 * Column name of the download id in the download table.
 */
public class ColumnNames {
    /**
     * Both DownloadTask.toContentValues and fromCursor use this key for the column.
     */
    public static String downloadId = "downloadid";
}
