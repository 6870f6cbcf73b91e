/*
 * The dispatcher of the web pages' bridge calls. A page posts a JSON message through the object
 * this class adds to its WebView; the message names its command (JsConstant.COMMAND), carries its
 * own data under JsConstant.MSG and a callback id (JsConstant.CALLBACKID). The command's handler
 * class, registered by addHandlerType (the built-in ones below, the flows add theirs), is created
 * afresh and run on the main thread; its answer goes back to the page by calling the page's
 * JsConstant.CALLBACK function with the callback id and the answer's JSON. An unknown command is
 * answered with code 1. Only pages of the origin the wallet opened (trust) are served.
 */
package com.netease.epay.sdk.base.hybrid;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.BaseHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.hybrid.handle.BankCardOcrHandler;
import com.netease.epay.sdk.base.hybrid.handle.CloseWebViewHandler;
import com.netease.epay.sdk.base.hybrid.handle.ExitSDKHandler;
import com.netease.epay.sdk.base.hybrid.handle.GetDeviceInfoHandler;
import com.netease.epay.sdk.base.hybrid.handle.GetScreenshotHandler;
import com.netease.epay.sdk.base.hybrid.handle.OpenEpayAppHandler;
import com.netease.epay.sdk.base.hybrid.handle.OpenOuterAPPHandler;
import com.netease.epay.sdk.base.hybrid.handle.OpenWebViewHandler;
import com.netease.epay.sdk.base.hybrid.handle.SdkAddCardHandler;
import com.netease.epay.sdk.base.hybrid.handle.SdkLivenessScanHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetClipboardHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetPageClosePromptHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetWebViewOptionHandler;
import com.netease.epay.sdk.base.hybrid.handle.ShowToastHandler;
import com.netease.epay.sdk.base.hybrid.handle.TackIdPhotoHandler;
import com.netease.epay.sdk.base.hybrid.outer.CloseWebViewResultHandler;
import com.netease.epay.sdk.base.hybrid.outer.UpgradeRealNameHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Hybrid {
    /** The name under which the bridge object is added to a page. */
    public static final String BRIDGE_NAME = "epayBridge";

    /** Command name to handler class; a later registration replaces an earlier one. */
    private static final Map<String, Class<? extends BaseHandler>> handlerTypes = new HashMap<>();

    static {
        addHandlerType(JsConstant.HYBRID_CMD_SETCLIPBOARD, SetClipboardHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_OPEN_WEBVIEW, OpenWebViewHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_GET_DEVICEINFO, GetDeviceInfoHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_OPENOUTERAPP, OpenOuterAPPHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_OPENEPAYAPP, OpenEpayAppHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_ADD_CARD, SdkAddCardHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_LIVENESS_SCAN, SdkLivenessScanHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_GET_ID_PHOTO, TackIdPhotoHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_BANKCARD_OCR, BankCardOcrHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_GET_SCREENSHOT_IMAGE, GetScreenshotHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_CLOSE_WEBVIEW_RESULT, CloseWebViewResultHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_UPGRADE, UpgradeRealNameHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SHOWTOAST, ShowToastHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_EXIT_ALL, ExitSDKHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SET_WEBVIEW_OPTION, SetWebViewOptionHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SET_PAGE_CLOSE_PROMPT, SetPageClosePromptHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_CLOSE_WEBVIEW, CloseWebViewHandler.class);
    }

    public static void addHandlerType(String cmdName, Class<? extends BaseHandler> handler) {
        handlerTypes.put(cmdName, handler);
    }

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Scheme, host and port of the page the bridge was opened for; null until trust. */
    private String origin;

    private Hybrid(WebView webView) {
        this.webView = webView;
    }

    /** Adds the bridge to a page's WebView (JavaScript is switched on for it). */
    public static Hybrid attach(WebView webView) {
        Hybrid hybrid = new Hybrid(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(hybrid, BRIDGE_NAME);
        return hybrid;
    }

    /** Serves only pages of the given address's origin, the page the wallet opened. */
    public void trust(String url) {
        origin = originOf(url);
    }

    private static String originOf(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        return uri == null || uri.getHost() == null ? null : uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
    }

    /** Called by the page with one message; the work is done on the main thread. */
    @JavascriptInterface
    public void postMessage(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(message);
            }
        });
    }

    /**
     * Runs the message's command; false when the message or its command is unknown, or when the
     * view shows a page of another origin than the trusted one, which gets no answer.
     */
    public boolean dispatch(String message) {
        if (origin == null || !origin.equals(originOf(webView.getUrl()))) {
            return false;
        }
        JSONObject request;
        try {
            request = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        String command = request.optString(JsConstant.COMMAND);
        JsCallback callback = new PageCallback(request.optString(JsConstant.CALLBACKID));
        Class<? extends BaseHandler> type = handlerTypes.get(command);
        if (type == null) {
            callback.confirm(FinanceRep.createRep(1, command));
            return false;
        }
        try {
            type.newInstance().handle(webView, command, request, callback);
            return true;
        } catch (InstantiationException | IllegalAccessException e) {
            callback.confirm(FinanceRep.createRep(1, command));
            return false;
        }
    }

    /** Answers the page by calling its callback function with the callback id and the answer. */
    private class PageCallback implements JsCallback {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void confirm(FinanceRep rep) {
            final String script = JsConstant.CALLBACK + "(" + JSONObject.quote(callbackId) + ","
                    + rep.toJson() + ")";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
