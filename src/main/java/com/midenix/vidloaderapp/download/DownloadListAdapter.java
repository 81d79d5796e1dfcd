/*
 * Backs a list view of downloads mixed with native ad rows: items holds DownloadTask objects read
 * from the download manager's database and ads inserted as they load. Construction creates the
 * DownloadManager, fills items from all stored tasks, requests ads as the list grows and builds
 * positionMap from task id to row index. createItemView binds task rows through ViewHolder and
 * bindTaskView, and registers each shown task in taskViews with its holder as its tag, so the
 * downloadListener callbacks can find the matching row and redraw it with a status code. Row
 * buttons share, delete, pause, resume or open a download, and several of these actions also run
 * counter-driven ad routines whose counts persist in the rate_app preferences.
 */
package com.midenix.vidloaderapp.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.j;
import com.midenix.vidloaderapp.R;
import com.midenix.vidloaderapp.ads.ContentAdViewHolder;
import com.midenix.vidloaderapp.ads.NativeAdViewHolder;
import com.midenix.vidloaderapp.settings.ImageViewLonger;
import com.midenix.vidloaderapp.settings.RateDialogHelper;
import com.midenix.vidloaderapp.ggld.AdPreferences;
import macro.asdlibs.DownloadManager;
import macro.asdlibs.database.task.DownloadTask;
import macro.asdlibs.transfer.callback.DownloadCallback;
import macro.asdlibs.common.util.DownloadUtils;
import macro.asdlibs.service.FileDownloadProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadListAdapter extends BaseAdapter implements View.OnClickListener {
    private static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/download/";
    private final static Replacement hashReplacement = new Replacement("#", "%23");
    private final static Replacement spaceReplacement = new Replacement("+", "%20");
    /**
     * Each entry pairs a literal character with its percent-encoded form; the two named rules
     * above are reused, so "+" maps to "%20" here rather than "%2B".
     */
    private static final Replacement[] escapeRules = new Replacement[]{
            spaceReplacement,
            hashReplacement,
            new Replacement("/", "%2F"),
            new Replacement("?", "%3F"),
            new Replacement("%", "%25"),
            new Replacement("&", "%26"),
            new Replacement("=", "%3D")
    };
    /**
     * Maps each DownloadTask.id to its index in items, skipping ad rows; for items [ad, task id 7,
     * task id 9] rebuildPositionMap yields {7=1, 9=2}. Only rebuildPositionMap recomputes it, from
     * the constructors and removeTask.
     */
    public  HashMap<Integer,Integer> positionMap = new HashMap<>();
    /**
     * Created in initDownloadManager; its database is what row binding reads state from, so it
     * must exist before setItems or any bind call.
     */
    DownloadManager downloadManager;
    /**
     * Static and shared by showAdsOnClick, showAds and showAdsSecondary; every call that requests
     * an interstitial replaces it, and each onAdLoaded listener shows whatever ad the field holds
     * at that moment.
     */
    private static InterstitialAd interstitialAd ;

    /**
     * Index where the next loaded native ad is inserted into items; it starts at 0 and grows by 5
     * per ad, so ads land at rows 0, 5, 10 and so on while those indexes exist.
     */
    public int adInsertOffset = 0;

    /**
     * Mixed row list in display order. setItems replaces this field with a new list, and the ad
     * callbacks insert into whichever list the field holds when the ad arrives.
     */
    private List<Object> items;
    /**
     * Cast to Activity in many places below, so it must be one. The remove and play handlers may
     * replace it with MainActivity.context when the current Activity is finishing, which changes
     * it for every later use of this adapter.
     */
    private Context context;
    private LayoutInflater inflater;
    AbsListView listView;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    String privateDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.private";

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the adapter; any message only triggers a list refresh, and only while
     * MainActivity.isActive is set.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (MainActivity.isActive) {
                notifyDataSetChanged();
            }
        }
    };

    private static class Replacement {
        public final String from;
        public final String to;

        public Replacement(String from, String to) {
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Order matters: context must be set before initDownloadManager builds the manager from it,
     * the manager must exist before its database is read, setItems also starts ad requests, and
     * rebuildPositionMap runs last on the filled list.
     */
    public DownloadListAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        initDownloadManager();
        items = setItems(downloadManager.database.getAllTasks());
        rebuildPositionMap(items);
    }

    /**
     * Same setup as the other constructor, also keeping the list view.
     */
    public DownloadListAdapter(Context context, AbsListView listView) {
        this.context = context;
        this.listView = listView;

        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        initDownloadManager();
        items = setItems(downloadManager.database.getAllTasks());
        rebuildPositionMap(items);
    }


    /**
     * Deletes every task stored in the database through the manager, passing true to each delete,
     * then empties items, which also drops any ad rows; the per-task remove in the loop is
     * followed by clear, so the list ends empty either way.
     */
    public void clearAll() {

        List<DownloadTask> list = downloadManager.database.getAllTasks();
        for (int i = 0; i < list.size(); i++) {
            downloadManager.delete(list.get(i).getDownloadId(), true);
            items.remove(list.get(i));
        }

        items.clear();
        notifyDataSetChanged();

    }


    /**
     * Caches one task row's child views. taskId and position record which download and which row
     * the holder last displayed; downloadListener compares taskId with a callback's task so a
     * recycled holder is not drawn with another download's progress.
     */
    class ViewHolder {
        private CardView cardView;
        private ImageViewLonger thumbnail;
        private TextView durationText, titleText, speedText, sizeText;
        private ImageView removeButton, playButton, shareButton;
        private TextView percentText, messageText;
        public int position, taskId;
        private ProgressBar progressBar;


        /**
         * Called on every bind before attachViewHolder, which looks the task up by this id.
         */
        public void setPosition(int taskId, int position) {
            this.taskId = taskId;
            this.position = position;
        }

        /**
         * For status 5 the finished file is processed first: a thumbnail is extracted and cached,
         * the state is set to 5 and the duration text is read into extension, so bindTaskView's
         * finished case finds them. Other statuses go straight to binding with zero sizes and
         * speed.
         */
        public void bindTask(DownloadTask task, int taskStatus) {
            // 5 marks a finished download
            if (taskStatus == 5) {
                task.thumbnail = createThumbnail(task);
                task.state = 5;
                task.extension = loadDuration(task);
            }
            bindTaskView(task, taskStatus, this, 0, 0, 0);
        }

        /**
         * Passes the byte counts on with speed 0.
         */
        public void bindProgress(DownloadTask task, int taskStatus, long totalSize, long fileSize) {

            bindTaskView(task, taskStatus, this, totalSize, fileSize, 0);
        }

        public void bindProgressSpeed(DownloadTask task, int taskStatus, long totalSize, long fileSize, int speed) {

            bindTaskView(task, taskStatus, this, totalSize, fileSize, speed);
        }

        public void bindState(DownloadTask task, int taskStatus) {
            bindTaskView(task, taskStatus, this, 0, 0, 0);
        }
    }

    /**
     * Uses folder when it is non-null, otherwise url. Text that isUrl accepts goes through
     * URLUtil.guessFileName, which takes the name from the URL path; other text is used as a base
     * with name appended as the extension. Either way each character other than a letter, digit,
     * underscore, dot or hyphen becomes "_": folder "my clip" with name "mp4" gives "my_clip.mp4".
     */
    String buildFileName(String folder, String name, String url) {
        String fileName = folder != null ? folder : url;
        if (isUrl(fileName)) {
            String guess = URLUtil.guessFileName(fileName, null, MimeTypeMap.getFileExtensionFromUrl(fileName));
            return guess.replaceAll("[^\\w.-]", "_");
        } else {
            return fileName.replaceAll("[^\\w.-]", "_") + "." + name;
        }
    }

    /**
     * The pattern is anchored and lowercase-only, so the whole string must look like a host with
     * at least one dot and an optional port. "host.tld/path" and "1.2.3.4:8080/path" match, while
     * "Host.tld" and "my clip" do not. The catch only runs if matching throws; for example, a null
     * url makes matcher() throw NullPointerException.
     */
    boolean isUrl(String url) {

        try {
            String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+(:\\d+)?([/?].*)?$";
            Pattern p = Pattern.compile(URL_REGEX);
            Matcher m = p.matcher(url);
            // find on a pattern anchored with ^ and $ succeeds only when the whole string matches.
            if (m.find()) {
                System.out.println("String contains URL");
                return true;
            }
        } catch (Exception e) {
            return URLUtil.isValidUrl(url);
        }

        return false;
    }

    public int getTaskState(int downloadId) {
        return downloadManager.getState(downloadId);
    }


    /**
     * Hangs the holder on the task registered under taskId as its tag; if putTaskView has not
     * registered that id, nothing is attached and callbacks for that task find no row.
     */
    public void attachViewHolder(int taskId, ViewHolder holder) {
        DownloadTask task = taskViews.get(taskId);
        if (task != null) {
            task.setTag(holder);
        }
    }

    /**
     * Called by the callbacks after most bindings; the task object keeps its tag, but a later bind
     * must call putTaskView again to re-register it.
     */
    public void removeTaskView(int id) {
        taskViews.remove(id);
    }

    /**
     * Keyed by download id, so a later task with the same id replaces the earlier entry.
     */
    public void putTaskView(DownloadTask task) {
        taskViews.put(task.getDownloadId(), task);
    }

    /**
     * Download id to the DownloadTask last bound to a visible row; it is the lookup
     * attachViewHolder uses to hang a holder on a task.
     */
    private SparseArray<DownloadTask> taskViews = new SparseArray<>();

    /**
     * Extracts a MINI_KIND frame from the file at secondarySaveAddress/name and writes it as PNG
     * into privateDir under the decimal hashCode of the name, where bindTaskView's finished case
     * reads it back. The output file is opened before the bitmap check, so when no frame can be
     * extracted an empty file is still created and null is returned. PNG is lossless, so the
     * quality value 85 has no effect.
     */
    Bitmap createThumbnail(DownloadTask task) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(
                new File(task.secondarySaveAddress+"/"+task.name).getAbsolutePath(),
                MediaStore.Images.Thumbnails
                        .MINI_KIND);
        // mkdirs creates the hidden folder and any missing parents on first use; its result is not
        // checked, so a failure surfaces as the FileNotFoundException below.
        File dir = new File(privateDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Two names with equal hashCode share one cache file.
        File file = new File(dir, "" + task.name.hashCode());
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (thumbnail != null && fOut != null) {

            thumbnail.compress(Bitmap.CompressFormat.PNG, 85, fOut);
        }
        try {
            if (fOut != null) {
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return thumbnail;
    }

    /**
     * Reads METADATA_KEY_DURATION in milliseconds, formats it into task.extension and saves the
     * task to the database. Any failure, including a missing duration that makes parseInt throw
     * NumberFormatException, is swallowed, and the previous extension is returned unchanged.
     */
    String loadDuration(DownloadTask task) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(task.secondarySaveAddress + "/" + task.name);
            // parseInt limits durations to Integer.MAX_VALUE milliseconds, about 24.8 days.
            long durationInMills = Integer.parseInt(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            task.extension = formatDuration(durationInMills);
            downloadManager.database.updateTask(task);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            try { retriever.release(); } catch (IOException e) { } // throws IOException since API 29
        }

        return task.extension;
    }

    /**
     * Takes milliseconds and drops the fraction of a second by integer division. 3,725,000 ms
     * becomes 3725 s, hours is 1, and the result is "01:02:05"; 65,000 ms becomes 65 s and
     * "01:05". %02d is a minimum width, so 100 or more hours print with extra digits.
     */
    public String formatDuration(long duration) {

        duration /= 1000;


        long hours = duration / 3600;
        if (hours > 0) {

            return String.format("%02d:%02d:%02d", (long) (Math.ceil(duration / 3600)), (long) (Math.ceil((duration % 3600) / 60)), (duration % 60));
        } else {
            return String.format("%02d:%02d", (long) (Math.ceil(duration / 60)), (duration % 60));
        }

    }



    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the size, then the sample
     * size doubles while both halved sides stay at or above 230. A 1000x800 image halves once to
     * 500x400 (250x200 would fall below), so scale is 2 and the decode is about 500x400. A missing
     * file returns null quietly; for an unreadable file the bounds are -1, scale stays 1 and the
     * decode returns null.
     */
    private Bitmap decodeSampledBitmap(File f) {
        Bitmap b = null;
        try {
            //Decode image size
            final int MAXDIMEN = 230;
            int scale = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int width = o.outWidth, height = o.outHeight;
            while (width / 2 >= MAXDIMEN && height / 2 >= MAXDIMEN) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            Bitmap decoded = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
            b = decoded;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * Builds a fresh list in the items field rather than appending to the old one, adding tasks in
     * order and calling loadNativeAds before the loop and after each add. Since a request is only
     * made when the size is a multiple of 4, ten tasks give requests at sizes 0, 4 and 8 as long
     * as no ad has arrived meanwhile; arriving ads change the size seen by later checks.
     */
    List<Object> setItems(List<DownloadTask> tasks) {
        // Check for ads every 4 items
        items = new ArrayList<>();

        loadNativeAds();


        for (int i = 0; i < tasks.size(); i++) {

            items.add(tasks.get(i));
            loadNativeAds();


        }

        return items;
    }


    /**
     * Creates the manager and initialises it with a chunk folder and the public Download directory
     * name, then runs onSetup, which is empty here.
     */
    public void initDownloadManager() {
        downloadManager = new DownloadManager(context);
        downloadManager.init("downloadManagerThunder/.chuncks", Environment.DIRECTORY_DOWNLOADS + "/", 12);

        onSetup();

    }

    void onSetup() {

    }

    /**
     * The task is created with buildFileName(url, optionalFolder, optionalFileName), so url fills
     * buildFileName's folder parameter and is the text tested by isUrl whenever it is non-null.
     * The task is appended to items, an ad may be requested, and the download is started with
     * downloadListener receiving its callbacks; an IOException from startDownload is only printed
     * and the row stays in the list.
     */
    public void addDownload(String url, String optionalFileName, int numberOfthreads, boolean stopOnFailure, String optionalFolder, boolean allowOverwriteFile) {
        String folderNamne = optionalFolder;

        DownloadTask task = downloadManager.addTask(
                buildFileName(
                        url,
                        folderNamne, optionalFileName),
                optionalFileName,
                false,
                true,
                folderNamne,
                downloadListener);
        // positionMap is not rebuilt here, so the new task has no entry until rebuildPositionMap
        // runs again.
        items.add(task);
        loadNativeAds();

        try {
            downloadManager.startDownload(task);

        } catch (IOException e) {
            e.printStackTrace();
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Replaces the map rather than clearing it, keying each task by its id field and skipping ad
     * rows.
     */
    void rebuildPositionMap(List<Object> items) {
        positionMap = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            if (isTaskAt(items, i)) {
                positionMap.put(((DownloadTask) items.get(i)).id, i);
            }
        }
    }

    /**
     * The rebuild recomputes every entry from items, so callers must remove the task from items
     * first, as both delete answers do.
     */
    void removeTask(long id) {
        positionMap.remove(positionMap.get((int) id));
        rebuildPositionMap(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);

    }
    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id follows the row, not the download, when ads
        // are inserted or tasks removed.
        return position;
    }

    /**
     * Only DownloadTask, NativeAppInstallAd and NativeContentAd objects are put in items here, so
     * the last branch is not reached from this class.
     */
    @Override
    public int getItemViewType(int position) {

        // Values must stay within 0 to getViewTypeCount() - 1 for view recycling: 0 is a task row,
        // 1 an app install ad, 2 a content ad.
        return isTaskItem(position) ? 0
                : items.get(position) instanceof NativeAppInstallAd ? 1
                : items.get(position) instanceof NativeContentAd ?
                2
                : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // task rows, app install ad view, content ad view
        return 3;
    }




    Boolean isTaskItem(int position) {
        return items.get(position) instanceof DownloadTask;
    }

    /**
     * Same check as isTaskItem but against a given list, so rebuildPositionMap can scan the list
     * it is passed.
     */
    Boolean isTaskAt(List<Object> list, int position) {
        return list.get(position) instanceof DownloadTask;
    }

    /**
     * Requests one native ad when native ads are not disabled in AdPreferences and items.size() is
     * a multiple of 4, an empty list included. The loader accepts both app install and content
     * formats with the unit id from getNativeContent; whichever arrives is inserted at
     * adInsertOffset, or appended when that index is past the end and add throws
     * IndexOutOfBoundsException. With 3 items and an offset of 5 the ad lands at index 3. A failed
     * load is only logged.
     */
    private void loadNativeAds() {
        boolean isEnabledAds = false;
        boolean isRateUnlocked = false;
        try {
            // Any exception while reading these leaves both flags false.
            isEnabledAds = context.getResources().getString(R.string.hello_world).equals("1");
            isRateUnlocked = RateDialogHelper.isRateUnlocked(context);
        } catch (Exception e) {
        }

        if ((isEnabledAds || isRateUnlocked) && !AdPreferences.getInstance(context).isNativeAdsDisabled()) {
        }
        int adsEnabled = !isEnabledAds && !isRateUnlocked ? 0 : 1;

        // Check for ads every 4 items
        if (!AdPreferences.getInstance(context).isNativeAdsDisabled()) {

            if (items.size() % 4 == 0) {

                new j(context);
         new AdLoader.Builder(context, AdPreferences.getInstance(context).getNativeContent())
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                                try {
                                    items.add(adInsertOffset, ad);
                            } catch (Exception ex) {
                                    items.add(ad);
                                }
                                adInsertOffset = adInsertOffset + 5;
                                notifyDataSetChanged();
                            }
                        })
                        .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                            @Override
                            public void onContentAdLoaded(NativeContentAd ad) {
                                try {
                                    items.add(adInsertOffset, ad);
                                } catch (Exception ex) {
                                    items.add(ad);
                                }
                                adInsertOffset = adInsertOffset + 5;
                                notifyDataSetChanged();
                            }
                        }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Chooses one of three row kinds. The task path runs only when the type is neither 1 nor 2 and
     * convertView, if given, carries no ad holder tag; each ad path reuses convertView only when
     * its tag is the matching ad holder and otherwise inflates a fresh ad layout with a new holder
     * as its tag, which later recycling checks.
     */
    public View createItemView(int position, View convertView, ViewGroup parent) {
        final int adType = getItemViewType(position);
        View itemView = null;

        if (adType != 1 && (convertView == null || !(convertView.getTag() instanceof NativeAdViewHolder))) {
            if (adType != 2 && (convertView == null || !(convertView.getTag() instanceof ContentAdViewHolder))) {
                final DownloadTask task = (DownloadTask) getItem(position);
                // Reuse this view or create one from scratch if needed
                ViewHolder holder = null;
                // A recycled convertView reaching this branch is taken to carry a ViewHolder tag,
                // so its children are not looked up again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item, parent, false);
                    holder = new ViewHolder();
                    holder.cardView = convertView.findViewById(R.id.card_view);
                    holder.thumbnail = convertView.findViewById(R.id.imageview);
                    holder.durationText = convertView.findViewById(R.id.duration);
                    holder.titleText = convertView.findViewById(R.id.title);
                    holder.speedText = convertView.findViewById(R.id.speed);
                    holder.sizeText = convertView.findViewById(R.id.size);
                    holder.removeButton = convertView.findViewById(R.id.remove);
                    holder.playButton = convertView.findViewById(R.id.Img_clic);
                    holder.shareButton = convertView.findViewById(R.id.share);
                    holder.percentText = convertView.findViewById(R.id.percent);
                    holder.messageText = convertView.findViewById(R.id.message);
                    holder.progressBar = convertView.findViewById(R.id.progress_bar);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }


                // Registration order matters: the task enters taskViews, the holder records the
                // task's id and row index, then the holder is hung on the task as the tag
                // downloadListener reads.
                putTaskView(task);
                holder.setPosition(task.getDownloadId(),position);
                attachViewHolder(holder.taskId, holder);


                if(task != null){
                    // bindTaskView re-reads the task from the database by download id before
                    // choosing how to draw it.
                    bindTaskView(task, getTaskState(task.getDownloadId()), holder, 0, 0, 0);

                }

                itemView = convertView;
            } else {
                // Reuse the ad view if it already holds a content ad.
                if (convertView == null || convertView.getTag() instanceof ContentAdViewHolder) {
                    itemView = convertView;
                }
                if (itemView == null) {
                    itemView = inflater.inflate(R.layout.ad_content, parent, false);
                    itemView.setTag(new ContentAdViewHolder(itemView));
                }
                bindContentAd((NativeContentAd) getItem(position), ((ContentAdViewHolder) itemView.getTag()).contentAdView);
            }
        } else {
            // Reuse the ad view if it already holds an app install ad.
            if (convertView == null || convertView.getTag() instanceof NativeAdViewHolder) {
                itemView = convertView;
            }
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.ad_app_install, parent, false);
                itemView.setTag(new NativeAdViewHolder(itemView));
            }
            bindAppInstallAd((NativeAppInstallAd) getItem(position),((NativeAdViewHolder) itemView.getTag()).nativeAdView);
        }

        return itemView;
    }


    /**
     * Receives the manager's callbacks for tasks added or resumed here. Each handler first
     * resolves the task's row with taskViewOf and does nothing when the row is gone or now shows
     * another download. Handlers that end a phase call removeTaskView after drawing, while
     * onDownloading and onProgress, which fire repeatedly, leave the registration in place.
     */
    private DownloadCallback downloadListener = new DownloadCallback() {
        // The tag is set by attachViewHolder; the id check covers holders recycled for a different
        // download after the tag was set.
        private ViewHolder taskViewOf(DownloadTask task) {
            ViewHolder holder = (ViewHolder) task.getTag();
            return (holder == null || holder.taskId != task.getDownloadId()) ? null : holder;
        }

        @Override
        public void onPending(DownloadTask task) {
            ViewHolder holder = taskViewOf(task);
            if (holder != null) {
                holder.bindState(task, 4);
                removeTaskView(task.getDownloadId());
            }
        }

        @Override

        public void onDownloading(DownloadTask task, int steady, double Mb, long process, int speed) {
            ViewHolder holder = taskViewOf(task);

            if (holder != null) {
                // Skips redrawing while the task's in-memory state is 3.
                if (task.state != 3) {

                    // Status 2 with process as bytes received and task.size as the total, which
                    // bindTaskView's case 2 turns into a percentage.
                    holder.bindProgressSpeed(task, 2, process, task.size, speed);

                }
            }
        }

        @Override
        public void onProgress(DownloadTask task, long process, long size) {
            ViewHolder holder = taskViewOf(task);
            if (holder != null) {

                holder.bindProgressSpeed(task, 1, process, size, 0);
                // Set after binding so this text replaces whatever message bindTaskView wrote.
                holder.messageText.setText(R.string.tasks_manager_demo_status_connected);
            }
        }

        @Override
        public void onError(DownloadTask task, Exception e) {

            ViewHolder holder = taskViewOf(task);
            if (holder != null) {
                holder.bindProgress(task, 6, task.percent * task.size, task.size);
                removeTaskView(task.getDownloadId());
            }

        }

        @Override
        public void onPaused(DownloadTask task) {

            ViewHolder holder = taskViewOf(task);
            if (holder != null) {
                holder.bindState(task, 4);
                removeTaskView(task.getDownloadId());
            }

        }

        @Override
        public void onWarn(DownloadTask task, long process, long size) {

            ViewHolder holder = taskViewOf(task);
            if (holder != null) {
                holder.bindProgress(task, 3, process, size);
                // As in onProgress, the paused text is set last so it overrides the bound message.
                holder.messageText.setText(R.string.tasks_manager_demo_status_paused);
                removeTaskView(task.getDownloadId());
            }

        }

        @Override
        public void onCompleted(DownloadTask task) {

            ViewHolder holder = taskViewOf(task);
            if (holder != null) {
                // An ad routine runs first, then status 5 makes bindTask build the thumbnail and
                // read the duration before drawing.
                showAdsOnClick();

                holder.bindTask(task, 5);

                removeTaskView(task.getDownloadId());
                File file = new File(task.secondarySaveAddress+"/"+task.name);
                // The media scanner broadcast asks the system to index the new file so media apps
                // can list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }

        @Override
        public void onConnected(DownloadTask task, long process, long size) {

            ViewHolder holder = taskViewOf(task);
            if (holder != null) {

                // bindTask does its thumbnail and duration work only for status 5, so status 4
                // binds directly.
                holder.bindTask(task, 4);
                removeTaskView(task.getDownloadId());
            }
        }


    };


    private int nextAdIndex = 1;

    /**
     * Rewires all three buttons on every bind, because a recycled holder may have shown another
     * task: share and remove take the task as their tag, play takes the holder and looks the task
     * up by holder.taskId when clicked. The visible texts then come from a fresh database copy of
     * the task and a switch on its stored state; totalSize, fileSize and speed only feed the cases
     * that display them.
     */
    private void bindTaskView(final DownloadTask task, int taskStatus, final ViewHolder holder, long totalSize, long fileSize, int speed) {

        // Share button
        holder.shareButton.setTag(task);
        // The handler reads the task from the button's tag at click time, not from the captured
        // parameter.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DownloadTask) v.getTag()).share(v.getContext());
                showAdsOnClick();
            }
        });

        holder.removeButton.setTag(task);
        // Deletion asks through a three-button dialog. The positive and negative answers both
        // delete the task in the manager with the true flag, remove it from items and rebuild
        // positionMap; the negative answer also removes the saved file through
        // DownloadUtils.deleteFile. The neutral answer does nothing.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DownloadTask task = (DownloadTask) v.getTag();

                // When the adapter's Activity is finishing, the dialog is built on
                // MainActivity.context instead, and the field keeps that value afterwards.
                if (((Activity) context).isFinishing()) {
                    context = MainActivity.context;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog.Builder adb = new AlertDialog.Builder(context);

                            adb.setMessage(R.string.delete).setPositiveButton(R.string.yesfrom, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    downloadManager.delete(task.getDownloadId(), true);
                                    items.remove(task);
                                    removeTask(task.id);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });

                                }
                            });
                            adb.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                }
                            });
                            adb.setNegativeButton(R.string.nofrom, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    downloadManager.delete(task.getDownloadId(), true);
                                    items.remove(task);
                                    removeTask(task.id);

                                    notifyDataSetChanged();

                                    DownloadUtils.deleteFile(task.secondarySaveAddress, task.name);
                                }
                            });

                            adb.show();

                    }
                });


            }
        });

        // Set the play button's tag and click listener
        holder.playButton.setTag(holder);
        // Acts on the database state at click time. State 3 pauses and then resumes with
        // downloadListener, swapping the new task into the row; state 5 opens the saved file; any
        // other state asks for confirmation before pausing.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewHolder holder = (ViewHolder) v.getTag();

                final DownloadTask task = downloadManager.database.getTask(holder.taskId);

                if (task.state == 3 || task.state == 5) {
                    if (task.state == 3) {


                        downloadManager.pause(task.getDownloadId());
                        try {

                            DownloadTask newTask = downloadManager.resume(holder.taskId,downloadListener);
                            items.set(holder.position, newTask); // the row's buttons and remove now hold newTask
                            // Registered and re-tagged so downloadListener's id check accepts
                            // callbacks for the new task on this row.
                            putTaskView(newTask);
                            attachViewHolder(holder.taskId, holder);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (task.state == 5) {

                        Intent actionIntent = new Intent(Intent.ACTION_VIEW);
                        File video = new File(task.secondarySaveAddress, task.name);
                        Uri fileUri = Uri.parse(video.getPath());
                        actionIntent = new Intent(Intent.ACTION_VIEW);
                        // A FileDownloadProvider URI with FLAG_GRANT_READ_URI_PERMISSION lets the
                        // receiving player read the file through the provider.
                        actionIntent.setDataAndType(FileDownloadProvider.uriFor(context, video), "video/*");
                        actionIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        showAdsOnClick();

                        context.startActivity(actionIntent);

                    }

                } else {

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            if (!((Activity) context).isFinishing()) {

                                builder.setMessage(context.getResources().getString(R.string.pause))
                                        .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                downloadManager.pause(task.getDownloadId());
                                                showAdsOnClick();

                                            }
                                        })
                                        .setNegativeButton(context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).show();
                            } else {

                                // The Activity is finishing, so the same pause dialog is built on
                                // MainActivity.context, which also becomes the adapter's context.
                                context = MainActivity.context;
                                AlertDialog.Builder builders = new AlertDialog.Builder(context);

                                builders.setMessage(context.getResources().getString(R.string.pause))
                                        .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                downloadManager.pause(task.getDownloadId());

                                                showAdsOnClick();


                                            }
                                        })
                                        .setNegativeButton(context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }).show();
                            }
                        }
                    });

                }


            }
        });

        // Reloaded so the drawn state and percent match what the manager stored, rather than the
        // object passed in.
        final DownloadTask task2 = downloadManager.database.getTask(task.getDownloadId());
        switch (task2.state) {

            // Shows an indeterminate bar while file information is fetched; fileSize is 0 when
            // reached through bindTask or bindState, so the size text then reads as zero bytes.
            case -1:
                holder.titleText.setText(task2.name);

                holder.messageText.setText("Get Information File");
                holder.progressBar.setIndeterminate(true);
                holder.sizeText.setText(Formatter.formatFileSize(context, fileSize));
                holder.speedText.setText("0");
                holder.durationText.setText("");
                holder.playButton.setImageResource(R.drawable.ic_puase);
                holder.percentText.setText(String.valueOf(task2.percent) + "%");

                break;
            case 1:
                holder.playButton.setImageResource(R.drawable.ic_puase);
                holder.titleText.setText(task2.name);
                holder.messageText.setText("Download Ready ...");
                holder.durationText.setText("");
                holder.sizeText.setText(Formatter.formatFileSize(context, fileSize));
                holder.speedText.setText("" + speed);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress(task2.percent);
                holder.percentText.setText(String.valueOf(task2.percent) + "%");
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnail.setImageDrawable(new ColorDrawable(Color.GRAY));
                break;
            // Paused rows show the play icon, and a tap takes the resume path; the size shown is
            // the manager's downloaded byte count, and percentText here has no % sign.
            case 3:

                holder.playButton.setImageResource(R.drawable.ic_play);
                holder.sizeText.setText(Formatter.formatFileSize(context, downloadManager.getDownloadedSize(task2.getDownloadId())));
                holder.titleText.setText(task2.name);
                holder.durationText.setText("");
                holder.messageText.setText("Download Paused...");
                holder.progressBar.setMax(100);

                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnail.setImageDrawable(new ColorDrawable(Color.GRAY));
                holder.messageText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                holder.progressBar.setProgress(task2.percent);

                holder.percentText.setText(String.valueOf(task2.percent));
                break;
            case 2:

                // Fraction of bytes received: totalSize 5,242,880 of fileSize 10,485,760 gives
                // 0.5, shown as 50 in the message, the bar and the percent text. With fileSize 0
                // the float division gives NaN for 0/0, which casts to 0, or Infinity, which casts
                // to Integer.MAX_VALUE.
                float progress = ((float) totalSize) / ((float) fileSize);


                holder.playButton.setImageResource(R.drawable.ic_puase);
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.thumbnail.setImageDrawable(new ColorDrawable(Color.GRAY));
                holder.titleText.setText(task2.name);
                holder.sizeText.setText(Formatter.formatFileSize(context, totalSize));
                holder.speedText.setText("" + speed);
                holder.messageText.setText("Donwloading " + (int) (100 * progress) + " % , Speed " + speed + " Kb/s");
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress((int) (100.0f * progress));

                holder.percentText.setText(String.valueOf((int) (progress * 100)) + "%");

                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            // Finished rows reuse the bitmap kept on the task or decode the PNG cached by
            // createThumbnail, falling back to a grey placeholder. extension holds the duration
            // text: when empty it is loaded now and shown on a later bind, and the value
            // "ic_holder" hides the duration view.
            case 5:
                holder.playButton.setImageResource(R.drawable.ic_launch_grey600_36dp);
                holder.sizeText.setText(Formatter.formatFileSize(context, task2.size));
                holder.speedText.setText("" + task2.getSpeed());
                holder.titleText.setText(task2.name);
                holder.messageText.setText("saved to " + task2.secondarySaveAddress);


                holder.progressBar.setMax(100);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setProgress(task2.percent);
                holder.percentText.setText("100%");
                if (task2.thumbnail == null)
                    task2.thumbnail = decodeSampledBitmap(new File(privateDir, "" + task2.name.hashCode()));

                if (task2.thumbnail == null) {
                }

                if (task2.thumbnail != null) {
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.thumbnail.setImageBitmap(task2.thumbnail);

                } else {
                    holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.thumbnail.setImageDrawable(new ColorDrawable(Color.GRAY));
                }
                if (task2.extension.equals("")) {
                    task2.extension = loadDuration(task2);
                } else {
                    if (task2.extension.equals("ic_holder")) {
                        holder.durationText.setVisibility(View.GONE);
                    }
                    holder.durationText.setText(task2.extension);
                }
                break;
            case 4:
                holder.playButton.setImageResource(R.drawable.ic_puase);
                holder.titleText.setText(task2.name);
                holder.messageText.setText("Download Finished...");
                holder.progressBar.setIndeterminate(true);
                holder.progressBar.setProgress(task2.percent);
                holder.percentText.setText("100 %");

                break;
            default:
                break;


        }
    }

    /**
     * Copies each text asset into the matching view and shows the first image only when the ad has
     * one. A missing logo makes the logo view INVISIBLE, which unlike GONE keeps its space in the
     * layout. setNativeAd comes last, after every asset view is filled.
     */
    private void bindContentAd(NativeContentAd contentAd,
                               NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List<NativeAd.Image> images = contentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't using a logo icon.
        NativeAd.Image logoIcon = contentAd.getLogo();
        if (logoIcon == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoIcon.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(contentAd);
    }

    /**
     * Optional assets are hidden with INVISIBLE rather than GONE so the layout keeps its shape;
     * the star rating is a Double converted to float for the RatingBar.
     */
    private void bindAppInstallAd(NativeAppInstallAd appInstallAd,
                                  NativeAppInstallAdView adView) {
        // Some assets are guaranteed to be in every app install ad.
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());

        // Some aren't guaranteed, however, and should be checked.
        if (appInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }

        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }

        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Counts calls under "countadss", separate from the "countads" counter that showAdsOnClick and
     * showAds share. The counter starts at 1 and grows by one on every call, through either exit.
     * context must be an Activity for the cast below.
     */
    public static void showAdsSecondary(Context context){

        // The counter is read with 1 as the default when no value has been stored yet.
        SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        long adCounter = prefs.getLong("countadss", 1);

        // Starts loading the shared rewarded video when needed; the load is asynchronous, so the
        // check below in this same call may still see it unloaded.
        if(!MainActivity.rewardedVideoAd.isLoaded()) {
            MainActivity.loadRewardedVideoAd();
        }

        if (AdPreferences.getInstance(context).isSecondaryAdTurn(adCounter)){
            if (AdPreferences.getInstance(context).isAdAllowed(adCounter) && MainActivity.rewardedVideoAd.isLoaded()) {

                MainActivity.rewardedVideoAd.show();


                adCounter = adCounter + 1;




                // commit writes synchronously, and the return skips the increment at the end, so
                // the counter still rises by exactly one.
                editor.putLong("countadss", adCounter).commit();
                return;
            }

         // Reached on a secondary turn when the check above failed; a new InterstitialAd is built
         // and requested into the static field.
         interstitialAd = new InterstitialAd((Activity) context);
            interstitialAd.setAdUnitId(AdPreferences.getInstance(context).getInterstitialId());

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            interstitialAd.setAdListener(new  AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
                @Override
                public void onAdClosed() {

                }
            });
        }

        adCounter = adCounter + 1;




        editor.putLong("countadss", adCounter).commit();
    }

    /**
     * Same flow as showAdsSecondary on the "countads" counter, using the adapter's context, which
     * must be an Activity. With a stored count of 3 and isSecondaryAdTurn(3) false, nothing is
     * shown and 4 is stored; when the turn holds but the rewarded video cannot be shown, an
     * interstitial is requested and shows itself once loaded.
     */
    public void showAdsOnClick(){

        SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        long adCounter = prefs.getLong("countads", 1);

        if(!MainActivity.rewardedVideoAd.isLoaded()) {
            MainActivity.loadRewardedVideoAd();
        }

        if (AdPreferences.getInstance(context).isSecondaryAdTurn(adCounter)){
            if (AdPreferences.getInstance(context).isAdAllowed(adCounter) && MainActivity.rewardedVideoAd.isLoaded()) {

                MainActivity.rewardedVideoAd.show();

                adCounter = adCounter + 1;

                editor.putLong("countads", adCounter).commit();
                return;
            }

            interstitialAd = new InterstitialAd((Activity) context);
            interstitialAd.setAdUnitId(AdPreferences.getInstance(context).getInterstitialId());

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // The listener is attached after loadAd; onAdLoaded shows the field's current ad,
            // which a later call may already have replaced.
            interstitialAd.setAdListener(new  AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
                @Override
                public void onAdClosed() {

                }
            });
        }

        adCounter = adCounter + 1;

        editor.putLong("countads", adCounter).commit();
    }

    /**
     * Uses isAdTurn instead of isSecondaryAdTurn, and only builds a new InterstitialAd when
     * isInterstitialDisabled() is false. The counter increments on both exits.
     */
    public static void showAds(Context ctx){

        SharedPreferences prefs = ctx.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();


        // Shares "countads" with showAdsOnClick, so calls to either advance the same turn
        // sequence.
        long adCounter = prefs.getLong("countads", 1);

        if(!MainActivity.rewardedVideoAd.isLoaded()) {
            MainActivity.loadRewardedVideoAd();
        }



        // All three conditions must hold for the rewarded video; failing any of them falls through
        // to the interstitial branch.
        if (AdPreferences.getInstance(ctx).isAdTurn(adCounter) && AdPreferences.getInstance(ctx).isAdAllowed(adCounter) && MainActivity.rewardedVideoAd.isLoaded()) {


            MainActivity.rewardedVideoAd.show();



            adCounter = adCounter + 1;

            editor.putLong("countads", adCounter).commit();
            return;
        }

        if(!AdPreferences.getInstance(ctx).isInterstitialDisabled()) {
            interstitialAd = new InterstitialAd((Activity) ctx);
            interstitialAd.setAdUnitId(AdPreferences.getInstance(ctx).getInterstitialId());

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdClosed() {

                }
            });
        }



        adCounter = adCounter + 1;



        editor.putLong("countads", adCounter).commit();

    }

    /**
     * Clicks delivered to the adapter as a listener do nothing; each row button gets its own
     * listener in bindTaskView.
     */
    @Override
    public void onClick(View view) {

    }

}
