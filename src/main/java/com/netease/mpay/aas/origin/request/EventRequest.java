/*
 * Sends one GameEvent and turns the reply into a CodeResponse. buildParams and toJson describe the
 * same nine event fields, once as request keys and once as a JSON object. signParams adds that
 * JSON to the base signing text, and buildHeaders puts the signature in a header together with
 * fixed headers and a client description. parseJson hands the reply to parseResult, which derives
 * the age group through parseAgeGroup.
 */
package com.netease.mpay.aas.origin.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.aas.origin.AntiAddiction;
import com.netease.mpay.aas.origin.GameEvent;
import com.netease.mpay.Logger;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRequest extends BaseRequest {
    private static short[] xorTable = { 7257, 1198, 2200, 798, 776, 799, 795, 776, 799, 818, 771, 770, 794, 4256, 4268, 4263, 4262, 3713, 3719, 3728, 3729,
                                  3741, 3734, 3735, 2159, 2152, 2173, 2152, 2153, 2159, 3200, 3229, 3230, 3223, 3245, 3223, 3228, 3206, 3223,
                                  3200, 3245, 3201, 3228, 1631, 1630, 1628, 1625, 1630, 1621, 1647, 1604, 1625, 1629, 1621, 1647, 1628, 1625,
                                  1629, 1625, 1604, 5617, 5616, 5618, 5623, 5616, 5627, 5569, 5610, 5623, 5619, 5627, 5569, 5613, 5611, 5619,
                                  3556, 3557, 3559, 3554, 3557, 3566, 3540, 3583, 3554, 3558, 3566, 3540, 3559, 3566, 3565, 3583, 7937, 7936,
                                  7938, 7943, 7936, 7947, 7985, 7939, 7965, 7945, 7072, 7102, 7082, 7058, 7097, 7076, 7101, 5913, 5895, 5907,
                                  9324, 9338, 9321, 9333, 9330, 9333, 9340, 6942, 6920, 6927, 6939, 6936, 6922, 6946, 6926, 6921, 6940, 6927,
                                  6921, 6946, 6921, 6932, 6928, 6936, 5518, 5528, 5535, 5515, 5512, 5530, 5554, 5512, 5507, 5513, 5554, 5529,
                                  5508, 5504, 5512, 88, 93, 72, 89, 99, 72, 69, 76, 89, 1164, 1159, 1178, 1174, 1213, 1174, 1163, 1167, 1163,
                                  1164, 1157, 1213, 1174, 1163, 1167, 1159, 1111, 1096, 6446, 6450, 6463, 6442, 6456, 6449, 6444, 6451, 8626,
                                  8611, 8622, 8611, 2302, 2294, 2299, 2911, 2888, 2887, 2905, 2885, 2888, 8813, 8814, 8806, 8808, 8815, 8798,
                                  8802, 8809, 8800, 8815, 8815, 8804, 8813, 645, 642, 670, 665, 644, 649, 7757, 5605, 5624, 5627, 5618, 5630,
                                  5619, 2972, 2963, 2966, 2970, 2961, 2955, 2976, 2963, 2960, 2968, 2966, 2961, 2976, 2956, 2961, 8088, 8069,
                                  8070, 8079, 8117, 8079, 8068, 8094, 8079, 8088, 8117, 8089, 8068, 3262, 3263, 3245, 3302, 3315, 4041, 4043,
                                  4058, 4975, 4976, 4972, 4971, 178, 7034, 6927, 7009, 6990, 6987, 6983, 6988, 6998, 6927, 7025, 6987, 6981,
                                  6988, 6936, 2045, 2855, 2817, 2839, 2816, 2911, 2835, 2837, 2839, 2844, 2822, 5332, 5317, 5317, 5337, 5340,
                                  5334, 5332, 5313, 5340, 5338, 5339, 5274, 5343, 5318, 5338, 5339, 1133, 1089, 1088, 1114, 1099, 1088, 1114,
                                  1027, 1114, 1111, 1118, 1099, 3619, 3585, 3585, 3591, 3602, 3606, 716, 697, 727, 760, 765, 753, 762, 736,
                                  697, 711, 765, 755, 762, 4357, 4394, 4400, 4397, 4457, 4357, 4384, 4384, 4397, 4391, 4400, 4397, 4395, 4394,
                                  3095, 3080, 3094, 3080, 3094, 7398, 7854, 2449, 759, 389, 426, 432, 429, 489, 389, 416, 416, 429, 423, 432,
                                  429, 427, 426, 491, 421, 501, 490, 500, 490, 500, 204, 208, 221, 200, 218, 211, 206, 209, 7941, 7956, 7961,
                                  7956, 6779, 6771, 6782, 4060, 4043, 4036, 4058, 4038, 4043, 2656, 2659, 2667, 2661, 2658, 2643, 2671, 2660,
                                  2669, 2658, 2658, 2665, 2656, 181, 178, 174, 169, 180, 185, 5498, 5479, 5476, 5485, 5473, 5484, 3405, 5970,
                                  5981, 5976, 5972, 5983, 5957, 5998, 5981, 5982, 5974, 5976, 5983, 5998, 5954, 5983, 7028, 7017, 7018, 7011,
                                  7001, 7011, 7016, 7026, 7011, 7028, 7001, 7029, 7016 };

    // Decodes an XOR-obfuscated string from the table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorTable[start + index] ^ key);
        }
        return new String(chars);
    }
    /**
     * Set by the constructor and read by buildParams, toJson and signParams; with a null event,
     * buildParams and toJson throw NullPointerException.
     */
    protected GameEvent event;

    public EventRequest(String baseUrl, String appKey, int type, String url, GameEvent gameEvent) {
        super(baseUrl, appKey, type, url);
        this.event = gameEvent;
    }

    /**
     * Maps a code to groups 0 to 4 by its first char, compared with three decoded one-char values.
     * The first value gives 0. The second reads the next char as a digit: 0 gives 0, 1 to 3 or 9
     * give 1, 4 gives 2, and anything else gives 3. The third gives 4 only if the second char
     * equals the first value. Null, empty or unmatched input gives 3.
     */
    public int parseAgeGroup(String value) {
        if (!TextUtils.isEmpty(value)) {
            String firstChar = value.substring(0, 1);
            String reference = decode(0, 1, 7273);
            if (reference.equals(firstChar)) {
                return 0;
            }
            if (decode(1, 2, 1183).equals(firstChar)) {
                // num stays -1 when the second char is missing or not a digit, which falls through
                // to group 3; for example "4" gives 2 and "7" gives 3.
                int num = -1;
                try {
                    num = Integer.parseInt(value.substring(1, 2));
                } catch (IndexOutOfBoundsException e) {
                    Logger.logException(e);
                } catch (NumberFormatException e) {
                    Logger.logException(e);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (num == 0) {
                    return 0;
                }
                if (num >= 1 && num <= 3) {
                    return 1;
                }
                if (9 == num) {
                    return 1;
                }
                return 4 == num ? 2 : 3;
            } else if (decode(2, 3, 2218).equals(firstChar)) {
                // A one-char value has no second char, so substring throws, "" is kept, and the
                // comparison fails into the final return of 3.
                String secondChar = "";
                try {
                    secondChar = value.substring(1, 2);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (reference.equals(secondChar)) {
                    return 4;
                }
            }
        }
        return 3;
    }

    /**
     * A null json returns a CodeResponse left at its defaults. Otherwise each field is read under
     * a decoded key with optInt or optString, so a missing key yields 0 or an empty string instead
     * of throwing. A missing age key passes an empty string to parseAgeGroup, which gives group 3.
     */
    protected CodeResponse parseResult(Context context, JSONObject json) {
        CodeResponse codeResponse = new CodeResponse();
        if (json != null) {
            codeResponse.code = json.optInt(decode(3, 13, 877));
            codeResponse.type = json.optInt(decode(13, 17, 4291));
            codeResponse.resultType = json.optInt(decode(17, 24, 3826));
            codeResponse.message = json.optString(decode(24, 30, 2076));
            codeResponse.title = json.optString(decode(30, 43, 3314));
            codeResponse.limit = json.optInt(decode(43, 60, 1584));
            codeResponse.timeout = json.optInt(decode(60, 75, 5534));
            codeResponse.leftTime = json.optInt(decode(75, 91, 3467));
            codeResponse.text = json.optString(decode(91, 101, 8046));
            codeResponse.link = json.optString(decode(101, 108, 7117));
            codeResponse.tag = json.optString(decode(108, 111, 6004));
            codeResponse.extra = json.optString(decode(111, 118, 9243));
            codeResponse.notice = json.optString(decode(118, 135, 7037));
            codeResponse.tip = json.optString(decode(135, 150, 5613));
            codeResponse.count = json.optInt(decode(150, 159, 60));
            codeResponse.period = json.optInt(decode(159, 175, 1250));
            codeResponse.ageGroup = parseAgeGroup(json.optString(decode(175, 177, 1061)));
        }
        return codeResponse;
    }

    /**
     * Emits the nine event fields in a fixed order as key/value pairs. aid and hostId become text
     * through concatenation with "", and a null or empty roleId is replaced by a decoded one-char
     * default.
     */
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> ret = new ArrayList();
        String value = this.event.platform;
        String key = decode(177, 185, 6494);
        ret.add(new RequestKey(key, value));
        value = this.event.udid;
        key = decode(185, 189, 8647);
        ret.add(new RequestKey(key, value));
        value = "" + this.event.aid;
        key = decode(189, 192, 2207);
        ret.add(new RequestKey(key, value));
        value = this.event.sdkUid;
        key = decode(192, 198, 2860);
        ret.add(new RequestKey(key, value));
        value = this.event.loginChannel;
        key = decode(198, 211, 8705);
        ret.add(new RequestKey(key, value));
        value = "" + this.event.hostId;
        key = decode(211, 217, 749);
        ret.add(new RequestKey(key, value));
        value = TextUtils.isEmpty(this.event.roleId) ? decode(217, 218, 7805) : this.event.roleId;
        key = decode(218, 224, 5527);
        ret.add(new RequestKey(key, value));
        value = this.event.loginSN;
        key = decode(224, 239, 3071);
        ret.add(new RequestKey(key, value));
        value = this.event.roleEnterSN;
        key = decode(239, 252, 8170);
        ret.add(new RequestKey(key, value));
        return ret;
    }

    /**
     * The reply is always returned as a CodeResponse, even when json is null.
     */
    @Override
    protected Object parseJson(Context context, JSONObject json) {
        return parseResult(context, json);
    }

    /**
     * Follows the same prefix and path steps as BaseRequest.signParams, then appends toJson, so
     * the signature also covers the event fields, and changing toJson changes the signature.
     */
    @Override
    protected String signParams() {
        String charsetName = decode(252, 257, 3275);
        String signature = null;
        try {
            StringBuffer sb = new StringBuffer();
            if (this.type == 0) {
                sb.append(decode(257, 260, 3982));
            } else if (1 == this.type) {
                sb.append(decode(260, 264, 4927));
            }

            String urlStr = getLocaleTag();
            URL url = new URL(urlStr);
            String hostName = url.getHost();
            try {
                String urlWithoutHost = urlStr.substring(urlStr.indexOf(hostName) + hostName.length());
                int index = urlWithoutHost.indexOf(decode(264, 265, 157));
                String pathAndQueryAndParams = index != 0 ? urlWithoutHost.substring(index) : urlWithoutHost;
                sb.append(pathAndQueryAndParams);
            } catch (Exception e) {
                // the path is left out of the signed text if it cannot be extracted
            }

            // Appended after the path, so the signed text runs prefix, path, then event JSON.
            sb.append(toJson().toString());

            Logger.log(decode(265, 279, 6946) + sb.toString());

            // Any failure, including a null event, lands in the catch blocks, and null is returned
            // as the signature.
            signature = hmacHex(sb.toString().getBytes(charsetName), AntiAddiction.getInstance().getApiKey().getBytes(charsetName));
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            Logger.logException(e);
        } catch (Throwable e) {
            Logger.logException(e);
        }
        return signature;
    }

    /**
     * Two headers share one decoded fixed value, and a third holds the result of signParams, which
     * may be null. The client header joins a decoded name and version, the device model and the
     * SDK level, wrapped in decoded one-char separators.
     */
    @Override
    public HashMap<String, String> buildHeaders(Context context) {
        String delimiter = decode(279, 280, 2013);
        String headerName = decode(280, 290, 2930);
        HashMap<String, String> headers = new HashMap();
        String headerValue = decode(290, 306, 5301);
        headers.put(decode(306, 318, 1070), headerValue);
        headers.put(decode(318, 324, 3682), headerValue);
        headerValue = signParams();
        headers.put(decode(324, 337, 660), headerValue);
        try {
            headerValue = decode(337, 351, 4420);
            String version = decode(351, 356, 3110);
            String model = Build.MODEL;
            String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            headerValue = headerValue + decode(356, 357, 7369) + version;
            // A model longer than 50 chars goes through CommonUtils.substringRange(model, 0, 50),
            // while a shorter one is used whole. A null Build.MODEL throws at model.length() and
            // reaches the fallback below.
            headers.put(headerName, delimiter + headerValue + delimiter + (decode(357, 358, 7814) + (model.length() > 50 ? CommonUtils.substringRange(model, 0, 50) : model) + decode(358, 359, 2474) + sdkVersion + decode(359, 360, 734)));
        } catch (Exception e) {
            // If the client text cannot be built, the header gets a fixed decoded string instead.
            headers.put(headerName, decode(360, 381, 452));
        }
        return headers;
    }

    /**
     * Puts the same nine fields as buildParams under keys decoded from another part of the table.
     * aid and hostId are put as they are, without the text conversion that buildParams applies. A
     * JSONException is logged, and the object filled so far is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(decode(381, 389, 188), this.event.platform);
            json.put(decode(389, 393, 8048), this.event.udid);
            json.put(decode(393, 396, 6682), this.event.aid);
            json.put(decode(396, 402, 4015), this.event.sdkUid);
            json.put(decode(402, 415, 2572), this.event.loginChannel);
            json.put(decode(415, 421, 221), this.event.hostId);
            // A null or empty roleId becomes a decoded one-char default, as in buildParams.
            json.put(decode(421, 427, 5384), TextUtils.isEmpty(this.event.roleId) ? decode(427, 428, 3453) : this.event.roleId);
            json.put(decode(428, 443, 5937), this.event.loginSN);
            json.put(decode(443, 456, 6918), this.event.roleEnterSN);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }
}
