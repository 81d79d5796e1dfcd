package com.midenix.vidloaderapp.settings;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenix.vidloaderapp.R;
import com.midenix.vidloaderapp.feedback.FeedbackState;

/**
 * Page 1: a WebView with JavaScript on. Reports to its WebViewListener the view, page start and
 * load, title changes, and videos found four ways: a loaded resource that is a video file, a
 * download offered with a video/* type, and through the JavaScript bridge the page's
 * video/source addresses after each load and the address of a video that starts playing.
 */
public class BrowserFragment extends Fragment {
    static final String BRIDGE = "VideoBridge";
    /** Runs after each page load: lists the video addresses and reports a video when it plays. */
    static final String FIND_VIDEOS = "(function(){var a=[],v=document.querySelectorAll('video,source');"
            + "for(var i=0;i<v.length;i++){var s=v[i].currentSrc||v[i].src;if(s&&a.indexOf(s)<0)a.push(s);"
            + "if(v[i].tagName=='VIDEO'&&!v[i].vdl){v[i].vdl=1;v[i].addEventListener('play',function(){"
            + BRIDGE + ".onPlay(JSON.stringify([this.currentSrc||this.src]),document.title);});}}"
            + "if(a.length)" + BRIDGE + ".onList(JSON.stringify(a),document.title);})()";

    private WebViewListener listener;
    private WebView webView;

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebView getWebView() {
        return webView;
    }

    static boolean isVideoFile(String url) {
        return url.toLowerCase().split("[?#]")[0].matches(".*\\.(mp4|webm|3gp|mkv|m4v|mov|flv|avi)");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page the system restored (after a rotation, say) was never handed a listener: it
        // reports to the activity's shared one.
        if (listener == null) {
            listener = FeedbackState.webListener;
        }
        webView = (WebView) inflater.inflate(R.layout.fragment_browser, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new VideoBridge(), BRIDGE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageLoaded(view);
                view.evaluateJavascript(FIND_VIDEOS, null);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (isVideoFile(url)) {
                    listener.onVideoFound(url, view.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onWebViewChanged(view);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (mimetype != null && mimetype.startsWith("video/")) {
                    listener.onVideoDetected(url, URLUtil.guessFileName(url, contentDisposition, mimetype));
                }
            }
        });
        listener.onWebViewCreated(webView);
        return webView;
    }

    /** Called from the page's script thread; hands each report to the main thread. */
    public class VideoBridge {
        private final Handler main = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void onList(final String json, final String title) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoListFound(json, title);
                }
            });
        }

        @JavascriptInterface
        public void onPlay(final String json, final String title) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoUrlFound(json, title);
                }
            });
        }
    }
}
