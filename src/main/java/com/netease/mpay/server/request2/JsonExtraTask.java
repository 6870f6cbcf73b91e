/*
 * Extends a token-based request whose body is JSON, adding an account name and token as two
 * properties on the object TokenRequest builds. sessionId, sessionKey and key pass straight to the
 * parent; only the two new fields are kept here.
 */
package com.netease.mpay.server.request2;

import com.netease.mpay.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonExtraTask extends TokenRequest {
    private static short[] encoded = {6900, 6911, 6904, 6898, 6857, 6883, 6885, 6899, 6884, 6857, 6911, 6898, 7952, 7963,
            7964, 7958, 7981, 7942, 7965, 7961, 7959, 7964};
    String accountName;
    String accountToken;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public JsonExtraTask(String sessionId, String sessionKey, byte[] key, String name, String token) {
        super(sessionId, sessionKey, key);
        accountName = name;
        accountToken = token;
    }

    @Override
    protected JSONObject getLocaleTag() {
        // The parent object is built first, so the additions sit beside its fields; a decoded key
        // equal to an existing one would overwrite it.
        JSONObject obj = super.getLocaleTag();
        try {
            obj.put(decode(0, 12, 6806), accountName);
            obj.put(decode(12, 22, 8050), accountToken);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return obj;
    }
}
