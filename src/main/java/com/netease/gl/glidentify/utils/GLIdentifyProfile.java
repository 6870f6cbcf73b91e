/*
 * Holds process-wide identification settings in static fields. init stores the Android context,
 * setIdentifyData updates one shared IdentifyData and sets HttpConstant's debug flag, and the
 * getters read those values back. Several default strings are built at class load by decode, which
 * XORs slices of a short array with a key. Every setter replaces a value for all callers, so the
 * getters only reflect caller data after init and setIdentifyData have run.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.text.TextUtils;

import com.netease.gl.glidentify.bean.IdentifyData;
import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

public class GLIdentifyProfile {

    private static String SDKToken;
    public static Context mContext;
    /**
     * Source table for decode, where each string is the slice from start up to, but not including,
     * end. Static initializers run top to bottom, so this array must stay declared before the
     * fields below that call decode.
     */
    private static short[] constantStrs = new short[]{6930, 6931, 6926, 6929, 6941, 6928, 8153, 8134, 8156, 8134, 8154, -12970, -12979, -12982, -12964, -12976, -12985, -12984, -12964, -12990, -12979, -12985, -12975, -12980, -12982, -12985, -20887, -20888, -20875, -20886, -20890, -20885, -3684, -3706, -3711, -3696, -3706, -3711, 16242, 16233, 16238, 16248, 16244, 16227, 16236, 16248, 16230, 16233, 16227, 16245, 16232, 16238, 16227};
    private static String CLIENT_UNI_SDK_ANDROID = decode(38, 53, 16167);
    private static String SCENE = decode(0, 6, 7004);
    private static String SDKVersion = decode(6, 11, 8168);
    private static IdentifyData identifyData = new IdentifyData();
    private static IdentifyCallBack callBack;

    public static void init(Context context) {
        mContext = context;
        ScreenUtil.init(mContext);
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setIdentifyData(IdentifyData identifyData) {
        // The shared instance is updated through from rather than replaced, so the field keeps
        // pointing at the same object.
        GLIdentifyProfile.identifyData.from(identifyData);
        //内部判断设置debug模式
        HttpConstant.setDebug(false);
        if (identifyData != null && identifyData.ext != null) {
            String key = decode(32, 38, -3595);
            if (identifyData.ext.get(key) != null) {
                Object object = identifyData.ext.get(key);
                if (object instanceof Integer) {
                    if ((int ) object == 1) {
                        HttpConstant.setDebug(true);
                    } else {
                        HttpConstant.setDebug(false);
                    }
                }
            }
        }
    }

    public static String getToken() {
        return identifyData.token;
    }

    public static String getSDKToken() {
        return SDKToken;
    }

    public static void setSDKToken(String sdkToken) {
        SDKToken = sdkToken;
    }

    public static String getAppKey() {
        return identifyData.appKey;
    }

    public static String getAccount() {
        return identifyData.account;
    }

    public static BusinessType getBusinessType() {
        return identifyData.businessType;
    }

    public static Source getSource() {
        return identifyData.source;
    }

    public static String getChannel() {
        return identifyData.channel;
    }

    public static long getTimestamp() {
        return identifyData.timestamp;
    }

    public static void setSDKVersion(String version) {
        SDKVersion = version;
    }

    public static String getSDKVersion() {
        return SDKVersion;
    }

    public static String getExtString() {
        // An empty string is returned when map2Json gives null, so callers always get a non-null
        // result.
        JSONObject jsonObject = JsonOrgUtils.map2Json(identifyData.ext);
        if (jsonObject != null) {
            return jsonObject.toString();
        } else {
            return "";
        }
    }

    public static String getSCENE() {
        // A null or empty scene, for example after setSCENE(null), falls back to a second decoded
        // default on the next read, and that default is then kept.
        if (TextUtils.isEmpty(SCENE)) {
            SCENE = decode(26, 32, -20953);
        }
        return SCENE;
    }

    public static void setSCENE(String SCENE) {
        GLIdentifyProfile.SCENE = SCENE;
    }

    /**
     * @param start 起始位置
     * @param end   终点位置
     * @param key   异或密钥
     * @return
     */
    private static String decode(int start, int end, int key) {
        // The length is end minus start, so decode(6, 11, k) yields 5 chars from entries 6 to 10.
        // Each short is XORed with key and the low 16 bits become the char. An end below start
        // throws NegativeArraySizeException.
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            int prefix = constantStrs[start + i];
            prefix = prefix ^ key;
            char c = (char) prefix;
            chars[i] = c;
        }
        return new String(chars);
    }

    public static void setCallBack(IdentifyCallBack callBack) {
        GLIdentifyProfile.callBack = callBack;
    }

    public static IdentifyCallBack getCallBack() {
        return callBack;
    }

    /**
     * The base type has no methods, so a holder of getCallBack must test which subinterface it has
     * before calling onResult.
     */
    public static interface IdentifyCallBack {
    }
    public static interface IdentifyResultCallBack extends IdentifyCallBack {
        public void onResult(int resultCode, boolean success);
    }
    public static interface IdentifyResultExtCallBack extends IdentifyCallBack {
        public void onResult(int imeCode, boolean success, String msgResult);
    }

    public static String getClientType() {
        // The value is decoded again on every call, so each call builds a new String.
        return decode(11, 26, -13053);
    }
}
