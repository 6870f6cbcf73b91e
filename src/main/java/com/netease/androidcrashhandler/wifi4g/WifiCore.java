/*
 * Reports the device's active network state as a lazily created singleton. init must be called
 * with a Context before any query; until then every check returns null or false. getNetworkInfo
 * asks the ConnectivityManager for the active network, and the Wi-Fi, mobile and general checks
 * all build on its result. Log tags and messages are rebuilt at runtime by decode from the shared
 * encodedChars table.
 */
package com.netease.androidcrashhandler.wifi4g;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.androidcrashhandler.util.LogUtils;

public class WifiCore {

    /**
     * decode reads slices of this table by index range, so the ranges used in the calls below must
     * stay within its length.
     */
    private static short[] encodedChars = {-16510,-16498,-16497,-16497,-16508,-16510,-16491,-16504,-16489,-16504,-16491,-16488,-16517,-16560,-16575,-16574,-16550,-16569,-16546,-16538,-16575,-16556,-16575,-16576,-16570,-16619,-16530,-16558,-16560,-16575,-16517,-16560,-16575,-16574,-16550,-16569,-16546,-16516,-16549,-16557,-16550,-16536,-16632,-16619,-20137,-20119,-20122,-20119,-20157,-20113,-20110,-20123,-23425,-23487,-23474,-23487,-23445,-23481,-23462,-23475,-23544,-23437,-23487,-23461,-23445,-23481,-23482,-23482,-23475,-23477,-23460,-23475,-23476,-23425,-23487,-23474,-23487,-23435,-23544,-23487,-23482,-23474,-23481,-23546,-23487,-23461,-23445,-23481,-23482,-23482,-23475,-23477,-23460,-23475,-23476,-23531,-22111,-22099,-22044,-22045,-22037,-22046,-22109,-22038,-22040,-22023,-22055,-22028,-22019,-22040,-22096,-28481,-28487,-28502,-28504,-28498,-10707,-10733,-10724,-10733,-10695,-10731,-10744,-10721,-10662,-10719,-10733,-10743,-10695,-10731,-10732,-10732,-10721,-10727,-10738,-10721,-10722,-10707,-10733,-10724,-10733,-10713,-10662,-10733,-10732,-10724,-10731,-10668,-10733,-10743,-10695,-10731,-10732,-10732,-10721,-10727,-10738,-10721,-10722,-10681,-11185,-11197,-11254,-11251,-11259,-11252,-11187,-11260,-11258,-11241,-11209,-11238,-11245,-11258,-11170,-9463,-9457,-9444,-9442,-9448,26332,26338,26349,26338,26312,26340,26361,26350};

    /**
     * Built once at class initialisation from entries 180 to 187, giving an eight-character
     * string.
     */
    private static String TAG = decode(180, 188, 26251);

    private static WifiCore sWifiCore;

    private Context mContext = null;

    private WifiCore() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WifiCore getInstance() {
        if (sWifiCore == null) {
            sWifiCore = new WifiCore();
        }

        return sWifiCore;
    }

    /**
     * Stores the context for later getSystemService calls; calling init again replaces it.
     */
    public void init(Context context) {

        mContext = context;
    }

    /**
     * 获取系统联网状态
     *
     * @return NetworkInfo
     */
    public NetworkInfo getNetworkInfo() {

        if (mContext == null) {
            return null;
        }

        NetworkInfo networkInfo = null;
        try {
            // The decoded twelve-character name is passed to getSystemService, and the result is
            // cast to ConnectivityManager.
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(decode(0, 12, -16415));
            if (cm == null)
              return null;
            networkInfo = cm.getActiveNetworkInfo();
        } catch (Exception ex) {
            String msg = decode(12, 44, -16587) + ex;
            LogUtils.w(decode(44, 52, -20224), msg);
        }

        return networkInfo;
    }

    /**
     * 检查系统是否连入Wifi网络
     *
     * @return 当前连入Wifi网络返回true；否则返回false
     */
    public boolean isConnectedWifi() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        String msg = decode(116, 160, -10630) + networkInfo.isConnected() + decode(160, 175, -11165) + networkInfo.getType();
        LogUtils.i(decode(175, 180, -9347), msg);
        // True only when the active network is connected and its type equals TYPE_WIFI.
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 检查系统当前是否连入移动网络
     *
     * @return 当前移动网络处于连接状态时返回true；否则返回false
     */
    public boolean isConnectedMobile() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        String msg = decode(52, 96, -23512) + networkInfo.isConnected() + decode(96, 111, -22131) + networkInfo.getType();
        LogUtils.i(decode(111, 116, -28469), msg);
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 检查系统是否已连接到网络
     *
     * @return 当系统当前已连接到网络时返回true；否则返回false
     */
    public boolean isConnectNet() {
        // Returns true only when an active NetworkInfo exists and reports itself connected.
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }

    /**
     * Builds a string of length to minus from, where each char is encodedChars[from+i] XOR mask
     * truncated to 16 bits; for example, decode(175, 180, m) yields five characters.
     */
    private static String decode(int from, int to, int mask) { int i; final char[] chars = new char[to - from]; for (i=0; i<to-from; i++) { chars[i]=(char)(encodedChars[from+i]^mask); }
        return new String(chars); }
}
