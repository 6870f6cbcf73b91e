/*
 * Supplies device identifiers to the SDK: the IMEI, the Wi-Fi MAC address, the build serial and a
 * hashed UDID. A static initializer decides once, at class load, whether lookups are delegated to
 * ModulesManager.extendFunc through maybeModulesExtend. When delegated, getIMEI, getMacAddr and
 * getUDID forward every call and cache nothing. Otherwise they read platform APIs, store the
 * result in a static field and return that field on later calls. Apart from the empty string,
 * every string the code uses is decoded from the masked table by getG.
 */
package com.netease.ntunisdk.core.security;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.others.Utils;
import com.netease.ntunisdk.modules.api.ModulesManager;

import org.json.JSONObject;

public class DeviceInfoCache {
    /**
     * Caches for the non-delegated path. _imei is never null once computed, while _macaddr can
     * stay null and is then looked up again on the next call.
     */
    private static String _udid = null;
    private static String _imei = null;
    private static String _macaddr = null;
    /**
     * Assigned only by the static initializer at the end of the class; when true, every identifier
     * request goes through maybeModulesExtend.
     */
    private static final boolean modulesDelegated;
    private static short[] GensG = {2748, 2750, 2735, 2702, 2719, 2706, 2719, 4201, 4203, 4192, 4209, 4200, 4193, 4219,
            4202, 4203, 4208, 4219, 4193, 4220, 4205, 4215, 4208, 8560, 8575, 8565, 8547, 8574, 8568, 8565, 8511, 8545,
            8564, 8547, 8572, 8568, 8546, 8546, 8568, 8574, 8575, 8511, 8515, 8532, 8528, 8533, 8526, 8513, 8537, 8542,
            8543, 8532, 8526, 8514, 8517, 8528, 8517, 8532, 5712, 5720, 5705, 5717, 5714, 5721, 5748, 5721, 6057, 6068,
            6053, 6077, 2339, 2338, 2353, 2350, 2340, 2338, 2318, 2345, 2337, 2344, 9325, 9292, 9311, 9280, 9290, 9292,
            9312, 9287, 9295, 9286, 9322, 9288, 9290, 9281, 9292, 9225, 9294, 9292, 9309, 9325, 9292, 9311, 9280, 9290,
            9292, 9312, 9287, 9295, 9286, 9235, 9225, 4437, 6971, 6969, 6962, 6947, 6970, 6963, 6953, 6968, 6969, 6946,
            6953, 6963, 6958, 6975, 6949, 6946, 3559, 3583, 3576, 3577, 3570, 7685, 7690, 7680, 7702, 7691, 7693, 7680,
            7754, 7700, 7681, 7702, 7689, 7693, 7703, 7703, 7693, 7691, 7690, 7754, 7734, 7713, 7717, 7712, 7739, 7732,
            7724, 7723, 7722, 7713, 7739, 7735, 7728, 7717, 7728, 7713, 9299, 9330, 9313, 9342, 9332, 9330, 9310, 9337,
            9329, 9336, 9300, 9334, 9332, 9343, 9330, 9271, 9328, 9330, 9315, 9310, 9306, 9298, 9310, 9310, 9338, 9319,
            9339, 9271, 9329, 9317, 9336, 9338, 9271, 9284, 9326, 9316, 9315, 9330, 9338, 9271, 9302, 9287, 9310, -853,
            18047, 18045, 18028, 18001, 18037, 18045, 18033, 24207, 24238, 24253, 24226, 24232, 24238, 24194, 24229,
            24237, 24228, 24200, 24234, 24232, 24227, 24238, 24299, 24236, 24238, 24255, 24194, 24198, 24206, 24194,
            -18695, -18693, -18710, -18733, -18689, -18691, -18721, -18694, -18694, -18708, -18693, -18707, -18707,
            -17024, -16991, -16974, -16979, -16985, -16991, -17011, -16982, -16990, -16981, -17017, -16987, -16985,
            -16980, -16991, -16924, -16989, -16991, -16976, -17015, -16987, -16985, -17019, -16992, -16992, -16970,
            -17944, -17945, -17939, -17925, -17946, -17952, -17939, -18009, -17927, -17940, -17925, -17948, -17952,
            -17926, -17926, -17952, -17946, -17945, -18009, -17976, -17974, -17974, -17972, -17958, -17958, -17962,
            -17954, -17984, -17969, -17984, -17962, -17958, -17955, -17976, -17955, -17972, -19880, -19898, -19895,
            -19898, -27269, -27302, -27319, -27306, -27300, -27302, -27274, -27311, -27303, -27312, -27268, -27298,
            -27300, -27305, -27302, -27361, -27304, -27302, -27317, -27278, -27298, -27300, -27266, -27301, -27301,
            -27315, -27274, -27310, -27313, -27309, -27361, -27303, -27315, -27312, -27310, -27361, -27284, -27322,
            -27316, -27317, -27302, -27310, -27361, -27266, -27281, -27274, -20056, -20054, -20037, -20070, -20085,
            -20090, -20085, -17052, -17045, -17055, -17033, -17046, -17044, -17055, -17062, -17044, -17055, -32666,
            -32664, -32664, -32661, -32709, -32662, -32663, -32709, -32663, -32665, -32659, -32710, -32662, -32661,
            -32666, -32708, -20193, -20208, -20198, -20212, -20207, -20201, -20198, -20223, -20201, -20198, -20223,
            -20118, -20223, -20206, -20207, -20199, -20201, -20208, -20124, -22020, -22037, -22025, -22030, -22022,
            -22047, -22035, -22021, -22036, -22025, -22017, -22030, -22047, -22134, -22047, -22030, -22031, -22023,
            -22025, -22032, -22140, -20849, -20844, -20851, -20851, -20834, -20856, -20859, -20834, -20747, -20834,
            -20851, -20850, -20858, -20856, -20849, -20741, -20767, -20759, -20817, -20812, -20819, -20819, -20760,
            -22445, -22414, -22431, -22402, -22412, -22414, -22434, -22407, -22415, -22408, -22444, -22410, -22412,
            -22401, -22414, -22473, -22416, -22414, -22429, -22442, -22407, -22413, -22444, -22410, -22412, -22401,
            -22414, -22462, -22445, -22434, -22445, -22483, -22473, 20510, 20498, 20496, 20563, 20499, 20504, 20489,
            20504, 20508, 20494, 20504, 20563, 20499, 20489, 20488, 20499, 20500, 20494, 20505, 20502, 20563, 20496,
            20498, 20505, 20488, 20497, 20504, 20494, 20563, 20508, 20493, 20500, 20563, 20528, 20498, 20505, 20488,
            20497, 20504, 20494, 20528, 20508, 20499, 20508, 20506, 20504, 20495};

