/*
 * Told about the identity web page: its title, whether links should open in place, and when a
 * page starts and finishes loading.
 */
package com.netease.gl.glidentify.web;

import android.webkit.WebView;

public interface WebViewCallback {
    void onReceivedTitle(WebView view, String title);

    void onHandleOverrideUrl(boolean enable);

    void onPageStarted(WebView view, String url);

    void onPageFinished(boolean success, String url);
}
