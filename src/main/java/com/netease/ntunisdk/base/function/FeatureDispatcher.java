/*
 * Chooses the follow-up after a successful report. If base has a particular feature, it records a
 * feature value in a property and sends a JSON message through SdkMgr.ntExtendFunc; otherwise it
 * passes base and src to RealNameHelper.checkRealNameFeature. Strings come from decodeString,
 * which XORs a range of the static table with a key.
 */
package com.netease.ntunisdk.base.function;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

/**
 * 根据 SDK 是否具备某特性做扩展或降级处理。
 *
 * <p>具备该特性时通过 ntExtendFunc 传递扩展信息；否则交给 RealNameHelper 处理。</p>
 */
public final class FeatureDispatcher {

    /**
     * 按特性做扩展或降级。
     * @param base SDK基类实例
     * @param src  触发来源（用于降级处理）
     */
    public static void extendOrFallback(SdkBase base, int src) {
        String feature = decodeString(0,5,2772);
        boolean hasExtend = base.hasFeature(decodeString(5,27,6193));
        UniSdkUtils.i(decodeString(43,56,2485), decodeString(27,43,6919) + hasExtend);
        if (hasExtend) {
            try {
                JSONObject extend = new JSONObject();
                extend.putOpt(decodeString(56,64,1933), decodeString(64,83,2820));
                extend.putOpt(decodeString(83,86,7949), feature);
                // putOpt drops a null login uid, so the message can lack that field.
                extend.putOpt(decodeString(86,89,6407), base.getLoginUid());
                // The property is set before ntExtendFunc runs; any exception in this block is
                // swallowed, with no fallback to RealNameHelper.
                base.setPropStr(decodeString(89,110,4061), feature);
                SdkMgr.getInst().ntExtendFunc(extend.toString());
            } catch (Exception ignored) {}
        } else {
            // src is used only on this path.
            RealNameHelper.checkRealNameFeature(base, src);
        }
    }

    // 解码字符串
    private static String decodeString(int start, int end, int key) {
        // Same XOR scheme as ClientLogUploader's decoder, applied to this class's own table.
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char)(encodedData[start + i] ^ key);
        }
        return new String(result);
    }

    // 编码的数据
    private static short[] encodedData = {
        2744, 2747, 2739, 2749, 2746, 6242, 6265, 6270, 6246, 6254, 
        6241, 6243, 6270, 6245, 6270, 6258, 6270, 6269, 6254, 6264, 
        6271, 6254, 6269, 6270, 6262, 6264, 6271, 7019, 7016, 7008, 
        7022, 7017, 6951, 7031, 7029, 7016, 7027, 7016, 7012, 7016, 
        7019, 6973, 6951, 2553, 2522, 2514, 2524, 2523, 2533, 2503, 
        2522, 2497, 2522, 2518, 2522, 2521, 2016, 2024, 2041, 2021, 
        2018, 2025, 1988, 2025, 2935, 2924, 2923, 2931, 2900, 2934, 
        2923, 2928, 2923, 2919, 2923, 2920, 2893, 2922, 2888, 2923, 
        2915, 2925, 2922, 8062, 8063, 8046, 6514, 6510, 6499, 3981, 
        3983, 3986, 3977, 3986, 3998, 3986, 3985, 3970, 3988, 3987, 
        3970, 3985, 3986, 3994, 3988, 3987, 3970, 3982, 3983, 3998
    };
}
