/*
 * Carries an authentication request in its own appId, appKey, token, timestamp, nonce, signature
 * and extraInfo fields, all null until set. toJson turns them into a JSON object whose keys come
 * from slices of encodedChars. getIdentifier returns the signature, and buildSignContent joins
 * appId, nonce and signature with a fixed suffix.
 */
package com.cmic.sso.sdk.payload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * net request entity
 */
public class AuthRequest extends RequestPayload {
    private String appId;
    private String appKey;
    private String token;
    private String timestamp;
    private String nonce;
    private String signature;
    private String extraInfo;
    /**
     * Elements 0 to 15 feed the sign content suffix; elements 16 to 76 give the eight JSON keys in
     * consecutive slices.
     */
    private static short[] encodedChars = {9957, 9941, 9953, 9916, 9924, 9933, 9954, 9959, 9972, 9949, 9976, 9980, 9978, 9922, 9912, 9912, 6122, 6137, 6126, 6127, 6133, 6131, 6130, 385, 400, 400, 404, 409, 400, 389, 4998, 5022, 5017, 5016, 5011, 5033, 5055, 5042, 4042, 4044, 4059, 4061, 4047, 4037, 4040, 4046, 6312, 6335, 6320, 6317, 6334, 6313, 6312, 6322, 6324, 6325, 4774, 4791, 4791, 4782, 4771, 6848, 6877, 6869, 6852, 6859, 6849, 6869, 6852, 6871, 6852, 6856, 6870, 9136, 9130, 9124, 9133};

    @Override
    public String getIdentifier() {
        return signature;
    }

    /**
     * 将对象转换为JSON对象
     */
    @Override
    public JSONObject toJson() {
        JSONObject request = new JSONObject();
        // org.json put removes a key whose value is null, so fields never set are left out rather
        // than written as null; the seventh key always gets an empty string.
        try {
            request.put(decode(16, 23, 6044), appId);
            request.put(decode(23, 30, 480), appKey);
            request.put(decode(30, 38, 5110), token);
            request.put(decode(38, 46, 4009), timestamp);
            request.put(decode(46, 56, 6363), nonce);
            request.put(decode(56, 61, 4807), signature);
            request.put(decode(61, 73, 6821), "");
            request.put(decode(73, 77, 9155), extraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 设置 token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 传入认证 appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 设置时间戳
     */
    public void setTimestamp(String timeStamp) {
        this.timestamp = timeStamp;
    }

    /**
     * 设置随机数
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * 设置签名
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 扩展信息
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    protected String buildSignContent(String input) {
        // The input argument is ignored, and unset fields appear as the text null through string
        // concatenation. decode(0, 16, 9868) reads sixteen elements, so the suffix is sixteen
        // characters long.
        return appId + nonce + signature + decode(0, 16, 9868);
    }

    /**
     * 设置 appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }


    private static String decode(int offset, int endIndex, int seed) {
        int len = endIndex - offset;
        char[] decodeChars = new char[len];
        for (int i = 0; i < len; i++) {
            decodeChars[i] = (char) (encodedChars[offset + i] ^ seed);
        }
        return new String(decodeChars);
    }
}
