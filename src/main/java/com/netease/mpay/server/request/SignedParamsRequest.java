/*
 * Builds a signed request that sends a user name, a session id and a password. The password is
 * encrypted with caller-supplied key bytes and hex-encoded once, in the constructor. The
 * base class then asks addSubclassItems for the request-specific parameters, so only the encrypted
 * form ever leaves this object.
 */
package com.netease.mpay.server.request;

import java.util.ArrayList;

import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public  class SignedParamsRequest extends SignedBaseParams {
    private static short[] encodedChars = new short[]{8953, 8887, 8870, 8895, 8953, 8867, 8869, 8883, 8868, 8869, 8953, 8890, 8889, 8881, 8895, 8888, 8953, 8871, 8868, 8885, 8889, 8882, 8883, 8953, 8883, 8878, 8885, 8894, 8887, 8888, 8881, 8883, 8841, 8866, 8889, 8893, 8883, 8888, 8086, 8087, 8068, 8091, 8081, 8087, 8109, 8091, 8086, 4514, 4516, 4520, 4512, 4506, 4524, 4513, 1867, 1856, 1869, 1884, 1879, 1886, 1882, 1905, 1869, 1857, 1866, 1867};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String sessionId;
    String userName;
    String encryptedPassword;

    public SignedParamsRequest(String sessionId, String userName, byte[] key_content, String password) {
        super(decode(0, 38, 8918), "");
        this.sessionId = sessionId;
        this.userName = userName;
        // Encryption is done here rather than in addSubclassItems, so the plaintext password is
        // never kept in a field. getBytes uses the platform default charset, and a null password
        // throws NullPointerException.
        encryptedPassword = CommonUtils.bytesToHex(CryptoHelper.encryptWithKeyBytes(password.getBytes(),
                key_content));
    }

    @Override
    void addSubclassItems(ArrayList<ListItem> items) {
        // The three parameters are appended in a fixed order: user name, session id, encrypted
        // password.
        items.add(new RequestKey(decode(38, 47, 8178), userName));
        items.add(new RequestKey(decode(47, 54, 4549), sessionId));
        items.add(new RequestKey(decode(54, 66, 1838), encryptedPassword));
    }
}
