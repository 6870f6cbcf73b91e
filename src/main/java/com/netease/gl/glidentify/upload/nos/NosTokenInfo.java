/*
 * Holds one upload token: bucket, token, object name, preview URL and expiry. build reads a server
 * reply by taking the first object of a JSON array and copying only the keys it finds. toJson and
 * fromJsonArr turn lists of tokens into a JSON array string and back, using their own key ranges,
 * separate from the ones build uses. Parsing errors are printed and never thrown.
 */
package com.netease.gl.glidentify.upload.nos;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NosTokenInfo {
    /**
     * Ranges 0 to 39 hold build's keys, 39 to 78 fromJsonObj's, and 78 to 117 toJson's.
     */
    private static short[] encodedChars = {-10639, -10650, -10640, -10632, -10634, -10649, -11880, -11899, -11891, -11884, -11889,
            -11880, -11844, -11895, -14600, -14603, -14595, -14606, -14604, -14621, -14631, -14602, -14598, -14606,
            -13753, -13755, -13742, -13759, -13730, -13742, -13760, -13726, -13755, -13733, -15665, -15660, -15664,
            -15650, -15659, -18523, -18520, -18528, -18513, -18519, -18498, -18556, -18517, -18521, -18513, -23158,
            -23151, -23147, -23141, -23152, -17952, -17929, -17951, -17943, -17945, -17930, -24143, -24148, -24156,
            -24131, -24154, -24143, -24171, -24160, -30325, -30327, -30306, -30323, -30318, -30306, -30324, -30290,
            -30327, -30313, -25055, -25044, -25052, -25045, -25043, -25030, -25088, -25041, -25053, -25045, -23350,
            -23343, -23339, -23333, -23344, -26443, -26462, -26444, -26436, -26446, -26461, -24024, -24011, -24003,
            -24028, -24001, -24024, -24052, -24007, -25485, -25487, -25498, -25483, -25494, -25498, -25484, -25514,
            -25487, -25489};
    private String bucket;
    private String token;
    private String name;
    private String previewUrl;
    /**
     * build fills this through getInt, so a value set there is limited to int range, while
     * fromJsonObj reads a full long.
     */
    private long expireAt;

    public NosTokenInfo() {
    }

    public String getName() {
        return this.name;
    }

    public String getToken() {
        return this.token;
    }

    public String getBucket() {
        return this.bucket;
    }

    public long getExpireAt() {
        return this.expireAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * The lock is on the class. An empty list yields "[]", and a null list throws.
     */
    public static synchronized String toJson(List<NosTokenInfo> tokenInfoList) {
        JSONArray array = new JSONArray();
        Iterator iterator = tokenInfoList.iterator();

        while(iterator.hasNext()) {
            NosTokenInfo info = (NosTokenInfo)iterator.next();
            array.put(toJson(info));
        }

        return array.toString();
    }

    public static List<NosTokenInfo> fromJsonArr(String jsonArray) {
        // Empty input gives an empty list. If parsing fails partway, the entries added before the
        // failure are kept and returned.
        LinkedList tokenInfoList = new LinkedList();
        if(TextUtils.isEmpty(jsonArray)) {
            return tokenInfoList;
        } else {
            try {
                JSONArray array = new JSONArray(jsonArray);

                for(int i = 0; i < array.length(); ++i) {
                    // An element that is not a JSON object throws here and ends the loop.
                    JSONObject jsonObject = array.getJSONObject(i);
                    tokenInfoList.add(fromJsonObj(jsonObject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return tokenInfoList;
        }
    }

    private static JSONObject toJson(NosTokenInfo info) {
        JSONObject object = new JSONObject();

        try {
            // Under org.json, putting a null value removes the key, so null fields are simply
            // absent from the output.
            object.put(decodeString(78, 88, -25010), info.getName());
            object.put(decodeString(88, 93, -23362), info.getToken());
            object.put(decodeString(93, 99, -26409), info.getBucket());
            object.put(decodeString(99, 107, -23987), Long.valueOf(info.getExpireAt()));
            object.put(decodeString(107, 117, -25597), info.getPreviewUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    private static NosTokenInfo fromJsonObj(JSONObject jsonObject) {
        NosTokenInfo result = new NosTokenInfo();

        try {
            // Name, token, bucket and expireAt are required. The first missing one throws, which
            // leaves it and every later field at null or 0, yet the partly filled object is still
            // returned. A missing previewUrl becomes "" because optString is used.
            result.setName(jsonObject.getString(decodeString(39, 49, -18486)));
            result.setToken(jsonObject.getString(decodeString(49, 54, -23042)));
            result.setBucket(jsonObject.getString(decodeString(54, 60, -18046)));
            result.setExpireAt(jsonObject.getLong(decodeString(60, 68, -24108)));
            result.setPreviewUrl(jsonObject.optString(decodeString(68, 78, -30213)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for empty text, text that is not an array, an empty array, or a first element
     * that is not an object. Any key missing from that first object leaves its field at null or 0.
     */
    public static NosTokenInfo build(String json) {
        NosTokenInfo resultInfo = null;
        if (!TextUtils.isEmpty(json)) {
            JSONArray resultJsonArray = JsonOrgUtils.createJsonArray(json);
            if (null != resultJsonArray && resultJsonArray.length() > 0) {
                JSONObject resultJsonObj = resultJsonArray.optJSONObject(0);
                if (null != resultJsonObj) {
                    resultInfo = new NosTokenInfo();
                    if (resultJsonObj.has(decodeString(0, 6, -10733))) {
                        resultInfo.setBucket(JsonOrgUtils.getString(resultJsonObj, decodeString(0, 6, -10733)));
                    }

                    if (resultJsonObj.has(decodeString(6, 14, -11779))) {
                        // The expiry goes through getInt, so it is read as a 32-bit value before
                        // being widened to long.
                        resultInfo.setExpireAt(JsonOrgUtils.getInt(resultJsonObj, decodeString(6, 14, -11779)));
                    }

                    if (resultJsonObj.has(decodeString(14, 24, -14697))) {
                        resultInfo.setName(JsonOrgUtils.getString(resultJsonObj, decodeString(14, 24, -14697)));
                    }

                    if (resultJsonObj.has(decodeString(24, 34, -13769))) {
                        resultInfo.setPreviewUrl(JsonOrgUtils.getString(resultJsonObj, decodeString(24, 34, -13769)));
                    }

                    if (resultJsonObj.has(decodeString(34, 39, -15685))) {
                        resultInfo.setToken(JsonOrgUtils.getString(resultJsonObj, decodeString(34, 39, -15685)));
                    }
                }
            }
        }
        // A null returned here travels inside the GLResult to the token getter.
        return resultInfo;
    }

    // Decodes a string stored as XOR-masked chars
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
