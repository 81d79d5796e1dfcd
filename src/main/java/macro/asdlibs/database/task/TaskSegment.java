/*
 * Maps one byte range of a task, with its start, end and completion flag, to and from a database
 * row keyed by task_id.
 */
package macro.asdlibs.database.task;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A byte range of a download task, stored as one database row.
 */
public class TaskSegment {

    /**
     * 0 means not yet stored; toContentValues then omits the id column.
     */
    public int rowId = 0;
    public int taskId;

    // 区段起点位置
    public long begin;

    // 区段终点位置
    public long end;

    // 是否下载完
    public boolean completed;

    public TaskSegment(int taskId) {
        this.taskId = taskId;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (rowId != 0) cv.put("id", rowId);
        cv.put("task_id", taskId);
        cv.put("begin", begin);
        cv.put("end", end);
        cv.put("completed", completed);
        return cv;
    }

    public void fromCursor(final Cursor c) {
        rowId = c.getInt(c.getColumnIndex("id"));
        taskId = c.getInt(c.getColumnIndex("task_id"));
        begin = c.getLong(c.getColumnIndex("begin"));
        end = c.getLong(c.getColumnIndex("end"));
        // Stored as an integer; any value above 0 reads back as completed.
        completed = c.getInt(c.getColumnIndex("completed")) > 0;
    }
}
