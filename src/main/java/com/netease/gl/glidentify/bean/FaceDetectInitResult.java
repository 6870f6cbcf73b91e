/*
 * Parses the init response JSON into a token, nested action parameters, a mask flag and a list of
 * flash colours. Each scalar is set only when its key is present. The action info is read as a
 * string and handed to FaceDetectActionParam.build, and the colour array is walked into RgbItem
 * objects.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * desc : c采集照会初始化接口返回数据
 */
public class FaceDetectInitResult {
    /**
     * Slices: 0–5 token key, 5–16 action key, 16–20 mask key, 20–29 array key, then the single
     * entries 29, 30 and 31 and the slices 32–41 and 41–45 for the item fields.
     */
    private static short[] ENCODED_STRINGS = {-14471, -14494, -14490, -14488, -14493, -16328, -16326, -16339, -16336, -16330, -16329,
            -16369, -16328, -16331, -16340, -16324, -14966, -14970, -14956, -14964, -9280, -9259, -9264, -9227, -9244,
            -9261, -9250, -9273, -9257, -6547, -10874, -6803, -14524, -14525, -14510, -14521, -14488, -14525, -14498,
            -14502, -14510, -7472, -7475, -7479, -7487};

    public String token;

    /**
     * Stays null when its key is missing; the view model then stores that null as its faceParam.
     */
    public FaceDetectActionParam actionInfo;

    //是否戴口罩
    public boolean hasMask;

    //闪光rgb参数
    public List<RgbItem> rgbItemList; //闪光参数

    public static FaceDetectInitResult build(String content) {
        FaceDetectInitResult result = new FaceDetectInitResult();

        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = JsonOrgUtils.createJsonObject(content);

            if (jsonObject != null) {
                final String TOKEN = decodeString(0, 5, -14579);
                if (jsonObject.has(TOKEN)) {
                    result.token = JsonOrgUtils.getString(jsonObject, TOKEN);
                }

                final String ACTION_INFO = decodeString(5, 16, -16295);
                if (jsonObject.has(ACTION_INFO)) {
                    // The nested object is fetched as a string and parsed again, so it goes
                    // through the same checks as standalone JSON.
                    result.actionInfo = FaceDetectActionParam.build(JsonOrgUtils.getString(jsonObject, ACTION_INFO));
                }
                final String HAS_MASK = decodeString(16, 20, -14873);
                if (jsonObject.has(HAS_MASK)) {
                    result.hasMask = JsonOrgUtils.getBoolean(jsonObject, HAS_MASK);
                }

                try {
                    final String RGB_ITEMS = decodeString(20, 29, -9294);
                    JSONArray jsonArray = JsonOrgUtils.getJsonArray(jsonObject, RGB_ITEMS);
                    // The list is created before the array check. It is therefore empty rather
                    // than null when the array is missing, and it stays null only when the input
                    // is empty or does not parse as an object.
                    result.rgbItemList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject gives null for elements that are not objects, and
                            // those are skipped, so the list can be shorter than the array.
                            JSONObject item = jsonArray.optJSONObject(i);
                            if (item != null) {
                                RgbItem rgbItem = new RgbItem();
                                // Colour channels use single-character keys and the two time
                                // fields use longer slices; an exception partway through keeps the
                                // items already added.
                                rgbItem.b = JsonOrgUtils.getInt(item, decodeString(29, 30, -6641));
                                rgbItem.r = JsonOrgUtils.getInt(item, decodeString(30, 31, -10764));
                                rgbItem.g = JsonOrgUtils.getInt(item, decodeString(31, 32, -6902));
                                rgbItem.step_time = JsonOrgUtils.getLong(item, decodeString(32, 41, -14537));
                                rgbItem.time = JsonOrgUtils.getLong(item, decodeString(41, 45, -7516));

                                result.rgbItemList.add(rgbItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    // 解码混淆字符串
    private static String decodeString(int start, int end, int key) {
        // Each character is ENCODED_STRINGS[start + index] XOR key, so the slice 29 to 30 yields
        // exactly one character.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
