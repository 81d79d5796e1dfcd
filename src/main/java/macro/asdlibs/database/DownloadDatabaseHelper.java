/*
 * Defines the SQLite schema for download tasks and their chunks. Any version change drops both
 * tables and recreates them empty, so stored tasks and chunks do not survive an upgrade.
 */
package macro.asdlibs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import macro.asdlibs.database.keys.ColumnNames;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private final String createTasksSql = "CREATE TABLE IF NOT EXISTS tasks (id INTEGER PRIMARY KEY AUTOINCREMENT  , name VARCHAR( 128 ) NOT NULL, size INTEGER , state INT( 3 ), url VARCHAR( 256 ) , percent INT( 3 ), chunks INT( 2 ), notify BOOLEAN, resumable BOOLEAN, priority BOOLEAN, save_address VARCHAR( 256 ),save_address1 VARCHAR( 256 ),extension VARCHAR( 32 ),"
            + ColumnNames.downloadId + " INTEGER  ); ";

    /**
     * Each chunk row points to its task through task_id and holds one byte range from begin to
     * end.
     */
    private final String createChunksSql = "CREATE TABLE IF NOT EXISTS chunks (id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, begin INTEGER, end INTEGER, completed BOOLEAN  ); ";


    public DownloadDatabaseHelper(final Context context) {
        // Changing the version number from 8 makes the framework call onUpgrade the next time the
        // database is opened.
        super(context, "com.doitflash.air.extension.downloadManagerPro", null, 8);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(createTasksSql);
        db.execSQL(createChunksSql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db,
                          final int oldVersion,
                          final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tasks");
        db.execSQL("DROP TABLE IF EXISTS chunks");
        onCreate(db);
    }
}
