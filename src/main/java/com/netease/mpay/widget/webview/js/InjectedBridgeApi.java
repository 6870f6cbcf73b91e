/*
 * The page-to-app bridge of WebViewEx. The page sends a call as the text of a JavaScript alert:
 * a JSON object {"bridge": <bridge name>, "method": <call>, "data": <text>, "code": <number>,
 * "flag": <boolean>, "list": [<texts>]}, of which each call reads the fields it needs. dispatch
 * hands a call of this bridge to the BridgeCallback method of the same name and answers true;
 * any other alert text, or an unknown call, answers false and stays an ordinary alert.
 */
package com.netease.mpay.widget.webview.js;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public class InjectedBridgeApi {
    // The name the page's bridge script and calls use.
    private static final String BRIDGE_NAME = "MPayJsBridge";

    private final Activity activity;
    private final Config config;
    private final BridgeCallback callback;

    public InjectedBridgeApi(Activity activity, Config config, BridgeCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;
    }

    public String getBridgeName() {
        return BRIDGE_NAME;
    }

    public boolean dispatch(String message) {
        JSONObject call;
        try {
            Object value = message == null ? null : new JSONTokener(message).nextValue();
            if (!(value instanceof JSONObject)) {
                return false;
            }
            call = (JSONObject) value;
        } catch (Exception e) {
            return false;
        }
        if (!BRIDGE_NAME.equals(call.optString("bridge"))) {
            return false;
        }
        String data = call.optString("data", null);
        int code = call.optInt("code", -1);
        switch (call.optString("method")) {
            case "openExternalUrl":
                callback.openExternalUrl(data);
                break;
            case "setWhiteList":
                callback.setWhiteList(toList(call.optJSONArray("list")));
                break;
            case "alert":
                callback.alert(data);
                break;
            case "toast":
                callback.toast(data);
                break;
            case "changeNavigationTitle":
                callback.changeNavigationTitle(data);
                break;
            case "setBackButton":
                callback.setBackButton(call.optBoolean("flag", true));
                break;
            case "closeWindow":
                callback.closeWindow();
                break;
            case "jumpToMobileChangePage":
                callback.jumpToMobileChangePage();
                break;
            case "onError":
                callback.onError(code);
                break;
            case "onReady":
                callback.onReady();
                break;
            case "onLogout":
                callback.onLogout(data);
                break;
            case "onUserLogin":
                callback.onUserLogin(data);
                break;
            case "onUserLogout":
                callback.onUserLogout();
                break;
            case "onUrsMobileLogin":
                callback.onUrsMobileLogin(data);
                break;
            case "onQrcodeLogin":
                callback.onQrcodeLogin(data, call.optString("output", null));
                break;
            case "onTokenRefresh":
                callback.onTokenRefresh(data);
                break;
            case "onPayFinished":
                callback.onPayFinished(code);
                break;
            case "onPayRedirect":
                callback.onPayRedirect(code);
                break;
            case "onSignOneStepPay":
                callback.onSignOneStepPay(data);
                break;
            case "onRealnameVerify":
                callback.onRealnameVerify(data);
                break;
            case "onVerify":
                callback.onVerify(data);
                break;
            case "onVerifyFailure":
                callback.onVerifyFailure(data);
                break;
            case "onVerifyRelatedMobile":
                if (data == null) {
                    callback.onVerifyRelatedMobile();
                } else {
                    callback.onVerifyRelatedMobile(data);
                }
                break;
            case "onMobileChanged":
                callback.onMobileChanged(data);
                break;
            case "onMobileBindRelatedAccount":
                callback.onMobileBindRelatedAccount(data);
                break;
            case "saveImage":
                callback.saveImage(data);
                break;
            case "saveToClipboard":
                callback.saveToClipboard(data);
                break;
            default:
                return false;
        }
        return true;
    }

    private static ArrayList<String> toList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }
}
