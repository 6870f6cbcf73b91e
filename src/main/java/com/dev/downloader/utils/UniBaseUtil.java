/*
 * Fills a ReportInfo with device, OS, network and SDK details. Build supplies the model and OS
 * release, SdkMgr supplies the SDK version and app channel, and most other fields come from string
 * commands sent through ModulesManager.extendFunc. Each extendFunc request passes two shared
 * leading arguments and a field-specific third string, and the returned string is stored directly.
 * Some groups of calls are wrapped so that a failure leaves a partly filled report; others let the
 * exception reach the caller. isUniSdkDebugOn reads a flag from UniSdkUtils and falls back to
 * false.
 */
package com.dev.downloader.utils;

import android.os.Build;

import com.dev.downloader.model.ReportInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.modules.api.ModulesManager;

public class UniBaseUtil {
    private static final String TAG = UniBaseUtil.class.getSimpleName();
    /**
     * 获取 transid
     *
     * @return trans_id String
     */
    public static String getTransId() {
        // Returns whatever string extendFunc gives for the three decoded arguments, with no
        // checks.
        return ModulesManager.getInst().extendFunc(decode(0,10,13319),decode(10,20,8988),decode(20,45,3392));
    }

    /**
     * Fills the device and SDK fields of the report.
     *
     * @param info data
     */
    public static void setOnStart(ReportInfo info) {
        // key and key1 are the first two arguments of every extendFunc lookup below, passed as
        // key1 first and then key.
        String key = decode(45,55,11275);
        String key1 = decode(55,65,9438);
        // A null report returns before any SDK call is made.
        if (info == null) {
            return;
        }

        info.os_name = decode(65,72,15701);
        info.mobile_type = Build.MODEL;
        info.os_ver = Build.VERSION.RELEASE;
        //network_isp 运营商
        try {
            info.transid = getTransId();
            info.udid = ModulesManager.getInst().extendFunc(key1, key, decode(72,94,12356) );

            info.network_isp = decode(94,109,12019);
        } catch (Exception e) {
        }

        // These three lookups are outside any try, so an exception here reaches the caller and
        // leaves udt_ver and the SDK fields unset.
        info.network = ModulesManager.getInst().extendFunc(key1, key, decode(109,138,9989) );
        info.timezone = ModulesManager.getInst().extendFunc(key1, key, decode(138,164,13634) );
        info.areazone = ModulesManager.getInst().extendFunc(key1, key, decode(164,190,15618) );
        info.udt_ver = decode(190,195,9458);

        // Catching Throwable also covers Errors such as NoClassDefFoundError. The fields keep
        // their earlier values and a warning is logged.
        try {
            info.unisdk_ver = SdkMgr.getBaseVersion();
            info.app_channel = SdkMgr.getInst().getAppChannel();
        } catch (Throwable e) {
            LogUtil.w(TAG, "" + e);
        }
    }

    public static boolean isUniSdkDebugOn() {
        boolean bUniSdkDebugOn = false;

        try {
            // A Throwable while reading the static field, for example a class-loading error,
            // leaves the result false.
            bUniSdkDebugOn = UniSdkUtils.isDebug;
        } catch (Throwable e) {
            LogUtil.w(TAG, "" + e);
        }

        return bUniSdkDebugOn;
    }

    private static short[] encodedChars = { 13416, 13429, 13413, 13422, 13427, 13364, 13353, 13364, 13353, 13365, 9080, 9081, 9066, 9077, 9087, 9081, 9045, 9074, 9082, 9075, 3387, 3426, 3373, 3365, 3380, 3368, 3375, 3364, 3337, 3364, 3426, 3450, 3426, 3367, 3365, 3380, 3348, 3378, 3361, 3374, 3379, 3337, 3364, 3426, 3389, 11375, 11374, 11389, 11362, 11368, 11374, 11330, 11365, 11373, 11364, 9393, 9388, 9404, 9399, 9386, 9453, 9456, 9453, 9456, 9452, 15668, 15675, 15665, 15655, 15674, 15676, 15665, 12351, 12390, 12329, 12321, 12336, 12332, 12331, 12320, 12301, 12320, 12390, 12414, 12390, 12323, 12321, 12336, 12305, 12288, 12301, 12288, 12390, 12345, 11967, 11922, 11908, 11965, 11932, 11911, 11939, 11926, 11905, 11934, 11930, 11911, 11911, 11926, 11927, 10110, 10023, 10088, 10080, 10097, 10093, 10090, 10081, 10060, 10081, 10023, 10047, 10023, 10082, 10080, 10097, 10059, 10080, 10097, 10098, 10090, 10103, 10094, 10065, 10108, 10101, 10080, 10023, 10104, 13625, 13664, 13615, 13607, 13622, 13610, 13613, 13606, 13579, 13606, 13664, 13688, 13664, 13605, 13607, 13622, 13590, 13611, 13615, 13607, 13592, 13613, 13612, 13607, 13664, 13631, 15737, 15648, 15727, 15719, 15734, 15722, 15725, 15718, 15691, 15718, 15648, 15672, 15648, 15717, 15719, 15734, 15683, 15728, 15719, 15715, 15704, 15725, 15724, 15719, 15648, 15743, 9409, 9436, 9409, 9436, 9408 };
    /**
     * Rebuilds a string from encodedChars[n1..n2) by XOR-ing each short with n3.
     */
    private static String decode(int n1, int n2, int n3) {
        char[] arr = new char[n2-n1];
        for (int i=0;i<n2-n1;i++) { arr[i] = (char)(n3 ^ encodedChars[n1+i]); }
        return new String(arr);
    }
}
