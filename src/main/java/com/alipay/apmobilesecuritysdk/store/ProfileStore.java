/*
 * Loads a five-field DeviceProfile from JSON text, reading the encrypted SecureStore entry first and
 * the JSON-field entry when the first one is blank. Unlike the record stores it reads fields with
 * getString, so every field must be present or no profile is returned.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.LogWriter;
import com.alipay.apmobilesecuritysdk.f.SecureStore;
import com.alipay.sdk.m.util.StringUtil;

import org.json.JSONObject;

public final class ProfileStore {
    private static short[] encodedChars = {2290, 2291, 2272, 2303, 2293, 2291, 2249, 2288, 2291, 2295, 2274, 2275, 2276, 2291, 2249, 2278, 2276, 2291, 2288, 2277, 2249, 2296, 2295, 2299, 2291, 5478, 5479, 5492, 5483, 5473, 5479, 5469, 5476, 5479, 5475, 5494, 5495, 5488, 5479, 5469, 5490, 5488, 5479, 5476, 5489, 5469, 5481, 5479, 5499, 5251, 5250, 5265, 5262, 5252, 5250, 5304, 5249, 5250, 5254, 5267, 5266, 5269, 5250, 5304, 5249, 5262, 5259, 5250, 5304, 5257, 5254, 5258, 5250, 2076, 2077, 2062, 2065, 2075, 2077, 2087, 2078, 2077, 2073, 2060, 2061, 2058, 2077, 2087, 2078, 2065, 2068, 2077, 2087, 2067, 2077, 2049, 7717, 7713, 7721, 7717, 5718, 5714, 5708, 5718, 1880, 1876, 1878, 3687, 3689, 3696, 3680, 3697, 3690, 3690, 3697, 3693, 3688, 3684, 3686, 4747, 4767, 4741};

    // 取 encodedChars[i, i2) 逐个与 i3 异或得到字符串
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    // 先读加密存储，没有时退回另一处存储，再解析 JSON
    public static DeviceProfile loadProfile(Context context) {
        DeviceProfile profile;
        // A null Context returns null before either store is read, so the fallback store is never
        // consulted in that case.
        if (context == null) {
            return null;
        }
        String json = SecureStore.readEncrypted(context, decode(0, 25, 2198), decode(25, 49, 5378));
        if (StringUtil.isBlank(json)) {
            json = SecureStore.readJsonField(decode(49, 73, 5351), decode(73, 96, 2168));
        }
        // When both stores are blank there is no profile, and nothing is logged.
        if (StringUtil.isBlank(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            DeviceProfile stored = new DeviceProfile();
            // getString throws when a field is missing. One absent field therefore makes the whole
            // result null through the catch, instead of leaving that field empty.
            stored.setDeviceId(object.getString(decode(96, 100, 7756)));
            stored.setSubscriberId(object.getString(decode(100, 104, 5695)));
            stored.setThird(object.getString(decode(104, 107, 1845)));
            stored.setFourth(object.getString(decode(107, 119, 3589)));
            stored.setAndroidId(object.getString(decode(119, 122, 4844)));
            return stored;
        } catch (Exception e) {
            LogWriter.logThrowable(e);
            // profile only carries null out of the catch.
            profile = null;
        }
        return profile;
    }
}
