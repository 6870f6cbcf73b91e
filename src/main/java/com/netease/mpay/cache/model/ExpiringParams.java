/*
 * Holds a token with its uid, secret, expiry and a reference current time, persisted as three
 * strings and two longs through the Model map. hasToken and isExpired read only token, expiresAt
 * and currentTime. They compare the stored values and never the clock, so the caller must set
 * currentTime before asking.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import java.util.HashMap;

public class ExpiringParams extends Model {

    public String secret;
    public String token;
    public long expiresAt;
    public String uid;
    public long currentTime;

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 1714, (short) 536, (short) 9750, (short) 5164, (short) 705, (short) 9115, (short) 5563, (short) 5092, (short) 3095, (short) 4960};

    @Override
    void serialize(HashMap<String, String> map) {
        writeString(map, decode(1666, 0, 1), token);
        writeString(map, decode(553, 1, 2), uid);
        writeString(map, decode(9764, 2, 3), secret);
        writeLong(map, decode(5151, 3, 4), expiresAt);
        writeLong(map, decode(757, 4, 5), currentTime);
    }

    /**
     * Missing long entries load as 0, and an expiresAt of 0 makes hasToken false.
     */
    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        token = readString(map, decode(9131, 5, 6));
        uid = readString(map, decode(5514, 6, 7));
        secret = readString(map, decode(5078, 7, 8));
        expiresAt = readLong(map, decode(3108, 8, 9), 0);
        currentTime = readLong(map, decode(4948, 9, 10), 0L);
    }

    /**
     * 没有长效凭证，或 expiresAt 不小于 currentTime 时返回true，否则返回false
     * @return true,false
     */
    public boolean isExpired() {
        // Without a token this answers true. Otherwise it compares the two stored longs: expiresAt
        // 100 with currentTime 100 gives true, and with currentTime 101 gives false.
        if (!hasToken()) {
            return true;
        }

        return expiresAt >= currentTime;
    }

    /**
     * 检查当前用户是否已经获取到长效凭证
     * @return 已经获取长效凭证返回true,未获取到长效凭证返回false
     */
    public boolean hasToken() {
        // Needs a non-empty token and a strictly positive expiresAt, so the default 0 or a
        // negative value counts as having no token.
        if (!TextUtils.isEmpty(token) && expiresAt > 0) {
            return true;
        }

        return false;
    }
}
