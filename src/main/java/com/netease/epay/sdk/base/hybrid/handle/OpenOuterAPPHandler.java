/*
 * Handles a web page's request to open another app. It uses the message's openURL when the named
 * package is installed, and falls back to backupURL otherwise. It fires an intent for the chosen
 * URL only if some activity can resolve it. The JavaScript side is always answered with code 0,
 * whether or not anything was launched.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OpenOuterAPPMsg;
import com.netease.epay.sdk.base.util.AppUtils;

import org.json.JSONObject;

/**
 * 跳转外部应用
 */

public class OpenOuterAPPHandler extends FinanceHandler<OpenOuterAPPMsg>{
    private static short[] encoded = {19224, 19213, 19228, 19204, 19276, 19275, 19278, 18966, 18963, 19040, 19040, 19040,
            19040, 2313, 7702, 7786, 11913, -5087, 11739, -2108, 12859, 11904, 23214, 23201, 23211, 23229, 23200, 23206,
            23211, 23265, 23206, 23201, 23227, 23210, 23201, 23227, 23265, 23214, 23212, 23227, 23206, 23200, 23201,
            23265, 23193, 23174, 23178, 23192};

    @Override
    protected void handleRequest(WebView mWebView, Context context, OpenOuterAPPMsg msg, JsCallback jsCallback) {
        String openUrl;
        // Both conditions must hold, so an installed app with an empty openURL still drops to the
        // backup branch.
        if (AppUtils.isPackageInstalled(msg.packageName,context)&&!TextUtils.isEmpty(msg.openURL)){//如果存在应用
            // Only inside the epay app, and only for URLs with the decoded seven-character prefix,
            // is BaseData.callExit invoked, and it runs before the intent is sent.
            if (AppUtils.isEpayApp(context) && msg.openURL.startsWith(decode(0, 7, 19325))) {
                BaseData.callExit(decode(7, 13, 19024), decode(13, 22, 31777));
            }
            openUrl = msg.openURL;
        } else if (!TextUtils.isEmpty(msg.backupURL)){//如果有备用方案
            openUrl = msg.backupURL;
        } else {
            openUrl = null;
        }
        if (openUrl != null) {
            Uri uri=Uri.parse(openUrl);
            Intent it = new Intent(decode(22, 48, 23247),uri);
            // Checking resolution first keeps startActivity from throwing
            // ActivityNotFoundException when no activity handles the URI.
            if (it.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(it);
            }
        }
        jsCallback.confirm(createRep(0,null));
    }

    @Override
    protected OpenOuterAPPMsg buildMsgFromJson(JSONObject jMsg) {
        return new OpenOuterAPPMsg(jMsg);
    }

    // Decodes the characters in [start, end) of the table with the given key.
    private static String decode(int start, int end, int key) {
        // Each output char is the table entry XORed with key, so the result is end minus start
        // characters long; for example, decode(13, 22, key) yields nine.
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(cs);
    }
}
