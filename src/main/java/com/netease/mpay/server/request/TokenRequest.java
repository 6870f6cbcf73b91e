/*
 * Encrypted request whose path places a user id and an access token between decoded fragments.
 * parseResponse writes one stored string into a JSON object under a decoded key.
 */
package com.netease.mpay.server.request;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends EncryptedRequest {
    private static short[] encodedChars = new short[]{1589, 1661, 1659, 1655, 1663, 1641, 1589, 7443, 7512, 7513, 7498, 7509, 7519, 7513, 7503, 7443, 3599, 3669, 3667, 3653, 3666, 3667, 3599, 3650, 3673, 3711, 3655, 3669, 3653, 3667, 3668, 4392, 4409, 4404, 4409};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String accessToken;

    public TokenRequest(String userId, String accessToken, byte[] key_content, String query) {
        // The accessToken argument is used only to build the path, while query is passed to the
        // base class as its second argument.
        super(decode(0, 7, 1562) + userId + decode(7, 16, 7484) + accessToken + decode(16, 31, 3616), query, key_content);
        this.accessToken = query;
    }

    @Override
    void fillJson(JSONObject json) throws JSONException {
        // put replaces any value already stored under this key.
        json.put(decode(31, 35, 4445), accessToken);
    }
}
