package com.midenix.vidloaderapp.settings;

import android.webkit.WebView;

/**
 * What the browser page reports to the activity.
 */
public interface WebViewListener {
    void onWebViewCreated(WebView webView);

    void onWebViewChanged(WebView webView);

    void onPageStarted(WebView webView);

    void onPageLoaded(WebView view);

    /** A loaded resource is a video file. */
    void onVideoFound(String url, String title);

    /** The page offers a download of a video type. */
    void onVideoDetected(String url, String title);

    /** The page's video addresses, as a JSON array. */
    void onVideoListFound(String url, String title);

    /** The address of a video that started playing, as a one-element JSON array. */
    void onVideoUrlFound(String url, String title);
}
