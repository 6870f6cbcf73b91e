/*
 * Holds a token, its key and its expiry in static fields as a memory cache, and copies them into
 * preferences through SpHelper with the token encrypted by KeyStoreCipher. setToken fills the
 * cache and persists it in the background, unless RootChecker flags the device or the channel
 * matches a decoded constant. getToken falls back to the stored copy and decrypts it. verifyToken
 * compares the stored key with the one in the caller's ConfigStore and decides validity, treating
 * any token within DELAY_TIME of expiry as expired.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;

/**
 * @Description: token管理类
 *
 */
public class TokenManager {

    /**
     * 判断token是否在有效期
     */
    public static boolean verifyToken(ConfigStore configStore) {

        // The key read from configStore is compared with the cached or stored tokenKey, and the
        // resulting status is written back into configStore as a decimal string.
        int keyStatus = checkKeyStatus(configStore.getString(decode(208, 216, 2514)));
        configStore.putString(decode(216, 225, 5586), keyStatus + "");
        Logger.logDebug(decode(236, 251, 9320), decode(225, 236, 4182) + keyStatus);
        switch (keyStatus) {
            case 1:
                // 如果禁用，清除持久化的token
                if (disabled) {
                    // On a flagged device only the stored entries are removed. The memory fields
                    // stay, so checkStoredToken can still answer from memory.
                    Logger.logDebug(decode(251, 266, 8178), decode(266, 279, 582));
                    clearToken(false, false);
                }
                // 其他情况都需要验证内存和sp
                return checkStoredToken();
            case 2:
                // A mismatch clears the three stored entries and the memory fields, then reports
                // the token as invalid.
                clearToken(true, false);
                return false;
            default:
                return false;
        }
    }

    private static boolean checkStoredToken() {
        // A cached token wins. Otherwise only the stored ciphertext's presence and its expiry are
        // checked; the ciphertext is not decrypted.
        if (!TextUtils.isEmpty(token)) {
            Logger.logDebug(decode(375, 390, 3308), tokenKey + decode(374, 375, 7292) + expireTime);
            return isValid(expireTime);
        }
        String tokenStr = SpHelper.getString(decode(390, 405, 8157), "");
        long expire = SpHelper.getLong(decode(405, 424, 6429), 0L);

        return !TextUtils.isEmpty(tokenStr) && isValid(expire);
    }

    /**
     * 判断当前内存和 sp 里面的token是否一致
     *
     * @return 0=当前内存和sp里的登陆标记都为空；1=两者一致；2=两者不一致
     */
    private static int checkKeyStatus(String sdkKey) {
        String mToken;
        // When memory has no key, it is read from preferences and cached. Example: nothing cached
        // or stored gives 0, a key equal to sdkKey gives 1, and any other non-empty key gives 2.
        if (!TextUtils.isEmpty(tokenKey)) {
            mToken = tokenKey;
        } else {
            mToken = SpHelper.getString(decode(0, 11, 6540), "");
            tokenKey = mToken;
        }
        if (TextUtils.isEmpty(mToken)) {
            return 0;
        }
        return mToken.equals(sdkKey) ? 1 : 2;
    }

    public static void clearToken(boolean clearReference, boolean isDelayClear) {

        SpHelper.Editor editor = SpHelper.edit();
        editor.remove(decode(133, 152, 2461));
        editor.remove(decode(152, 167, 5634));
        editor.remove(decode(167, 178, 2483));
        // The default is a synchronous commit; isDelayClear switches to apply, which returns
        // before the write reaches storage.
        if (!isDelayClear) {
            editor.commit();
        } else {
            editor.apply();
        }
        // Without clearReference the memory cache survives, so getToken keeps returning the old
        // token.
        if (clearReference) {
            token = null;
            tokenKey = null;
            expireTime = 0;
        }
    }

