package macro.asdlibs.database;

import android.os.Parcel;
import android.os.Parcelable;

import okhttp3.Headers;

/**
 * Headers added with addHeader live in builder and are flattened into raw when build runs or the
 * object is written to a parcel. An instance read from a parcel has only raw.
 */
public class FileDownloadHeader implements Parcelable {

    private String raw;
    private Headers.Builder builder;
    private volatile String[] parsed;

    public FileDownloadHeader() {

    }

    /**
     * Only raw is restored; builder and parsed stay null.
     */
    protected FileDownloadHeader(Parcel in) {
        this.raw = in.readString();
    }

    public void addHeader(String name, String value) {
        if (builder == null)
            builder = new Headers.Builder();

        builder.add(name, value);
    }

    /**
     * Flattens the added headers into raw, as writeToParcel does, and drops the cached parse.
     */
    public void build() {
        if (builder != null) {
            raw = builder.build().toString();
            parsed = null;
        }
    }

    /**
     * Returns alternating name and value entries, parsed once and cached. Example: "A: 1\nB: 2"
     * gives ["A","1","B","2"]. Each line must contain ": ". The result is null while raw is null,
     * which includes headers added but not yet built or
     * parceled.
     */
    public String[] getHeaders() {
        if (parsed == null && raw != null) {
            synchronized (this) {
                if (parsed == null) {
                    // filled before it is published, so another thread never sees empty entries
                    final String[] headerList = raw.split("\n");
                    final String[] entries = new String[headerList.length * 2];
                    for (int r = 0; r < headerList.length; r++) {
                        final String[] pairs = headerList[r].split(": ");
                        entries[r * 2] = pairs[0];
                        entries[r * 2 + 1] = pairs[1];
                    }
                    parsed = entries;
                }
            }
        }

        return parsed;
    }

    public static final Parcelable.Creator<FileDownloadHeader> CREATOR = new Parcelable.Creator<FileDownloadHeader>() {
        @Override
        public FileDownloadHeader createFromParcel(Parcel in) {
            return new FileDownloadHeader(in);
        }

        @Override
        public FileDownloadHeader[] newArray(int size) {
            return new FileDownloadHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Null until the object has been built, parceled or read from a parcel.
        return raw;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // raw is rebuilt from builder on every write, replacing any value read from a parcel.
        if (builder != null) {
            raw = builder.build().toString();
        }

        dest.writeString(raw);
    }
}
