/*
 * The web view of the general web-view module: JavaScript on, and a helper that gives a secondary
 * process its own web-view data folder.
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;

public class UniWebView extends WebView {
    private static final String TAG = "UniWebView";

    @SuppressLint("SetJavaScriptEnabled")
    public UniWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /** Android 9 and later refuse two processes sharing one web-view folder. */
    public static void setDataDirectorySuffix(String suffix) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (Exception e) {
                NgWebviewLog.w(TAG, "setDataDirectorySuffix: " + e);
            }
        }
    }
}
