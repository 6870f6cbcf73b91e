/*
 * The game's callback for a login that runs without screens (the cloud-game background login).
 */
package com.netease.mpay;

public interface BackgroundAuthenticationCallback {
    void onLoginSuccess(User user);

    void onLoginFail(String error);
}
