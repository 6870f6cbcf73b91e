/*
 * Base of every hybrid bridge handler. Hybrid creates one handler per command (by reflection, so
 * each subclass needs a public no-argument constructor) and calls handle; the subclass does the
 * work in doHandle and answers once through the JsCallback.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHandler {

    public void handle(WebView view, String cmdName, JSONObject data, JsCallback callback) {
        doHandle(view, cmdName, data, callback);
    }

    protected abstract void doHandle(WebView view, String cmdName, JSONObject data, JsCallback callback);

    /**
     * The command's own message inside the request data, under JsConstant.MSG, sent either as an
     * object or as JSON text; null when there is none.
     */
    protected JSONObject getMsgFromData(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject msg = data.optJSONObject(JsConstant.MSG);
        if (msg == null) {
            String text = data.optString(JsConstant.MSG, null);
            if (text != null) {
                try {
                    msg = new JSONObject(text);
                } catch (JSONException e) {
                    msg = null;
                }
            }
        }
        return msg;
    }
}
