/*
 * Carries one download's settings and progress as a Parcelable so it can pass between Android
 * components. It can be built empty, copied from a DownloadTask, or read from a Parcel, and
 * writeToParcel must write fields in the same order the Parcel constructor reads them. When no
 * task id is set, getTaskId derives one from the url and caches it.
 */
package macro.asdlibs.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import macro.asdlibs.common.util.DownloadUtils;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.transfer.callback.DownloadDispatcher;

public class FileDownloadTransferModel implements Parcelable {

    public int percent = 0;

    public int taskId = 0;
    public String name = "";
    public long size = 0;
    public int state = 0;
    public String saveAddress = "";
    public int connections = 0;
    public int chunks = 0;
    public boolean priority = true;
    public boolean resumable = true;
    public String url = "";
    public String directory = "";
    public String extension = "";
    public boolean notifyEnabled = false;

    private long callbackInterval = 1000L;


    private long lastUpdateTime;
    private SparseArray<Object> extras;
    private long progressOffset;

    /**
     * Final, so each constructor makes its own; it is never parceled.
     */
    private final Object lock;
    private volatile boolean paused;
    public DownloadDispatcher dispatcher;

    private Object tag;

    private long downloadedBytes;
    private long speedBytes;

    private int errorCode;

    private FileDownloadHeader headers;

    public FileDownloadTransferModel() {
        this.lock = new Object();
        paused = false;
    }

    /**
     * Fields are copied by name, except that priority takes task.notify and notifyEnabled takes
     * task.priority, where the task keeps its notify flag. taskId takes the task's download id.
     */
    public FileDownloadTransferModel(final DownloadTask task) {
        this.lock = new Object();
        paused = false;
        this.percent = task.percent;
        // Uses the task's download id, so getTaskId returns it without deriving one when it is
        // non-zero.
        this.taskId = task.getDownloadId();
        this.name = task.name;
        this.size = task.size;
        this.state = task.state;
        this.saveAddress = task.saveAddress;
        this.chunks = task.chunks;
        this.priority = task.notify;
        this.resumable = task.resumable;
        this.url = task.url;
        this.directory = task.secondarySaveAddress;
        this.extension = task.extension;
        this.notifyEnabled = task.priority;
    }

    public int getTaskId() {
        // Zero means no id yet, so an id that derives to 0 is recomputed on every call.
        if (taskId != 0) {
            return taskId;
        }
        final String key = toKey(url);
        // key is null whenever url is empty, so an empty url always returns 0 without caching.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return 0;
        }
        // The id comes from the url and its hash key, passed through Math.abs and cached in
        // taskId.
        taskId = Math.abs(DownloadUtils.generateId(url, key));
        return taskId;
    }

    /**
     * Returns null for a null or empty url, otherwise DownloadUtils.hashKey of it.
     */
    public String toKey(String url) {
        return TextUtils.isEmpty(url) ? null : DownloadUtils.hashKey(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected FileDownloadTransferModel(Parcel in) {
        // The lock is not parceled, so a fresh one is made here.
        lock = new Object();
        // Set before the reads, then overwritten by the parceled value at the end.
        paused = false;

        directory = in.readString();
        // Reads run in exactly the order writeToParcel writes; moving one read shifts every value
        // after it into the wrong field.
        dispatcher = (DownloadDispatcher) in.readValue(DownloadDispatcher.class.getClassLoader());
        percent = in.readInt();
        name = in.readString();
        size = in.readLong();
        state = in.readInt();
        saveAddress = in.readString();
        connections = in.readInt();
        chunks = in.readInt();
        priority = in.readByte() != 0;
        resumable = in.readByte() != 0;
        url = in.readString();
        extension = in.readString();
        notifyEnabled = in.readByte() != 0;
        tag = in.readValue(Object.class.getClassLoader());
        extras = in.readSparseArray(Object.class.getClassLoader());
        // Only the header's raw text comes back, since FileDownloadHeader parcels nothing else.
        headers = in.readParcelable(FileDownloadHeader.class.getClassLoader());
        taskId = in.readInt();
        errorCode = in.readInt();
        downloadedBytes = in.readLong();
        lastUpdateTime = in.readLong();
        speedBytes = in.readLong();
        callbackInterval = in.readLong();
        progressOffset = in.readLong();
        paused = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Calls getTaskId, so printing can compute and cache the id; output looks like "42@"
        // followed by Object.toString of this instance.
        return String.format("%d@%s", getTaskId(), super.toString());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(directory);
        dest.writeValue(dispatcher);
        dest.writeInt(percent);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(state);
        dest.writeString(saveAddress);
        dest.writeInt(connections);
        dest.writeInt(chunks);
        dest.writeByte((byte) (priority ? 1 : 0));
        dest.writeByte((byte) (resumable ? 1 : 0));
        dest.writeString(url);
        dest.writeString(extension);
        dest.writeByte((byte) (notifyEnabled ? 1 : 0));
        dest.writeValue(tag);
        dest.writeSparseArray(extras);
        // Writing the headers flattens any headers added to their builder into their raw text.
        dest.writeParcelable(headers, flags);
        dest.writeInt(taskId);
        dest.writeInt(errorCode);
        dest.writeLong(downloadedBytes);
        dest.writeLong(lastUpdateTime);
        dest.writeLong(speedBytes);
        dest.writeLong(callbackInterval);
        dest.writeLong(progressOffset);
        dest.writeByte((byte) (paused ? 1 : 0));
    }

    /**
     * Used by Android to rebuild instances through the Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Creator<FileDownloadTransferModel> CREATOR = new Creator<FileDownloadTransferModel>() {
        @Override
        public FileDownloadTransferModel createFromParcel(Parcel in) {
            return new FileDownloadTransferModel(in);
        }

        @Override
        public FileDownloadTransferModel[] newArray(int size) {
            return new FileDownloadTransferModel[size];
        }
    };
}
