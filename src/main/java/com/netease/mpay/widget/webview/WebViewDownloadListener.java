/*
 * Handles a download that a page in the SDK's web view starts: the web view can't save files, so
 * the url is handed to the navigation callback to open outside (a browser or store), and the
 * callback then leaves the page that started the download.
 */
package com.netease.mpay.widget.webview;

import android.app.Activity;
import android.webkit.DownloadListener;

public class WebViewDownloadListener implements DownloadListener {

    // What the web view screen does for a download.
    public interface WebViewNavigationCallback {
        void onOpenUrl(String url);

        void onBack();
    }

    private final Activity activity;
    private final WebViewNavigationCallback callback;

    public WebViewDownloadListener(Activity activity, WebViewNavigationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (activity == null || activity.isFinishing() || callback == null) {
            return;
        }
        callback.onOpenUrl(url);
        callback.onBack();
    }
}
