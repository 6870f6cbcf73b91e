/*
 * Reads SIM identifiers and carrier information for the active data slot, mainly through
 * SimInfoCollector, and falls back to TelephonyManager for the carrier code. Carrier codes are
 * mapped by mapOperatorToCarrier to one-character results decoded from the scrambled array. init
 * must run before getInstance, which otherwise returns null, and the carrier methods rely on the
 * context that init stores. Most lookups turn failures into an empty string rather than throwing.
 */
package com.cmic.sso.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.sso.sdk.sim.SimInfoCollector;

/**
 * TelephonyInfo类用于收集设备的相关信息，例如IMSI、设备ID以及运营商名称。
 */
public class TelephonyInfo {
    // 加密混淆字符串数组
    private static short[] scrambledStrings = {4794, 4792, 4798, 4798, 4793, 9854, 9852, 9850, 9850, 9852, 8886, 8884, 8882, 8882, 8887, 8496, 8498, 8500, 8500, 8496, 9682, 9680, 9686, 9686, 9685, 40, 42, 44, 44, 46, 5807, 5805, 5803, 5803, 5802, 2281, 2283, 2285, 2285, 2285, 6201, 6203, 6205, 6204, 6204, 1837, 1839, 1833, 1833, 1824, 3392, 50, 40, 44, 52, 21, 8, 13, 18, 28591, 30591, 21687, 28259, 8377, 3479, 3469, 3465, 3473, 3504, 3501, 3496, 3511, 17999, 24223, -30666, -26504, 1126, 1023, 997, 993, 1017, 984, 965, 960, 991, 16436, 22756, 30690, 23729, 7649, 8667, 8643, 8644, 8645, 8654, 6789, 6794, 6784, 6806, 6795, 6797, 6784, 6858, 6804, 6785, 6806, 6793, 6797, 6807, 6807, 6797, 6795, 6794, 6858, 6838, 6817, 6821, 6816, 6843, 6836, 6828, 6827, 6826, 6817, 6843, 6839, 6832, 6821, 6832, 6817, 1545, 1555, 1559, 1551, 1582, 1587, 1590, 1577, 9901, 9903, 9918, 9861, 9914, 9903, 9912, 9899, 9918, 9893, 9912, 32763, -21521, 3240, 3255, 3234, 3253, 3238, 3251, 3240, 3253, 3325, 3303, 1290, 1296, 1300, 1292, 1325, 1328, 1333, 1322, 1788, 1509, 1533, 1530, 1531, 1520, 6527, 6485, 6495, 6499, 6492, 6473, 6494, 6520, 6485, 6492, 6473, 6412, 6417, 6412, 2740, 2734, 2730, 2738, 2707, 2702, 2699, 2708, 2045};
    // 解密方法，用于解密字符串
    private static String decodeString(int start, int end, int key) {
        // Decodes the slice start..end with a per-string XOR key; every range used in this class
        // lies inside the array.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (scrambledStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    // 应用上下文
    private Context context;

    /**
     * 初始化设备信息工具类，提供必要的上下文信息。
     *
     * @param context 应用的上下文，通常是Application或Activity的上下文。
     */
    public static void init(Context context) {
        // Each call replaces the instance, and the application context of the one passed is
        // stored.
        instance = new TelephonyInfo(context.getApplicationContext());
    }

    /**
     * 构造函数
     *
     * @param context 应用上下文，用于获取设备信息。
     * 作用：根据提供的上下文初始化设备信息对象。
     */
    private TelephonyInfo(Context context) {
        this.context = context;
    }

    // 单例实例
    @SuppressLint("StaticFieldLeak")
    private static TelephonyInfo instance;

    /**
     * 获取IMSI（国际移动用户识别码）的方法。
     *
     * @return 返回当前设备的IMSI，如果无法获取则返回空字符串。
     */
    public String getImsi() {
        String imsi;
        try {
            // 获取SIM卡信息
            SimInfoCollector.SimInfo simInfos = SimInfoCollector.getInstance().getSimInfo();
            // Whatever getNumberBySlot returns is passed through, null included, because the catch
            // only converts exceptions into "".
            int slotId = simInfos.getDataSlotIndex();
            imsi = simInfos.getNumberBySlot(slotId);
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取数据卡的订阅ID。
     *
     * @return 返回订阅ID的字符串形式，无效或获取失败时返回空字符串。
     */
    public String getDataSubscriptionId() {
        try {
            // 获取SIM卡信息
            SimInfoCollector.SimInfo simInfos = SimInfoCollector.getInstance().getSimInfo();
            int subscriptionId = simInfos.getDataSubscriptionId();
            // A negative id is treated as invalid, so -1 yields "".
            if (subscriptionId >= 0) {
                return Integer.toString(subscriptionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取另一个SIM卡插槽的IMSI。
     *
     * @return 返回另一个SIM卡插槽的IMSI，如果无法获取则返回空字符串。
     */
    public String getOtherSlotImsi() {
        String imsi = "";
        try {
            // 获取SIM卡信息
            SimInfoCollector.SimInfo simInfos = SimInfoCollector.getInstance().getSimInfo();
            int slotId = simInfos.getDataSlotIndex();//获取默认卡
            // Maps slot 0 to 1 and slot 1 to 0; a slot of -1 becomes 0, because (-1 + 1) % 2 is 0.
            slotId = (slotId + 1) % 2;//设置为另一张卡
            imsi = simInfos.getNumberBySlot(slotId);
            // Unlike getImsi, a null from the other slot becomes "".
            if (null == imsi) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        return imsi;
    }

    /**
     * 获取设备的唯一标识符。
     *
     * @return 返回当前设备的唯一标识符。
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId() {
        // 获取SIM卡信息
        SimInfoCollector.SimInfo simInfos = SimInfoCollector.getInstance().getSimInfo();
        // 获取SIM卡的ICCID作为设备标识符
        return simInfos.getIccIdBySlot(simInfos.getDataSlotIndex());
    }

    /**
     * 获取当前SIM卡的运营商名称。
     *
     * @return 返回当前SIM卡的运营商名称。
     */
    public String getCarrierName() {
        // 获取电话管理器实例
        TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(170, 175, 1429));
        // Without a TelephonyManager the one-character default from slice 197..198 is returned
        // instead of a mapped carrier.
        if (tm != null) {
            // 获取SIM卡运营商代码
            String networkOperator = tm.getSimOperator();
            // 打印获取到的运营商代码
            Logger.logDebug(decodeString(189, 197, 2791), decodeString(175, 189, 6444) + networkOperator);
            return mapOperatorToCarrier(networkOperator);
        }
        return decodeString(197, 198, 1997);
    }

    /**
     * 获取TelephonyInfo的单例实例。
     *
     * @return 返回TelephonyInfo的单例实例。
     */
    public static TelephonyInfo getInstance() {
        // Returns null until init has been called.
        return instance;
    }

    /**
     * 获取运营商名称，支持SIM卡信息获取失败时的回退机制。
     *
     * @param fallback 是否在获取失败时返回一个默认值。
     * @return 返回运营商名称，如果获取失败且fallback为true，则返回默认值。
     */
    @SuppressLint("MissingPermission")
    public String getCarrierWithFallback(boolean fallback) {
        String operatorCode;
        // 获取SIM卡信息
        SimInfoCollector.SimInfo simInfos = SimInfoCollector.getInstance().getSimInfo();
        // The collector's value for the data slot is tried first; the TelephonyManager path below
        // runs only when this value is empty and DeviceInfo.isSimAbsent(context) is true.
        operatorCode = simInfos.getOperatorBySlot(simInfos.getDataSlotIndex());

        // 如果运营商代码为空并且设备上没有SIM卡，则尝试使用系统服务获取运营商信息
        if (TextUtils.isEmpty(operatorCode) && DeviceInfo.isSimAbsent(context)) {
            // 获取电话管理器实例
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString(90, 95, 8619));
            if (tm != null) {
                // 获取SIM卡运营商代码
                operatorCode = tm.getSimOperator();
                // 如果运营商代码仍然为空且拥有所需权限，则尝试从IMSI中提取运营商代码
                if (TextUtils.isEmpty(operatorCode) && NetworkChecker.hasPermission(this.context, decodeString(95, 130, 6884)) && DeviceInfo.isLegacySdk()) {
                    // 获取IMSI并提取前5位作为运营商代码
                    String imsi = null;
                    try {
                        imsi = tm.getSubscriberId();
                    } catch (Exception e) {
                        Logger.logError(decodeString(130, 138, 1626), decodeString(138, 151, 9930));
                    }
                    // Takes the first five characters, so a 15-digit IMSI gives its leading five
                    // digits; an IMSI shorter than five characters leaves the code empty.
                    if (!TextUtils.isEmpty(imsi) && imsi.length() >= 5) {
                        operatorCode = imsi.substring(0, 5);
                    }
                }
            }
        }

        // 打印获取到的运营商代码
        Logger.logDebug(decodeString(161, 169, 1369), decodeString(151, 161, 3271) + operatorCode);
        // 如果运营商代码为空，则根据fallback参数决定是否返回默认值
        if (TextUtils.isEmpty(operatorCode)) {
            // With fallback true the one-character default from slice 169..170 is returned,
            // otherwise "".
            return fallback ? decodeString(169, 170, 1740) : "";
        }
        return mapOperatorToCarrier(operatorCode);
    }

    /**
     * 将运营商代码映射到具体的运营商名称。
     *
     * @param operatorCode 运营商代码
     * @return 运营商名称
     */
    private String mapOperatorToCarrier(String operatorCode) {
        // 根据运营商代码映射到具体的运营商名称
        if (operatorCode.equals(decodeString(35, 40, 2269))
                || operatorCode.equals(decodeString(25, 30, 28))
                || operatorCode.equals(decodeString(15, 20, 8452))
                || operatorCode.equals(decodeString(0, 5, 4750))) {
            // Groups are tested in order and the first match wins, so a code placed in two groups
            // would only ever map to the first.
            Logger.logError(decodeString(77, 85, 940), decodeString(85, 89, 3609));
            return decodeString(89, 90, 7632);
        }

        // A second group of five-character codes, each logged before returning its own
        // one-character result.
        if (operatorCode.equals(decodeString(30, 35, 5787))
                || operatorCode.equals(decodeString(5, 10, 9802))
                || operatorCode.equals(decodeString(45, 50, 1817))) {
            Logger.logError(decodeString(64, 72, 3524), decodeString(72, 76, 2146));
            return decodeString(76, 77, 1108);
        }

        // A third group, handled the same way as the two above.
        if (operatorCode.equals(decodeString(20, 25, 9702))
                || operatorCode.equals(decodeString(10, 15, 8834))
                || operatorCode.equals(decodeString(40, 45, 6157))) {
            Logger.logError(decodeString(51, 59, 97), decodeString(59, 63, 8578));
            return decodeString(63, 64, 8330);
        }

        // Any code outside the three groups, including "", falls through to this default.
        return decodeString(50, 51, 3440);
    }
}
