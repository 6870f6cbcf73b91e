/*
 * The main channel: NetEase's own account and pay SDK (mpay) behind UniSDK. Init makes the
 * MpayApi for the game (its id and key come from the properties GAME_ID and GAME_KEY); login opens
 * mpay's login and, once a user is in, joins the anti-addiction module to the session; an order is
 * indexed with the server (createIndex) and then paid through mpay's checkout. The exit view is
 * mpay's exit confirmation. The extend function presentQRCodeScanner hands the text of a QR code
 * the game scanned to mpay, which logs in or pays for another device; the code the scan ended with
 * comes back to the game through extendFuncCall under "result". An order fails at once while the
 * pay-channel settings fetched at init (PayChannelManager) turn pay off for this channel.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.ExitCallback;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PaymentCallback;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.QrCodeScannerCallback;
import com.netease.mpay.User;
import com.netease.mpay.aas.AASProxy;
import com.netease.mpay.codescanner.QrScannerOptions;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.PayChannelManager;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkNetease extends NeteaseBase {
    private static final String TAG = "UniSDK netease";
    public static final String CHANNEL = "netease";
    public static final String PROP_GAME_ID = "GAME_ID";
    public static final String PROP_GAME_KEY = "GAME_KEY";

    /** mpay for this game; null until init. */
    private MpayApi mpayApi;
    /** This channel's pay settings, fetched at init. */
    private final PayChannelManager payChannels = new PayChannelManager(this);

    public SdkNetease(Context ctx) {
        super(ctx);
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public String getSDKVersion() {
        return getUniSDKVersion();
    }

    @Override
    public void init(OnFinishInitListener listener) {
        // mpay's anti-addiction follows the app's activities from the SDK's start
        AASProxy.onApplicationCreate(((Activity) myCtx).getApplication());
        mpayApi = new MpayApi((Activity) myCtx, getPropStr(PROP_GAME_ID, ""), getPropStr(PROP_GAME_KEY, ""), new MpayConfig());
        payChannels.initAsync();
        listener.finishInit(0);
    }

    @Override
    public void login() {
        mpayApi.login(new AuthenticationCallback() {
            @Override
            public void onDialogFinish() {
            }

            @Override
            public void onLoginSuccess(User user) {
                UniSdkUtils.i(TAG, "login success: " + user.uid);
                setPropStr(PROP_UID, user.uid);
                setPropStr(PROP_SESSION, user.token);
                initAas(mpayApi);
                loginDone(0);
            }

            @Override
            public void onRealNameVerified() {
                updateRealNameStatus(true);
            }

            @Override
            public void onGuestBindSuccess(User user) {
                setPropStr(PROP_UID, user.uid);
                setPropStr(PROP_SESSION, user.token);
            }

            @Override
            public void onLoginFailed(int errorCode, String error, LoginData loginData) {
                UniSdkUtils.i(TAG, "login failed: " + errorCode + " " + error);
                loginDone(errorCode == 0 ? 1 : errorCode);
            }

            @Override
            public void onLogout(String realUid, boolean authUser) {
                resetCommonProp();
                logoutDone(0);
            }

            @Override
            public void onAASLeftTime(boolean underage, long leftTimeMs) {
            }

            @Override
            public void onReachAASTimeout() {
            }

            @Override
            public void onCheckResult(boolean checkSucc, boolean needRetry) {
                SdkNetease.this.onCheckResult(checkSucc, needRetry);
            }
        });
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr(PROP_UID) : null;
    }

    @Override
    public String getLoginSession() {
        return hasLogin() ? getPropStr(PROP_SESSION) : null;
    }

    @Override
    public void logout() {
        mpayApi.logout();
        resetCommonProp();
        logoutDone(0);
    }

    /** Opens mpay's user centre for the logged-in user. */
    @Override
    public void openManager() {
        mpayApi.openUserCenter(getPropStr(PROP_UID, ""));
    }

    /** Shows mpay's exit confirmation; the game's Activity ends when the player confirms. */
    @Override
    public boolean openExitView() {
        mpayApi.exitGame(getPropStr(PROP_UID, ""), new ExitCallback() {
            @Override
            public void onExit() {
                ((Activity) myCtx).finish();
            }

            @Override
            public void onCancel() {
            }
        });
        return true;
    }

    @Override
    public void extendFunc(String json) {
        super.extendFunc(json);
        final JSONObject params;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        if (!"presentQRCodeScanner".equals(params.optString(KEY_METHOD_ID))) {
            return;
        }
        mpayApi.presentQRCodeScanner(params.optString("text"), new QrScannerOptions(true, true, null, false, false),
                new QrCodeScannerCallback() {
                    @Override
                    public void onFinish(int code) {
                        try {
                            extendFuncCall(params.put("result", code).toString());
                        } catch (JSONException e) {
                            UniSdkUtils.w(TAG, "presentQRCodeScanner: " + e);
                        }
                    }
                });
    }

    /** Indexes the order with the server; a 200 leads on to callPay. With pay off it fails at once. */
    @Override
    public void checkOrder(OrderInfo orderInfo) {
        if (payChannels.payDisabled()) {
            orderInfo.setOrderStatus(OrderInfo.STATUS_FAILED);
            checkOrderDoneUI(orderInfo);
            return;
        }
        createIndex(orderInfo);
    }

    @Override
    protected boolean isIosPlatform() {
        return false;
    }

    @Override
    protected void callPay(final OrderInfo orderInfo) {
        mpayApi.pay(getPropStr(PROP_UID, ""), orderInfo.getOrderId(), new PaymentCallback() {
            @Override
            public void onFinish(int code, PaymentResult result) {
                orderInfo.setOrderStatus(code == 0 ? OrderInfo.STATUS_SUCCESS : OrderInfo.STATUS_FAILED);
                checkOrderDone(orderInfo);
            }
        });
    }

    @Override
    protected void checkOrderDoneUI(OrderInfo orderInfo) {
        checkOrderDone(orderInfo);
    }

    @Override
    protected void notifyOrderFinish(String uid, String aid, OrderInfo orderInfo) {
        checkOrderDone(orderInfo);
    }
}
