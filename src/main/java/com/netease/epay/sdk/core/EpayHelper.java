/*
 * The public door of the wallet SDK for a host app: the static init calls store the user's login,
 * the platform's sign and the order session on the shared bus (through Epay's setters), and an
 * instance, built with the host's callback, launches a flow; the callback receives its result.
 */
package com.netease.epay.sdk.core;

import android.content.Context;

public class EpayHelper {
    /** Told when the SDK asks the user for a permission; set by the host app, dropped at exit. */
    public interface PermissionObserver {
        void onRequestPermissions(String[] permissions);
    }

    /** The host's permission observer while it observes; null otherwise. */
    static PermissionObserver permissionObserver;

    /** Receives the result of each flow this helper launches. */
    private final EpayCallBack callBack;

    public EpayHelper(EpayCallBack callBack) {
        this.callBack = callBack;
    }

    public static void initUser(UserCredentials userCredentials) {
        Epay.setUserCredentials(userCredentials);
    }

    /** The platform id with its sign and the sign's time. */
    public static void initPlatform(String platformId, String platformTime, String platformSign) {
        Epay.setPlatformSign(platformSign, platformTime, platformId);
    }

    /** The order's session: its platform id and time stamp. */
    public static void initSession(String sessionId, String sessionTime) {
        Epay.setOrderPlatformInfo(sessionId, sessionTime);
    }

    /** Pays the order at the cashier, which shows the pay methods to choose from. */
    public void pay(Context context, String orderId) {
        Epay.launchPay(context, callBack, orderId, null, true, false, false, false, null);
    }

    /** Pays the order through the union pay (abroad) flow, the order info being its pay parameter. */
    public void fakeUnionPay(Context context, String orderInfo) {
        Epay.launchAbroadPay(context, orderInfo, callBack);
    }

    /** Starts (observe true) or stops observing the SDK's permission requests. */
    public static void observeRequestPermissions(boolean observe, PermissionObserver observer) {
        permissionObserver = observe ? observer : null;
    }
}
