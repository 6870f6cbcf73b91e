/*
 * Parses JSON into a ChannelInfo holding one strategy string. build never returns null, and
 * strategy stays null when the input is empty or unparsable or lacks the key.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

/*
 * desc : channel参数 Bean
 */
public class ChannelInfo {
    /**
     * Eight entries forming the strategy key, read as the single slice 0 to 8.
     */
    private static short[] ENCODED_STRINGS = {-11311, -11306, -11312, -11325, -11306, -11321, -11323, -11301};

    public String strategy;

    public static  ChannelInfo build(String json){
        ChannelInfo info = new ChannelInfo();
        if(!TextUtils.isEmpty(json)) {
            JSONObject object = JsonOrgUtils.createJsonObject(json);
            if (object != null) {
                final String strategyKey = decodeString(0, 8, -11358);
                if (object.has(strategyKey)) {
                    info.strategy = JsonOrgUtils.getString(object,strategyKey);
                }

            }
        }
        return info;
    }

    // 解码混淆字符串
    private static String decodeString(int start, int end, int key) {
        // Each output character is table[start + index] XOR key, so the slice 0 to 8 yields eight
        // characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
}
