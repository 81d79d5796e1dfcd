/*
 * Splits a download into byte ranges stored as rows of the chunks table, reads them back by task
 * id and deletes them by row id. open must run first, since it sets the database every other
 * method uses.
 */
package macro.asdlibs.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import macro.asdlibs.common.util.SqlUtils;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.database.task.TaskSegment;

public class ChunkDao {

    private SQLiteDatabase db;

    /**
     * Ranges are length = size / chunks apart and the last one ends at size, so it absorbs the
     * remainder: size 100 with 3 chunks gives 0–33, 34–66 and 67–100. The result assumes the
     * inserted ids are consecutive; with size 0 nothing is inserted and it returns 1 minus chunks.
     */
    public int insertChunks(DownloadTask task) {
        long response = 0;

        if (task.size != 0) {
            // chunks must be non-zero here or this division throws.
            long length = task.size / task.chunks;
            TaskSegment chunk;
            for (int i = 0; i < task.chunks; i++) {
                chunk = new TaskSegment(task.downloadId);
                if (i == 0) {
                    chunk.begin = 0;
                } else {
                    chunk.begin = i * length + 1;
                }

                if (i == (task.chunks - 1)) {
                    chunk.end = task.size;
                } else {
                    chunk.end = (i + 1) * length;
                }

                response = db.insert("chunks", null,
                        chunk.toContentValues());
            }
        }

        // row id of the first inserted chunk
        return ((int) response) - task.chunks + 1;
    }

    /**
     * Returns an empty list when the task has no rows; the cursor is closed before returning.
     */
    public List<TaskSegment> queryChunks(int taskId) {
        final List<TaskSegment> list = new ArrayList<TaskSegment>();

        String sql = "SELECT * FROM chunks WHERE task_id == " + taskId;

        final Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                TaskSegment task = new TaskSegment(taskId);
                task.fromCursor(cursor);
                list.add(task);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    public void open(DownloadDatabaseHelper helper) {
        db = helper.getWritableDatabase();
    }

    /**
     * Returns true when at least one row was removed.
     */
    public boolean deleteChunk(int rowId) {
        final int response = db.delete("chunks", "id=" + SqlUtils.toSqlValue(rowId)
                , null);
        return response != 0;
    }
}
