/*
 * Handler of one page command that carries a typed message: doHandle remembers the command name,
 * lets the subclass build its message from the request's message JSON, and hands both to
 * handleRequest with the WebView's context. createRep builds an answer to this command.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;

import org.json.JSONObject;

public abstract class FinanceHandler<T extends BaseMsg> extends BaseHandler {
    /** The command being handled, set before the message is built. */
    protected String command;

    @Override
    protected void doHandle(WebView view, String cmdName, JSONObject data, JsCallback callback) {
        command = cmdName;
        T msg = buildMsgFromJson(getMsgFromData(data));
        handleRequest(view, view != null ? view.getContext() : null, msg, callback);
    }

    protected abstract T buildMsgFromJson(JSONObject jMsg);

    protected abstract void handleRequest(WebView webView, Context context, T msg, JsCallback jsCallback);

    /** An answer to this handler's command with the given code and payload. */
    protected FinanceRep createRep(int code, JSONObject result) {
        FinanceRep rep = FinanceRep.createRep(code, command);
        rep.result = result;
        return rep;
    }
}
