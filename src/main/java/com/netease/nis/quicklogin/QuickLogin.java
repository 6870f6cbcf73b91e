/*
 * Entry of the one-tap carrier login. getInstance keeps one object per process for the business
 * id it was first given; each call picks the login helper of the SIM's carrier (China Mobile,
 * China Telecom, China Unicom) and hands it the listener: prefetchMobileNumber gets the masked
 * number, onePass the login token after a prefetch, getToken checks a given number.
 */
package com.netease.nis.quicklogin;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.netease.nis.quicklogin.helper.BaseLoginHelper;
import com.netease.nis.quicklogin.helper.CmccLoginHelper;
import com.netease.nis.quicklogin.helper.CtLoginHelper;
import com.netease.nis.quicklogin.helper.CuLoginHelper;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.telemetry.InfoReporter;
import com.netease.nis.quicklogin.telemetry.QuickLoginUtils;

import java.util.UUID;

public class QuickLogin {
    /** When the last prefetch started; the helpers report durations from it. */
    public static long prefetchDataStartTime;
    /** Prefetch timeout in seconds. */
    public static int prefetchNumberTimeout = 3;
    /** Whether the login reports may be uploaded. */
    public static boolean isAllowedUploadInfo = true;

    private static volatile QuickLogin instance;

    private final Context context;
    private final String businessId;
    // helper of the carrier seen at the last call, kept so that onePass uses the prefetch's state
    private BaseLoginHelper helper;
    private int helperOperator = -1;

    private QuickLogin(Context context, String businessId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.businessId = businessId;
        InfoReporter.getInstance().withContext(this.context);
    }

    public static QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            synchronized (QuickLogin.class) {
                if (instance == null) {
                    instance = new QuickLogin(context, businessId);
                }
            }
        }
        return instance;
    }

    public void setPrefetchNumberTimeout(int seconds) {
        prefetchNumberTimeout = seconds;
    }

    /** The helper of the SIM's carrier, or null when the SIM is of none of the three. */
    private synchronized BaseLoginHelper helper() {
        int operator = QuickLoginUtils.getOperatorType(context);
        if (helper == null || operator != helperOperator) {
            helperOperator = operator;
            switch (operator) {
                case QuickLoginUtils.OPERATOR_CM:
                    helper = new CmccLoginHelper(AuthnHelper.getInstance(context), businessId, businessId);
                    break;
                case QuickLoginUtils.OPERATOR_CT:
                    helper = new CtLoginHelper(context, businessId, businessId, true);
                    break;
                case QuickLoginUtils.OPERATOR_CU:
                    helper = new CuLoginHelper(context, businessId);
                    break;
                default:
                    helper = null;
            }
        }
        return helper;
    }

    private static String newTaskId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String taskId = newTaskId();
        prefetchDataStartTime = System.currentTimeMillis();
        BaseLoginHelper h = helper();
        if (h == null) {
            listener.onGetMobileNumberError(taskId, "unsupported carrier");
            return;
        }
        h.prefetchNumber(taskId, listener);
    }

    public void onePass(QuickLoginTokenListener listener) {
        String taskId = newTaskId();
        BaseLoginHelper h = helper();
        if (h == null) {
            listener.onGetTokenError(taskId, "unsupported carrier");
            return;
        }
        h.fetchToken(taskId, listener);
    }

    public void getToken(String mobileNumber, QuickLoginTokenListener listener) {
        String taskId = newTaskId();
        prefetchDataStartTime = System.currentTimeMillis();
        BaseLoginHelper h = helper();
        if (h == null) {
            listener.onGetTokenError(taskId, "unsupported carrier");
            return;
        }
        h.mobileAuth(context, mobileNumber, taskId, listener);
    }
}
