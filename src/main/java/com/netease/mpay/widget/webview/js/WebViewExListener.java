/*
 * What a WebViewEx reports to the screen that shows it: the page's bridge calls (alert, toast,
 * title, login, logout, pay, verification, clipboard and image requests) and the web view's page
 * events (start, finish, progress, title, errors, new windows, requests and url loads).
 */
package com.netease.mpay.widget.webview.js;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface WebViewExListener {
    void alert(String message);

    void toast(String message);

    void changeNavigationTitle(String title);

    void setBackButton(boolean enabled);

    void closeWindow();

    void jumpToMobileChangePage();

    void onError(int code);

    void onReady();

    void onLogout(String data);

    void onUserLogin(String data);

    void onUserLogout();

    void onUrsMobileLogin(String data);

    void onQrcodeLogin(String input, String output);

    void onTokenRefresh(String data);

    void onPayFinished(int code);

    void onPayRedirect(int type);

    void onSignOneStepPay(String data);

    void onRealnameVerify(String data);

    void onVerify(String data);

    void onVerifyFailure(String data);

    void onVerifyRelatedMobile();

    void onVerifyRelatedMobile(String data);

    void onMobileChanged(String data);

    void onMobileBindRelatedAccount(String data);

    void saveImage(String data);

    void saveToClipboard(String data);

    boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
