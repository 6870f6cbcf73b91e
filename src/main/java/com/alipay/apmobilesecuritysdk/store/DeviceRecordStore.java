/*
 * Keeps a five-field DeviceRecord as JSON text in two SecureStore locations. save serialises all
 * five fields, then writes the text to the encrypted store and to the JSON-field store in that
 * order, and clearStored blanks both. loadRecord reads only the JSON-field store, loadFromCache
 * only the encrypted one, and loadFromSettings tries the encrypted one and falls back to the
 * other. Every read goes through parseRecord, so callers get either a record or null, never an
 * exception.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.LogWriter;
import com.alipay.apmobilesecuritysdk.f.SecureStore;
import com.alipay.sdk.m.util.StringUtil;

import org.json.JSONObject;

public final class DeviceRecordStore {
    private static short[] encodedChars = {5955, 5970, 5958, 5963, 5958, 8207, 8206, 8221, 8194, 8200, 8206, 8226, 8197, 8205, 8196, 8227, 8202, 8216, 8195, 7831, 7818, 7822, 7814, 7824, 7831, 7810, 7822, 7827, 207, 210, 223, 4810, 4811, 4827, 4822, 4827, 551, 570, 564, 552, 568, 565, 526, 545, 547, 574, 567, 568, 573, 564, 546, 526, 551, 613, 6609, 6623, 6595, 6629, 6622, 6623, 6604, 6611, 6617, 6623, 6611, 6622, 6629, 6604, 6542, 8550, 8553, 8562, 8560, 8546, 8553, 8553, 8526, 8551, 8485, 5814, 5816, 5796, 5762, 5802, 5797, 5822, 5820, 5806, 5797, 5797, 5762, 5803, 5865, 5233, 5216, 5236, 5241, 5236, 1157, 1156, 1175, 1160, 1154, 1156, 1192, 1167, 1159, 1166, 1193, 1152, 1170, 1161, 4345, 4324, 4320, 4328, 4350, 4345, 4332, 4320, 4349, 5090, 5119, 5106, 195, 194, 210, 223, 210, 1149, 1120, 1134, 1138, 1122, 1135, 1108, 1147, 1145, 1124, 1133, 1122, 1127, 1134, 1144, 1108, 1149, 1087, 7323, 7317, 7305, 7343, 7316, 7317, 7302, 7321, 7315, 7317, 7321, 7316, 7343, 7302, 7364, 9575, 9576, 9587, 9585, 9571, 9576, 9576, 9551, 9574, 9508, 2740, 2746, 2726, 2688, 2728, 2727, 2748, 2750, 2732, 2727, 2727, 2688, 2729, 2795, 880, 895, 868, 870, 884, 895, 895, 856, 881, 819, 7901, 7891, 7887, 7913, 7873, 7886, 7893, 7895, 7877, 7886, 7886, 7913, 7872, 7810, 356, 377, 375, 363, 379, 374, 333, 354, 352, 381, 372, 379, 382, 375, 353, 333, 356, 294, 178, 188, 160, 134, 189, 188, 175, 176, 186, 188, 176, 189, 134, 175, 237, 583, 584, 595, 593, 579, 584, 584, 623, 582, 516, 8362, 8356, 8376, 8350, 8374, 8377, 8354, 8352, 8370, 8377, 8377, 8350, 8375, 8437, 5288, 5301, 5307, 5287, 5303, 5306, 5249, 5294, 5292, 5297, 5304, 5303, 5298, 5307, 5293, 5249, 5288, 5354, 2282, 2276, 2296, 2270, 2277, 2276, 2295, 2280, 2274, 2276, 2280, 2277, 2270, 2295, 2229};

    // 取 encodedChars[i, i2) 逐个与 i3 异或得到字符串
    private static String decode(int i, int i2, int i3) {
        // Each key is rebuilt from its own slice and XOR value on every call, so the same text is
        // decoded again each time a method runs.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public static DeviceRecord parseRecord(String json) {
        try {
            // Blank text gives null quietly; only parse errors reach the logger.
            if (StringUtil.isBlank(json)) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            // Each field uses optString, so a missing field becomes empty text and the record is
            // still built. For example, JSON holding only the first field yields a record with
            // four empty fields.
            String first = object.optString(decode(0, 5, 5922));
            String second = object.optString(decode(5, 19, 8299));
            String third = object.optString(decode(19, 28, 7907));
            String fourth = object.optString(decode(28, 31, 187));
            String fifth = object.optString(decode(31, 36, 4799));
            return new DeviceRecord(first, second, third, fourth, fifth);
        } catch (Exception e) {
            LogWriter.logThrowable(e);
            return null;
        }
    }

    public static synchronized void reset() {
    }

    public static synchronized void clearStored(Context context) {
        // Writing empty text leaves both entries present but blank, and every loader here treats
        // that as no record.
        SecureStore.writeEncrypted(context, decode(36, 54, 593), decode(54, 69, 6586), "");
        SecureStore.writeJsonField(decode(69, 79, 8465), decode(79, 93, 5853), "");
    }

    // 序列化为 JSON 后同时写入两处存储
    public static synchronized void save(Context context, DeviceRecord record) {
        // The outer catch only sees failures from creating the JSON object, because everything
        // after that is covered by the inner catch.
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                // If record is null, the first field access throws; the inner catch logs it and
                // neither store is touched.
                jsonObject.put(decode(93, 98, 5136), record.apdid);
                jsonObject.put(decode(98, 112, 1249), record.apdidToken);
                jsonObject.put(decode(112, 121, 4237), record.clientKey);
                jsonObject.put(decode(121, 124, 5014), record.deviceInfo);
                jsonObject.put(decode(124, 129, 182), record.extraInfo);
                String json = jsonObject.toString();
                // The two writes are not atomic. A throw from the encrypted write leaves the
                // JSON-field store with its previous value.
                SecureStore.writeEncrypted(context, decode(129, 147, 1035), decode(147, 162, 7408), json);
                SecureStore.writeJsonField(decode(162, 172, 9488), decode(172, 186, 2783), json);
            } catch (Exception e2) {
                LogWriter.logThrowable(e2);
            }
        } catch (Exception e) {
            LogWriter.logThrowable(e);
        }
    }

    public static synchronized DeviceRecord loadRecord() {
        // Reads without a Context, from the JSON-field store only.
        String record = SecureStore.readJsonField(decode(186, 196, 775), decode(196, 210, 7862));
        if (StringUtil.isBlank(record)) {
            return null;
        }
        return parseRecord(record);
    }

    // 加密存储中没有时退回另一处存储
    public static synchronized DeviceRecord loadFromSettings(Context context) {
        String record = SecureStore.readEncrypted(context, decode(210, 228, 274), decode(228, 243, 217));
        // The fallback happens only on blank, not on text that fails to parse. Unreadable
        // encrypted text still goes to parseRecord and yields null.
        if (StringUtil.isBlank(record)) {
            record = SecureStore.readJsonField(decode(243, 253, 560), decode(253, 267, 8385));
        }
        return parseRecord(record);
    }

    public static synchronized DeviceRecord loadFromCache(Context context) {
        String record = SecureStore.readEncrypted(context, decode(267, 285, 5342), decode(285, 300, 2177));
        // There is no fallback: a blank encrypted entry returns null here even if the other store
        // has data.
        if (StringUtil.isBlank(record)) {
            return null;
        }
        return parseRecord(record);
    }
}
