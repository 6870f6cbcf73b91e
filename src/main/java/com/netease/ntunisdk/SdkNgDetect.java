/*
 * Connects a network-diagnosis engine, driven through DetectProxy, to the SdkBase plugin
 * framework. init creates the proxy and pushes host settings into it. Later the game calls
 * extendFunc with JSON, which routes to detectSetProps or detectDiagnose. Both methods lazily
 * start the engine through tryGetInfoAndInit once a group id and an oversea flag are known, then
 * copy game and framework properties into the proxy. Every literal string is rebuilt at run time
 * from XOR-encoded short tables by the decodeString helpers.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.ngdetect.jni.DetectProxy;
import com.netease.ngdetect.jni.listener.SetLogHookCallback;
import com.netease.ngdetect.jni.listener.UploadDataCallback;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络诊断接入
 */

public class SdkNgDetect extends SdkBase {

    /**
     * Becomes true the single time detectInit runs and never goes back to false. It blocks a
     * second init and gates diagnose calls.
     */
    private boolean mHasInited = false;
    private boolean mDebugMode = false;

    /**
     * Keeps its last value across calls; it is only overwritten when an incoming JSON object
     * carries the group-id key.
     */
    private String groupId;
    /**
     * A null value means the flag has not been resolved yet. After any tryGetInfoAndInit call it
     * is non-null, because both of its branches assign a Boolean.
     */
    private Boolean oversea = null;
    /**
     * Resolved once in init from one of two framework properties and passed to detectInit.
     */
    private String product;

    /**
     * Stays null until init runs, which is why detectSetProps and detectDiagnose check it before
     * use.
     */
    private DetectProxy mDetectProxy;

    /**
     * Turns on two framework features as soon as the plugin is constructed, before init is called.
     */
    public SdkNgDetect(Context context) {
        super(context);
        setFeature(decodeString(0, 25, 3177), true);
        setFeature(decodeString(25, 42, 4230), true);
    }

