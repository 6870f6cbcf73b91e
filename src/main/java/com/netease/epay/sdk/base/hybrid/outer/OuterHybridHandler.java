/*
 * A handler that OuterHybrid can run for a command that comes from outside a web page (the host
 * app), with the caller's context instead of a WebView.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;

import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

public interface OuterHybridHandler {
    void handle(Context context, String cmdName, JSONObject data, JsCallback callback);
}
