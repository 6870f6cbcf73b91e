/*
 * Stores username and password through the Model map as hex text of their Base64 encoding (flag
 * CRLF), and reverses both steps on load. Both directions use the platform default charset. copy
 * hands out a shallow copy, which fully separates the two objects here because both fields are
 * immutable strings.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.mpay.widget.Base64Utils;
import com.netease.mpay.widget.CommonUtils;

import java.util.HashMap;

public class EncryptedParams extends BaseParams {

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 466, (short) 18, (short) 2644, (short) 3252};
    public String username;
    public String password;

    /**
     * A null s throws NullPointerException at getBytes, so serialize needs username and password
     * to be non-null.
     */
    private String encode(String s) {
        return CommonUtils.bytesToHex(Base64Utils.encode(s.getBytes(), Base64.CRLF));
    }

    private static String decodeValue(String s) {
        // A missing or empty stored entry loads as "" rather than null.
        return TextUtils.isEmpty(s) ? "" : new String(Base64Utils.decode(CommonUtils.hexToBytes(s), Base64.CRLF));
    }

    public EncryptedParams asCopy() {
        return (EncryptedParams) shallowCopy();
    }

    @Override
    void serialize(HashMap<String, String> map) {
        writeString(map, decode(482, 0, 1), encode(username));
        writeString(map, decode(35, 1, 2), encode(password));
    }

    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        username = decodeValue(readString(map, decode(2660, 2, 3)));
        password = decodeValue(readString(map, decode(3205, 3, 4)));
    }

    @Override
    public BaseParams copy() {
        return asCopy();
    }
}
