/*
 * Receives the outcome of QuickLogin.prefetchMobileNumber: the masked mobile number the carrier
 * gateway reports for this SIM, or the carrier's error text. The first argument is the task id.
 */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    void onGetMobileNumberSuccess(String taskId, String mobileNumber);

    void onGetMobileNumberError(String taskId, String msg);
}
