/*
 * Static helpers that read device, locale, network and package facts, each returning a string or
 * number. Failures become a default value (an empty string, 0 or a decoded fallback code) after
 * the exception is passed to McountUtils. System-service names, reflected class and method names,
 * file paths, separators and result codes are all rebuilt at run time by decodeChars from the
 * codes table, so the index triples must stay in step with that table. The helpers share no state;
 * canExecute is used only by isRooted.
 */
package com.netease.mcount.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {
    /**
     * Same encoding scheme as CipherUtil's table: consecutive slices, each XORed with its own key.
     */
    private static short[] codes = {7110, 6771, 6763, 6764, 6765, 6758, 660, 693, 762, 697, 699, 680, 680, 691, 703, 680,
            762, 700, 693, 687, 692, 702, 8803, 8828, 8751, 8738, 8803, 8751, 5807, 5792, 5802, 5820, 5793, 5799, 5802,
            5856, 5807, 5822, 5822, 5856, 5775, 5805, 5818, 5799, 5816, 5799, 5818, 5815, 5763, 5807, 5792, 5807, 5801,
            5803, 5820, 5760, 5807, 5818, 5799, 5816, 5803, 8634, 8632, 8617, 8601, 8632, 8635, 8636, 8616, 8625, 8617,
            2081, 2083, 2098, 2053, 2089, 2088, 2080, 2095, 2081, 2099, 2100, 2087, 2098, 2095, 2089, 2088, 7444, 7448,
            7449, 7449, 7442, 7444, 7427, 7454, 7425, 7454, 7427, 7438, 3793, 3792, 3792, 3792, 3793, 2695, 2694, 2694,
            2694, 2694, 4341, 4340, 4340, 4340, 4341, 3929, 3928, 3928, 3928, 3929, 9891, 9868, 9862, 9872, 9869, 9867,
            9862, 5189, 5211, 5212, 5206, 5213, 5189, 2803, 9178, 9211, 9192, 9207, 9213, 9211, 9150, 9196, 9211, 9197,
            9201, 9202, 9195, 9194, 9207, 9201, 9200, 9150, 9213, 9215, 9200, 9200, 9201, 9194, 9150, 9212, 9211, 9150,
            9210, 9211, 9194, 9211, 9196, 9203, 9207, 9200, 9211, 9210, 3044, 9498, 9493, 9503, 9481, 9492, 9490, 9503,
            9557, 9483, 9502, 9481, 9494, 9490, 9480, 9480, 9490, 9492, 9493, 9557, 9530, 9528, 9528, 9534, 9512, 9512,
            9508, 9525, 9534, 9519, 9516, 9524, 9513, 9520, 9508, 9512, 9519, 9530, 9519, 9534, 7319, 7323, 7322, 7322,
            7313, 7319, 7296, 7325, 7298, 7325, 7296, 7309, 4564, 4718, 7949, 7947, 7957, 8059, 7976, 7983, 7994, 7983,
            7982, 7976, 8059, 7982, 7989, 7984, 7989, 7988, 7980, 7989, 2446, 2450, 7242, 7190, 7196, 7190, 7185, 7168,
            7176, 7242, 7175, 7180, 7179, 7242, 7190, 7184, 7559, 7643, 7633, 7643, 7644, 7629, 7621, 7559, 7632, 7626,
            7617, 7622, 7559, 7643, 7645};

    /**
     * Same as CipherUtil.decodeChars, but it reads this class's own table; 0 <= start <= end <=
     * codes.length must hold.
     */
    private static String decodeChars(int start, int end, int secretKey) {
        char[] decodeChars = new char[end - start] ;
        for (int i = 0; i < end - start; i++) {
            decodeChars[i] = (char) (codes[start + i] ^ secretKey);
        }
        return new String(decodeChars);
    }

    /**
     * 获取当前地区，格式为语言 + 分隔符 + 地区
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // A locale without a country still gets the separator, leaving it at the end.
        return language + decodeChars(0, 1, 7147) + country ;
    }

    /**
     * 获取运营商信息
     */
    public static String getSimOperator(Context context) {
        String simOperator = "";
        // CDMA phones report the SIM operator; other phone types report the registered network
        // operator. With no telephony service or PHONE_TYPE_NONE the value stays empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeChars(1, 6, 6659));
        if (telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                simOperator = telephonyManager.getSimOperator();
            } else {
                simOperator = telephonyManager.getNetworkOperator();
            }
        }
        // A null from either getter is normalised to "" here, so callers never receive null.
        if (TextUtils.isEmpty(simOperator)) {
            simOperator = "";
            McountUtils.logWarning(decodeChars(6, 22, 730));
        }
        return simOperator;
    }

    /**
     * Runs a decoded command followed by the path and tests the fourth character (index 3) of the
     * first output line. 's' or 'x' gives true; a null line, a line shorter than 4 chars or an
     * IOException gives false. The process is destroyed in every case.
     */
    private static boolean canExecute(final String path) {
        Process process = null;
        try {
            // exec(String) splits the command on whitespace, so a path containing spaces becomes
            // several arguments.
            process = Runtime.getRuntime().exec(decodeChars(22, 28, 8719) + path);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            if (line != null && line.length() >= 4) {
                char ch = line.charAt(3);
                return ch == 's' || ch == 'x';
            }
            return false;
        } catch (IOException e) {
            McountUtils.handleException(e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * 获取品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 始终返回空字符串
     */
    public static String getImeiStub(Context context) {
        return "";
    }

    /**
     * 获取用户所调整的字体缩放倍数
     */
    public static float getFontScale() {
        // Loads a decoded class by reflection and calls a decoded static no-argument method on it
        // to get an object. A second decoded method on that object returns a Configuration, whose
        // fontScale is copied into a fresh instance and returned. A failure at any of the four
        // steps returns 0, so 0 means the value was unavailable.
        Configuration configuration;
        Class cls;
        Object activityThread;
        Class activityThreadClass;
        try {
            configuration = new Configuration();
        } catch (Exception e) {
            McountUtils.handleException(e);
            return 0;
        }
        try {
            String decodeClass = decodeChars(28, 61, 5838) ;
            cls = Class.forName(decodeClass);
        } catch (Exception e) {
            McountUtils.handleException(e);
            return 0;
        }
        try {
            String decodeMethod = decodeChars(61, 71, 8669) ;
            Method method = cls.getMethod(decodeMethod);
            // For a static method invoke ignores the receiver argument, so passing cls has no
            // effect.
            activityThread = method.invoke(cls);
            activityThreadClass = activityThread.getClass();
        } catch (Exception e) {
            McountUtils.handleException(e);
            return 0;
        }
        try {
            String decodeMethod = decodeChars(71, 87, 2118) ;
            Method method = activityThreadClass.getMethod(decodeMethod);
            Configuration config = (Configuration) method.invoke(activityThread);
            configuration.updateFrom(config);
            return configuration.fontScale;
        } catch (Exception e) {
            McountUtils.handleException(e);
            return 0;
        }
    }

    /**
     * 安装或更新时间
     */
    public static long getInstallTime(Context c) {
        PackageManager manager = c.getPackageManager();
        long time = 0;
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(c.getPackageName(), 0);
            // Reports lastUpdateTime on API 9 and later, and firstInstallTime only on older
            // releases. It stays 0 if the package cannot be found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                time = info.lastUpdateTime;
            } else {
                time = info.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            McountUtils.handleException(e);
        }
        return time;
    }

    /**
     * 手机型号
     */
    /** Name of the operating system. */
    public static String getSystemName() {
        return "Android";
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 网络连接状态或者上网方式
     */
    public static String getNetworkType(Context context) {
        // Checks in a fixed order, each with its own decoded result code: no ConnectivityManager;
        // no usable active network; Wi-Fi connected or connecting; mobile connected or connecting;
        // anything else. Wi-Fi is checked before mobile, so it wins when both are up.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decodeChars(87, 99, 7543));
        if (cm == null) {
            return decodeChars(99, 104, 3808);
        }
        NetworkInfo activeNetworkInfo = null;
        try {
            // If this throws, the network is treated as absent, because the null check below
            // catches it.
            activeNetworkInfo = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            McountUtils.handleException(e);
        }
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return decodeChars(114, 119, 3944);
        }

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return decodeChars(104, 109, 2742);
            }
        }
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {
            NetworkInfo.State state = mobileInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                // Uses the subtype of the active network, not of the mobile entry, as decimal
                // text; for example subtype 13 gives "13".
                return String.valueOf(activeNetworkInfo.getSubtype());
            }
        }
        return decodeChars(109, 114, 4292);
    }

    public static String getUnknown() {
        // Decoded again on every call instead of being kept in a constant.
        return decodeChars(119, 126, 9954);
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getScreenSize(Context context) {
        String result = "";

        try {
            // Any Throwable, including a null WindowManager, leaves the result empty and logs a
            // warning.
            WindowManager wm = (WindowManager) context.getSystemService(decodeChars(126, 132, 5170));
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Joins pixel width and height with a decoded one-char separator; for example 1080 and
            // 2340 give "1080", the separator, then "2340".
            result = dm.widthPixels + decodeChars(132, 133, 2699) + dm.heightPixels;
        } catch (Throwable t) {
            McountUtils.logWarning(decodeChars(133, 171, 9118));
        }

        return result;
    }

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        // No exception handling here, so a null context throws to the caller.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取当前地区，格式为语言 + 分隔符 + 地区
     */
    public static String getPrimaryLocale() {
        Locale locale;
        // From API 24 the first entry of the user's locale list is used; earlier releases fall
        // back to the JVM default. The join works as in getLocale, but with its own separator
        // slice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + decodeChars(171, 172, 3017) + country ;
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserAgent(Context context) {
        String userAgent = "";

        try {
            // Below API 17 or on any exception the result is an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            McountUtils.handleException(e);
        }

        return userAgent;
    }

    public static String getConnectionType(Context context) {
        // Without the decoded permission it returns the same code as the failure path below, so
        // callers cannot tell a missing permission from an error.
        if (!McountUtils.hasPermission(context, decodeChars(172, 211, 9595))) {
            return decodeChars(243, 245, 2467);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(decodeChars(211, 223, 7412));
        final boolean isVpnConnected;
        try {
            // API 23+ checks whether the active network has VPN transport, and null capabilities
            // count as no VPN. Older releases read the TYPE_VPN network info. A null manager or
            // info throws, and the catch returns the failure code.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                isVpnConnected = networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                isVpnConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN).isConnectedOrConnecting();
            }
        } catch (Exception e) {
            McountUtils.logWarning(decodeChars(225, 243, 8027));
            return decodeChars(243, 245, 2467);
        }
        if (isVpnConnected) {
            return decodeChars(223, 224, 4581);
        } else {
            return decodeChars(224, 225, 4702);
        }
    }

    /**
     * Two decoded paths are checked in order; the second is tried only if the first is missing or
     * canExecute returns false. Any exception gives false.
     */
    public static boolean isRooted() {
        String file = decodeChars(245, 259, 7269);
        String root = decodeChars(259, 274, 7592);

        try {
            if (new File(file).exists() && canExecute(file)) {
                return true;
            }

            if (new File(root).exists() && canExecute(root)) {
                return true;
            }

        } catch (Exception e) {
            McountUtils.handleException(e);
        }

        return false;
    }
}