    // Decodes the XOR-masked string stored in GensG[s, e) with mask x
    private static String getG(int s, int e, int x)
    {
        char[] ttt = new char[e - s];
        for (int j = 0; j < e - s; j++){
            ttt[j] = (char)((int)GensG[s + j] ^ x);
        }
        return new String(ttt);
    }

    private static String readSerialNumber(Context ctx)
    {
        String serial = null;
        try {
            // Any exception from the check or from Build.getSerial is swallowed and leaves serial
            // null, so callers see null rather than an error.
            if (Utils.checkSelfPermission(ctx, getG(23, 58, 8465)))
                serial = Build.getSerial();
        }
        catch (Exception e) {
            // Do nothing
        }
        return serial;
    }

    private static String maybeModulesExtend(String key)
    {
        String retVal;
        try {
            JSONObject varInfo = new JSONObject();
            // The request carries the identifier key as its only field; the same helper serves the
            // class-load probe and every delegated getter.
            varInfo.put(getG(58, 66, 5693), key);
            retVal = ModulesManager.getInst().extendFunc(getG(66, 70, 6084), getG(70, 80, 2375), varInfo.toString());
            LoggingCore.detail(getG(80, 111, 9257) + key + getG(111, 112, 4469) + retVal);
        }
        catch (Exception e) {
            LoggingCore.logStacktrace(e);
            // An exception here yields a fixed masked string instead of null.
            retVal = getG(112, 128, 7030);
        }
        return retVal;
    }

    private static String readImei(Context ctx)
    {
        String imei = null;
        try {
            TelephonyManager mgr = (TelephonyManager)ctx.getSystemService(getG(128, 133, 3479));
            if (Utils.checkSelfPermission(ctx, getG(133, 168, 7780))) {
                LoggingCore.detail(getG(168, 211, 9239));
                imei = mgr.getDeviceId();
                // A null device id becomes an empty string, so the value getIMEI caches is
                // non-null and the lookup is not retried.
                if (imei == null) {
                    imei = "";
                }
            }
        }
        catch (Exception e) {
            LoggingCore.logStacktrace(e);
        }
        // The result is never null: a failed check or an exception also gives an empty string,
        // which getIMEI keeps for the rest of the process.
        if (imei == null){
            return "";
        }else {
            return imei;
        }
    }

