/*
 * Holds the state of one download (source url, file name, save folders, size, progress and flags)
 * and moves it between database rows, a Parcel and a FileDownloadTransferModel. Before a request,
 * applyHeaders puts WebView cookies and any added headers onto an HttpURLConnection. updateSpeed
 * is fed running byte counts and keeps a sampled speed. getDownloadId derives an id from the url
 * once and caches it, and toContentValues calls it so each stored row carries that id. share hands
 * the saved file to other apps through a chooser.
 */
package macro.asdlibs.database.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.net.HttpURLConnection;

import macro.asdlibs.common.util.DownloadUtils;
import macro.asdlibs.database.FileDownloadHeader;
import macro.asdlibs.database.FileDownloadTransferModel;
import macro.asdlibs.database.keys.ColumnNames;
import macro.asdlibs.service.FileDownloadProvider;
import macro.asdlibs.transfer.callback.DownloadDispatcher;

/**
 * The public fields are read and written directly by callers; the string field tag is separate
 * from the object stored by setTag and returned by getTag.
 */
public class DownloadTask {
    // usercallback
    public DownloadDispatcher callback;

    //////api
    // int
    public int id, percent, downloadId, chunks, state;

    // String
    public String url, name, saveAddress, secondarySaveAddress, extension;

    // boolean
    public boolean notify, resumable, priority;
    // long
    public long size;

    // UI
    public Bitmap thumbnail;


    ////internal
    //scheduling
    public String tag = "";

    //running
    private final Object lock = new Object();
    /**
     * Created on first use by ensureHeader; it stays null until addHeader runs, either directly or
     * through applyCookies finding cookies.
     */
    private FileDownloadHeader header;

    //measuring
    private int speed;
    /**
     * Sampling state for updateSpeed: lastBytes and lastTimeMillis mark the previous sample, and
     * speedRefreshInterval is the minimum gap in milliseconds between recomputations.
     */
    private long startMillis, lastBytes, lastTimeMillis, speedRefreshInterval = 1000, lastUpdateMillis;
    private volatile boolean paused = false;
    private SparseArray<Object> extras;
    private Object attachment;

    /**
     * Defaults leave downloadId at 0, so the first getDownloadId call derives it from url; with
     * url empty it stays 0.
     */
    public DownloadTask() {
        id = 0;
        name = "";
        size = 0;
        state = 0;
        url = "";
        percent = 0;
        chunks = 0;
        notify = true;
        resumable = true;
        saveAddress = "";
        secondarySaveAddress = "";
        extension = "mp4"; // default
        priority = false;
    }

    /**
     * Always starts at percent 0 with notify and resumable on; directory becomes saveAddress and
     * directory2 becomes secondarySaveAddress.
     */
    public DownloadTask(final long size, final String name, final String url, final int state, final int chunks,
                        final String directory, final String directory2, final boolean priority, final String extension,
                        final DownloadDispatcher callback) {
        this.id = 0;
        this.name = name;
        this.size = size;
        this.state = state;
        this.url = url;
        this.percent = 0;
        this.chunks = chunks;
        this.notify = true;
        this.resumable = true;
        this.saveAddress = directory;
        this.secondarySaveAddress = directory2;
        this.extension = extension;
        this.priority = priority;
        this.callback = callback;
    }

    /**
     * Reads fields in a fixed order, so anything writing this Parcel must write them in exactly
     * the same order and types, with booleans as bytes.
     */
    protected DownloadTask(Parcel in) {
        secondarySaveAddress = in.readString();
        callback = (DownloadDispatcher) in.readValue(DownloadDispatcher.class.getClassLoader());
        id = in.readInt();
        name = in.readString();
        size = in.readLong();
        state = in.readInt();
        url = in.readString();
        percent = in.readInt();
        chunks = in.readInt();
        notify = in.readByte() != 0;
        resumable = in.readByte() != 0;
        saveAddress = in.readString();
        extension = in.readString();
        priority = in.readByte() != 0;
        attachment = in.readValue(Object.class.getClassLoader());
        extras = in.readSparseArray(Object.class.getClassLoader());
        header = in.readParcelable(FileDownloadHeader.class.getClassLoader());
        downloadId = in.readInt();
        speed = in.readInt();
        startMillis = in.readLong();
        lastBytes = in.readLong();
        lastTimeMillis = in.readLong();
        speedRefreshInterval = in.readLong();
        lastUpdateMillis = in.readLong();
        paused = in.readByte() != 0;
    }

