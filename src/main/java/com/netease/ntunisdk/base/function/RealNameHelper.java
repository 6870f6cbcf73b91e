/*
 * Reports a real-name status code, ntStatus, in one of three ways depending on three features of
 * instBase. checkRealNameFeature reads and logs two features; when only the second is present it
 * sends a timestamped JSON message through SdkMgr.ntExtendFunc, and otherwise it hands off to
 * reportRealNameExtend. That method either finishes directly with jfCheckRealNameDone when a third
 * feature is absent, or sends a different JSON message built from instBase properties. Strings
 * come from decode, which XORs fixed ranges of ENCODED with a per-call key.
 */
package com.netease.ntunisdk.base.function;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

public final class RealNameHelper {

    // 编码后的字符串数据，通过 decode 还原
    private static short[] ENCODED = {9424, 9435, 9428, 9431, 9433, 9424, 9418, 9430, 9433, 9436, 9424, 9435, 9409, 9418,
            9430, 9437, 9424, 9430, 9438, 9418, 9415, 9424, 9428, 9433, 9435, 9428, 9432, 9424, 4314, 4301, 4313, 4317,
            4289, 4314, 4301, 4311, 4297, 4289, 4311, 4300, 4301, 4316, 4301, 4299, 4316, 5260, 5270, 5291, 5258, 5252,
            5261, 5343, 6961, 6973, 7022, 7029, 7026, 7016, 7025, 7033, 7004, 7028, 7001, 7032, 7017, 7032, 7038, 7017,
            6951, 6973, 4535, 4504, 4509, 4497, 4506, 4480, 4529, 4506, 4480, 4497, 4486, 8980, 8988, 8970, 8978, 8985,
            8977, 8961, 8970, 8961, 8988, 8984, 8976, 8966, 8961, 8980, 8984, 8965, 823, 831, 814, 818, 821, 830, 787,
            830, 9709, 9701, 9672, 9705, 9720, 9705, 9711, 9720, 9656, 9664, 9699, 9707, 9701, 9698, 9190, 9213, 9209,
            9207, 9212, 9395, 9403, 9389, 9397, 9406, 9398, 9382, 9389, 9382, 9405, 9401, 9399, 9404, 7686, 7707, 7711,
            7703, 7681, 7686, 7699, 7711, 7682, 6159, 6146, 6146, 2104, 2096, 2086, 2110, 2101, 2109, 2093, 2086, 2104,
            2101, 2101, 2974, 2973, 2965, 2971, 2972, 2998, 2973, 2972, 2967, 2993, 2973, 2966, 2967, 5727, 5716, 5721,
            5727, 5719, 5742, 5721, 5725, 5712, 5714, 5725, 5713, 5721, 8567, 8575, 8558, 8562, 8565, 8574, 8531, 8574,
            5513, 5506, 5519, 5513, 5505, 5560, 5519, 5515, 5510, 5508, 5515, 5511, 5519, 5565, 5507, 5534, 5506, 5561,
            5508, 5917, 5906, 5911, 5915, 5904, 5898, 5938, 5905, 5913, 5911, 5904, 5933, 5904, 7801, 7798, 7795, 7807,
            7796, 7790, 7781, 7798, 7797, 7805, 7795, 7796, 7781, 7785, 7796, 3302, 3310, 3299, 3749, 3747, 3765, 3746,
            3769, 3774, 3766, 3775, 3759, 3761, 3769, 3764, 1188, 1203, 1212, 1154, 1214, 1203, 4992, 5020, 5019, 3030,
            3019, 3016, 3009, 3053, 3008, 8631, 8625, 8615, 8624, 8619, 8620, 8612, 8621, 8637, 8631, 8619, 8614, 4132,
            9428, 9427, 9423, 9416, 9461, 9432, 1649, 1655, 1633, 1654, 1645, 1642, 1634, 1643, 1659, 1644, 1643, 1655,
            1648, 1645, 1632, 8104, 8110, 8120, 8111, 8115, 8124, 8112, 8120, 3277, 3294, 3271, 3271, 3284, 3294, 3266,
            3269, 1749, 1737, 1732, 1745, 1731, 1738, 1751, 1736, 912, 917};

    /**
     * The else branch covers three cases: both features present, only the blocking one present, or
     * neither present.
     */
    public static void checkRealNameFeature(SdkBase instBase, int ntStatus) {
        boolean hasBlockingFeature = instBase.hasFeature(decode(0, 28, 9365));
        boolean hasExtendFeature = instBase.hasFeature(decode(28, 45, 4232));
        String msg = decode(45, 52, 5349) + hasBlockingFeature
                + decode(52, 70, 6941) + hasExtendFeature;
        UniSdkUtils.i(decode(70, 81, 4596), msg);

        if (hasExtendFeature && !hasBlockingFeature) {
            try {
                // The timestamp defaults to the current time in milliseconds; a non-numeric
                // property makes Long.parseLong throw, and then nothing is sent for this status.
                String timeStr = SdkMgr.getInst().getPropStr(decode(81, 98, 9045), System.currentTimeMillis()+"");
                JSONObject jsonObj = new JSONObject();
                jsonObj.putOpt(decode(98, 106, 858), decode(106, 120, 9612));
                jsonObj.putOpt(decode(120, 125, 9106), SdkMgr.getInst().getPropStr(decode(125, 138, 9458)));
                jsonObj.putOpt(decode(138, 147, 7794), Long.parseLong(timeStr));
                // A property that is not a JSON object throws here, which also skips the send.
                jsonObj.putOpt(decode(147, 150, 6254), new JSONObject(SdkMgr.getInst().getPropStr(decode(150, 161, 2169))));
                // ntStatus is passed through unchanged as an integer field.
                jsonObj.putOpt(decode(161, 174, 3058), ntStatus);
                SdkMgr.getInst().ntExtendFunc(jsonObj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            reportRealNameExtend(instBase, ntStatus);
        }
    }

    /**
     * When the feature is absent, ntStatus goes straight to jfCheckRealNameDone and nothing is
     * sent. When it is present, only the message is sent and jfCheckRealNameDone is not called
     * here.
     */
    public static void reportRealNameExtend(SdkBase instBase, int ntStatus) {
        if (!instBase.hasFeature(decode(174, 187, 5692))) {
            instBase.jfCheckRealNameDone(ntStatus);
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.putOpt(decode(187, 195, 8474), decode(195, 214, 5610));
            jsonObj.putOpt(decode(214, 227, 6014), instBase.getPropStr(decode(227, 242, 7738)));
            // Integer properties default to 0 when missing, so the field is always present.
            jsonObj.putOpt(decode(242, 245, 3207), instBase.getPropInt(decode(245, 257, 3824), 0));
            jsonObj.putOpt(decode(257, 263, 1239), instBase.getPropStr(decode(263, 266, 5077)));
            // This string property has a one-character decoded default, so it has a value even
            // when unset.
            jsonObj.putOpt(decode(266, 272, 2980), instBase.getPropStr(decode(272, 284, 8674), decode(284, 285, 4116)));
            jsonObj.putOpt(decode(285, 291, 9404), instBase.getPropInt(decode(291, 306, 1572), 0));
            jsonObj.putOpt(decode(306, 314, 8157), instBase.getPropStr(decode(314, 322, 3211)));
            // The last field is a fixed two-character decoded string, not a property.
            jsonObj.putOpt(decode(322, 330, 1701), decode(330, 332, 1009));
            instBase.ntExtendFunc(jsonObj.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns end - start chars, each ENCODED[start + i] XOR key; for example decode(330, 332, k)
     * yields 2 chars, and that range ends exactly at the array's last entry.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
