/*
 * One carrier's side of QuickLogin: prefetch the masked number, get the one-pass login token, and
 * verify a given number (mobileAuth). mobileAuth by default asks the QuickLogin gateway to check
 * the number and hands its answer to parseTokenResponse, a failed request to onFailure.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.net.Uri;

import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public abstract class BaseLoginHelper {
    // the gateway's number check
    protected static final String MOBILE_AUTH_URL = "https://quicklogin.example/v1/oneclick/mobileAuth";

    public abstract void prefetchNumber(String taskId, QuickLoginPreMobileListener listener);

    public abstract void fetchToken(String taskId, QuickLoginTokenListener listener);

    /** Checks the number given in extra against this SIM. */
    public void mobileAuth(Context context, String extra, final String taskId, final QuickLoginTokenListener listener) {
        String url = Uri.parse(MOBILE_AUTH_URL).buildUpon()
                .appendQueryParameter("mobile", extra)
                .appendQueryParameter("taskId", taskId).build().toString();
        HttpUtil.doGetRequestByJson(url, new HttpUtil.ResponseCallBack() {
            @Override
            public void onSuccess(String body) {
                parseTokenResponse(body, taskId, listener);
            }

            @Override
            public void onError(int httpCode, String errorMsg) {
                onFailure(httpCode, errorMsg, taskId, listener);
            }
        });
    }

    /** Reads the gateway's answer; by default the whole body is the token. */
    protected void parseTokenResponse(String response, String taskId, QuickLoginTokenListener listener) {
        listener.onGetTokenSuccess(taskId, response);
    }

    protected void onFailure(int code, String message, String taskId, QuickLoginTokenListener listener) {
        listener.onGetTokenError(taskId, message);
    }
}
