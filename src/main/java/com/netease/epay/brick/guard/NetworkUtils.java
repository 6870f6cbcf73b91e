/*
 * Turns the device's telephony and connectivity state into short text labels. getNetworkOperator
 * runs only on API 28 and below and only with the permission it checks. It matches the subscriber
 * ID by prefix, or, when the ID is null and the SIM is ready, the SIM operator code by exact
 * match, against fixed codes. It returns one of three operator labels, or an empty string.
 * getNetworkState checks a permission, then lets getNetworkType map the active network's type and
 * mobile subtype to a label.
 */
package com.netease.epay.brick.guard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * 获取手机网络状态的相关方法
 */
public class NetworkUtils {
    /**
     * This must stay declared above the STATE_ fields. Static initialisers run in textual order,
     * and those fields call decode while the class loads, so a later declaration would leave them
     * reading a null table.
     */
    private static short[] stringTable={-23964, -23957, -23967, -23945, -23958, -23956, -23967, -24021, -23947, -23968, -23945, -23960, -23956, -23946, -23946, -23956, -23958, -23957, -24021, -23977, -24000, -23996, -23999, -23974, -23979, -23987, -23990, -23989, -24000, -23974, -23978, -23983, -23996, -23983, -24000, -23747, -23771, -23774, -23773, -23768, -1671, -7767, -15775, -1867, -77, -6301, 12746, 8580, -4587, -2363, -9789, -3440, -21327, -21325, -21327, -21323, -21323, -21323, -22617, -22619, -22617, -22621, -22621, -22623, -24442, -24444, -24442, -24446, -24446, -24443, -24103, -24101, -24103, -24099, -24099, -24100, -19276, -19274, -19276, -19280, -19280, -19277, -20354, -20356, -20358, -20358, -20358, -18165, -18167, -18161, -18161, -18163, -24067, -24065, -24071, -24071, -24066, -19578, -19580, -19582, -19582, -19581, -19421, -19423, -19417, -19417, -19420, 15666, 15657, 15660, 15657, 15656, 15664, 15657, 6644, 6651, 6641, 6631, 6650, 6652, 6641, 6587, 6629, 6640, 6631, 6648, 6652, 6630, 6630, 6652, 6650, 6651, 6587, 6612, 6614, 6614, 6608, 6598, 6598, 6602, 6619, 6608, 6593, 6594, 6618, 6599, 6622, 6602, 6598, 6593, 6612, 6593, 6608, -1268, -1280, -1279, -1279, -1270, -1268, -1253, -1274, -1255, -1274, -1253, -1258, -12314, -12305, -12305, -12315, -12320, -12313, -12308, -14227, -14253, -14212, -14253, -10110, -9999, -10303, -10317, -11875, -11800, -1983, -1995, -8287, -8262, -8257, -8262, -8261, -8285, -8262, 29463, 29538, 26580, 26528, 26105, 25994, 30168, 30122, 7659, 7650, 7650, 7656, 7661, 7658, 7649, -20310, -20303, -20300, -20303, -20304, -20312, -20303, -23398, -23388, -23413, -23388};
    /**
     * Returns the end - start chars from stringTable[start..end), each XORed with mask and cut to
     * 16 bits. For example, decode(191,193,m) gives a 2-char string and decode(0,35,m) a 35-char
     * one. Bounds outside the table throw.
     */
    private static String decode(int start, int end,int mask){
        char[] chars=new char[end-start];
        for(int i=0; i<end-start; i++)
            chars[i]=(char) (stringTable[start+i]^mask);
        return new String(chars);
    }

    private static final int NETWORK_TYPE_NR = 20;
    /**
     * Decoded once, when the class first loads. getNetworkType builds its labels from other table
     * ranges and does not read these fields.
     */
    public static String STATE_5G = decode(197,199,30189);
    public static String STATE_4G = decode(195,197,26061);
    public static String STATE_3G = decode(193,195,26599);
    public static String STATE_2G = decode(191,193,29477);
    public static String STATE_WIFI = decode(213,217,-23347);
    public static String STATE_OFFLINE = decode(199,206,7556);
    public static String STATE_UNKNOWN = decode(206,213,-20257);

