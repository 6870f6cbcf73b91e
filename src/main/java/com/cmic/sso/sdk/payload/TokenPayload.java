/*
 * Builds a token request from an account id, token and sign fixed at construction, plus optional
 * extra data and a channel that starts with a value decoded at creation. toJson writes token,
 * sign, extra data and channel; the account id serves only as getIdentifier's answer.
 */
package com.cmic.sso.sdk.payload;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenPayload extends RequestPayload {
    private String extraData;
    private final String token;
    private final String sign;

    private String channel = decode(0, 5, 1464);
    private final String accountId;
    private static short[] encodedChars = {1497, 1485, 1484, 1488, 1474, 3913, 3930, 3917, 195, 198, 211, 198, 6960, 6966, 6944, 6967, 6918, 6948, 6965, 6948, 6956, 6945, 7334, 7349, 7342, 7331, 7316, 7353, 7344, 7333};

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getIdentifier() {
        return accountId;
    }

    @Override
    protected String buildSignContent(String input) {
        // No sign content is produced for this payload; callers receive null.
        return null;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public TokenPayload(String accountId, String token, String sign) {
        this.accountId = accountId;
        this.token = token;
        this.sign = sign;
    }

    @Override
    public JSONObject toJson() {
        JSONObject request = new JSONObject();
        // Since org.json removes keys set to null, extraData is absent from the output until
        // setExtraData gives it a value, and setChannel(null) removes the channel key too.
        try {
            request.put(decode(5, 8, 3903), token);
            request.put(decode(8, 12, 167), sign);
            request.put(decode(12, 22, 6981), extraData);
            request.put(decode(22, 30, 7360), channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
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
