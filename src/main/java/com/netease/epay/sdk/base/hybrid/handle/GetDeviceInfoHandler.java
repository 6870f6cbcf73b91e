/*
 * Answers a page request for device and app details synchronously. handleRequest collects values
 * from BaseData, BaseConstants, Build, the Context and the WebView into one JSONObject, attaches
 * it to a code-0 FinanceRep, and confirms the callback before returning. Every JSON key comes from
 * decode over charCodes, using back-to-back slices from 0 to 102. Entries that need context or
 * webView are omitted entirely when those are null.
 */
package com.netease.epay.sdk.base.hybrid.handle;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class GetDeviceInfoHandler extends FinanceHandler<BaseMsg> {
    private static short[] charCodes = {24108, 24099, 24121, 24100, 24068, 24099, 24107, 24098, 20933, 20938, 20928, 20950, 20939, 20941, 20928, 20883, 20874, 20892, 20874, 20886, 18744, 18743, 18749, 18731, 18742, 18736, 18749, 19188, 19171, 19180, 19153, 19170, 19189, 19188, 19182, 19176, 19177, 31668, 31678, 31668, 31633, 31650, 31669, 31668, 31662, 31656, 31657, 22197, 22180, 22180, 22173, 22192, 22949, 22964, 22964, 22930, 22945, 22966, 22967, 22957, 22955, 22954, 24148, 24150, 24157, 24156, 24149, 16990, 16988, 16983, 16982, 16991, 17015, 16982, 16960, 16976, 17692, 17666, 17679, 17695, 17667, 20905, 20900, 20904, 20902, 20905, 20917, 22551, 22535, 22533, 22536, 22529, 31317, 31316, 31303, 31320, 31314, 31316, 31332, 31332, 31352, 31349};
    private static String decode(int offset, int count, int base) {
        char[] chars = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            chars[i] = (char) (charCodes[offset + i] ^ base);
        }
        return new String(chars);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, BaseMsg msg, JsCallback jsCallback) {
        FinanceRep rep = FinanceRep.createRep(0, command);
        JSONObject result = new JSONObject();
        // This key is always present. A stored riskInfo is written via toString; otherwise an
        // empty string goes under the same key.
        if (BaseData.riskInfo != null) {
            LogicUtil.jsonPut(result, decode(0, 8, 24141), BaseData.riskInfo.toString());

        } else {
            LogicUtil.jsonPut(result, decode(0, 8, 24141), "");
        }
        // Both the source text and the text to strip are decoded. replace removes every occurrence
        // of the second from the first. The remainder is the same on every call, whatever the
        // device.
        String replacedValue = decode(8, 20, 20900).replace(decode(20, 27, 18777), "");
        LogicUtil.jsonPut(result, decode(27, 37, 19079), replacedValue);
        // Sent as a decimal string; for example, API level 30 becomes "30".
        String osLevel = String.valueOf(Build.VERSION.SDK_INT);
        LogicUtil.jsonPut(result, decode(37, 47, 31687), osLevel);
        if (context!=null) {
            String clientId = context.getPackageName();
            LogicUtil.jsonPut(result, decode(47, 52, 22228), clientId);
            // Stored as a boxed Integer rather than converted to a string like the neighbouring
            // values.
            Integer clientVersion = AppUtils.getAppVersionCode(context.getPackageName(), context);
            LogicUtil.jsonPut(result, decode(52, 62, 22980), clientVersion);
        }
        // The name entry here and the model entry below are both filled from PHONE_MODEL_NAME, so
        // the page gets the same value under two keys.
        String deviceName = BaseConstants.PHONE_MODEL_NAME;
        LogicUtil.jsonPut(result, decode(62, 67, 24121), deviceName);

        String deviceModel = BaseConstants.PHONE_MODEL_NAME;
        LogicUtil.jsonPut(result, decode(67, 76, 16947), deviceModel);

        if (webView != null) {
            // Measured sizes are in pixels and are 0 if the view has not been laid out yet.
            // Density is the display scale factor; for example, 2.0 where one dp is two pixels.
            String width = String.valueOf(webView.getMeasuredWidth());
            LogicUtil.jsonPut(result, decode(76, 81, 17771), width);
            String height = String.valueOf(webView.getMeasuredHeight());
            LogicUtil.jsonPut(result, decode(81, 87, 20929), height);
            String scale = String.valueOf(webView.getResources().getDisplayMetrics().density);
            LogicUtil.jsonPut(result, decode(87, 92, 22628), scale);
        }
        // Read from BaseData at call time, so the value reflects whatever the SDK has stored by
        // then.
        String deviceSeq = BaseData.deviceId;
        LogicUtil.jsonPut(result, decode(92, 102, 31281), deviceSeq);

        rep.result = result;
        jsCallback.confirm(rep);
    }

    @Override
    protected BaseMsg buildMsgFromJson(JSONObject jsonObject) {
        return null;
    }

}
