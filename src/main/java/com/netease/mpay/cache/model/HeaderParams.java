/*
 * Keeps a session value in a Record's extras map, readable only when the record's status matches 1
 * and writable for any record. buildExtrasFromResponse extends the parent's map with the captcha
 * URL.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import com.netease.mpay.server.response.AccountResponse2;

import java.util.HashMap;

public class HeaderParams extends RecordExtras {

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 4116, (short) 4115, (short) 4114, (short) 8673, (short) 8678, (short) 8679, (short) 4330, (short) 4333, (short) 4332};

    /**
     * 从给定的账号记录中取出会话参数
     * @param record 账号记录
     * @return 给定账号记录的会话参数
     */
    public static String getSessionValue(Record record) {
        // Records with any other status give null even when a value is stored. The read key (slice
        // 0..3) and the write key (slice 3..6) must decode to the same text for a value to
        // round-trip.
        return matchesStatus(record, 1) ? record.extras.get(decode(4193, 0, 3)) : null;
    }

    /**
     * 将给定的会话参数存入指定账号记录
     * @param record 账号记录
     * @param value 会话参数
     */
    public static void setSessionValue(Record record, String value) {
        // A null record is ignored, and the extras map is created on first write.
        if (record == null) {
            return;
        }

        if (record.extras == null) {
            record.extras = new HashMap<String, String>();
        }
        record.extras.put(decode(8596, 3, 6), value);
    }

    @Override
    protected HashMap<String, String> buildExtrasFromResponse(AccountResponse2 session) {
        // Adds to the map that the parent built, so the parent must return a non-null map for put
        // to succeed.
        HashMap<String, String> extras = super.buildExtrasFromResponse(session);

        if (!TextUtils.isEmpty(session.captchaUrl)) {
            extras.put(decode(4255, 6, 9), session.captchaUrl);
        }

        return extras;
    }
}
