/*
 * The handlers of the page's bridge calls, one method per call that InjectedBridgeApi
 * dispatches; WebViewEx hands most of them on to its WebViewExListener.
 */
package com.netease.mpay.widget.webview.js;

import java.util.ArrayList;

public interface BridgeCallback {
    void openExternalUrl(String url);

    void setWhiteList(ArrayList<String> whiteList);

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
}