    /**
     * Reports the same value as getSDKVersion, so both version queries always agree.
     */
    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }

    @Override
    protected void doSepcialConfigVal(JSONObject jSpecialConfigVal) {

    }

    /**
     * Order matters here: the proxy must exist before configNgDetectHosts, because that method
     * writes into it. Init never fails: it always reports code 0 to the listener.
     */
    @Override
    public void init(final OnFinishInitListener listener) {
        String tag = decodeString(1088, 1103, 25501);
        UniSdkUtils.i(tag, decodeString(1103, 1107, 28094));
        // Debug mode is on only when the property equals 1. A missing property reads as the
        // default 0, which means off.
        mDebugMode = (1 == SdkMgr.getInst().getPropInt(decodeString(1107, 1117, 28565), 0));

        mDetectProxy = new DetectProxy(myCtx);
        configNgDetectHosts();
        // If the first property is empty, the product falls back to a second property. If both are
        // empty, product stays empty and is still passed to detectInit later.
        product = SdkMgr.getInst().getPropStr(decodeString(1117, 1126, 17286));

        if (TextUtils.isEmpty(product)) {
            product = SdkMgr.getInst().getPropStr(decodeString(1126, 1135, 26911));
        }

        UniSdkUtils.d(tag, decodeString(1135, 1160, 30299));
        onInitFinish(listener, 0);
    }


    /**
     * A null listener is ignored. Off the main thread, myCtx must be an Activity, because it is
     * cast so the callback can be posted to the UI thread.
     */
    private void onInitFinish(final OnFinishInitListener listener, final int iRetCode) {
        if (listener == null) return;
        if (isMainThread())
            listener.finishInit(iRetCode);
        else
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.finishInit(iRetCode);
                }
            });
    }

    /**
     * Compares the ID of the main looper's thread with the ID of the current thread.
     */
    private boolean isMainThread() {
        return (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId());
    }


    /**
     * Reads three host properties from the framework and logs them together. Each host is
     * forwarded to the proxy under its own key only when it is non-empty, so an unset host leaves
     * whatever the proxy already holds.
     */
    private void configNgDetectHosts() {
        String httpDnsHost = SdkMgr.getInst().getPropStr(decodeString(42, 62, -616));
        String dcApiHost = SdkMgr.getInst().getPropStr(decodeString(62, 87, -11824));
        String nqmHost = SdkMgr.getInst().getPropStr(decodeString(87, 107, -9444));
        // The format string takes the three hosts in the order httpDns, dcApi, nqm. Null hosts are
        // formatted as the text "null".
        String sdkHosts = String.format(decodeString(107, 145, -15287), httpDnsHost, dcApiHost, nqmHost);
        UniSdkUtils.d(decodeString(145, 160, -13696), sdkHosts);

        if (!TextUtils.isEmpty(httpDnsHost)) {
            mDetectProxy.setPropStr(decodeString(160, 180, -14169), httpDnsHost);
        }

        if (!TextUtils.isEmpty(dcApiHost)) {
            mDetectProxy.setPropStr(decodeString(180, 205, -9001), dcApiHost);
        }

        if (!TextUtils.isEmpty(nqmHost)) {
            mDetectProxy.setPropStr(decodeString(205, 225, -13104), nqmHost);
        }
    }

    /** 接收游戏配置 **/
    private void detectSetProps(JSONObject jSetProps) {
        // Locks on this, the same lock detectDiagnose uses. This serializes changes to groupId,
        // oversea and mHasInited.
        synchronized (this) {
            String tag = decodeString(486, 501, -6349);
            UniSdkUtils.d(tag, decodeString(501, 523, -13820));

            JSONObject jgameCustomProps;
            try {
                // The game's properties arrive as a JSON string nested under one key. If the key
                // is missing, or its text is not an object, a JSONException is thrown, logged, and
                // the call returns without changes.
                jgameCustomProps = new JSONObject(jSetProps.getString(decodeString(523, 535, -10223)));
            } catch (JSONException e) {
                UniSdkUtils.d(decodeString(581, 596, -15440), decodeString(596, 625, -11464) + e.getMessage());
                return;
            }

            if (mDetectProxy != null) {
                tryGetInfoAndInit(jgameCustomProps);
                // Custom properties are pushed even when the engine has not been initialized yet,
                // because only mDetectProxy being non-null is checked.
                setGameCustomProps(jgameCustomProps);
            } else {
                UniSdkUtils.d(decodeString(535, 550, -10755), decodeString(550, 581, -10740));
            }
        }
    }

    /** 诊断指令：接收游戏数据 **/
    private void detectDiagnose(JSONObject jDiagnose) {
        // Shares the lock with detectSetProps, so a set-props call and a diagnose call never
        // interleave.
        synchronized (this) {
            String tag = decodeString(225, 240, 18698);
            UniSdkUtils.d(tag, decodeString(240, 262, 23238));


            JSONObject jgameCustomProps;
            try {
                jgameCustomProps = new JSONObject(jDiagnose.getString(decodeString(262, 274, 18940)));
            } catch (JSONException e) {
                UniSdkUtils.d(decodeString(442, 457, 24454), decodeString(457, 486, 21575) + e.getMessage());
                return;
            }

            if (mDetectProxy != null) {
                // A diagnose payload can itself supply the group id and oversea flag, so it can
                // trigger the first engine init.
                tryGetInfoAndInit(jgameCustomProps);

                if (mHasInited) {
                    // A missing scene gives the default -1. Only values above zero start a
                    // diagnosis; for example, scene 0 or a missing scene reaches the log branch
                    // instead.
                    int scene = jgameCustomProps.optInt(decodeString(390, 395, 20117), -1);
                    if (scene > 0) {
                        // Basic and extra properties are written first and the game's own
                        // properties last. If a key repeats, the game's value is the one left in
                        // the proxy.
                        setBasicProps();
                        setExtraProps();

                        setGameCustomProps(jgameCustomProps);

                        // The engine receives the scene number plus the full custom-properties
                        // object re-serialized as a JSON string.
                        mDetectProxy.diagnose(scene, jgameCustomProps.toString());
                    } else {
                        UniSdkUtils.d(decodeString(395, 410, 18107), decodeString(410, 442, 17034));
                    }
                } else {
                    // Logs the current groupId and oversea values, which shows which of the two
                    // init inputs is still missing.
                    UniSdkUtils.d(decodeString(320, 335, 24634), decodeString(335, 378, 21129) + groupId + decodeString(378, 390, 18935) + oversea);
                }
            } else {
                UniSdkUtils.d(decodeString(274, 289, 20778), decodeString(289, 320, 16411));
            }

        }
    }

    /**
     * Forwards every top-level key of the object to the proxy, including the group-id and oversea
     * keys. Empty keys or values are dropped by setPropStrIfNotEmpty.
     */
    private void setGameCustomProps(JSONObject jgameCustomProps) {
        Iterator<String> it = jgameCustomProps.keys();
        while (it.hasNext()) {
            String key = it.next();
            // optString turns numbers and booleans into text, so for example 5 becomes "5".
            String value = jgameCustomProps.optString(key);
            setPropStrIfNotEmpty(key, value);
        }
    }

    /**
     * Updates groupId and oversea from the JSON, then runs detectInit once both are usable. It
     * also registers the log and upload callbacks at that same moment, so they are attached only
     * once.
     */
    private void tryGetInfoAndInit(JSONObject jgameCustomProps) {
        String groupIdKey = decodeString(899, 907, 29832);
        if (jgameCustomProps.has(groupIdKey)) {
            groupId = jgameCustomProps.optString(groupIdKey, null);
        }

        String overseaKey = decodeString(907, 914, 32735);
        // When the key is present, oversea is true only if the value equals one decoded
        // one-character string. When the key is absent, oversea comes from a framework integer
        // property equal to 1. Because of the else branch, a call without the key resets any
        // earlier value taken from JSON.
        if(jgameCustomProps.has(overseaKey)){
            String overseaValue = jgameCustomProps.optString(overseaKey, decodeString(914, 915, 28637));
            oversea = decodeString(915, 916, 30091).equals(overseaValue);
        }else{
            oversea = (1 == SdkMgr.getInst().getPropInt(decodeString(916, 918, 31405), 0));
        }

        // Since oversea is always assigned above, in practice this waits only on a non-empty
        // groupId. After init, later changes to groupId or oversea never reach detectInit.
        if (!mHasInited && !TextUtils.isEmpty(groupId) && null != oversea) {
            mDetectProxy.detectInit(product, groupId, oversea);
            String initInfo = String.format(decodeString(918, 970, 20976), product, groupId, oversea);
            UniSdkUtils.d(decodeString(970, 985, 31786), initInfo);
            mHasInited = true;


            // Routes the engine's log lines into the SDK debug log, each with a fixed decoded
            // prefix.
            mDetectProxy.setLogHook(new SetLogHookCallback() {
                // This callback has its own encoded table. Its decodeString indices refer to this
                // array, not the outer one.
                private static short[] encodedStrings = {-15540, -15534, -15546, -15615, -15588, -15615, -14973,
                        -14920, -14913, -14971, -14958, -14947, -14858, -14920, -14927, -14958, -14925, -14942,
                        -14925, -14923, -14942};

                @Override
                public void send(String s) {
                    String message = decodeString(0, 6, -15583) + s;
                    UniSdkUtils.d(decodeString(6, 21, -14890), message);
                }

                // XOR-decodes a slice of encodedStrings with the given key
                private static String decodeString(int start, int end, int key) {
                    char[] charArray = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        charArray[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(charArray);
                }
            });

            // Receives the engine's upload results and only logs them; no state in this class
            // changes.
            mDetectProxy.setUploadCallback(new UploadDataCallback() {
                private static short[] encodedStrings = {12282, 12284, 12266, 12266, 12268, 12282, 12282, 12201,
                        12212, 12201, 3271, 3275, 3204, 3227, 3214, 3225, 3210, 3231, 3214, 3240, 3204, 3215, 3214,
                        3275, 3286, 3275, 3639, 3643, 3710, 3689, 3689, 3670, 3688, 3708, 3643, 3622, 3643, 4704,
                        4699, 4700, 4710, 4721, 4734, 4629, 4699, 4690, 4721, 4688, 4673, 4688, 4694, 4673};

                @Override
                public void upload(boolean b, String s, String s1) {
                    // Builds one log line from three decoded labels, each joined to its value: the
                    // boolean b, then s, then s1.
                    String uploadInfo = decodeString(0, 10, 12169) + b + decodeString(10, 26, 3307) + s + decodeString(26, 37, 3611) + s1;
                    UniSdkUtils.d(decodeString(37, 52, 4661), uploadInfo);
                }

                // XOR-decodes a slice of encodedStrings with the given key
                private static String decodeString(int start, int end, int key) {
                    char[] charArray = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        charArray[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(charArray);
                }
            });
        }
    }

    /**
     * A guard used by every property writer, so empty strings never overwrite values already in
     * the proxy. Each accepted pair is also logged.
     */
    private void setPropStrIfNotEmpty(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mDetectProxy.setPropStr(key, value);
            UniSdkUtils.d(decodeString(884, 899, 5242), decodeString(846, 874, 869) + key + decodeString(874, 884, 5253) + value);
        }
    }

    /**
     * Stamps the diagnosis with the current time in whole seconds. For example, 1234567 ms becomes
     * "1234".
     */
    private void setExtraProps() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        setPropStrIfNotEmpty(decodeString(837, 846, 30311), time);
    }

    /**
     * Copies ten fields from a JSON device-info property into the proxy under the same key names.
     * It then adds the channel, client id and session, which do not depend on that JSON.
     */
    private void setBasicProps() {
        String key_voip_servers = decodeString(625, 634, 21063);
        String key_share_tag = decodeString(634, 648, 29047);
        String key_server_tag = decodeString(648, 656, 25588);
        String key_server = decodeString(656, 665, 21249);
        String key_zone = decodeString(665, 676, 30101);
        String key_server_id = decodeString(676, 688, 31751);
        String key_server_name = decodeString(688, 698, 27565);
        String key_role_name = decodeString(698, 700, 28326);
        String key_role_id = decodeString(700, 709, 29941);
        String key_level = decodeString(709, 716, 25561);
        // Uses the inherited getPropStr with an empty default. Empty text is not valid JSON, so
        // the parse below throws and none of the ten fields are set.
        String jsonDctoolDeviceInfo = getPropStr(decodeString(716, 733, 28114), "");
        try {
            JSONObject jDctoolDeviceInfo = new JSONObject(jsonDctoolDeviceInfo);
            setPropStrIfNotEmpty(key_level, jDctoolDeviceInfo.optString(key_level));
            setPropStrIfNotEmpty(key_role_id, jDctoolDeviceInfo.optString(key_role_id));
            setPropStrIfNotEmpty(key_role_name, jDctoolDeviceInfo.optString(key_role_name));
            setPropStrIfNotEmpty(key_server_name, jDctoolDeviceInfo.optString(key_server_name));
            setPropStrIfNotEmpty(key_server_id, jDctoolDeviceInfo.optString(key_server_id));
            setPropStrIfNotEmpty(key_zone, jDctoolDeviceInfo.optString(key_zone));
            setPropStrIfNotEmpty(key_server, jDctoolDeviceInfo.optString(key_server));
            setPropStrIfNotEmpty(key_server_tag, jDctoolDeviceInfo.optString(key_server_tag));
            setPropStrIfNotEmpty(key_share_tag, jDctoolDeviceInfo.optString(key_share_tag));
            setPropStrIfNotEmpty(key_voip_servers, jDctoolDeviceInfo.optString(key_voip_servers));
        } catch (JSONException e) {
            // A parse failure is only logged. The channel, client id and session below are still
            // written.
            UniSdkUtils.d(decodeString(778, 793, 21803), decodeString(733, 778, 29943) + e.getMessage());
        }

        // The channel and the two properties are each stored under a different decoded key than
        // the one they were read from.
        String channel = SdkMgr.getInst().getChannel();
        setPropStrIfNotEmpty(decodeString(793, 805, 31747), channel);

        String clientId = SdkMgr.getInst().getPropStr(decodeString(805, 808, 28126));
        setPropStrIfNotEmpty(decodeString(808, 815, 24679), clientId);

        String vSession = SdkMgr.getInst().getPropStr(decodeString(815, 828, 21769));
        setPropStrIfNotEmpty(decodeString(828, 837, 26772), vSession);
    }


    /**
     * The JSON must carry a function name. It is matched case-insensitively against two decoded
     * names, and any other name is ignored. The whole parameter object is passed on, and the
     * handlers read their own nested key from it.
     */
    @Override
    public void extendFunc(String sParam) {
        String tag = decodeString(985, 1000, 8284);
        try {
            JSONObject jsonParam = new JSONObject(sParam);
            String func = jsonParam.optString(decodeString(1000, 1008, 10657));
            UniSdkUtils.d(tag, decodeString(1008, 1019, 13324) + func);
            if (decodeString(1019, 1033, 9665).equalsIgnoreCase(func)) {
                detectSetProps(jsonParam);
            } else if (decodeString(1033, 1047, 11962).equalsIgnoreCase(func)) {
                detectDiagnose(jsonParam);
            }
        } catch (JSONException e) {
            // Invalid JSON in sParam is caught and logged here, so extendFunc never throws it to
            // the caller.
            UniSdkUtils.d(tag, decodeString(1047, 1072, 7530) + e.getMessage());
        }

    }

    /**
     * Returns a constant decoded from the table, independent of any configuration.
     */
    @Override
    public String getChannel() {
        return decodeString(1072, 1080, -23629);
    }

    @Override
    public String getSDKVersion() {
        return decodeString(1080, 1088, -8669);
    }

    /**
     * This plugin has no account system, so the login uid and session are always null.
     */
    @Override
    public String getLoginUid() {
        return null;
    }

    @Override
    public String getLoginSession() {
        return null;
    }

    /**
     * Login, logout, manager, order and user-info hooks are intentionally empty for a
     * diagnosis-only plugin.
     */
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
    public void checkOrder(OrderInfo orderInfo) {

    }

    @Override
    public void upLoadUserInfo() {

    }



    /**
     * A single table holds every encoded string in this class. Callers select a half-open range
     * [start, end); for example, the constructor uses 0–25 and 25–42, which are adjacent slices.
     * Inserting or removing entries shifts every later range.
     */
    private static short[] encodedStrings = {3104, 3111, 3111, 3116, 3131, 3126, 3108, 3110, 3117, 3116, 3126, 3130, 3116, 3114,
            3110, 3111, 3117, 3126, 3114, 3105, 3112, 3111, 3111, 3116, 3109, 4303, 4296, 4296, 4291, 4308, 4313, 4299,
            4297, 4290, 4291, 4313, 4296, 4297, 4313, 4310, 4295, 4319, -548, -547, -564, -547, -549, -564, -569, -563,
            -568, -556, -553, -551, -548, -569, -548, -553, -555, -551, -559, -554, -11884, -11883, -11900, -11883,
            -11885, -11900, -11889, -11881, -11887, -11875, -11883, -11889, -11901, -11900, -11887, -11900, -11899,
            -11901, -11889, -11884, -11873, -11875, -11887, -11879, -11874, -9384, -9383, -9400, -9383, -9377, -9400,
            -9405, -9384, -9390, -9393, -9405, -9399, -9396, -9405, -9384, -9389, -9391, -9379, -9387, -9390, -15348,
            -15321, -15299, -15316, -15301, -15255, -15318, -15322, -15321, -15313, -15328, -15314, -15353, -15314,
            -15347, -15316, -15299, -15316, -15318, -15299, -15359, -15322, -15302, -15299, -15302, -15255, -15245,
            -15255, -15252, -15302, -15259, -15255, -15252, -15302, -15259, -15255, -15252, -15302, -13611, -13586,
            -13591, -13613, -13628, -13621, -13664, -13586, -13593, -13628, -13595, -13580, -13595, -13597, -13580,
            -14140, -14126, -14124, -14125, -14136, -14134, -14088, -14126, -14121, -14133, -14136, -14138, -14141,
            -14088, -14141, -14136, -14134, -14138, -14130, -14135, -9036, -9054, -9052, -9053, -9032, -9030, -9080,
            -9040, -9034, -9030, -9038, -9080, -9052, -9053, -9034, -9053, -9054, -9052, -9080, -9037, -9032, -9030,
            -9034, -9026, -9031, -13133, -13147, -13149, -13148, -13121, -13123, -13169, -13132, -13122, -13149, -13169,
            -13147, -13152, -13169, -13132, -13121, -13123, -13135, -13127, -13122, 18783, 18788, 18787, 18777, 18766,
            18753, 18730, 18788, 18797, 18766, 18799, 18814, 18799, 18793, 18814, 23202, 23203, 23218, 23203, 23205,
            23218, 23170, 23215, 23207, 23201, 23208, 23209, 23221, 23203, 23275, 23209, 23208, 23189, 23218, 23207,
            23220, 23218, 18840, 18841, 18824, 18841, 18847, 18824, 18851, 18833, 18835, 18840, 18841, 18832, 20863,
            20804, 20803, 20857, 20846, 20833, 20746, 20804, 20813, 20846, 20815, 20830, 20815, 20809, 20830, 16511,
            16510, 16495, 16510, 16504, 16495, 16479, 16498, 16506, 16508, 16501, 16500, 16488, 16510, 16417, 16443,
            16511, 16510, 16495, 16510, 16504, 16495, 16443, 16501, 16500, 16495, 16443, 16498, 16501, 16498, 16495,
            24687, 24660, 24659, 24681, 24702, 24689, 24602, 24660, 24669, 24702, 24671, 24654, 24671, 24665, 24654,
            21229, 21228, 21245, 21228, 21226, 21245, 21197, 21216, 21224, 21230, 21223, 21222, 21242, 21228, 21171,
            21161, 21229, 21228, 21245, 21228, 21226, 21245, 21161, 21223, 21222, 21245, 21161, 21216, 21223, 21216,
            21245, 21171, 21161, 21230, 21243, 21222, 21244, 21241, 21184, 21229, 21161, 21172, 21161, 18907, 18903,
            18840, 18817, 18834, 18821, 18820, 18834, 18838, 18903, 18890, 18903, 20198, 20214, 20208, 20219, 20208,
            18158, 18133, 18130, 18152, 18175, 18160, 18075, 18133, 18140, 18175, 18142, 18127, 18142, 18136, 18127,
            17134, 17135, 17150, 17135, 17129, 17150, 17102, 17123, 17131, 17133, 17124, 17125, 17145, 17135, 17072,
            17066, 17145, 17129, 17135, 17124, 17135, 17066, 17123, 17145, 17066, 17123, 17124, 17148, 17131, 17126,
            17123, 17134, 24531, 24552, 24559, 24533, 24514, 24525, 24486, 24552, 24545, 24514, 24547, 24562, 24547,
            24549, 24562, 21539, 21538, 21555, 21538, 21540, 21555, 21514, 21544, 21539, 21538, 21547, 21517, 21556,
            21544, 21545, 21607, 21559, 21542, 21557, 21556, 21538, 21607, 21538, 21557, 21557, 21544, 21557, 21629,
            21607, -6298, -6307, -6310, -6304, -6281, -6280, -6381, -6307, -6316, -6281, -6314, -6329, -6314, -6320,
            -6329, -13728, -13727, -13712, -13727, -13721, -13712, -13737, -13727, -13712, -13740, -13706, -13717,
            -13708, -13705, -13783, -13717, -13718, -13737, -13712, -13723, -13706, -13712, -10123, -10124, -10139,
            -10124, -10126, -10139, -10162, -10116, -10114, -10123, -10124, -10115, -10840, -10861, -10860, -10834,
            -10823, -10826, -10787, -10861, -10854, -10823, -10856, -10871, -10856, -10850, -10871, -10648, -10647,
            -10632, -10647, -10641, -10632, -10657, -10647, -10632, -10660, -10626, -10653, -10628, -10625, -10698,
            -10708, -10648, -10647, -10632, -10647, -10641, -10632, -10708, -10654, -10653, -10632, -10708, -10651,
            -10654, -10651, -10632, -15387, -15394, -15399, -15389, -15372, -15365, -15472, -15394, -15401, -15372,
            -15403, -15420, -15403, -15405, -15420, -11428, -11427, -11444, -11427, -11429, -11444, -11403, -11433,
            -11428, -11427, -11436, -11406, -11445, -11433, -11434, -11496, -11448, -11431, -11446, -11445, -11427,
            -11496, -11427, -11446, -11446, -11433, -11446, -11518, -11496, 21028, 21047, 21042, 21016, 21034, 21032,
            21027, 21026, 21035, 28948, 28935, 28930, 28968, 28948, 28955, 28952, 28948, 28956, 28932, 28935, 28946,
            28946, 28947, 25497, 25489, 25497, 25515, 25501, 25488, 25496, 25489, 21356, 21348, 21356, 21342, 21365,
            21358, 21365, 21344, 21357, 30200, 30202, 30199, 30204, 30201, 30192, 30154, 30177, 30188, 30181, 30192,
            31849, 31842, 31859, 31856, 31848, 31861, 31852, 31832, 31859, 31870, 31863, 31842, 27586, 27614, 27634,
            27611, 27592, 27615, 27614, 27588, 27586, 27587, 28361, 28373, 29841, 29840, 29827, 29852, 29846, 29840,
            29866, 29852, 29841, 25517, 25515, 25528, 25527, 25514, 25520, 25533, 28054, 28049, 28038, 28061, 28061,
            28062, 28045, 28054, 28055, 28036, 28059, 28049, 28055, 28059, 28060, 28052, 28061, 29828, 29842, 29827,
            29877, 29846, 29828, 29854, 29844, 29863, 29829, 29848, 29831, 29828, 29913, 29843, 29844, 29827, 29848,
            29848, 29851, 29875, 29842, 29825, 29854, 29844, 29842, 29886, 29849, 29841, 29848, 29911, 29885, 29860,
            29880, 29881, 29874, 29839, 29844, 29842, 29831, 29827, 29854, 29848, 29849, 29901, 21886, 21829, 21826,
            21880, 21871, 21856, 21771, 21829, 21836, 21871, 21838, 21855, 21838, 21832, 21855, 31840, 31851, 31842,
            31853, 31853, 31846, 31855, 31836, 31853, 31842, 31854, 31846, 28043, 28055, 28048, 24594, 24596, 24578,
            24597, 24632, 24590, 24579, 21852, 21850, 21836, 21851, 21824, 21831, 21839, 21830, 21846, 21831, 21832,
            21828, 21836, 26849, 26855, 26865, 26854, 26827, 26874, 26869, 26873, 26865, 30231, 30226, 30228, 30223,
            30264, 30227, 30222, 30218, 30210, 790, 768, 785, 821, 791, 778, 789, 822, 785, 791, 812, 771, 811, 778,
            785, 800, 776, 789, 785, 796, 863, 837, 782, 768, 796, 837, 856, 837, 5289, 5285, 5363, 5348, 5353, 5360,
            5344, 5285, 5304, 5285, 5167, 5140, 5139, 5161, 5182, 5169, 5210, 5140, 5149, 5182, 5151, 5134, 5151, 5145,
            5134, 29935, 29946, 29927, 29949, 29944, 29911, 29921, 29932, 32688, 32681, 32698, 32685, 32684, 32698,
            32702, 28653, 30138, 31464, 31471, 20884, 20885, 20868, 20885, 20883, 20868, 20921, 20894, 20889, 20868,
            20938, 20944, 20864, 20866, 20895, 20884, 20869, 20883, 20868, 20944, 20941, 20944, 20949, 20867, 20956,
            20944, 20887, 20866, 20895, 20869, 20864, 20921, 20884, 20944, 20941, 20944, 20949, 20867, 20956, 20944,
            20895, 20870, 20885, 20866, 20867, 20885, 20881, 20944, 20941, 20944, 20949, 20867, 31871, 31812, 31811,
            31865, 31854, 31841, 31754, 31812, 31821, 31854, 31823, 31838, 31823, 31817, 31838, 8201, 8242, 8245, 8207,
            8216, 8215, 8316, 8242, 8251, 8216, 8249, 8232, 8249, 8255, 8232, 10700, 10692, 10709, 10697, 10702, 10693,
            10728, 10693, 13417, 13428, 13432, 13417, 13410, 13416, 13386, 13433, 13410, 13423, 13366, 9637, 9636, 9653,
            9636, 9634, 9653, 9618, 9636, 9653, 9617, 9651, 9646, 9649, 9650, 11998, 11999, 11982, 11999, 11993, 11982,
            12030, 11987, 11995, 11997, 11988, 11989, 11977, 11999, 7439, 7442, 7454, 7439, 7428, 7438, 7468, 7455,
            7428, 7433, 7498, 7456, 7481, 7461, 7460, 7471, 7442, 7433, 7439, 7450, 7454, 7427, 7429, 7428, 7504,
            -23587, -23596, -23593, -23594, -23609, -23594, -23600, -23609, -8686, -8691, -8688, -8691, -8685, -8693,
            -8687, -8694, 25544, 25587, 25588, 25550, 25561, 25558, 25533, 25587, 25594, 25561, 25592, 25577, 25592,
            25598, 25577, 28119, 28112, 28119, 28106, 28625, 28624, 28631, 28608, 28626, 28618, 28632, 28634, 28625,
            28624, 17374, 17355, 17369, 17345, 17351, 17355, 17347, 17359, 17346, 26965, 26969, 26944, 26968, 26974,
            26962, 26970, 26966, 26971, 30261, 30268, 30271, 30270, 30255, 30270, 30264, 30255, 30325, 30260, 30261,
            30226, 30261, 30258, 30255, 30237, 30258, 30261, 30258, 30248, 30259, 30305, 30331, 30228, 30224, 1549,
            1540, 1543, 1542, 1559, 1542, 1536, 1559, -15497, -15504, -15513, -15492, -15492, -15489, -15508, -15497,
            -15498, -15515, -15494, -15504, -15498, -15494, -15491, -15499, -15492, -22175, -22176, -22159, -22176,
            -22170, -22159, -22182, -22168, -22166, -22175, -22176, -22167, -13132, -13151, -13124, -13146, -13149,
            -13172, -13126, -13129, -1416, -1439, -1422, -1435, -1436, -1422, -1418, -23703, -23700, -23702, -23695,
            -23738, -23699, -23696, -23692, -23684, 16275, 16259, 16261, 16270, 16261, 23820, 23863, 23856, 23818,
            23837, 23826, 23929, 23863, 23870, 23837, 23868, 23853, 23868, 23866, 23853, 28231, 28248, 28229, 28248,
            28230, 28254, 28228, 28255};


    /**
     * These static fields are initialized after encodedStrings because they are declared below it.
     * Moving them above the array would call decodeString while the table is still null during
     * class initialization.
     */
    private static String CHANNEL = decodeString(1160, 1168, 1635);
    private static String DCTOOL_DEVICEINFO = decodeString(1168, 1185, -15565);
    private static String DETECT_MODEL = decodeString(1185, 1197, -22267);
    private static String GROUP_ID = decodeString(1197, 1205, -13101);
    private static String OVERSEA = decodeString(1205, 1212, -1513);
    private static String PUSH_TIME = decodeString(1212, 1221, -23783);
    private static String SCENE = decodeString(1221, 1226, 16352);
    private static String TAG = decodeString(1226, 1241, 23897);
    private static String VER = decodeString(1241, 1249, 28278);

    // XOR-decodes a slice of encodedStrings with the given key
    private static String decodeString(int start, int end, int key) {
        // The result length is end - start; for example, (1088, 1103) yields 15 characters. Each
        // short is XORed with the int key and then cast to char, which keeps only the low 16 bits.
        // Negative shorts and negative keys therefore still produce valid chars.
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(charArray);
    }
}