    public static long getRemainingTime() {
        long now = System.currentTimeMillis();
        long diff = 0L;

        if (!TextUtils.isEmpty(token)) {
            Logger.logDebug(decode(280, 295, 12), tokenKey + decode(279, 280, 809) + expireTime);
            // The result is whole seconds left before the 10-second margin. Example: expireTime
            // 75,500 ms ahead gives 65,500 ms, then 65 after integer division. An expired or
            // absent token gives 0 through Math.max.
            diff = expireTime - now - DELAY_TIME;
        } else {
            String mToken = SpHelper.getString(decode(295, 310, 659), "");
            long expire = SpHelper.getLong(decode(310, 329, 907), 0L);
            if (!TextUtils.isEmpty(mToken)) {
                diff = expire - now - DELAY_TIME;
            }
        }
        diff = diff / 1000;
        return Math.max(diff, 0);
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void setToken(Context context, String newToken, long expire, String newTokenKey, String channel) {
        // expire is in seconds. An empty token or key, or a lifetime that is not positive, leaves
        // all state untouched.
        if (TextUtils.isEmpty(newToken) || TextUtils.isEmpty(newTokenKey) || expire <= 0) return;
        Logger.logDebug(decode(101, 116, 743), decode(75, 101, 4426) + newTokenKey);
        // 更新内存缓存
        token = newToken;
        expireTime = System.currentTimeMillis() + expire * 1000;

        Logger.logDebug(decode(116, 125, 1493), "" + expireTime);
        tokenKey = newTokenKey;
        // 未禁用且非指定渠道时异步持久化token，否则内存中的有效期最长为1小时
        if (!disabled && !decode(125, 133, 7129).equals(channel)) {
            final long persistExpire = expireTime;
            TaskExecutor.execute(new TaskExecutor.SafeTask() {
                private final short[] encoded = {8317, 8261, 8258, 8259, 8264, 8318, 8270, 8287, 8260, 8285, 8312, 8281, 8260, 8257, 8286, 10002, 10005, 9984, 10003, 10005, 10049, 10002, 9984, 10007, 9988, 10049, 10002, 9986, 10003, 9992, 10001, 10049, 10005, 9998, 10049, 10002, 10001, 10049, 9992, 9999, 10049, 10002, 10004, 9987, 10049, 10005, 9993, 10003, 9988, 9984, 9989};

                @Override
                protected void runTask() {
                    Logger.logDebug(decode(0, 15, 8237), decode(15, 51, 10081));
                    // The expiry is the one computed for this token when the task was created, so
                    // a setToken made in between does not change the stored expiry.
                    persistToken(context, newToken, persistExpire, newTokenKey);
                }

                private String decode(int start, int end, int index)
                {
                    final char[] data = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        data[i] = (char) (encoded[start + i] ^ index);
                    }
                    return new String(data);
                }
            });
        } else {
            // 时间大于1小时，直接设置token有效期为1小时
            if (expire * 1000 > 1000 * 60 * 60) expireTime = System.currentTimeMillis() + 1000L * 60 * 60;
            else
            expireTime = System.currentTimeMillis() + 1000L * expire;
        }
    }

    private static void persistToken(Context context, String token, long tokenExpiredTime, String tokenKey) {
        // If the key-store key is unavailable, the ciphertext is null and nothing is written, so
        // the token stays in memory only.
        String tokenCipher = KeyStoreCipher.encryptWithKeyStore(context, token);
        if (!TextUtils.isEmpty(tokenCipher)) {
            SpHelper.Editor editor = SpHelper.edit();
            editor.putString(decode(329, 344, 2328), tokenCipher);
            editor.putLong(decode(344, 363, 3490), tokenExpiredTime);
            editor.putString(decode(363, 374, 2871), tokenKey);
            // All three entries are saved in one synchronous commit.
            editor.commit();
        }
    }

    public static String getToken(Context context) {
        // The cached token is returned without checking expiry; verifyToken and getRemainingTime
        // do that check.
        if (!TextUtils.isEmpty(token)) return token;

        // 从持久化存储加载
        String cipherToken = SpHelper.getString(decode(11, 26, 5343), "");
        if (TextUtils.isEmpty(cipherToken)) {
            Logger.logError(decode(26, 41, 2809), decode(41, 45, 8354));
            return null;
        }

        // 解密并更新缓存
        expireTime = SpHelper.getLong(decode(45, 64, 4991), 0L);
        // Expiry and key are cached before decryption. If decryption returns null they are still
        // set while token stays empty, and the next call tries again.
        tokenKey = SpHelper.getString(decode(64, 75, 6090), "");
        token = KeyStoreCipher.decryptWithKeyStore(context, cipherToken);
        return token;
    }

    private static boolean isValid(long tokenExpire) {
        long now = System.currentTimeMillis();
        Logger.logDebug(decode(178, 193, 4668), "" + tokenExpire);
        Logger.logDebug(decode(193, 208, 1172), "" + now);
        // Strictly more than DELAY_TIME must remain: 15,000 ms left is valid, but exactly 10,000
        // is not.
        return tokenExpire - now > DELAY_TIME;
    }

