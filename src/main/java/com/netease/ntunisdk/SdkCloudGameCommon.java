/*
 * Cloud-game plugin on top of SdkBase. At init it reads a debug property, and only if a named
 * class can be loaded does it start CloudGameMgr with the host Activity and register an MPay
 * cloud-game handler. exit calls the base exit and then tears CloudGameMgr down. Login, order and
 * user hooks are empty, and uid and session are null. Strings come from decodeString over
 * stringTable, which the static block fills.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.cloudgamecommon.CloudGameMgr;

/**
 *  云游通用类
 */

public class SdkCloudGameCommon extends SdkBase{

    /**
     * Holds the encoded characters for every decodeString range in this class, each XORed with the
     * key given at the call site.
     */
    private static short[] stringTable;
    private static String CHANNEL;
    public static String TAG;
    private static String VER;

    /**
     * True only when the property read in init equals 1.
     */
    private boolean mDebugMode = false;

    public SdkCloudGameCommon(Context ctx) {
        super(ctx);
        setFeature(decodeString(0, 25, 1112), true);
        setFeature(decodeString(25, 42, 1183), true);
    }

    @Override
    public void init(OnFinishInitListener initListner) {

        String tag = decodeString(143, 165, 29425);

        UniSdkUtils.d(tag, decodeString(165, 172, 27708));

        // The default of 0 means an absent property leaves debug mode off.
        mDebugMode = 1 == SdkMgr.getInst().getPropInt(decodeString(172, 182, 18403),0);

        // The CloudGameMgr and MPayBridge calls run only when the named class resolves, so without
        // it init skips them instead of failing.
        if (isClassInstalled(decodeString(182, 226, 27580))){

            // The cast requires myCtx to be an Activity; any other context throws
            // ClassCastException here.
            CloudGameMgr.getInst().onCreate((Activity)myCtx);

            MPayBridge.getInstance().registerMpayCloudGameHandler(new MpayCloudGameHandlerImpl());
        }

        UniSdkUtils.d(tag, decodeString(226, 258, 32579));

        // Always reports code 0, whether or not the cloud-game setup ran.
        onInitFinish(initListner, 0);
    }

    /**
     * Tolerates a null listener by simply skipping the callback.
     */
    private void onInitFinish(OnFinishInitListener initListner, int code) {
        if (initListner!=null) {
            initListner.finishInit(code);
        }
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    public void exit() {

        // The base exit runs first. onDestroy is then called whether or not init found the class.
        super.exit();

        UniSdkUtils.d(decodeString(80, 102, -20549), decodeString(102, 122, -23573));

        CloudGameMgr.getInst().onDestroy((Activity)myCtx);
    }

    @Override
    public void checkOrder(OrderInfo order) {
    }

    @Override
    public String getChannel() {
        return decodeString(122, 138, -22410);
    }

    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return decodeString(138, 143, -16002);
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    /**
     * 判断该类是否存在
     * */
    public static boolean isClassInstalled(String className){
        try {
            // Class.forName also initialises the class. Catching Throwable covers
            // ClassNotFoundException, linkage errors and initialiser failures, and every one of
            // them gives a debug log and false.
            Class.forName(className);
        } catch (Throwable e) {
            UniSdkUtils.d(decodeString(58, 80, 24495), decodeString(42, 48, 21610) + className + decodeString(48, 58, 23086));
            return false;
        }
        return true;
    }

    // 用 key 异或解码 stringTable 中 [start, end) 的字符
    private static String decodeString(int start, int end, int key) {
        // Output length is end - start. Each short is XORed with the key and the low 16 bits are
        // kept as the character.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(chars);
    }

    static {
        // Ranges used throughout the class index into this array, so its layout must not shift.
        stringTable = new short[]{1041, 1046, 1046, 1053, 1034, 1031, 1045, 1047, 1052, 1053, 1031, 1035, 1053, 1051,
                1047, 1046, 1052, 1031, 1051, 1040, 1049, 1046, 1046, 1053, 1044, 1238, 1233, 1233, 1242, 1229, 1216, 1234,
                1232, 1243, 1242, 1216, 1233, 1232, 1216, 1231, 1246, 1222, 21513, 21510, 21515, 21529, 21529, 21578, 23054,
                23104, 23105, 23130, 23054, 23112, 23105, 23131, 23104, 23114, 24570, 24513, 24518, 24572, 24555, 24548,
                24463, 24556, 24515, 24512, 24538, 24523, 24552, 24526, 24514, 24522, 24556, 24512, 24514, 24514, 24512,
                24513, -20498, -20523, -20526, -20504, -20481, -20496, -20581, -20488, -20521, -20524, -20530, -20513,
                -20484, -20518, -20522, -20514, -20488, -20524, -20522, -20522, -20524, -20523, -23666, -23661, -23678,
                -23649, -23605, -23656, -23665, -23680, -23644, -23675, -23633, -23666, -23656, -23649, -23655, -23676,
                -23662, -23611, -23611, -23611, -22507, -22502, -22503, -22525, -22510, -22511, -22505, -22501, -22509,
                -22487, -22507, -22503, -22501, -22501, -22503, -22504, -16049, -16048, -16050, -16048, -16050, 29348,
                29343, 29336, 29346, 29365, 29370, 29393, 29362, 29341, 29342, 29316, 29333, 29366, 29328, 29340, 29332,
                29362, 29342, 29340, 29340, 29342, 29343, 27733, 27730, 27733, 27720, 27666, 27666, 27666, 18343, 18342,
                18337, 18358, 18340, 18364, 18350, 18348, 18343, 18342, 27615, 27603, 27601, 27538, 27602, 27609, 27592,
                27609, 27613, 27599, 27609, 27538, 27601, 27596, 27613, 27589, 27538, 27614, 27598, 27605, 27608, 27611,
                27609, 27538, 27633, 27596, 27613, 27589, 27647, 27600, 27603, 27593, 27608, 27643, 27613, 27601, 27609,
                27636, 27613, 27602, 27608, 27600, 27609, 27598, 32512, 32559, 32556, 32566, 32551, 32516, 32546, 32558,
                32550, 32512, 32556, 32558, 32558, 32556, 32557, 32621, 32556, 32557, 32522, 32557, 32554, 32567, 32517,
                32554, 32557, 32554, 32560, 32555, 32633, 32611, 32524, 32520, 1028, 1035, 1032, 1042, 1027, 1024, 1030,
                1034, 1026, 1080, 1028, 1032, 1034, 1034, 1032, 1033, 24463, 24500, 24499, 24457, 24478, 24465, 24570,
                24473, 24502, 24501, 24495, 24510, 24477, 24507, 24503, 24511, 24473, 24501, 24503, 24503, 24501, 24500,
                28539, 28516, 28538, 28516, 28538};
        // Runs after the table is filled, since decodeString reads stringTable.
        CHANNEL = decodeString(258, 274, 1127);
        TAG = decodeString(274, 296, 24538);
        VER = decodeString(296, 301, 28490);
    }
}
