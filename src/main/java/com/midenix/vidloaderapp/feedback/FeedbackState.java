package com.midenix.vidloaderapp.feedback;

import android.widget.AbsListView;

import com.midenix.vidloaderapp.download.DownloadListAdapter;
import com.midenix.vidloaderapp.settings.WebViewListener;

/**
 * State shared by the pages: the downloads adapter, its list and the activity's web listener.
 */
public class FeedbackState {
    public static DownloadListAdapter helper;
    public static AbsListView listView;
    public static WebViewListener webListener;
}
