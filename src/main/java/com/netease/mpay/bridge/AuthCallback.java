/*
 * Answer of MPayBridge.invokeCloudGame: the cloud game's login token with the real-name and
 * telephone strings, or a failure code and message.
 */
package com.netease.mpay.bridge;

public interface AuthCallback {
    void onSuccess(String token, String realname, String telephone);

    void onFailed(int code, String message);
}
