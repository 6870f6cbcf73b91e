/*
 * The game's callback for a login: success with the user, failure with a code, message and what
 * the last login tried, logout, the end of a login dialog, and the anti-addiction events of the
 * logged-in user.
 */
package com.netease.mpay;

public interface AuthenticationCallback {
    /**
     * What the last login attempt was: its login type and whether it logged in with a token.
     */
    class LoginData {
        public int lastLoginType;
        public boolean isTokenLogin;
    }

    void onDialogFinish();

    void onLoginSuccess(User user);

    void onRealNameVerified();

    void onGuestBindSuccess(User user);

    void onLoginFailed(int errorCode, String error, LoginData loginData);

    void onLogout(String realUid, boolean authUser);

    void onAASLeftTime(boolean underage, long leftTimeMs);

    void onReachAASTimeout();

    void onCheckResult(boolean checkingAAS, boolean checkingOutsourceAuth);
}
