/*
 * The customer-service page: a web view of the URL the GM bridge opened it with. Answers for the
 * page's script (GMRemoteService) are handed to it as calls of the named script function; the
 * keyboard moving the page up and down is followed.
 */
package com.netease.unisdk.gmbridge5.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.netease.unisdk.gmbridge5.GmBridge;
import com.netease.unisdk.gmbridge5.log.NgLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GMWebviewActivity extends Activity {
    private static final String TAG = "GMWebviewActivity";

    /** Told when the soft keyboard comes up or goes down. */
    public interface KeyboardListener {
        void up();

        void down();
    }

    private static GMWebviewActivity instance;
    /** The script function that takes the user ticket. */
    public static String getUserTicketCallbackFunc;
    private WebView webView;
    /** Script functions by the name the page registered them under. */
    private final Map<String, String> jsCallbacks = new HashMap<String, String>();

    public static GMWebviewActivity getInstance() {
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = pageUrl();
        NgLog.d(TAG, "open " + url);
        if (url != null) {
            webView.loadUrl(url);
        }
        GMActivityOnGlobalLayoutListener.assistActivity(this, new KeyboardListener() {
            @Override
            public void up() {
                NgLog.d(TAG, "keyboard up");
            }

            @Override
            public void down() {
                NgLog.d(TAG, "keyboard down");
            }
        });
    }

    /** The page's URL: the web address among the extras the bridge started it with. */
    private String pageUrl() {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                if (v instanceof String && ((String) v).matches("(?i)https?://.*")) {
                    return (String) v;
                }
            }
        }
        return null;
    }

    /** Calls the page's script function func with params. */
    public void jsCallback(String params, String func) {
        if (webView != null && func != null) {
            webView.evaluateJavascript(func + "(" + JSONObject.quote(String.valueOf(params)) + ")", null);
        }
    }

    /** The script function registered under name, or null. */
    public String getJScallback(String name) {
        return jsCallbacks.get(name);
    }

    /** Remembers the script function that answers name (the page registers it). */
    public void setJScallback(String name, String func) {
        jsCallbacks.put(name, func);
    }

    /** A message of the game for the page: handed to the page's script. */
    public void onJsCallback(String msg, String message) {
        jsCallback(message, "window.onGMMessage");
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (GmBridge.sWebCloseListener != null) {
            GmBridge.sWebCloseListener.onWebClose();
        }
        super.onDestroy();
    }
}
