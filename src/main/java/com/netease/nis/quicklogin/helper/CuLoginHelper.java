/*
 * China Unicom's side of QuickLogin, over the com.sdk OauthManager: the authorise-code request
 * gives the masked number and the access code; the access code is the one-pass token. A code
 * other than 0 reaches the listener as an error.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.constant.ErrorType;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.telemetry.InfoReporter;
import com.netease.nis.quicklogin.telemetry.StatsCollector;
import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import org.json.JSONObject;

public class CuLoginHelper extends BaseLoginHelper {
    /**
     * China Unicom's gateway key (X.509, Base64) that seals a request's key and opens an answer's.
     * The real gateway's key is not in the tree: this is a key pair made for the stand-in gateway,
     * whose private half is in stubserver.routes.CarrierRoutes.
     */
    static final String GATEWAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx8GmfLrYEJy84PFVd02eYhlhncz71BDnFjnRe3sX8If+7o4fb1PQMztrYyiQM06UtjdN5cjlpvN/HrVCDnFGOj/i6FAIY/etSBRlrFgEoGCdm4NjWJImzBDfhicIHXn5cJFF5x1reY0GJAdDBRM3OxRq7QwG9/UGuX6qlOHDt5wIDAQAB";

    private final Context context;
    // access code of the last successful prefetch
    private String accessCode;
    private String errMsg;

    public CuLoginHelper(Context context, String appKey) {
        this.context = context;
        SDKManager.init(context, appKey, GATEWAY_PUBLIC_KEY);
    }

    @Override
    public void prefetchNumber(final String taskId, final QuickLoginPreMobileListener listener) {
        OauthManager.getInstance(context).getAuthoriseCode(QuickLogin.prefetchNumberTimeout, new CallBack<Object>() {
            @Override
            public void onSuccess(int code, String msg, int status, Object result, String reqId) {
                long duration = System.currentTimeMillis() - QuickLogin.prefetchDataStartTime;
                if (code == 0 && result != null) {
                    try {
                        JSONObject data = new JSONObject(String.valueOf(result));
                        accessCode = data.optString("accessCode");
                        listener.onGetMobileNumberSuccess(taskId, data.optString("mobile"));
                        report(taskId, String.valueOf(status), duration, true);
                        return;
                    } catch (Exception e) {
                        msg = e.toString();
                    }
                }
                fail(taskId, status, msg + " reqId:" + reqId, duration);
                listener.onGetMobileNumberError(taskId, errMsg);
            }

            @Override
            public void onFailed(int code, int status, String msg, String reqId) {
                fail(taskId, status, msg + " reqId:" + reqId, System.currentTimeMillis() - QuickLogin.prefetchDataStartTime);
                listener.onGetMobileNumberError(taskId, errMsg);
            }
        });
    }

    @Override
    public void fetchToken(String taskId, QuickLoginTokenListener listener) {
        if (!TextUtils.isEmpty(accessCode)) {
            listener.onGetTokenSuccess(taskId, accessCode);
        } else {
            listener.onGetTokenError(taskId, errMsg);
        }
    }

    private void fail(String taskId, int status, String msg, long duration) {
        errMsg = msg;
        accessCode = null;
        StatsCollector.getInstance().record(StatsCollector.EventType.ERROR, ErrorType.RESPONSE_ERROR.ordinal(),
                taskId, 3, status, 0, msg, System.currentTimeMillis());
        StatsCollector.getInstance().upload();
        report(taskId, String.valueOf(status), duration, false);
    }

    private void report(String taskId, String code, long duration, boolean success) {
        InfoReporter.getInstance().report(taskId, code, true, 3, duration, success);
        InfoReporter.getInstance().upload();
    }
}
