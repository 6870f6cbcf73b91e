/*
 * Parses a JSON string into expire and token values. Any key absent from the object, or input that
 * is empty or not JSON, leaves the Java defaults of 0 and null.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

/*
 * desc : 获取token数据
 */
public class CertificationInfo {
    /**
     * Entries 0 to 5 form the expire key and entries 6 to 10 the token key once decodeString has
     * XORed them.
     */
    private static short[] ENCODED_STRINGS = {-13349, -13370, -13362, -13353, -13364, -13349, -7250, -7243, -7247, -7233, -7244};

    public int expire;

    public String token;

    public static CertificationInfo build(String content) {
        CertificationInfo info = new CertificationInfo();

        // Empty input still returns a fresh instance rather than null, so callers of build never
        // get null.
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = JsonOrgUtils.createJsonObject(content);
            if (jsonObject != null) {
                final String EXPIRE_KEY = decodeString(0, 6, -13378);
                final String TOKEN_KEY = decodeString(6, 11, -7206);

                if (jsonObject.has(EXPIRE_KEY)) {
                    info.expire = JsonOrgUtils.getInt(jsonObject, EXPIRE_KEY);
                }

                if (jsonObject.has(TOKEN_KEY)) {
                    info.token = JsonOrgUtils.getString(jsonObject, TOKEN_KEY);
                }
            }
        }

        return info;
    }

    // 解码混淆字符串
    private static String decodeString(int start, int end, int key) {
        // Builds end - start characters by XORing each table entry from start onward with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }


}
