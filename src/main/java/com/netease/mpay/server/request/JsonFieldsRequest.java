/*
 * Encrypted request whose path is built by placing the user id and the access token between
 * decoded fragments. Through parseResponse, it writes its token, device id and channel into a JSON
 * object under three decoded keys. The token goes to the base class and is also kept here for that
 * step.
 */
package com.netease.mpay.server.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldsRequest extends EncryptedRequest {
    private static short[] encodedChars = new short[]{5576, 5504, 5510, 5514, 5506, 5524, 5576, 9781, 9854, 9855, 9836, 9843, 9849, 9855, 9833, 9781, 1784, 1698, 1700, 1714, 1701, 1700, 1784, 1717, 1710, 1672, 1699, 1727, 1726, 1701, 1715, 1703, 1718, 1701, 1699, 1710, 6057, 6069, 6072, 5248, 5259, 5250, 5261, 5261, 5254, 5263, 5258, 5255, 1028, 1033, 1043, 1040, 1036, 1025, 1049, 1087, 1045, 1043, 1029, 1042, 1038, 1025, 1037, 1029};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String token;
    String channel;
    String deviceId;

    public JsonFieldsRequest(String userId, String accessToken, byte[] key_content, String token, String channel, String deviceId) {
        // The path is fragment + userId + fragment + accessToken + fragment. A null id becomes the
        // text "null" through string concatenation.
        super(decode(0, 7, 5607) + userId + decode(7, 16, 9754) + accessToken + decode(16, 36, 1751), token, key_content);
        this.token = token;
        this.channel = channel;
        this.deviceId = deviceId;
    }

    @Override
    void fillJson(JSONObject json) throws JSONException {
        // put replaces any value already stored under the same key, and with a null value org.json
        // removes the key instead.
        json.put(decode(36, 39, 6108), token);
        json.put(decode(39, 48, 5347), deviceId);
        json.put(decode(48, 64, 1120), channel);
    }
}
