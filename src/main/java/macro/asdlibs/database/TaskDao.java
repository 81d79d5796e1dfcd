package macro.asdlibs.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import macro.asdlibs.database.keys.ColumnNames;
import macro.asdlibs.database.task.DownloadTask;

/**
 * Stores download tasks in the tasks table. open must be called first, because db is null until
 * then.
 */
public class TaskDao {

    private SQLiteDatabase db;

    public void open(DownloadDatabaseHelper helper) {
        db = helper.getWritableDatabase();
    }

    /**
     * Returns the row id of the new task.
     */
    public int insertTask(DownloadTask task) {
        return (int) db.insert("tasks", null, task.toContentValues());
    }

    /**
     * Matches the id column. Returns true if a row was changed.
     */
    public boolean updateTask(DownloadTask task) {
        return db.update("tasks", task.toContentValues(), "id=?",
                new String[]{String.valueOf(task.id)}) != 0;
    }

    /**
     * Returns null when no task has this download id.
     */
    public DownloadTask getTask(int downloadId) {
        final List<DownloadTask> list = queryTasks(ColumnNames.downloadId + "=?",
                new String[]{String.valueOf(downloadId)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DownloadTask> getAllTasks() {
        return queryTasks(null, null);
    }

    public boolean deleteTask(int downloadId) {
        return db.delete("tasks", ColumnNames.downloadId + "=?",
                new String[]{String.valueOf(downloadId)}) != 0;
    }

    private List<DownloadTask> queryTasks(String selection, String[] args) {
        final List<DownloadTask> list = new ArrayList<DownloadTask>();

        final Cursor cursor = db.query("tasks", null, selection, args, null, null, "id");

        if (cursor.moveToFirst()) {
            do {
                DownloadTask task = new DownloadTask();
                task.fromCursor(cursor);
                list.add(task);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }
}