    /**
     * Copies the model field by field in the same way as updateFrom, including taking downloadId
     * from the model's task id.
     */
    public DownloadTask(final FileDownloadTransferModel m) {
        this.percent = m.percent;
        this.downloadId = m.getTaskId();
        this.name = m.name;
        this.size = m.size;
        this.state = m.state;
        this.url = m.url;
        this.chunks = m.chunks;
        this.notify = m.priority;
        this.resumable = m.resumable;
        this.saveAddress = m.saveAddress;
        this.secondarySaveAddress = m.directory;
        this.extension = m.extension;
        this.priority = m.notifyEnabled;
    }

    public static final Parcelable.Creator<DownloadTask> CREATOR = new Parcelable.Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };

    /**
     * Double-checked creation: the lock is taken only while header is null, so concurrent
     * addHeader calls create at most one header.
     */
    private void ensureHeader() {
        if (header == null) {
            synchronized (lock) {
                if (header == null) {
                    header = new FileDownloadHeader();
                }
            }
        }
    }

    /**
     * The id column is left out when id is 0. downloadId is filled from the url first, so a fresh
     * task still stores a nonzero downloadid when its url is non-empty.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (id != 0) cv.put("id", id);
        if (downloadId == 0) getDownloadId();
        cv.put(ColumnNames.downloadId, downloadId);
        cv.put("name", name);
        cv.put("size", size);
        cv.put("state", state);
        cv.put("url", url);
        cv.put("percent", percent);
        cv.put("chunks", chunks);
        cv.put("notify", notify);
        cv.put("resumable", resumable);
        cv.put("save_address", saveAddress);
        cv.put("save_address1", secondarySaveAddress);
        cv.put("extension", extension);
        cv.put("priority", priority);
        return cv;
    }

    /**
     * Returns null for a null or empty url, which getDownloadId treats as having no id.
     */
    public String hashOf(String url) {
        return TextUtils.isEmpty(url) ? null : DownloadUtils.generateHash(url);
    }

    public DownloadTask setTag(Object object) {
        attachment = object;
        return this;
    }

    /**
     * Returns this so calls can be chained; each call adds one name/value pair to the lazily
     * created header.
     */
    public DownloadTask addHeader(String name, String value) {
        ensureHeader();
        header.addHeader(name, value);
        return this;
    }


    /**
     * Overwrites every persisted field from the model and returns this for chaining; id, callback
     * and the speed state are left unchanged.
     */
    public DownloadTask updateFrom(final FileDownloadTransferModel m) {
        this.percent = m.percent;
        this.downloadId = m.getTaskId();
        this.name = m.name;
        this.size = m.size;
        this.state = m.state;
        this.url = m.url;
        this.chunks = m.chunks;
        this.notify = m.priority;
        this.resumable = m.resumable;
        this.saveAddress = m.saveAddress;
        this.secondarySaveAddress = m.directory;
        this.extension = m.extension;
        this.priority = m.notifyEnabled;
        return this;
    }

    /**
     * Speed is bytes divided by uptime milliseconds. Example: lastBytes 0 at time T, then 500000
     * bytes at T+2000 gives 250. The first call only records a baseline, and a non-positive
     * interval disables sampling.
     */
    public void updateSpeed(final long bytes) {
        if (speedRefreshInterval > 0) {
            boolean update = true;
            if (lastTimeMillis != 0) {
                final long downloadTimeMillis = SystemClock.uptimeMillis() - lastTimeMillis;
                // Skips a sample taken before the interval has passed, unless no speed has been
                // measured yet and some time has elapsed, so the first nonzero reading comes
                // early.
                if (downloadTimeMillis < speedRefreshInterval && (speed != 0 || downloadTimeMillis <= 0)) {
                    update = false;
                } else {
                    // Dividing is safe here, because reaching this branch with an elapsed time of
                    // zero or less requires the interval to be zero or less, which the outer check
                    // excludes. A falling byte count is clamped to 0.
                    int bps = (int) ((bytes - lastBytes) / downloadTimeMillis);
                    speed = Math.max(0, bps);
                }
            }
            // The baseline moves only when a speed was computed or on the first call, so skipped
            // calls do not shrink the next measuring window.
            if (update) {
                lastBytes = bytes;
                lastTimeMillis = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * The file is expected at secondarySaveAddress joined with name. The read-permission flag lets
     * the app chosen in the chooser open the content Uri.
     */
    public void share(Context context) {
        String path = secondarySaveAddress + "/" + name;
        File file = new File(path);

        Uri videoURI = FileDownloadProvider.uriFor(context, file);//get video content url
        Intent videoshare = new Intent(android.content.Intent.ACTION_SEND, videoURI);
        videoshare.setDataAndType(videoURI, "video/*");
        videoshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        videoshare.putExtra(Intent.EXTRA_STREAM, videoURI);
        context.startActivity(Intent.createChooser(videoshare, "Share video using"));
    }

    /**
     * Booleans are stored as integers and read back as true for any value above 0, matching what
     * toContentValues writes.
     */
    public void fromCursor(Cursor cursor) {
        Log.d("dd", cursor.toString());
        this.id = cursor.getInt(cursor.getColumnIndex("id"));
        this.downloadId = cursor.getInt(cursor.getColumnIndex(ColumnNames.downloadId));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.size = cursor.getLong(cursor.getColumnIndex("size"));
        this.state = cursor.getInt(cursor.getColumnIndex("state"));
        this.url = cursor.getString(cursor.getColumnIndex("url"));
        this.percent = cursor.getInt(cursor.getColumnIndex("percent"));
        this.chunks = cursor.getInt(cursor.getColumnIndex("chunks"));
        this.notify = cursor.getInt(cursor.getColumnIndex("notify")) > 0;
        this.resumable = cursor.getInt(cursor.getColumnIndex("resumable")) > 0;
        this.saveAddress = cursor.getString(cursor.getColumnIndex("save_address"));
        this.secondarySaveAddress = cursor.getString(cursor.getColumnIndex("save_address1"));
        this.extension = cursor.getString(cursor.getColumnIndex("extension"));
        this.priority = cursor.getInt(cursor.getColumnIndex("priority")) > 0;
    }

    /**
     * Reads the WebView cookies for url. When some are found they are also added to header, so
     * applyHeaders sends them a second time through that header.
     */
    public void applyCookies(HttpURLConnection conn) {
        String cookies = null;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
        if (cookies == null) {
            cookies = cookieManager.getCookie(url);
        }
        if (cookies == null) {
            CookieManager cm = CookieManager.getInstance();
            cookies = cm.getCookie(url);
        }
        if (cookies != null) {
            addHeader("Cookie", cookies);
        }
        conn.setRequestProperty("Cookie", cookies);
    }

    public Object getTag() {
        return attachment;
    }

    /**
     * Cookies are applied before the custom headers, so a Cookie entry in header overwrites the
     * one set directly.
     */
    public void applyHeaders(HttpURLConnection conn) {
        applyCookies(conn);
        if (header != null) {
            header.build();
            final String[] headers = header.getHeaders();
            // After build, the array is laid out as name, value pairs, so even indexes hold names
            // and the next odd index holds their values.
            for (int i = 0; i < headers.length; i += 2) {
                conn.setRequestProperty(headers[i], headers[i + 1]);
            }
        }
    }

    /**
     * The result is cached in downloadId, so later changes to url do not change the id once it is
     * nonzero.
     */
    public int getDownloadId() {
        if (this.downloadId != 0) {
            return this.downloadId;
        }
        String hash = hashOf(this.url);
        // No id can be derived without a url, so 0 is returned and downloadId stays 0, which makes
        // the next call try again.
        if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(this.url)) return 0;
        this.downloadId = Math.abs(DownloadUtils.generateId(this.url, hash));
        return this.downloadId;
    }

    public int getState() {
        return state;
    }

    public long getSize() {
        return size;
    }

    /**
     * Estimated from the percentage, not counted: size 2000 at percent 25 gives 500, with any
     * fraction truncated.
     */
    public long getDownloadedBytes() {
        return (long) (size * ((double) percent / 100d));
    }

    public int getSpeed() {
        return speed;
    }


    @Override
    public String toString() {
        // Calls getDownloadId, so printing a task can set its downloadId as a side effect.
        return String.format("%d@%s", getDownloadId(), super.toString());
    }
}
