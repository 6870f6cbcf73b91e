/*
 * Keeps a token in a Record's extras map and adds a flag and a captcha URL when extras are built
 * for a record. getToken answers only for records whose status matches 7 or 14, while setToken
 * writes whatever the status is. buildExtras adds to the parent's result, but
 * buildExtrasFromResponse starts from an empty map rather than the parent's.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import com.netease.mpay.server.response.AccountResponse2;

import java.util.HashMap;

public class SessionParams extends RecordExtras {

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 2505, (short) 2507, (short) 2502, (short) 2509, (short) 2504, (short) 2497, (short) 8542, (short) 8540, (short) 8529, (short) 8538, (short) 8543, (short) 8534, (short) 4209, (short) 291, (short) 6065, (short) 6053, (short) 6072, (short) 6074, (short) 6024, (short) 6052, (short) 6074, (short) 6052, (short) 9748, (short) 9750, (short) 9755, (short) 9744, (short) 9749, (short) 9756};

    /**
     * Carries the enabled state next to the session so that buildExtras can turn it into the flag
     * entry.
     */
    public static class FlaggedSessionParams extends ExtraOption {
        boolean enabled;

        /**
         * 构造附加选项
         * @param session 会话参数
         * @param enabled 启用状态
         */
        public FlaggedSessionParams(AccountResponse2 session, boolean enabled) {
            super(session);
            this.enabled = enabled;
        }
    }

    /**
     * 从给定记录中取出访问令牌
     * @param record 账号登录记录
     * @return 给定记录中的访问令牌
     */
    public static String getToken(Record record) {
        // For any other status this returns null even when a token is stored. The read key (slice
        // 0..6) and the write key in setToken (slice 6..12) are separate decode calls that must
        // give the same text for a token to round-trip.
        if (matchesStatus(record, 7) || matchesStatus(record, 14)) {
            return record.extras.get(decode(2468, 0, 6));
        }

        return null;
    }

    /**
     * 向给定记录中设置访问令牌
     * @param record 账号登录记录
     * @param token 访问令牌
     */
    public static void setToken(Record record, String token) {
        // A null record is ignored. The extras map is created on first write so that put never
        // hits null.
        if (record == null) {
            return;
        }

        if (record.extras == null) {
            record.extras = new HashMap<String, String>();
        }
        record.extras.put(decode(8499, 6, 12), token);
    }

    @Override
    protected HashMap<String, String> buildExtras(ExtraOption option) {
        HashMap<String, String> extras = super.buildExtras(option);

        // Only FlaggedSessionParams options add the flag, as one of two one-character values
        // chosen by enabled; any other option, including null, leaves the parent's extras as they
        // are.
        if (option != null && option instanceof FlaggedSessionParams) {
            String flag = (((FlaggedSessionParams) option).enabled) ? decode(4160, 12, 13) : decode(275, 13, 14);
            extras.put(decode(6103, 14, 22), flag);
        }

        return extras;
    }

    @Override
    protected HashMap<String, String> buildExtrasFromResponse(AccountResponse2 response) {
        // An empty or null captchaUrl yields an empty map. A null response throws
        // NullPointerException when captchaUrl is read.
        HashMap<String, String> extras = new HashMap<String, String>();

        if (!TextUtils.isEmpty(response.captchaUrl)) {
            extras.put(decode(9849, 22, 28), response.captchaUrl);
        }

        return extras;
    }
}
