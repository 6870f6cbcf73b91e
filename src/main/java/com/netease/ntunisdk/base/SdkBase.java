/*
 * The base of every UniSDK channel and the game's one door to them. The main channel (the one
 * SdkMgr holds) takes the game's calls (ntInit, ntLogin, ntCheckOrder, ntExtendFunc, the Activity's
 * life) and hands them on to itself and to every channel registered in sdkInstMap; the channels
 * answer through loginDone, checkOrderDone, extendFuncCall and shareFinished, which reach the
 * listeners that the game set. Properties and features are shared by all channels of the process;
 * a plugin channel's own settings (its rank among the SDKs, its flags) stay with it.
 * Around the channel calls it runs the SDK's own steps: app facts and time zone at init, remote
 * config and switches, the sauth login check and real-name flow after a login, the billing order
 * before a payment, and client logs and reports through the HTTP queues.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.ntunisdk.base.deeplink.DeepLinkStore;
import com.netease.ntunisdk.base.function.ClientLogUploader;
import com.netease.ntunisdk.base.function.ExtendFunc;
import com.netease.ntunisdk.base.function.ExtendInfoReporter;
import com.netease.ntunisdk.base.function.OrderCreateHelper;
import com.netease.ntunisdk.base.function.ReportInfo;
import com.netease.ntunisdk.base.function.SauthLoginHelper;
import com.netease.ntunisdk.base.function.SdkExtendDispatcher;
import com.netease.ntunisdk.base.function.SwitcherHelper;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;
import com.netease.ntunisdk.core.others.AppInfo;
import com.netease.ntunisdk.modules.api.ModulesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase extends SdkMgr {
    private static final String TAG = "UniSDK Base";

    /** Property keys that this class itself reads and writes (the game or the config sets them). */
    public static final String PROP_UID = "UNISDK_LOGIN_UID";
    public static final String PROP_SESSION = "UNISDK_LOGIN_SESSION";
    public static final String PROP_APP_CHANNEL = "APP_CHANNEL";
    /** URL of the login check whose answer completes the login; no check without it. */
    public static final String PROP_LOGIN_CHECK_URL = "LOGIN_CHECK_URL";
    /** URL of the channel's special config fetched at the end of init; none without it. */
    public static final String PROP_SPECIAL_CONFIG_URL = "SPECIAL_CONFIG_URL";
    /** URL of the billing server that creates orders before a payment; orders go straight to the channel without it. */
    public static final String PROP_JF_ORDER_URL = "JF_ORDER_URL";
    /** URL that data reports (drpf) are posted to; reports are only logged without it. */
    public static final String PROP_DRPF_URL = "DRPF_URL";
    /** Feature: check each channel login with the sauth server (SauthLoginHelper reads its settings). */
    public static final String FEATURE_SAUTH_LOGIN = "SAUTH_LOGIN";
    /** Feature: check a paid order with the server before the game hears of it. */
    public static final String FEATURE_ORDER_CHECK = "ORDER_CHECK";
    /** Keys of the ntExtendFunc JSON: the method id and the target channel. */
    public static final String KEY_METHOD_ID = "methodId";
    public static final String KEY_CHANNEL = "channel";

    /** Plugin channels registered by the game, by channel name, in registration order. */
    protected static final Map<String, SdkBase> sdkInstMap = Collections.synchronizedMap(new LinkedHashMap<String, SdkBase>());
    /** Channels that log the player in (the main channel), by channel name. */
    protected static final Map<String, SdkBase> loginSdkInstMap = Collections.synchronizedMap(new LinkedHashMap<String, SdkBase>());
    /** Properties and features, shared by all channels. */
    private static final Map<String, String> props = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, Boolean> features = Collections.synchronizedMap(new HashMap<String, Boolean>());

    /** The game's listeners, shared so that a plugin channel's answer reaches them too. */
    private static OnFinishInitListener initListener;
    private static OnLoginDoneListener loginListener;
    private static OnLogoutDoneListener logoutListener;
    private static OnOrderCheckListener orderCheckListener;
    private static OnExtendFuncListener extendFuncListener;
    private static OnShareListener shareListener;
    /** Listener of orders that a scanned code started, and the number of answers it still takes. */
    private static OnOrderCheckListener codeScannerOrderListener;
    private static int codeScannerOrderCount;

    /** Background work of the SDK steps (client logs, time zone). */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The game's Activity. */
    public Context myCtx;
    /** App and device facts for reports: package, version, emulator and root flags. */
    protected final Hashtable<String, String> appInfo = new Hashtable<String, String>();
    /** Whether this channel's last login succeeded and no logout followed. */
    private volatile boolean loggedIn = false;
    /** The JSON answer of the last sauth check. */
    private String backSauthLoginJson = "";
    /** The client login serial number, new for each login. */
    private String clientLoginSn = "";
    /** Properties a plugin channel set on itself; it reads the shared ones where it has none. */
    private final Map<String, String> ownProps = Collections.synchronizedMap(new HashMap<String, String>());

    public SdkBase(Context ctx) {
        myCtx = ctx;
        AppInfo.getInstance().init(ctx);
    }

    // ------------------------------------------------------------------ channel contract

    /** The channel's name, under which it is registered and addressed. */
    public abstract String getChannel();

    public String getLoginUid() {
        return null;
    }

    public String getLoginSession() {
        return null;
    }

    public void login() {
    }

    public void logout() {
    }

    public void openManager() {
    }

    public void upLoadUserInfo() {
    }

    /** Initialises the channel; it reports through listener.finishInit. */
    public void init(OnFinishInitListener listener) {
        if (listener != null) {
            listener.finishInit(0);
        }
    }

    /** Pays for an order; the channel reports through checkOrderDone. */
    public void checkOrder(OrderInfo orderInfo) {
    }

    /** Handles an extend function addressed to this channel (JSON text). */
    public void extendFunc(String json) {
    }

    /** The same, with extra objects the caller hands along. */
    public void extendFunc(String json, Object... extra) {
        extendFunc(json);
    }

    public void share(ShareInfo info) {
        shareFinished(false);
    }

    public String getSDKVersion() {
        return "";
    }

    protected String getUniSDKVersion() {
        return SdkMgr.getBaseVersion();
    }

    /** The engine sets it on the main channel, which hands it on to every channel. */
    public void setDebugMode(boolean isDebug) {
        UniSdkUtils.isDebug = isDebug;
        if (this == SdkMgr.getInst()) {
            for (SdkBase sdk : channels()) {
                sdk.setDebugMode(isDebug);
            }
        }
    }

    /** The game ends: the main channel hands it on to every channel, which lets go of what it holds. */
    public void exit() {
        if (this == SdkMgr.getInst()) {
            for (SdkBase sdk : channels()) {
                sdk.exit();
            }
        }
    }

    public boolean openExitView() {
        return false;
    }

    public boolean hasPlatform(String platform) {
        return false;
    }

    public void setFloatBtnVisible(boolean visible) {
    }

    /** Shows or hides the channels' float buttons. */
    public void ntSetFloatBtnVisible(boolean visible) {
        setFloatBtnVisible(visible);
        for (SdkBase sdk : channels()) {
            sdk.setFloatBtnVisible(visible);
        }
    }

    protected void gameLoginSuccess() {
    }

    /** A channel's special config (the part of the remote config meant for it) arrived. */
    protected void doSepcialConfigVal(JSONObject config) {
    }

    /** The channel's part of the SDK's share channel for a share, "" when it has none. */
    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    // Activity life, as each channel sees it
    public void sdkOnPause() {
    }

    public void sdkOnResume() {
    }

    public void sdkOnStop() {
    }

    public void sdkOnRestart() {
    }

    public void sdkOnDestroy() {
    }

    public void sdkOnNewIntent(Intent intent) {
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void sdkOnWindowFocusChanged(boolean hasFocus) {
    }

    // ------------------------------------------------------------------ registration

    /** Registers a plugin channel under its getChannel() name. */
    public void addSdk(SdkBase sdk) {
        sdkInstMap.put(sdk.getChannel(), sdk);
    }

    public Map<String, SdkBase> getSdkInstMap() {
        return sdkInstMap;
    }

    public Map<String, SdkBase> getLoginSdkInstMap() {
        return loginSdkInstMap;
    }

    /** The registered channels other than this one, in registration order. */
    private List<SdkBase> channels() {
        List<SdkBase> list = new ArrayList<SdkBase>();
        synchronized (sdkInstMap) {
            for (SdkBase sdk : sdkInstMap.values()) {
                if (sdk != this) {
                    list.add(sdk);
                }
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ properties

    public String getPropStr(String key) {
        String v = ownProps.get(key);
        return v == null ? props.get(key) : v;
    }

    public String getPropStr(String key, String def) {
        String v = getPropStr(key);
        return v == null ? def : v;
    }

    /** Sets a property (the main channel's are shared, a plugin channel's its own); null removes it. */
    public void setPropStr(String key, String value) {
        if (key == null) {
            return;
        }
        Map<String, String> to = SdkMgr.getInst() == null || SdkMgr.getInst() == this ? props : ownProps;
        if (value == null) {
            to.remove(key);
        } else {
            to.put(key, value);
        }
    }

    public int getPropInt(String key, int def) {
        String v = getPropStr(key);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void setPropInt(String key, int value) {
        setPropStr(key, String.valueOf(value));
    }

    public boolean hasFeature(String feature) {
        Boolean b = features.get(feature);
        return b != null && b;
    }

    public void setFeature(String feature, boolean on) {
        features.put(feature, on);
    }

    /** Copies the fields of config's object under key into the properties. */
    protected void doConfigVal(JSONObject config, String key) {
        JSONObject sub = config == null ? null : config.optJSONObject(key);
        if (sub == null) {
            return;
        }
        Iterator<String> it = sub.keys();
        while (it.hasNext()) {
            String k = it.next();
            setPropStr(k, sub.optString(k));
        }
    }

    /** Hands a special config (JSON text) to every channel's doSepcialConfigVal. */
    protected void channelSpecialParams(String json) {
        try {
            JSONObject config = new JSONObject(json);
            doSepcialConfigVal(config);
            for (SdkBase sdk : channels()) {
                sdk.doSepcialConfigVal(config);
            }
        } catch (JSONException e) {
            UniSdkUtils.w(TAG, "special config is not JSON: " + e.getMessage());
        }
    }

    /** Clears the login state that all channels share. */
    public void resetCommonProp() {
        setPropStr(PROP_UID, null);
        setPropStr(PROP_SESSION, null);
        loggedIn = false;
    }

    public String getPlatform() {
        return "ad";
    }

    public String getAppChannel() {
        return getPropStr(PROP_APP_CHANNEL, getChannel());
    }

    public String getUdid() {
        return UniSdkUtils.getDeviceUDID(myCtx);
    }

    /** The SDK version of the named channel, "" when none is registered under it. */
    public String getSDKVersion(String channel) {
        if (channel != null && channel.equals(getChannel())) {
            return getSDKVersion();
        }
        SdkBase sdk = sdkInstMap.get(channel);
        if (sdk == null) {
            sdk = loginSdkInstMap.get(channel);
        }
        return sdk == null ? "" : sdk.getSDKVersion();
    }

    /** The version of the download SDK, for the switcher's version rules. */
    public String getDownloadSDKVersion() {
        return getSDKVersion();
    }

    public boolean hasLogin() {
        return loggedIn;
    }

    /** The new SDK procedure reports the steps of init through dispatchDrpf. */
    public boolean useNewSdkProcedure() {
        return true;
    }

    // ------------------------------------------------------------------ listeners

    public void setInitListener(OnFinishInitListener listener) {
        initListener = listener;
    }

    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener) {
        logoutListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener) {
        orderCheckListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    /** Listener of the orders that a scanned web-payment code starts, for the next count answers. */
    public void setWebOrderByCodeScannerListener(OnOrderCheckListener listener, int count) {
        codeScannerOrderListener = listener;
        codeScannerOrderCount = count;
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    // ------------------------------------------------------------------ the game's calls

    /**
     * Initialises the SDK: the parameters of a deep link that came first, app facts, time zone and
     * remote config, then this channel and every registered channel; the game hears finishInit once
     * all of them have answered.
     */
    public void ntInit(OnFinishInitListener listener) {
        initListener = listener;
        // a deep link that opened the app before the SDK ran kept its parameters for it
        for (Map.Entry<String, String> param : DeepLinkStore.getParams().entrySet()) {
            setPropStr(param.getKey(), param.getValue());
        }
        worker.execute(new AppInfoTask(this));
        worker.execute(new TimeZoneTask(this));
        ConfigUpdater.requestConfig(this);
        SDKSwitcher.getInstance().start(new SDKSwitcher.ParseDoneCallback() {
            @Override
            public void onResult(HashMap<String, Boolean> result) {
                SwitcherHelper.apply(result);
            }
        });
        ReportInfo.start(myCtx, this);
        final List<SdkBase> all = new ArrayList<SdkBase>();
        all.add(this);
        all.addAll(channels());
        final int[] left = {all.size()};
        final int[] result = {0};
        for (final SdkBase sdk : all) {
            OnFinishInitListener done = new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    UniSdkUtils.i(TAG, sdk.getChannel() + " init: " + code);
                    synchronized (left) {
                        if (sdk == SdkBase.this) {
                            result[0] = code;
                        }
                        if (--left[0] > 0) {
                            return;
                        }
                    }
                    initChannelsDone(result[0]);
                }
            };
            try {
                sdk.init(done);
            } catch (LinkageError e) {
                // a channel whose native library is missing fails its own init; the others go on
                UniSdkUtils.e(TAG, sdk.getChannel() + " init failed: " + e);
                done.finishInit(1);
            }
        }
    }

    /** All channels are initialised: fetch the special config when one is set, then answer. */
    private void initChannelsDone(int code) {
        String url = getPropStr(PROP_SPECIAL_CONFIG_URL);
        if (TextUtils.isEmpty(url)) {
            initConfigDone(code);
            return;
        }
        NetUtil.wget(url, new SpecialConfigCallback(this, code));
    }

    /** Answers the game's init. */
    private void initConfigDone(final int code) {
        final OnFinishInitListener l = initListener;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.finishInit(code);
                }
            });
        }
    }

    public void ntLogin() {
        genClientLoginSn();
        login();
    }

    public void ntLogout() {
        logout();
    }

    public void ntOpenManager() {
        openManager();
    }

    public void ntUpLoadUserInfo() {
        upLoadUserInfo();
    }

    /** Shares through the channel that a registered channel names for the share, else through this one. */
    public void ntShare(ShareInfo info) {
        for (SdkBase sdk : channels()) {
            SdkBase target = info == null ? null : sdkInstMap.get(sdk.specialShareChannel(info));
            if (target != null) {
                target.share(info);
                return;
            }
        }
        share(info);
    }

    public String ntGetLoginUid() {
        return getLoginUid();
    }

    public String ntGetLoginSession() {
        return getLoginSession();
    }

    /** The game says that its own login with the SDK's account succeeded. */
    public void ntGameLoginSuccess() {
        gameLoginSuccess();
        for (SdkBase sdk : channels()) {
            sdk.gameLoginSuccess();
        }
    }

    /**
     * Starts a payment: the order gets this channel, then the billing server creates it when
     * one is set, and the channel pays for it.
     */
    public void ntCheckOrder(OrderInfo orderInfo) {
        if (TextUtils.isEmpty(orderInfo.getOrderChannel())) {
            orderInfo.setOrderChannel(getChannel());
        }
        orderInfo.setOrderStatus(OrderInfo.STATUS_CHECKING);
        if (TextUtils.isEmpty(getPropStr(PROP_JF_ORDER_URL))) {
            checkOrder(orderInfo);
        } else {
            OrderCreateHelper.createOrder(this, orderInfo);
        }
    }

    /**
     * An extend function of the game (JSON text with a method id and, optionally, the channel
     * it is for): the SDK's own functions first, then the named channel and every channel that
     * registered the method id, or else every channel.
     */
    public void ntExtendFunc(String json) {
        ntExtendFunc(json, new Object[0]);
    }

    public void ntExtendFunc(String json, Object... extra) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            UniSdkUtils.w(TAG, "ntExtendFunc: not JSON: " + json);
            return;
        }
        String methodId = params.optString(KEY_METHOD_ID);
        boolean handled = extra != null && extra.length > 0
                ? ExtendFunc.extendFuncForInner(this, myCtx, methodId, params, extra)
                : ExtendFunc.extendFuncForInner(this, myCtx, methodId, params);
        if (handled) {
            return;
        }
        String channel = params.optString(KEY_CHANNEL);
        List<SdkBase> targets = new ArrayList<SdkBase>();
        if (!TextUtils.isEmpty(channel)) {
            SdkBase sdk = channel.equals(getChannel()) ? this : sdkInstMap.get(channel);
            if (sdk != null) {
                targets.add(sdk);
            }
        } else if (ExtendFunc.getInst(methodId) == null) {
            targets.add(this);
            targets.addAll(channels());
        }
        // a channel that registered the method id hears it too, whichever channel the call names
        if (ExtendFunc.getInst(methodId) != null) {
            for (SdkBase sdk : ExtendFunc.getInst(methodId)) {
                if (!targets.contains(sdk)) {
                    targets.add(sdk);
                }
            }
        }
        for (SdkBase sdk : targets) {
            if (extra != null && extra.length > 0) {
                sdk.extendFunc(json, extra);
            } else {
                sdk.extendFunc(json);
            }
        }
    }

    // Activity life from the game: this channel first, then every registered channel (and the
    // Activity's results on to the modules)
    public void handleOnPause() {
        ReportInfo.pauseTimer();
        sdkOnPause();
        for (SdkBase sdk : channels()) {
            sdk.sdkOnPause();
        }
    }

    public void handleOnResume() {
        ReportInfo.resumeTimer();
        sdkOnResume();
        for (SdkBase sdk : channels()) {
            sdk.sdkOnResume();
        }
    }

    public void handleOnStop() {
        sdkOnStop();
        for (SdkBase sdk : channels()) {
            sdk.sdkOnStop();
        }
    }

    public void handleOnRestart() {
        sdkOnRestart();
        for (SdkBase sdk : channels()) {
            sdk.sdkOnRestart();
        }
    }

    public void handleOnDestroy() {
        ReportInfo.stopTimer();
        sdkOnDestroy();
        for (SdkBase sdk : channels()) {
            sdk.sdkOnDestroy();
        }
    }

    public void handleOnNewIntent(Intent intent) {
        sdkOnNewIntent(intent);
        for (SdkBase sdk : channels()) {
            sdk.sdkOnNewIntent(intent);
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        sdkOnActivityResult(requestCode, resultCode, data);
        for (SdkBase sdk : channels()) {
            sdk.sdkOnActivityResult(requestCode, resultCode, data);
        }
        ModulesManager.getInst().onActivityResult(requestCode, resultCode, data);
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
        for (SdkBase sdk : channels()) {
            sdk.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        ModulesManager.getInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handleOnWindowFocusChanged(boolean hasFocus) {
        sdkOnWindowFocusChanged(hasFocus);
        for (SdkBase sdk : channels()) {
            sdk.sdkOnWindowFocusChanged(hasFocus);
        }
    }

    // ------------------------------------------------------------------ the channels' answers

    /** A new client login serial number, sent with the login's reports. */
    protected void genClientLoginSn() {
        clientLoginSn = java.util.UUID.randomUUID().toString();
    }

    public String getClientLoginSn() {
        return clientLoginSn;
    }

    /**
     * A channel finished its login. A success is checked with the sauth server when that is on
     * (which goes on into the real-name check), else with the login check server when one is set,
     * else the game hears of it at once.
     */
    public void loginDone(int code) {
        UniSdkUtils.i(TAG, getChannel() + " loginDone: " + code);
        loggedIn = code == 0;
        if (code == 0 && hasFeature(FEATURE_SAUTH_LOGIN)) {
            SauthLoginHelper.startSauthLogin(myCtx, this, 0);
            return;
        }
        String url = getPropStr(PROP_LOGIN_CHECK_URL);
        if (code == 0 && !TextUtils.isEmpty(url)) {
            HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
            item.method = HTTPQueue.METHOD_POST;
            item.url = url;
            Map<String, String> body = new HashMap<String, String>();
            body.put("uid", String.valueOf(getLoginUid()));
            body.put("session", String.valueOf(getLoginSession()));
            body.put("channel", getChannel());
            body.put("udid", getUdid());
            item.setBody(body);
            item.callback = new LoginCheckCallback(this, code);
            HTTPQueue.getInstance(HTTPQueue.HTTPQUEUE_COMMON).addItem(item);
            return;
        }
        loginCheckDone(code);
    }

    /**
     * Tells the game how the login ended, once each SDK that ranks itself for it has seen the
     * result in turn (SdkExtendDispatcher; each answers through ExtendFunc, back here).
     */
    private void loginCheckDone(final int code) {
        if (SdkExtendDispatcher.dispatchExtendFunc(this, code)) {
            return;
        }
        final OnLoginDoneListener l = loginListener;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.loginDone(code);
                }
            });
        }
    }

    public void logoutDone(final int code) {
        if (code == 0) {
            loggedIn = false;
        }
        final OnLogoutDoneListener l = logoutListener;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.logoutDone(code);
                }
            });
        }
    }

    /** Keeps the JSON answer of the sauth check. */
    public void setBackSauthLoginJson(String json) {
        backSauthLoginJson = json == null ? "" : json;
    }

    /** Stores the fields of the sauth answer as properties. */
    public void setLoginSauthInfo() {
        try {
            JSONObject obj = new JSONObject(backSauthLoginJson);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String k = it.next();
                Object v = obj.opt(k);
                if (!(v instanceof JSONObject)) {
                    setPropStr(k, String.valueOf(v));
                }
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "sauth answer is not JSON");
        }
    }

    /**
     * The real-name check of a login: the real-name config is brought up to date, then the login
     * is reported with the sauth answer, whose reply leads to jfCheckRealNameDone.
     */
    public void checkRealName(final int realNameType) {
        RealNameUpdate.checkRealName(this, new RealNameUpdate.RealNameUpdateListener() {
            @Override
            public void updateCallback() {
                Map<String, String> resp = new HashMap<String, String>();
                try {
                    resp = StrUtil.jsonToStrMap(new JSONObject(backSauthLoginJson));
                } catch (JSONException e) {
                    UniSdkUtils.d(TAG, "no sauth answer to report");
                }
                ClientLogUploader.reportLog(SdkBase.this, resp, realNameType);
            }
        });
    }

    /** The real-name check ended: the login ends with it (0 lets the player in). */
    public void jfCheckRealNameDone(int code) {
        UniSdkUtils.i(TAG, "real-name check done: " + code);
        if (code != 0) {
            loggedIn = false;
        }
        loginCheckDone(code);
    }

    /** A channel finished paying for an order: checked with the server when that is on, else handed on. */
    public void checkOrderDone(OrderInfo orderInfo) {
        UniSdkUtils.i(TAG, "checkOrderDone: " + orderInfo);
        if (orderInfo.getOrderStatus() == OrderInfo.STATUS_SUCCESS && hasFeature(FEATURE_ORDER_CHECK)) {
            ExtendInfoReporter.queueOrderCheck(orderInfo, true);
            return;
        }
        continueOrderSetting(orderInfo, false);
    }

    /** Hands the finished order to the game's listener; enableReport also reports it to the server. */
    public void continueOrderSetting(final OrderInfo orderInfo, boolean enableReport) {
        if (enableReport) {
            saveClientLog(orderInfo, "{\"order_status\":" + orderInfo.getOrderStatus() + "}");
        }
        final OnOrderCheckListener l;
        if (orderInfo.isWebPayment() && codeScannerOrderListener != null && codeScannerOrderCount > 0) {
            l = codeScannerOrderListener;
            if (--codeScannerOrderCount == 0) {
                codeScannerOrderListener = null;
            }
        } else {
            l = orderCheckListener;
        }
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.orderCheckDone(orderInfo);
                }
            });
        }
    }

    /** A channel answers an extend function: the game hears the JSON. */
    public void extendFuncCall(final String json) {
        UniSdkUtils.d(TAG, "extendFuncCall: " + json);
        final OnExtendFuncListener l = extendFuncListener;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.extendFuncCall(json);
                }
            });
        }
    }

    public void shareFinished(final boolean success) {
        final OnShareListener l = shareListener;
        if (l != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.onShareFinished(success);
                }
            });
        }
    }

    // ------------------------------------------------------------------ logs and reports

    /** Queues a client log (JSON text) about this channel and, if given, an order. */
    public void saveClientLog(OrderInfo orderInfo, String json) {
        JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (Exception e) {
            params = new JSONObject();
            try {
                params.put("log", json);
            } catch (JSONException ignored) {
                // a plain put of a string does not fail
            }
        }
        String orderId = orderInfo == null ? "" : orderInfo.getOrderId();
        String productId = orderInfo == null ? "" : orderInfo.getProductId();
        worker.execute(new ClientLogTask(this, params, getChannel(), orderId, productId));
    }

    /** The body of a client log: the log's fields plus the channel, device, login and order. */
    private String buildClientLogBody(JSONObject params, String channelCode, String orderId, String productId) {
        try {
            JSONObject body = new JSONObject(params.toString());
            body.put("channel", channelCode);
            body.put("app_channel", getAppChannel());
            body.put("platform", getPlatform());
            body.put("udid", getUdid());
            body.put("uid", getPropStr(PROP_UID, ""));
            body.put("login_sn", clientLoginSn);
            body.put("orderid", orderId);
            body.put("productid", productId);
            body.put("time", System.currentTimeMillis() / 1000);
            body.put("app_info", new JSONObject(appInfo));
            return body.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Posts a data report of the named project when a report URL is set. */
    public void dispatchDrpf(JSONObject params, String project) {
        String url = getPropStr(PROP_DRPF_URL);
        UniSdkUtils.d(TAG, "drpf " + project + ": " + params);
        if (TextUtils.isEmpty(url) || params == null) {
            return;
        }
        try {
            params.put("project", project);
        } catch (JSONException ignored) {
            // project is a plain string
        }
        HTTPQueue.getInstance(HTTPQueue.HTTPQUEUE_COMMON).post(url, params.toString(), true, null);
    }

    /*
     * Builds a request body from the stored params and channel data and queues it on a named
     * HTTPQueue. The target URL comes from an SdkMgr property or, if that is blank, is assembled from
     * a fixed prefix, the channel code and one of two suffixes chosen by a feature flag. An optional
     * field of params holds a JSON object that becomes the request headers. Nothing is queued when the
     * built body is empty.
     */
    static final class ClientLogTask
      implements Runnable
    {
      private static short[] ENCODED = {-20531, -20517, -20519, -20529, -20490, -20543, -20532, -20536, -20531, -20532, -20517,
              -20518, -18911, -18889, -18891, -18909, -18918, -18899, -18912, -18908, -18911, -18912, -18889, -18890,
              -18824, -17518, -17495, -17490, -17516, -17533, -17524, -17433, -17531, -17498, -17484, -17502, -20640,
              -20615, -20635, -20636, -20642, -20635, -20647, -20625, -20636, -20626, -20681, -19285, -19280, -19273,
              -19283, -19270, -19275, -19295, -19270, -19284, -19282, -19272, -19295, -19285, -19284, -19278, -17255,
              -17250, -23898, -23878, -23878, -23874, -23875, -23820, -23839, -23839, -23894, -23876, -23874, -23896,
              -23837, -24292, -24254, -24256, -24227, -24246, -24229, -24225, -24237, -24292, -24228, -24229, -24233,
              -24292, -24233, -24237, -24255, -24233, -24240, -24237, -24256, -24292, -24239, -24227, -24225, -22862,
              -22804, -22802, -22797, -22812, -22795, -22799, -22787, -22862, -22798, -22795, -22791, -22862, -22798,
              -22791, -22808, -22791, -22787, -22801, -22791, -22862, -22785, -22797, -22799, -19873, -19900, -19875,
              -19875, -19951, -19874, -19901, -19951, -19884, -19876, -19903, -19899, -19896, -19951, -19900, -19901,
              -19875, -19939, -19951, -19883, -19901, -19903, -19881, -19951, -19898, -19880, -19875, -19875, -19951,
              -19873, -19874, -19899, -19951, -19882, -19874, -19951, -19874, -19873, -26144, -26137, -26119, -26200,
              -22294, -22283, -22295, -22290, -16953, -16943, -16941, -16955, -16900, -16949, -16954, -16958, -16953,
              -16954, -16943, -16944, -17021, -16951, -16944, -16948, -16947, -17021, -16941, -16958, -16943, -16944,
              -16954, -17021, -16954, -16943, -16943, -16948, -16943, -23132, -23118, -23120, -23130, -16479, -16486,
              -16483, -16473, -16464, -16449};
      final SdkBase sdkBase;
      /**
       * Source of both the body, through buildClientLogBody, and the optional header JSON.
       */
      final JSONObject params;
      final String channelCode;
      final String dataD;
      final String dataE;

      ClientLogTask(SdkBase sdkBase, JSONObject params, String channelCode, String dataD, String dataE)
      {
        this.sdkBase = sdkBase;
        this.params = params;
        this.channelCode = channelCode;
        this.dataD = dataD;
        this.dataE = dataE;
      }

      @Override
      public final void run()
      {
        // optString gives an empty string when the field is absent, which later means no headers are
        // set.
        String headerJson = params.optString(decodeString(0, 12, -20567));
        String headerLog = decodeString(12, 25, -18875) + headerJson;
        String tag = decodeString(25, 36, -17465);
        UniSdkUtils.d(tag, headerLog);
        String body = sdkBase.buildClientLogBody(params, channelCode, dataD, dataE);
        String bodyLog = decodeString(36, 47, -20726) + body;
        UniSdkUtils.d(tag, bodyLog);
        // An empty body stops here, before any URL lookup or queueing.
        if (TextUtils.isEmpty(body))
          return;
        String url = SdkMgr.getInst().getPropStr(decodeString(47, 62, -19202));
        if (TextUtils.isEmpty(url))
        {
          // The feature check only selects the suffix; for channel code X the URL is prefix + X +
          // suffix.
          boolean bool = SdkMgr.getInst().hasFeature(decodeString(62, 64, -17188));
          String urlPrefix = decodeString(64, 77, -23858);
          if (bool)
            url = urlPrefix + channelCode + decodeString(77, 101, -24270);
          else
            url = urlPrefix + channelCode + decodeString(101, 125, -22884);
        }
        if (TextUtils.isEmpty(url))
        {
          UniSdkUtils.i(tag, decodeString(125, 163, -19919));
          return;
        }
        String urlLog = decodeString(163, 167, -26219) + url;
        UniSdkUtils.d(tag, urlLog);
        HTTPQueue.QueueItem queueItem = HTTPQueue.NewQueueItem();
        queueItem.method = decodeString(167, 171, -22342);
        queueItem.url = url;
        // The item is marked synchronous and carries the body built above.
        queueItem.bSync = true;
        queueItem.setBody(body);
        if (!TextUtils.isEmpty(headerJson))
          try
          {
            JSONObject headers = new JSONObject(headerJson);
            // Each top-level field of the header JSON becomes one header entry through
            // StrUtil.jsonToStrMap.
            queueItem.setHeaders(StrUtil.jsonToStrMap(headers));
          }
          catch (JSONException e)
          {
            // A malformed header string only logs a warning; the item is still queued, just without
            // headers.
            UniSdkUtils.w(tag, decodeString(171, 200, -16989));
            e.printStackTrace();
          }
        queueItem.transParam = decodeString(200, 204, -23072);
        String queueName = decodeString(204, 210, -16396);
        // Both calls use the same queue name, and checkResend runs on that queue before the new item
        // is added.
        HTTPQueue.getInstance(queueName).checkResend();
        HTTPQueue.getInstance(queueName).addItem(queueItem);
      }

      // XOR-decodes the slice [start, end) of ENCODED with the given key
      private static String decodeString(int start, int end, int key)
      {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
          chars[i] = (char)(ENCODED[start + i] ^ key);
        return new String(chars);
      }
    }

    /*
     * Records app and device facts in sdkBase.appInfo: the package name, the version code as text, the
     * version name, and emulator and root flags. Each flag is stored as one of two single-character
     * marker strings. Each call overwrites any earlier value under the same key.
     */
    static final class AppInfoTask
      implements Runnable
    {
      private static short[] ENCODED = {-23129, -23114, -23114, -23111, -23114, -23129, -23131, -23123, -23129, -23135, -23133,
              -23111, -23128, -23129, -23125, -23133, -18899, -18884, -18884, -18893, -18886, -18903, -18882, -18881,
              -18907, -18909, -18910, -18893, -18897, -18909, -18904, -18903, -20715, -20732, -20732, -20725, -20734,
              -20719, -20730, -20729, -20707, -20709, -20710, -20725, -20710, -20715, -20711, -20719, -16601, -18460,
              -24959, -24933, -24937, -24947, -24955, -24931, -24956, -24951, -24932, -24953, -24934, -19133, -19111,
              -19115, -19122, -19121, -19108, -19133, -19127, -19121, -19115, -19112, -19131, -19131, -19106, -19121,
              -19122};
      final SdkBase sdkBase;

      AppInfoTask(SdkBase sdkBase)
      {
        this.sdkBase = sdkBase;
      }

      @Override
      public final void run()
      {
        // Hashtable rejects null values, so each getter result stored here must be non-null, or put
        // throws NullPointerException.
        String packageName = UniSdkUtils.getAppPackageName(this.sdkBase.myCtx);
        this.sdkBase.appInfo.put(decodeString(0, 16, -23066), packageName);
        // Concatenation with an empty string turns the int code into text; for example, 42 becomes
        // "42".
        String versionCode = "" + UniSdkUtils.getAppVersionCode(this.sdkBase.myCtx);
        this.sdkBase.appInfo.put(decodeString(16, 32, -18836), versionCode);
        String versionName = UniSdkUtils.getAppVersionName(this.sdkBase.myCtx);
        this.sdkBase.appInfo.put(decodeString(32, 48, -20652), versionName);
        boolean isEmulator = UniSdkUtils.isEmulator(this.sdkBase.myCtx);
        String trueMarker = decodeString(48, 49, -16618);
        String falseMarker = decodeString(49, 50, -18476);
        // Both markers are reused for the root flag below.
        String emulatorMarker = isEmulator ? trueMarker : falseMarker;
        this.sdkBase.appInfo.put(decodeString(50, 61, -24888), emulatorMarker);
        boolean isRooted = UniSdkUtils.isDeviceRooted();
        // trueMarker is overwritten with the false marker when the device is not rooted, so the last entry
        // gets the true marker only on a rooted device.
        if (!isRooted)
          trueMarker = falseMarker;
        this.sdkBase.appInfo.put(decodeString(61, 77, -19190), trueMarker);
      }

      // XOR-decodes the slice [start, end) of ENCODED with the given key
      private static String decodeString(int start, int end, int key)
      {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
          chars[i] = (char)(ENCODED[start + i] ^ key);
        return new String(chars);
      }
    }

    /*
     * Collects the device's default time zone into a JSON object and publishes it as an SDK property.
     * It then fetches extra fields from a configured or built-in endpoint and merges them in. The
     * property named by timeZoneKey is written twice: first with only the local time-zone fields, then, when
     * the fetch returns parseable JSON, with the merged object. One response key, matched without
     * regard to case, is also copied into a separate property under a renamed key. On success under
     * the new SDK procedure, a report is dispatched with timestamped base parameters.
     */
    static final class TimeZoneTask
      implements Runnable
    {
      /**
       * Shared character data for every string here; decodeString(11, 13, k) reads ENCODED[11] and
       * ENCODED[12], each XORed with k, giving a two-character string.
       */
      private static short[] ENCODED = {-23282, -23243, -23246, -23288, -23265, -23280, -23173, -23271, -23238, -23256, -23234,
              -23846, -23852, -23827, -23833, -23810, -22367, -22368, -22345, -21128, -17793, -17807, -17822, -17809,
              -22247, -22245, -22262, -22178, -22262, -22249, -22253, -22245, -22236, -22255, -22256, -22245, -22178,
              -22245, -22266, -22243, -22245, -22258, -22262, -22249, -22255, -22256, -22204, -20456, -20460, -20467,
              -20461, -20453, -20449, -20467, -20453, -20452, -20460, -20451, -17626, -17615, -17602, -17622, -17630,
              -17603, -17606, -17622, -17625, -17616, -17628, -17622, -17632, -17625, -17607, -18239, -18234, -20965,
              -20985, -20985, -20989, -20992, -20919, -20900, -20900, -20988, -20965, -20964, -20899, -20963, -20966,
              -20970, -20899, -20970, -20974, -20992, -20970, -20975, -20974, -20991, -20899, -20976, -20964, -20962,
              -20900, -26443, -26455, -26455, -26451, -26450, -26393, -26382, -26382, -26454, -26443, -26446, -26381,
              -26445, -26444, -26440, -26381, -26445, -26440, -26455, -26440, -26436, -26450, -26440, -26381, -26434,
              -26446, -26448, -26382, -20280, -20269, -20278, -20278, -20346, -20279, -20268, -20346, -20285, -20277,
              -20266, -20270, -20257, -20346, -20269, -20268, -20278, -20342, -20346, -20268, -20285, -20265, -20269,
              -20285, -20267, -20270, -20346, -20281, -20273, -20277, -20346, -20273, -20280, -20288, -20279, -20346,
              -20271, -20273, -20278, -20278, -20346, -20280, -20279, -20270, -20346, -20287, -20279, -20346, -20279,
              -20280, -23858, -23849, -24218, -24210, -24214, -22873, -22876, -22872, -22870, -22873, -22860, -22878,
              -22853, -21853, -21887, -21866, -21877, -21868, -21885, -21866, -21877, -21875, -21876, -22848, -22830,
              -22842, -22841, -22821, -22893, -22830, -22822, -22818, -22893, -22822, -22819, -22827, -22820, -22893,
              -22826, -22837, -22832, -22826, -22845, -22841, -22822, -22820, -22819, -22903};
      final SdkBase sdkBase;

      TimeZoneTask(SdkBase sdkBase)
      {
        this.sdkBase = sdkBase;
      }

      @Override
      public final void run()
      {
        String tag = decodeString(0, 11, -23205);
        JSONObject zoneJson = new JSONObject();
        try
        {
          TimeZone timeZone = TimeZone.getDefault();
          // getDisplayName(false, TimeZone.SHORT) asks for the short, non-daylight name; three
          // decoded substrings are then stripped from it before it is stored.
          zoneJson.put(decodeString(11, 13, -23890), timeZone.getDisplayName(false, TimeZone.SHORT).replace(decodeString(13, 16, -23894), "").replace(decodeString(16, 19, -22284), "").replace(decodeString(19, 20, -21182), ""));
          zoneJson.put(decodeString(20, 24, -17909), timeZone.getID());
        }
        catch (JSONException e)
        {
          // A failure here only logs; the object keeps whatever was put before the exception and is
          // still published below.
          UniSdkUtils.d(tag, decodeString(24, 47, -22146) + e.getMessage());
        }
        String timeZoneKey = decodeString(47, 58, -20398);
        // Published before any network work, so the local fields are available even if the fetch or
        // the parse fails.
        this.sdkBase.setPropStr(timeZoneKey, zoneJson.toString());
        String url = SdkMgr.getInst().getPropStr(decodeString(58, 73, -17547));
        if (TextUtils.isEmpty(url))
        {
          // Fallback when no endpoint property is set: an int property equal to 1 picks the first
          // built-in address, and any other value, including the default 0, picks the second.
          int i = SdkMgr.getInst().getPropInt(decodeString(73, 75, -18300), 0);
          if (i == 1)
            url = decodeString(75, 103, -20877);
          else
            url = decodeString(103, 131, -26403);
        }
        if (TextUtils.isEmpty(url))
        {
          UniSdkUtils.i(tag, decodeString(131, 181, -20314));
          return;
        }
        // A blank result skips the merge, leaving the property as written above.
        String response = NetUtil.doGetOnce(url);
        if (!TextUtils.isEmpty(response))
          try
          {
            JSONObject responseJson = new JSONObject(response);
            Iterator keys = responseJson.keys();
            while (keys.hasNext())
            {
              String key = (String)keys.next();
              // This key is compared case-insensitively; its value goes into the merged object under a
              // different decoded key and, as a string via optString, into its own property.
              if (decodeString(181, 183, -23897).equalsIgnoreCase(key))
              {
                zoneJson.put(decodeString(183, 186, -24313), responseJson.opt(key));
                this.sdkBase.setPropStr(decodeString(186, 194, -22805), responseJson.optString(key));
              }
              else
              {
                // Other keys are copied as they are and would overwrite a local entry of the same
                // name.
                zoneJson.put(key, responseJson.opt(key));
              }
            }
            String mergedJson = zoneJson.toString();
            // Written only after the whole loop succeeds, so a JSONException midway leaves the earlier
            // local-only value in place.
            this.sdkBase.setPropStr(timeZoneKey, mergedJson);
            if (this.sdkBase.useNewSdkProcedure())
            {
              this.sdkBase.dispatchDrpf(ReportInfo.getBaseParamsWithTime(), decodeString(194, 204, -21790));
            }
            return;
          }
          catch (JSONException e)
          {
            UniSdkUtils.d(tag, decodeString(204, 229, -22861) + e.getMessage());
            return;
          }
      }

      // XOR-decodes the slice [start, end) of ENCODED with the given key
      private static String decodeString(int start, int end, int key)
      {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
          chars[i] = (char)(ENCODED[start + i] ^ key);
        return new String(chars);
      }
    }

    /*
     * Handles an HTTP result by parsing the body as JSON and branching on a numeric status field. A
     * status of 200 stores one response field as an SdkMgr property and then posts LoginCheckDone to
     * the UI thread, which completes with the state captured at construction. Every other outcome (an
     * empty body, another status or unparseable JSON) calls loginCheckDone with 10 directly on the
     * calling thread.
     */
    static final class LoginCheckCallback
      implements HTTPCallback
    {
      private static short[] ENCODED = {4766, 4773, 4770, 4760, 4751, 4736, 4843, 4745, 4778, 4792, 4782, 2476, 2467, 2470,
              2474, 2465, 2491, 2460, 2478, 2490, 2491, 2471, 2543, 2495, 2493, 2464, 2476, 2474, 2492, 2492, 2461, 2474,
              2492, 2490, 2467, 2491, 6027, 6023, 6028, 6029, 7234, 7257, 7262, 7236, 7251, 7260, 7240, 7259, 7256, 7248,
              7262, 7257, 7240, 7261, 7236, 7256, 7257, 8101, 8126, 8121, 8099, 8116, 8123, 8079, 8124, 8127, 8119, 8121,
              8126, 8079, 8122, 8099, 8127, 8126, 10174, 10161, 10164, 10168, 10163, 10153, 10126, 10172, 10152, 10153,
              10165, 10237, 10157, 10159, 10162, 10174, 10168, 10158, 10158, 10127, 10168, 10158, 10152, 10161, 10153,
              10237, 10174, 10162, 10169, 10168, 10237, 10236, 10208, 10237, 10223, 10221, 10221, 10225, 10237, 10159,
              10168, 10158, 10152, 10161, 10153, 10215, 9912, 9911, 9906, 9918, 9909, 9903, 9864, 9914, 9902, 9903, 9907,
              9979, 9899, 9897, 9908, 9912, 9918, 9896, 9896, 9865, 9918, 9896, 9902, 9911, 9903, 9979, 9918, 9891, 9912,
              9918, 9899, 9903, 9906, 9908, 9909, 9953};
      final SdkBase sdkBase;
      /**
       * Passed unchanged to loginCheckDone on the success path; the failure paths use 10 instead.
       */
      final int state;

      LoginCheckCallback(SdkBase sdkBase, int state)
      {
        this.sdkBase = sdkBase;
        this.state = state;
      }

      @Override
      public final boolean processResult(String result, String transParam)
      {
        String tag = decodeString(0, 11, 4811);
        UniSdkUtils.d(tag, decodeString(11, 36, 2511));
        if (!TextUtils.isEmpty(result))
        {
          try
          {
            JSONObject resultJson = new JSONObject(result);
            String codeKey = decodeString(36, 40, 6120);
            // optInt yields 0 when the field is absent or not numeric, so such a body takes the
            // failure branch.
            int code = resultJson.optInt(codeKey);
            if (200 == code)
            {
              String propKey = decodeString(40, 57, 7191);
              String propValue = resultJson.optString(decodeString(57, 74, 8144));
              // Set before the UI-thread post, so the runnable already sees the value; the post casts
              // myCtx to Activity, so myCtx must be one or a ClassCastException is thrown.
              SdkMgr.getInst().setPropStr(propKey, propValue);
              ((Activity)this.sdkBase.myCtx).runOnUiThread(new LoginCheckDone(this));
              return false;
            }
            UniSdkUtils.e(tag, decodeString(74, 120, 10205) + result);
            this.sdkBase.loginCheckDone(10);
            return false;
          }
          catch (JSONException e)
          {
            // A parse failure is only logged at debug level and then falls through to the shared
            // failure call after the block.
            String message = decodeString(120, 156, 9947) + e.getMessage();
            UniSdkUtils.d(tag, message);
          }
        }
        this.sdkBase.loginCheckDone(10);
        // The result is false on every path.
        return false;
      }

      // XOR-decodes the slice [start, end) of ENCODED with the given key
      private static String decodeString(int start, int end, int key)
      {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
          chars[i] = (char)(ENCODED[start + i] ^ key);
        return new String(chars);
      }
    }

    /*
     * Posted to the UI thread on success; hands the saved state to loginCheckDone, then reports game
     * login success.
     */
    static final class LoginCheckDone
      implements Runnable
    {
      final LoginCheckCallback callback;

      LoginCheckDone(LoginCheckCallback callback)
      {
        this.callback = callback;
      }

      @Override
      public final void run()
      {
        this.callback.sdkBase.loginCheckDone(this.callback.state);
        SdkMgr.getInst().ntGameLoginSuccess();
      }
    }

    /*
     * Applies a server response on behalf of SpecialConfigCallback: when its JSON status field is 200, up to
     * five string values are copied into SdkMgr properties and initConfigDone is called with the
     * parent's code. Two values come straight from the top level. A third top-level field is Base64
     * text whose decoded content is handed to channelSpecialParams and then parsed as JSON for three
     * more values. Every property is written only when its value is non-empty, so blank fields keep
     * existing values. Any failure, including a non-200 status, ends in initConfigDone with 10.
     */
    static final class SpecialConfigApply
      implements Runnable
    {
      private static short[] ENCODED = {-24942, -24933, -24940, -24930, -24938, -24929, -24903, -24942, -24933, -24940, -24940,
              -24929, -24938, -24919, -24930, -24943, -24913, -24941, -24930, -24870, -24952, -24929, -24951, -24945,
              -24938, -24946, -24896, -22168, -22189, -22188, -22162, -22151, -22154, -22243, -22145, -22180, -22194,
              -22184, -24878, -24866, -24875, -24876, -21478, -21491, -21502, -21476, -21504, -21491, -23840, -23812,
              -23813, -21484, -21486, -21504, -21460, -21497, -21476, -21480, -21482, -21475, -18296, -18285, -18284,
              -18290, -18279, -18282, -18302, -18281, -18277, -18302, -18278, -18276, -18290, -18302, -18295, -18286,
              -18282, -18280, -18285, -20270, -20279, -20274, -20268, -20285, -20276, -20232, -20277, -20280, -20288,
              -20274, -20279, -20232, -20275, -20268, -20280, -20279, -24917, -24918, -24904, -24877, -24890, -19505,
              -19507, -19507, -19509, -19491, -19491, -19471, -19494, -19519, -19515, -19509, -19520, -24213, -24202,
              -24194, -24217, -24196, -24213, -24195, -24239, -24217, -24224, -23078, -23091, -23090, -23078, -23091,
              -23077, -23104, -23049, -23076, -23097, -23101, -23091, -23098, -20881, -20883, -20883, -20885, -20867,
              -20867, -20911, -20870, -20895, -20891, -20885, -20896, -20946, -20941, -20946, -20149, -20153, -20222,
              -20193, -20201, -20210, -20203, -20222, -20204, -20168, -20210, -20215, -20153, -20134, -20153, -23487,
              -23475, -23521, -23544, -23541, -23521, -23544, -23522, -23547, -23502, -23527, -23550, -23546, -23544,
              -23549, -23472, -20963, -20981, -20963, -20963, -20985, -20991, -20992, -25454, -25457, -25461, -25469,
              -25451, -25454, -25465, -25461, -25450, -22124, -22141, -22144, -22124, -22141, -22123, -22130, -22119,
              -22126, -22135, -22131, -22141, -22136, -16498, -16507, -16500, -16509, -16509, -16504, -16511, -16450,
              -16483, -16504, -16498, -16508, -16500, -16511, -16451, -16500, -16481, -16500, -16512, -16482, -16435,
              -16504, -16491, -16498, -16504, -16483, -16487, -16508, -16510, -16509, -16425};
      final SpecialConfigCallback parent;
      /**
       * Raw body to parse; a null or empty value goes straight to the failure call at the end.
       */
      final String response;

      SpecialConfigApply(SpecialConfigCallback parent, String response)
      {
        this.parent = parent;
        this.response = response;
      }

      @Override
      public final void run()
      {
        String responseLog = decodeString(0, 27, -24838) + this.response;
        String tag = decodeString(27, 38, -22211);
        UniSdkUtils.d(tag, responseLog);
        if (!TextUtils.isEmpty(this.response))
        {
          try
          {
            JSONObject responseJson = new JSONObject(this.response);
            String codeKey = decodeString(38, 42, -24911);
            // optInt returns 0 for a missing or non-numeric field, which is treated like any other
            // non-200 status.
            int code = responseJson.optInt(codeKey);
            if (200 == code)
            {
              String str4 = decodeString(42, 48, -21399);
              String str5 = responseJson.optString(str4);
              if (!TextUtils.isEmpty(str5))
              {
                String str20 = decodeString(48, 51, -23883);
                SdkMgr.getInst().setPropStr(str20, str5);
              }
              String str6 = decodeString(51, 60, -21389);
              String str7 = responseJson.optString(str6);
              if (!TextUtils.isEmpty(str7))
              {
                String str19 = decodeString(60, 79, -18211);
                SdkMgr.getInst().setPropStr(str19, str7);
              }
              String str8 = decodeString(79, 96, -20313);
              String encodedParams = responseJson.optString(str8);
              if (!TextUtils.isEmpty(encodedParams))
              {
                // The bytes become text through a decoded charset name, and malformed input or an
                // unknown charset throws into the catch below.
                String specialParams = new String(Base64.decode(encodedParams, Base64.DEFAULT), decodeString(96, 101, -24834));
                // The text is passed on before it is parsed, so channelSpecialParams receives it even
                // when the JSON parse on the next line fails and the outcome becomes 10.
                this.parent.sdkBase.channelSpecialParams(specialParams);
                JSONObject specialJson = new JSONObject(specialParams);
                String str11 = decodeString(101, 113, -19538);
                String str12 = specialJson.optString(str11);
                String str13 = decodeString(113, 123, -24306);
                String str14 = specialJson.optString(str13);
                String str15 = decodeString(123, 136, -23128);
                String str16 = specialJson.optString(str15);
                // Only builds a debug message listing the three extracted values; empty ones still
                // appear in it.
                String paramsLog = decodeString(136, 151, -20978) + str12 + decodeString(151, 166, -20121) + str14 + decodeString(166, 182, -23443) + str16;
                UniSdkUtils.d(tag, paramsLog);
                if (!TextUtils.isEmpty(str12))
                {
                  String str18 = decodeString(182, 189, -20914);
                  SdkMgr.getInst().setPropStr(str18, str12);
                }
                if (!TextUtils.isEmpty(str14))
                {
                  String str21 = decodeString(189, 198, -25402);
                  SdkMgr.getInst().setPropStr(str21, str14);
                }
                if (!TextUtils.isEmpty(str16))
                {
                  String str22 = decodeString(198, 211, -22074);
                  SdkMgr.getInst().setPropStr(str22, str16);
                }
              }
              // Success path: the top-level values are stored even when the nested payload was absent.
              this.parent.sdkBase.initConfigDone(this.parent.code);
              return;
            }
            this.parent.sdkBase.initConfigDone(10);
            return;
          }
          catch (Exception e)
          {
            // Catching Exception covers JSON, Base64 and charset errors alike; properties already
            // written before the failure stay written.
            String errorLog = decodeString(211, 242, -16403) + e.getMessage();
            UniSdkUtils.d(tag, errorLog);
          }
        }
        // Reached for an empty response or after the catch above.
        this.parent.sdkBase.initConfigDone(10);
      }

      // XOR-decodes the slice [start, end) of ENCODED with the given key
      private static String decodeString(int start, int end, int key)
      {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
          chars[i] = (char)(ENCODED[start + i] ^ key);
        return new String(chars);
      }
    }

    /*
     * Answer of the special-config fetch at the end of init: hands the body to SpecialConfigApply
     * on the UI thread, which applies it and then answers init with code.
     */
    static final class SpecialConfigCallback implements WgetDoneCallback {
        final SdkBase sdkBase;
        /** The init result to answer with when the config applies. */
        final int code;

        SpecialConfigCallback(SdkBase sdkBase, int code) {
            this.sdkBase = sdkBase;
            this.code = code;
        }

        @Override
        public void ProcessResult(String result) {
            onMain(new SpecialConfigApply(this, result));
        }
    }
}