    /**
     * Evaluated once at class load, so a later change in RootChecker's answer is not seen until
     * the process restarts.
     */
    private static final boolean disabled = FileCommandChecker.check();
    private static final long DELAY_TIME = 10000L;

    private static String token;
    private static long expireTime = 0;
    private static String tokenKey;

    private static short[] encoded = {6652, 6654, 6633, 6611, 6655, 6629, 6625, 6611, 6631, 6633, 6645, 5295, 5303, 5296, 5297, 5306, 5292, 5308, 5293, 5302, 5295, 5308, 5310, 5308, 5303, 5306, 2729, 2705, 2710, 2711, 2716, 2730, 2714, 2699, 2704, 2697, 2732, 2701, 2704, 2709, 2698, 8396, 8407, 8398, 8398, 4879, 4887, 4880, 4881, 4890, 4876, 4892, 4877, 4886, 4879, 4876, 4875, 4894, 4877, 4875, 4875, 4886, 4882, 4890, 6074, 6072, 6063, 6037, 6073, 6051, 6055, 6037, 6049, 6063, 6067, 4409, 4395, 4412, 4399, 4458, 4410, 4386, 4389, 4388, 4399, 4458, 4409, 4393, 4408, 4387, 4410, 4458, 4409, 4387, 4391, 4353, 4399, 4403, 4458, 4471, 4458, 695, 655, 648, 649, 642, 692, 644, 661, 654, 663, 690, 659, 654, 651, 660, 1446, 1433, 1468, 1459, 1456, 1409, 1468, 1464, 1456, 7094, 7081, 7100, 7083, 7096, 7085, 7094, 7083, 2541, 2549, 2546, 2547, 2552, 2542, 2558, 2543, 2548, 2541, 2542, 2537, 2556, 2543, 2537, 2537, 2548, 2544, 2552, 5746, 5738, 5741, 5740, 5735, 5745, 5729, 5744, 5739, 5746, 5729, 5731, 5729, 5738, 5735, 2499, 2497, 2518, 2540, 2496, 2522, 2526, 2540, 2520, 2518, 2506, 4716, 4692, 4691, 4690, 4697, 4719, 4703, 4686, 4693, 4684, 4713, 4680, 4693, 4688, 4687, 1220, 1276, 1275, 1274, 1265, 1223, 1271, 1254, 1277, 1252, 1217, 1248, 1277, 1272, 1255, 2465, 2481, 2464, 2491, 2466, 2457, 2487, 2475, 5563, 5567, 5537, 5563, 5505, 5542, 5555, 5542, 5559, 4133, 4159, 4155, 4101, 4130, 4151, 4130, 4147, 4214, 4203, 4214, 9272, 9216, 9223, 9222, 9229, 9275, 9227, 9242, 9217, 9240, 9277, 9244, 9217, 9220, 9243, 8098, 8090, 8093, 8092, 8087, 8097, 8081, 8064, 8091, 8066, 8103, 8070, 8091, 8094, 8065, 566, 558, 553, 552, 547, 614, 559, 565, 614, 564, 553, 553, 562, 777, 92, 100, 99, 98, 105, 95, 111, 126, 101, 124, 89, 120, 101, 96, 127, 739, 763, 764, 765, 758, 736, 752, 737, 762, 739, 752, 754, 752, 763, 758, 1019, 995, 996, 997, 1006, 1016, 1000, 1017, 994, 1019, 1016, 1023, 1002, 1017, 1023, 1023, 994, 998, 1006, 2408, 2416, 2423, 2422, 2429, 2411, 2427, 2410, 2417, 2408, 2427, 2425, 2427, 2416, 2429, 3538, 3530, 3533, 3532, 3527, 3537, 3521, 3536, 3531, 3538, 3537, 3542, 3523, 3536, 3542, 3542, 3531, 3535, 3527, 2887, 2885, 2898, 2920, 2884, 2910, 2906, 2920, 2908, 2898, 2894, 7260, 3260, 3204, 3203, 3202, 3209, 3263, 3215, 3230, 3205, 3228, 3257, 3224, 3205, 3200, 3231, 8109, 8117, 8114, 8115, 8120, 8110, 8126, 8111, 8116, 8109, 8126, 8124, 8126, 8117, 8120, 6509, 6517, 6514, 6515, 6520, 6510, 6526, 6511, 6516, 6509, 6510, 6505, 6524, 6511, 6505, 6505, 6516, 6512, 6520};
    private static String decode(int start, int end, int index)
    {
        final char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char) (TokenManager.encoded[start + i] ^ index);
        }
        return new String(data);
    }
}
