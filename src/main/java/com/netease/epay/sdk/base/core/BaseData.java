/*
 * Process-wide data of the wallet SDK: the customer data bus of the current flow, what the host
 * app tells about itself, the account data that the register step brings back from the server,
 * and the device fingerprint and risk data that requests carry.
 */
package com.netease.epay.sdk.base.core;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.brick.shareid.DevIdWrap;
import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.IdentityData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseData {
    // the data bus of the flow being launched; controllers copy it when they are routed
    private static CustomerDataBus bus;

    // host app: package name, name, version, channel and type
    public static String appId;
    public static String appNameFromSelf;
    public static String appVersionFromSelf;
    public static String appChannel;
    public static String appType;
    // install id for tracing, and the trace id when the host gives one
    public static String uuid_HABO;
    public static String traceId;
    // stored privacy-permission stamp, see Epay.initPrivacyPermissions
    public static String privacyPermissions;

    // account data from the register step
    public static String accountId;
    public static String accountMobile;
    public static String accountState;
    public static String userName;
    public static boolean hasShortPwd;
    public static IdentityData.IdentityInfo identityInfo;
    // the first and the confirm tip of the set-password screen
    public static String[] setPassWordTips;
    public static boolean autoChooseAgreement;
    public static String epayAppDownloadURL;
    public static String helpMainUrl;
    public static String servicePhone;
    public static String onlineCustomerServiceUrl;
    public static List<Object> generalAgreementInfos;
    // order amounts of the running pay flow
    public static BigDecimal orderAmount;
    public static BigDecimal originalAmount;

    // device fingerprint id, risk data and touch trace that requests carry
    public static String deviceId;
    public static JSONObject riskInfo;
    public static JSONArray riskTouchArray = new JSONArray();
    public static JSONObject payAdditionalInfo;
    // location when the host gives one
    public static String lat1;
    public static String lon1;
    // fingerprint collected by initFp
    private static JSONObject fp;

    // H5 data handed back to the host when the flow ends
    public static String extraH5Data;
    // cookies of the host app, written back when the flow ends
    public static Map<String, String> hostAppCookieMap = new HashMap<>();

    public static CustomerDataBus getBus() {
        if (bus == null) {
            bus = new CustomerDataBus();
        }
        return bus;
    }

    /** Ends the flow with a failure code and message, as ExitUtil does for any failure. */
    public static void callExit(String code, String desc) {
        ExitUtil.failCallback(code, desc);
    }

    public static String getSerivcePhone() {
        return servicePhone == null ? "" : servicePhone;
    }

    /** True when the register step said the user has a verified real name. */
    public static boolean isRealName() {
        return identityInfo != null && identityInfo.identified;
    }

    public static boolean isFpEmpty() {
        return fp == null;
    }

    /**
     * Collects the device fingerprint: the device info with the stored device ids; the device info
     * alone where the native device-id library cannot be loaded.
     */
    public static void initFp(Context context) {
        try {
            fp = DevIdWrap.getFpV2(context, null);
        } catch (LinkageError e) {
            fp = DFSClient.getDeviceInfo(context, null);
        }
    }

    /**
     * The fingerprint that requests carry; collected on first use, or again when refresh is set.
     */
    public static String getNewFp(Context context, boolean refresh) {
        if (fp == null || refresh) {
            initFp(context);
        }
        return fp == null ? null : fp.toString();
    }
}
