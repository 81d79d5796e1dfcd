/*
 * Gathers one download's display figures from its DownloadTask and segment list; update copies the
 * task fields and recomputes downloaded bytes and percent from the segment files.
 */
package macro.asdlibs.transfer;

import java.util.List;

import macro.asdlibs.common.util.DownloadUtils;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.database.task.TaskSegment;

public class DownloadStatus {

    public double speed;

    private String url;
    private String name;
    private long total;
    private long downloaded;
    private int taskId;
    private double percent;
    private int state;
    private boolean resumable;
    private String path;
    private int chunks;
    private boolean notifyEnabled;
    private String extension;

    /**
     * downloaded is counted afresh from the segment file lengths, so calling update again on one
     * instance gives the same figure.
     */
    private double computePercent(DownloadTask task, List<TaskSegment> segments) {
        double percent = 0;
        // state 4 counts the whole file as downloaded
        if (task.state != 4) {
            downloaded = 0;
            for (TaskSegment segment : segments) {
                // Each segment's bytes are the length of a file found from saveAddress and the
                // segment's row id.
                downloaded += DownloadUtils.fileLength(task.saveAddress, String.valueOf(segment.rowId));
            }
            if (task.size > 0) {
                // 250 of 1000 bytes gives 25.0; with size 0 or less the percent stays 0. The float
                // cast limits precision.
                percent = ((float) downloaded / task.size) * 100;
            }
        } else {
            downloaded = task.size;
            percent = 100;
        }
        return percent;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Adds to the running count and returns the new total; the next update recounts from the
     * files.
     */
    public long addDownloaded(long downloaded) {
        this.downloaded += downloaded;
        return this.downloaded;
    }

    public DownloadStatus update(DownloadTask task, List<TaskSegment> segments) {
        this.taskId = task.downloadId;
        this.name = task.name;
        this.state = task.state;
        this.resumable = task.resumable;
        this.url = task.url;
        this.total = task.size;
        this.extension = task.extension;
        this.chunks = task.chunks;
        // Takes the task's priority flag, as FileDownloadTransferModel does.
        this.notifyEnabled = task.priority;
        // For name "song" and extension "mp3" under directory "d", the path is "d/song.mp3".
        this.path = task.secondarySaveAddress + "/" + task.name + "." + task.extension;
        percent = computePercent(task, segments);
        return this;
    }

    public boolean isResumable() {
        return resumable;
    }
}