    public static String getBuildSerial(Context ctx)
    {
        String buildSerial = null;
        // From Android P the serial comes from Build.getSerial behind a permission check; earlier
        // versions read the Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            buildSerial = readSerialNumber(ctx);
        } else {
            buildSerial = Build.SERIAL;
        }
        if (buildSerial == null) return null;

        if (buildSerial.length() < 10) {
            return null;
        }
        // Removing every copy of one masked character tests whether the serial consists only of
        // it. A twelve-character serial made solely of that character leaves an empty string and
        // yields null. Otherwise the original serial is returned, not the stripped copy.
        String buildSerialCopyAfterReplace0 = buildSerial.replace(getG(211, 212, -869) , "");
        if (buildSerialCopyAfterReplace0.equals("")) {
            return null;
        }
        return buildSerial;
    }

    public static String getIMEI(Context context)
    {
        if (modulesDelegated) { // delegate
            return maybeModulesExtend(getG(212, 219, 17944));
        }

        // non-delegate
        if (null == _imei) {
            LoggingCore.detail(getG(219, 242, 24267));
            _imei = readImei(context);
        }

        return _imei;
    }

    public static String getMacAddr(Context context)
    {
        if (modulesDelegated) { // delegate
            return maybeModulesExtend(getG(242, 255, -18786));
        }

        // non-delegate
        if (null == _macaddr) {
            LoggingCore.detail(getG(255, 281, -16956));
            String macaddr = null;
            // The address is read only below Android M and when the check passes. In any other
            // case macaddr stays null, so _macaddr remains null and the next call repeats this
            // check and log.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Utils.checkSelfPermission(context, getG(281, 317, -18039))) {
                WifiManager wifiMan = (WifiManager) context.getSystemService(getG(317, 321, -19921));
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (null != wifiInfo) {
                    LoggingCore.detail(getG(321, 367, -27329));
                    macaddr = wifiInfo.getMacAddress();
                    // A null address from a present connection is stored as an empty string, which
                    // does stop later lookups.
                    if (null == macaddr) {
                        macaddr = "";
                    }
                }
            }
            _macaddr = macaddr;
        }
        return _macaddr;
    }

    public static String getUDID(Context context)
    {
        if (modulesDelegated) { // delegate
            return maybeModulesExtend(getG(367, 374, -20017));
        }

        // non-delegate
        if (null != _udid) {
            return _udid;
        } else {
            String android_id = Settings.Secure.getString(context.getContentResolver(), getG(374, 384, -17147));
            String rawUdid = android_id;
            // The Android ID counts as unusable when it is null, empty, equal to one masked
            // sixteen-character value, or shorter than fifteen characters.
            if (android_id == null || android_id.equals("") || android_id.equals(getG(384, 400, -32673)) || android_id.length() < 15) {
                // fall back to the build serial when android_id is unusable
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    String buildSerial = getBuildSerial(context);
                    rawUdid = null;
                    if (buildSerial != null) {
                        // Each source gets its own masked prefix, so a serial and an Android ID
                        // with the same text still hash differently.
                        rawUdid = getG(419, 440, -22082) + buildSerial;
                    }
                }
            } else {
                rawUdid = getG(400, 419, -20130) + android_id;
            }
            // When neither source gave anything, a fixed masked string is hashed, so every such
            // device gets the same UDID.
            String sudid = rawUdid == null ? getG(440, 463, -20799) : rawUdid;
            // getBytes uses the platform default charset; the hex form of the MD5 digest is cached
            // in _udid for later calls.
            byte[] md5 = SecurityUtils.md5(sudid.getBytes());
            _udid = SecurityUtils.hexlify(md5);
            LoggingCore.detail(getG(463, 496, -22505) + _udid);
            return _udid;
        }
    }

	public static boolean isModulesManagerExist() {
        return Utils.isClassInstalled(getG(496, 543, 20605));
	}

    static {
        boolean delegate;
        // The probe is sent only when the class checked by isModulesManagerExist is present;
        // otherwise delegation stays off.
        if (isModulesManagerExist()) {
            String operId = maybeModulesExtend(getG(0, 7, 2779));
            // Delegation is on whenever the answer differs from the masked value at GensG[7, 23),
            // so a null answer also turns it on.
            if (!getG(7, 23, 4132).equals(operId)) {
                delegate = true;
            } else {
                delegate = false;
            }
        } else {
            delegate = false;
        }
        modulesDelegated = delegate;
    }
}
