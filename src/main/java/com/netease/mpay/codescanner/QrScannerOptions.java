/*
 * What the game lets the QR code scanner do: log in on another device, pay for another device,
 * or both, and where the scanner hands the outcome when the game handles it itself (a login's
 * user, or the order a scanned pay URL names).
 */
package com.netease.mpay.codescanner;

import com.netease.mpay.User;

public class QrScannerOptions {
    /**
     * The game's own handling of a scan: the logged-in user, or the order to fetch.
     */
    public interface InnerOptionsCallback {
        void onLoginSuccess(User user);

        void onFetchOrder(String entranceName, String url, String ticket);
    }

    private final boolean allowLogin;
    private final boolean allowPay;
    private final boolean loginCallback;
    private final boolean payCallback;
    private final InnerOptionsCallback callback;

    /**
     * callback may be null; handleLogin and handlePay say which outcomes go to it instead of the
     * scanner's own screens.
     */
    public QrScannerOptions(boolean allowLogin, boolean allowPay, InnerOptionsCallback callback,
                            boolean handleLogin, boolean handlePay) {
        this.allowLogin = allowLogin;
        this.allowPay = allowPay;
        this.callback = callback;
        this.loginCallback = callback != null && handleLogin;
        this.payCallback = callback != null && handlePay;
    }

    public boolean isAllowLogin() {
        return allowLogin;
    }

    public boolean isAllowPay() {
        return allowPay;
    }

    public boolean hasLoginCallback() {
        return loginCallback;
    }

    public boolean hasPayCallback() {
        return payCallback;
    }

    public InnerOptionsCallback getInnerOptionsCallback() {
        return callback;
    }
}
