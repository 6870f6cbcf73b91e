/*
 * Receives the outcome of QuickLogin.onePass and QuickLogin.getToken: the carrier's login token,
 * or the carrier's error text. The first argument is the task id.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {
    void onGetTokenSuccess(String taskId, String token);

    void onGetTokenError(String taskId, String msg);
}
