/*
 * The page of the general web-view module: shows the URL it was started with (extra "url") in a
 * UniWebView. NGRemoteService reaches the page that is open through getInstance, to close it or to
 * hand a JSON answer to the page's script (window.ngWebviewCallback(pseq, json)).
 */
package com.netease.ntunisdk.modules.ngwebviewgeneral.ui;

import android.app.Activity;
import android.os.Bundle;

import com.netease.ntunisdk.modules.ngwebviewgeneral.aidl.NGRemoteService;
import com.netease.ntunisdk.modules.ngwebviewgeneral.log.NgWebviewLog;

import org.json.JSONObject;

public class NgWebviewActivity extends Activity {
    private static final String TAG = "NgWebviewActivity";
    /** The page that is open, or null. */
    private static NgWebviewActivity instance;
    private UniWebView webView;

    public static NgWebviewActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        webView = new UniWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** Closes the page and tells the registered client why. */
    public void closeWebview(String reason) {
        NgWebviewLog.i(TAG, "close: " + reason);
        if (NGRemoteService.callback != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("methodId", "close");
                json.put("reason", reason);
                NGRemoteService.callback.call(json.toString());
            } catch (Exception e) {
                NgWebviewLog.w(TAG, "close callback: " + e);
            }
        }
        finish();
    }

    /** Hands a JSON answer to the page's script. */
    public void onJsCallback(final String pseq, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("window.ngWebviewCallback && window.ngWebviewCallback("
                        + JSONObject.quote(pseq) + "," + JSONObject.quote(json) + ")", null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