    public static String getNetworkOperator(Context context) {
        String out = "";
        // From API 29 onward the method returns the empty string at once, without touching
        // telephony.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            return out;
        if (ContextCompat.checkSelfPermission(context, decode(0,35,-24059)) != PackageManager.PERMISSION_GRANTED) {
            return out;
        }
        try {
            String serviceName = decode(35,40,-23731);
            String thirdOperator = decode(40,44,-18604);
            String secondOperator = decode(44,48,-20066);
            String firstOperator = decode(48,52,-24520);
            TelephonyManager telManager = (TelephonyManager) context.
                    getSystemService(serviceName);
            // A null telManager makes this throw, and the catch below turns that into the empty
            // result.
            String operator = telManager.getSubscriberId();
            if (null != operator) {
                // Compares five-char prefixes: three map to firstOperator and one each to
                // secondOperator and thirdOperator. A non-null ID that matches none falls through
                // to the empty result; the SIM operator is checked only when the ID is null.
                if (operator.startsWith(decode(82,87,-20406)) || operator.startsWith(decode(87,92,-18113))
                        || operator.startsWith(decode(92,97,-24119))) {
                    return firstOperator;
                } else if (operator.startsWith(decode(97,102,-19534))) {
                    return secondOperator;
                } else if (operator.startsWith(decode(102,107,-19433))) {
                    return thirdOperator;
                }
            } else if (TelephonyManager.SIM_STATE_READY == telManager.getSimState()) {
                String operator2 = telManager.getSimOperator();
                if (operator2 != null) {
                    // Exact comparison against six-char codes, grouped like the prefixes above:
                    // three codes give firstOperator, then one each for the other two labels.
                    if (operator2.equals(decode(52,58,-21371)) || operator2.equals(decode(58,64,-22637))
                            || operator2.equals(decode(64,70,-24398))) {
                        return firstOperator;
                    } else if (operator2.equals(decode(70,76,-24083))) {
                        return secondOperator;
                    } else if (operator2.equals(decode(76,82,-19328))) {
                        return thirdOperator;
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure, including a security or null-pointer error, is logged and ends in the
            // empty string.
            exception.printStackTrace();
        }
        return out;
    }

    public static String getNetworkState(Context context) {
        // The default label, returned when context is null, when the permission is missing, or
        // when getNetworkType throws.
        String netState = decode(107,114,15687);
        if (context != null && ContextCompat.checkSelfPermission(context, decode(114,153,6549))
                == PackageManager.PERMISSION_GRANTED) {
            try {
                netState = getNetworkType(context.getApplicationContext());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return netState;
    }

    private static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(decode(153,165,-1169));
        String netType = decode(165,172,-12407);
        if(connMgr == null){
            return netType;
        }
        // With no active network, or one that reports itself unavailable, the default label stays.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isAvailable()) {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                netType = decode(172,176,-14278);
            }else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only mobile networks are split by subtype. LTE and NR each get their own label,
                // the listed EVDO, HSPA, UMTS and eHRPD subtypes share one, and every other
                // subtype, including NETWORK_TYPE_UNKNOWN, takes the default branch.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:         // 0x0d = 13
                        netType = decode(176,178,-10058);
                        break;
                    case NETWORK_TYPE_NR:                           // 0x14 = 20
                        netType = decode(178,180,-10252);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:      // 0x06 = 6
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:      // 0x05 = 5
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:      // 0x0c = 12
                    case TelephonyManager.NETWORK_TYPE_HSDPA:       // 0x08 = 8
                    case TelephonyManager.NETWORK_TYPE_UMTS:        // 0x03 = 3
                    case TelephonyManager.NETWORK_TYPE_HSPA:        // 0x0a = 10
                    case TelephonyManager.NETWORK_TYPE_HSPAP:       // 0x0f = 15
                    case TelephonyManager.NETWORK_TYPE_HSUPA:       // 0x09 = 9
                    case TelephonyManager.NETWORK_TYPE_EHRPD:       // 0x0e = 14
                        netType = decode(182,184,-1934);
                        break;
                    default:
                        netType = decode(180,182,-11857);
                        break;
                }
            }else{
                // Any available network that is neither Wi-Fi nor mobile, such as Ethernet, gets
                // this 7-char label.
                netType = decode(184,191,-8236);
            }
        }

        return netType;
    }

}
