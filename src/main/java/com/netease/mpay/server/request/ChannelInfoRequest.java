/*
 * Fetches channel details with a type-0 request whose URL joins decoded pieces around h5 and
 * requestParam. It extends ServerRequest directly, so its params have no getLocaleTag entry. The
 * params are channelId, channelName and a one-char flag chosen by CompatUtils.checkKitKatFeature.
 * The reply's nested data object is mapped field by field onto a new ChannelInfo; missing strings
 * become null and missing numbers use the optLongDefault value.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInfoRequest extends ServerRequest {

    private static short[] encoded = {6409, 6465, 6471, 6475, 6467, 6485, 6409, 2358, 2422, 2411, 2429, 2428, 2411, 2410,
            2358, 3446, 3369, 3384, 3360, 3380, 3388, 3383, 3373, 3370, 3446, 3388, 3369, 3384, 3360, 7065, 7052, 7069,
            7045, 7075, 7052, 7069, 7054, 7069, 7057, 7055, 1008, 993, 1017, 991, 1013, 1010, 1004, 8274, 8285, 8280,
            8276, 8287, 8261, 8317, 8286, 8278, 8280, 8287, 8312, 8277, 3209, 3206, 3203, 3215, 3204, 3230, 3238, 3205,
            3213, 3203, 3204, 3262, 3205, 3201, 3215, 3204, 636, 617, 632, 608, 602, 629, 624, 636, 631, 621, 592, 637,
            5226, 5238, 5243, 5230, 5244, 5237, 5224, 5239, 5193, 5235, 5245, 5236, 5027, 5042, 5042, 5010, 5038, 5027,
            5046, 5028, 5037, 5040, 5039, 5003, 5030, 1400, 1381, 1395, 1394, 1381, 1351, 1403, 1398, 1379, 1393, 1400,
            1381, 1402, 1374, 1395, 3203, 3231, 3218, 3207, 3221, 3228, 3201, 3230, 3232, 3226, 3220, 3229, 3254, 3211,
            3203, 3226, 3201, 3222, 3239, 3226, 3230, 3222, 8880, 8895, 8890, 8886, 8893, 8871, 8839, 8890, 8894, 8886,
            8832, 8871, 8882, 8894, 8867, 7722, 7717, 7712, 7724, 7719, 7741, 7686, 7739, 7725, 7724, 7739, 7680, 7725,
            4365, 4352, 4469, 4462, 4458, 4452, 4463, 4421, 3420, 5506, 5508, 5522, 5544, 5504, 5526, 5511};

    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Read only by buildParams; the ChannelInfo fields with the same names are filled from the
     * reply instead.
     */
    String channelId,channelName;

    public ChannelInfoRequest(String h5, String channelId, String channelName, String requestParam) {
        // The URL is fixed at construction. A null h5 or requestParam becomes the text "null"
        // through string concatenation.
        super(0, decode(0, 7, 6438) + h5 + decode(7, 15, 2329) + requestParam + decode(15, 29, 3417));
        this.channelId=channelId;
        this.channelName=channelName;
    }

    /**
     * Called from parseJson, so this method decides the object the request returns. size and
     * updateTime use optLongDefault, and every string field may be null.
     */
    protected ChannelInfo parseResult(Context context, JSONObject jsonObj) throws JSONException {
        ChannelInfo channelInfo = new ChannelInfo();
        JSONObject dataObj = getObject(jsonObj, decode(29, 40, 7164));
        channelInfo.channelId = optStringOrNull(dataObj, decode(40, 47, 896));
        channelInfo.channelName = optStringOrNull(dataObj, decode(47, 60, 8241));
        channelInfo.version = optStringOrNull(dataObj, decode(60, 76, 3306));
        channelInfo.downloadUrl = optStringOrNull(dataObj, decode(76, 88, 537));
        channelInfo.packageName = optStringOrNull(dataObj, decode(88, 100, 5146));
        channelInfo.md5 = optStringOrNull(dataObj, decode(100, 113, 5058));
        channelInfo.signature = optStringOrNull(dataObj, decode(113, 128, 1303));
        channelInfo.size =optLongDefault(dataObj, decode(128, 150, 3315));
        channelInfo.updateTime = optLongDefault(dataObj, decode(150, 165, 8915));
        channelInfo.description = optStringOrNull(dataObj, decode(165, 178, 7753));

        return channelInfo;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context ctx) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // channelId and channelName go in exactly as passed to the constructor, null included.
        params.add(new RequestKey(decode(178, 180, 4452), channelId));
        params.add(new RequestKey(decode(180, 185, 4353), channelName));
        // One of two single-char decoded values, depending on the result of checkKitKatFeature.
        String osTag = CompatUtils.checkKitKatFeature() ? decode(185, 186, 4469) : decode(186, 187, 3437);
        params.add(new RequestKey(decode(187, 194, 5623), osTag));
        return params;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObj) throws JSONException {
        return parseResult(context, jsonObj);
    }
}
