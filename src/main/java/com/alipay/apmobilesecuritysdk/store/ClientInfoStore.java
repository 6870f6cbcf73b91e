/*
 * Saves, reads and clears a three-field CacheRecord kept as JSON text in two places behind
 * SecureStore: an encrypted store that needs a Context and a JSON-field store that does not. save
 * writes the same JSON to both, and clearStored writes empty text to both. The three loaders
 * differ only in which store they read and whether they fall back. Every loader ends in
 * parseRecord, which turns blank or broken input into null, and every method except parseRecord
 * locks the class.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.LogWriter;
import com.alipay.apmobilesecuritysdk.f.SecureStore;
import com.alipay.sdk.m.util.StringUtil;

import org.json.JSONObject;

public final class ClientInfoStore {
    private static short[] encodedChars = {898, 915, 903, 906, 903, 1839, 1838, 1853, 1826, 1832, 1838, 1794, 1829, 1837, 1828, 1795, 1834, 1848, 1827, 6282, 6295, 6291, 6299, 6285, 6282, 6303, 6291, 6286, 2174, 2147, 2157, 2161, 2145, 2156, 2135, 2168, 2170, 2151, 2158, 2145, 2148, 2157, 2171, 2135, 2174, 2107, 4939, 4938, 4953, 4934, 4940, 4938, 4934, 4939, 1485, 1474, 1497, 1499, 1481, 1474, 1474, 1509, 1484, 1417, 493, 482, 505, 507, 489, 482, 482, 9710, 9727, 9707, 9702, 9707, 3092, 3093, 3078, 3097, 3091, 3093, 3129, 3102, 3094, 3103, 3128, 3089, 3075, 3096, 7490, 7519, 7515, 7507, 7493, 7490, 7511, 7515, 7494, 2310, 2331, 2325, 2313, 2329, 2324, 2351, 2304, 2306, 2335, 2326, 2329, 2332, 2325, 2307, 2351, 2310, 2371, 3569, 3568, 3555, 3580, 3574, 3568, 3580, 3569, 1889, 1902, 1909, 1911, 1893, 1902, 1902, 1865, 1888, 1829, 2325, 2330, 2305, 2307, 2321, 2330, 2330, 9637, 9642, 9649, 9651, 9633, 9642, 9642, 9613, 9636, 9697, 4839, 4840, 4851, 4849, 4835, 4840, 4840, 688, 685, 675, 703, 687, 674, 665, 694, 692, 681, 672, 687, 682, 675, 693, 665, 688, 757, 3543, 3542, 3525, 3546, 3536, 3542, 3546, 3543, 3000, 2999, 2988, 2990, 3004, 2999, 2999, 2960, 3001, 3068, 2122, 2117, 2142, 2140, 2126, 2117, 2117, 3791, 3794, 3804, 3776, 3792, 3805, 3814, 3785, 3787, 3798, 3807, 3792, 3797, 3804, 3786, 3814, 3791, 3722, 9855, 9854, 9837, 9842, 9848, 9854, 9842, 9855};

    // 取 encodedChars[i, i2) 逐个与 i3 异或得到字符串
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }


    public static CacheRecord parseRecord(String json) {
        try {
            // Blank input returns null without logging, unlike malformed JSON, which the catch
            // below logs.
            if (StringUtil.isBlank(json)) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            // optString gives empty text for a missing field, so JSON lacking some fields still
            // yields a record with those fields empty instead of failing.
            String first = object.optString(decode(0, 5, 995));
            String second = object.optString(decode(5, 19, 1867));
            String third = object.optString(decode(19, 28, 6398));
            return new CacheRecord(first, second, third);
        } catch (Exception e) {
            LogWriter.logThrowable(e);
            return null;
        }
    }

    public static synchronized void reset() {
    }

    public static synchronized void clearStored(Context context) {
        // A cleared entry is marked with empty text rather than removed; the loaders treat blank
        // as absent, so a cleared record reads back as null.
        SecureStore.writeEncrypted(context, decode(28, 46, 2056), decode(46, 54, 4911), "");
        SecureStore.writeJsonField(decode(54, 64, 1466), decode(64, 71, 410), "");
    }

    // 序列化为 JSON 后同时写入两处存储
    public static synchronized void save(Context context, CacheRecord record) {
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null record throws here and the inner catch logs it, so neither store is
                // written.
                jsonObject.put(decode(71, 76, 9615), record.apdid);
                jsonObject.put(decode(76, 90, 3184), record.apdidToken);
                jsonObject.put(decode(90, 99, 7478), record.clientKey);
                String json = jsonObject.toString();
                // The encrypted store is written first. If that call throws, the second write is
                // skipped and the two stores can hold different values.
                SecureStore.writeEncrypted(context, decode(99, 117, 2416), decode(117, 125, 3477), json);
                SecureStore.writeJsonField(decode(125, 135, 1814), decode(135, 142, 2402), json);
            } catch (Exception e2) {
                LogWriter.logThrowable(e2);
            }
        } catch (Exception e) {
            LogWriter.logThrowable(e);
        }
    }

    public static synchronized CacheRecord loadRecord() {
        // Only the JSON-field store is read here, which is why no Context is needed.
        String clientInfo = SecureStore.readJsonField(decode(142, 152, 9682), decode(152, 159, 4752));
        if (StringUtil.isBlank(clientInfo)) {
            return null;
        }
        return parseRecord(clientInfo);
    }


    // 加密存储中没有时退回另一处存储
    public static synchronized CacheRecord loadFromSettings(Context context) {
        String clientInfo = SecureStore.readEncrypted(context, decode(159, 177, 710), decode(177, 185, 3507));
        if (StringUtil.isBlank(clientInfo)) {
            // The fallback is tried only when the encrypted value is blank; when both are blank,
            // parseRecord returns null.
            clientInfo = SecureStore.readJsonField(decode(185, 195, 3023), decode(195, 202, 2109));
        }
        return parseRecord(clientInfo);
    }


    public static synchronized CacheRecord loadFromCache(Context context) {
        // There is no fallback here: a blank encrypted value gives null even if the other store
        // holds a record.
        String clientInfo = SecureStore.readEncrypted(context, decode(202, 220, 3769), decode(220, 228, 9755));
        if (StringUtil.isBlank(clientInfo)) {
            return null;
        }
        return parseRecord(clientInfo);
    }
}
