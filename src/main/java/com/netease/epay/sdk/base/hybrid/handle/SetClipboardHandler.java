/*
 * Copies the request's data string to the system clipboard as plain text under a decoded label,
 * then answers with code 0.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.SetClipboardMsg;

import org.json.JSONObject;

public class SetClipboardHandler extends FinanceHandler<SetClipboardMsg> {
    /**
     * Entries 0 to 8 decode to the system service name, and entries 9 to 17 decode to the clip
     * label.
     */
    private static short[] encoded = {23228, 23219, 23222, 23215, 23229, 23216, 23230, 23213, 23227, 17671, 17704, 17709,
            17716, 17702, 17707, 17701, 17718, 17696};

    @Override
    protected void handleRequest(WebView mWebView, Context context, SetClipboardMsg msg, JsCallback jsCallback) {
        //获得剪贴板管理器：
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(decode(0, 9, 23263));
//创建普通字符型ClipData
        String text = msg.data;
        // The decoded string is only the clip's label; the copied content is msg.data as received.
        ClipData mClipData = ClipData.newPlainText(decode(9, 18, 17732), text);
//将ClipData内容放到系统剪贴板里。
        cmb.setPrimaryClip(mClipData);
        // The reply is sent right after the clip is set, with no message. Nothing checks the
        // clipboard afterwards.
        jsCallback.confirm(createRep(0,null));
    }

    @Override
    protected SetClipboardMsg buildMsgFromJson(JSONObject jMsg) {
        // SetClipboardMsg parses the JSON, and handleRequest reads its data field.
        return new SetClipboardMsg(jMsg);
    }

    // Decodes the characters in [start, end) of the table with the given key.
    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(cs);
    }
}
