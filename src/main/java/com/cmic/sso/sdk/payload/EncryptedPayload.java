/*
 * Wraps another BaseRequest and, when the encrypted flag is set, emits JSON holding the
 * encryptedBody string, the wrapped request's toString encrypted with AesCipher under key, and a
 * sign. The identifier is delegated to the wrapped request, so content must be set before
 * getIdentifier or an encrypted toJson call.
 */
package com.cmic.sso.sdk.payload;

import com.cmic.sso.sdk.util.SymmetricCipher;
import com.cmic.sso.sdk.util.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密的请求实体
 */
public class EncryptedPayload extends RequestPayload {
    private String encryptedBody;
    private String sign;
    private BaseRequest content;
    private boolean encrypted = false;
    private byte[] key;
    private static short[] encodedChars = {1308, 1303, 1306, 1291, 1280, 1289, 1293, 1308, 1309, 6099, 6129, 6112, 6084, 6118, 6129, 6084, 6140, 6139, 6138, 6129, 6087, 6135, 6118, 6141, 6116, 6084, 6133, 6118, 6133, 6137, 6129, 6112, 6129, 6118, 4112, 4103, 4115, 4102, 4099, 4118, 4099, 5597, 5579, 5581, 5595, 5596, 5575, 5594, 5591, 5596, 5579, 5575, 5568, 5576, 5569, 5596, 5581, 5579};

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setEncryptedBody(String encryptedBody) {
        this.encryptedBody = encryptedBody;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    @Override
    public JSONObject toJson() {
        JSONObject request = new JSONObject();
        // With encrypted left false, the result is an empty JSON object.
        if (encrypted) {
            try {
                request.put(decode(0, 9, 1401), encryptedBody);

                // Logs the wrapped request's type before it is encrypted; content must be
                // non-null here, since a NullPointerException is not caught by the JSONException
                // handler.
                Logger.logError(decode(9, 34, 6036), content.getClass().getSimpleName());

                // 加密请求内容
                request.put(decode(34, 41, 4194), SymmetricCipher.encrypt(key, content.toString()));

                // 签名
                request.put(decode(41, 58, 5550), sign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return request;
    }

    public BaseRequest getContent() {
        return content;
    }


    public void setContent(BaseRequest content) {
        this.content = content;
    }

    @Override
    public String getIdentifier() {
        return content.getIdentifier();
    }

    private static String decode(int offset, int endIndex, int seed) {
        int len = endIndex - offset;
        char[] decodeChars = new char[len];
        for (int i = 0; i < len; i++) {
            decodeChars[i] = (char) (encodedChars[offset + i] ^ seed);
        }
        return new String(decodeChars);
    }

    @Override
    protected String buildSignContent(String input) {
        return null;
    }
}
