/*
 * Bridges a China Mobile AuthnHelper to the SDK's prefetch and token listeners, turning each JSON
 * callback into one listener call plus telemetry. Each public method starts one asynchronous
 * AuthnHelper request with the stored appKey and appId and handles the reply in an anonymous
 * TokenListener. Success paths hand a number or token to the caller. Failure paths call the error
 * listener, then reportResult (StatsCollector) and, for prefetch and mobileAuth, reportLogin
 * (InfoReporter). Durations are measured from the shared static QuickLogin.prefetchDataStartTime.
 * Fixed strings are rebuilt at run time by per-class decrypt helpers from short tables.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.constant.ErrorType;
import com.netease.nis.quicklogin.entity.CMPrefetchNumber;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.telemetry.InfoReporter;
import com.netease.nis.quicklogin.telemetry.QuickLoginUtils;
import com.netease.nis.quicklogin.telemetry.StatsCollector;

import org.json.JSONObject;

/**
 * The value 2 that this helper passes as the operator id to both telemetry sinks separates its
 * events from CtLoginHelper, which passes 1.
 */
public class CmccLoginHelper extends BaseLoginHelper {

    /**
     * Supplied by the caller and used for every request; the constructor does not check it, so a
     * null helper throws NullPointerException at the first request.
     */
    private AuthnHelper authnHelper;
    private String appId;
    private String appKey;

    /**
     * Table for the outer decrypt; only the range 0 to 13 is read, by the log line in mobileAuth.
     */
    private static short[] encodedStrings = {-29205, 29888, 30739, 21312, 30572, 399, 397, 412, 444, 391, 387, 397, 390};

    /**
     * Stores the arguments as given; note that every AuthnHelper call receives appKey before
     * appId.
     */
    public CmccLoginHelper(AuthnHelper mAuthnHelper, String appId, String appKey) {
        authnHelper = mAuthnHelper;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Requests the masked phone number; the reply arrives later in onGetTokenComplete, where each
     * path reached ends in one listener call: success when desc matches the expected value, an
     * error otherwise.
     */
    @Override
    public void prefetchNumber(final String taskId, final QuickLoginPreMobileListener prefetchListener) {
        authnHelper.getPhoneInfo(appKey, appId, new TokenListener() {
            // Each anonymous listener keeps its own table, and its decrypt reads only that table;
            // the ranges used here run from 0 to 117 without gaps.
            private static short[] encodedStrings = {-28098, -28150, -28149, -28126, -28160, -28143, -28111, -28150, -28146, -28160, -28149, -28122, -28150, -28152, -28139, -28151, -28160, -28143, -28160, -28104, -28091, -28154, -28156, -28151, -28151, -28153, -28156, -28154, -28146, -26912, -26906, -26911, -26895, -9902, -3583, -15031, -13188, -10659, -15604, 8990, -3201, -15616, -10072, -19727, -19269, -19271, -19282, -19283, -19282, -19265, -19288, -19293, -19221, -19221, -19291, -19266, -19290, -19287, -19282, -19271, -19221, -19283, -19286, -19294, -19289, -19282, -19281, -22199, -22197, -22180, -22177, -22180, -22195, -22182, -22191, -22247, -22247, -22185, -22196, -22188, -22181, -22180, -22197, -22247, -22177, -22184, -22192, -22187, -22180, -22179, -22269, -19177, -16387, -16385, -16408, -16405, -16408, -16391, -16402, -16411, -16467, -16467, -16413, -16392, -16416, -16401, -16408, -16385, -16467, -16405, -16404, -16412, -16415, -16408, -16407, -16457, -18634};

            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // Computed before parsing, so the reported duration excludes the parsing and
                // listener work below.
                long duration = System.currentTimeMillis() - QuickLogin.prefetchDataStartTime;
                QuickLoginUtils.log(decrypt(0, 29, -28059) + jsonObject.toString());
                // A null from fromJson is treated as an unparsable reply and handled after this if
                // block.
                CMPrefetchNumber cmccPrefetchNumber = (CMPrefetchNumber) QuickLoginUtils.fromJson(jsonObject.toString(), CMPrefetchNumber.class);
                if (cmccPrefetchNumber != null) {
                    String desc = cmccPrefetchNumber.getDesc();
                    // The comparison is written constant-first, so a null desc takes the error
                    // branch instead of throwing.
                    if (decrypt(29, 33, -26988).equals(desc)) {
                        // An empty or null securityphone is replaced by a fixed ten-character
                        // value, so the success listener never receives an empty number.
                        String securityPhone = TextUtils.isEmpty(cmccPrefetchNumber.getSecurityphone()) ? decrypt(33, 43, -24407) : cmccPrefetchNumber.getSecurityphone();
                        prefetchListener.onGetMobileNumberSuccess(taskId, securityPhone);
                        // A fixed one-character string fills the token slot of the login report;
                        // isMobile true marks a prefetch, while mobileAuth passes false.
                        CmccLoginHelper.this.reportLogin(taskId, decrypt(43, 44, -19775), true, duration, true);
                        return;
                    }
                    QuickLoginUtils.log(decrypt(44, 67, -19253) + desc);
                    prefetchListener.onGetMobileNumberError(taskId, decrypt(67, 91, -22215) + desc);
                    // ErrorType ordinals are sent as the error type, so reordering that enum
                    // changes the reported values; the operator's resultCode string is converted
                    // by QuickLoginUtils.toInt.
                    CmccLoginHelper.this.reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), QuickLoginUtils.toInt(cmccPrefetchNumber.getResultCode()), desc);
                    CmccLoginHelper.this.reportLogin(taskId, decrypt(91, 92, -19161), true, duration, false);
                    return;
                }
                // Unparsable reply: the raw JSON goes both to the caller and to the error report,
                // with operator code 0.
                prefetchListener.onGetMobileNumberError(taskId, decrypt(92, 116, -16499) + jsonObject.toString());
                CmccLoginHelper.this.reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), 0, jsonObject.toString());
                CmccLoginHelper.this.reportLogin(taskId, decrypt(116, 117, -18682), true, duration, false);
            }

            // Copies end minus start shorts from the table and XORs each with key; for example,
            // start 29 and end 33 yield four characters, and an end below start throws
            // NegativeArraySizeException.
            private static String decrypt(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    result[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(result);
            }
        });
    }

    /**
     * Requests a login token; unlike mobileAuth, neither path here calls reportLogin, and only
     * errors are reported.
     */
    @Override
    public void fetchToken(final String taskId, final QuickLoginTokenListener loginTokenListener) {
        authnHelper.loginAuth(appKey, appId, new TokenListener() {
            private static short[] encodedStrings = {-21944, -21921, -21943, -21937, -21930, -21938, -21895, -21931, -21922, -21921, -23982, -23981, -23984, -23981, -23981, -23981, -27054, -27063, -27059, -27069, -27064};

            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // The try also wraps the listener calls, so an exception thrown by
                // onGetTokenSuccess is caught below and followed by onGetTokenError for the same
                // task.
                try {
                    // getString throws JSONException when the field is absent, which sends control
                    // to the catch branch.
                    String resultCode = jsonObject.getString(decrypt(0, 10, -21958));
                    if (resultCode.equals(decrypt(10, 16, -23965))) {
                        loginTokenListener.onGetTokenSuccess(taskId, jsonObject.getString(decrypt(16, 21, -27098)));
                        return;
                    }
                    // Any result code other than the success value returns the whole JSON text to
                    // the caller.
                    loginTokenListener.onGetTokenError(taskId, jsonObject.toString());
                    CmccLoginHelper.this.reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), QuickLoginUtils.toInt(resultCode), jsonObject.toString());
                } catch (Exception e) {
                    // Reports EXCEPTION_ERROR with operator code 0, since no operator code could
                    // be read.
                    e.printStackTrace();
                    loginTokenListener.onGetTokenError(taskId, e.toString());
                    CmccLoginHelper.this.reportResult(taskId, ErrorType.EXCEPTION_ERROR.ordinal(), 0, e.toString());
                }
            }

            private static String decrypt(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    result[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(result);
            }
        });
    }

    /**
     * Uses the same result-code handling as fetchToken, but both outcomes are also sent to
     * InfoReporter with isMobile false.
     */
    @Override
    public void mobileAuth(final Context context, String extra, final String taskId, final QuickLoginTokenListener loginTokenListener) {
        QuickLoginUtils.log(decrypt(0, 13, 488));
        authnHelper.mobileAuth(appKey, appId, new TokenListener() {
            private static short[] encodedStrings = {-27439, -27450, -27440, -27434, -27441, -27433, -27424, -27444, -27449, -27450, -20436, -20435, -20434, -20435, -20435, -20435, -18897, -18892, -18896, -18882, -18891, -27006};

            @Override
            public void onGetTokenComplete(JSONObject jsonObject) {
                // Elapsed time since QuickLogin.prefetchDataStartTime, the same origin that the
                // prefetch duration uses.
                long duration = System.currentTimeMillis() - QuickLogin.prefetchDataStartTime;
                try {
                    String resultCode = jsonObject.getString(decrypt(0, 10, -27485));
                    if (resultCode.equals(decrypt(10, 16, -20451))) {
                        String token = jsonObject.getString(decrypt(16, 21, -18853));
                        loginTokenListener.onGetTokenSuccess(taskId, token);
                        // Here the operator's actual result code fills the token slot of the login
                        // report.
                        CmccLoginHelper.this.reportLogin(taskId, resultCode, false, duration, true);
                        return;
                    }
                    loginTokenListener.onGetTokenError(taskId, jsonObject.toString());
                    CmccLoginHelper.this.reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), QuickLoginUtils.toInt(resultCode), jsonObject.toString());
                    CmccLoginHelper.this.reportLogin(taskId, resultCode, false, duration, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginTokenListener.onGetTokenError(taskId, e.toString());
                    CmccLoginHelper.this.reportResult(taskId, ErrorType.EXCEPTION_ERROR.ordinal(), 0, e.toString());
                    // No result code is known in this branch, so a fixed one-character string
                    // fills the code slot.
                    CmccLoginHelper.this.reportLogin(taskId, decrypt(21, 22, -26958), false, duration, false);
                }
            }

            private static String decrypt(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    result[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(result);
            }
        });
    }

    /**
     * @param requestId    请求id
     * @param errType      错误类型
     * @param operatorCode 运营商返回的错误码
     * @param errorMsg     错误信息
     */
    private void reportResult(String requestId, int errType, int operatorCode, String errorMsg) {
        // Records one ERROR event with the current time and then calls upload, so every error
        // report is followed by an upload call.
        StatsCollector.getInstance().record(StatsCollector.EventType.ERROR,
                errType,
                requestId,
                2,//1-ct 2-cmcc
                operatorCode,
                0,
                errorMsg,
                System.currentTimeMillis());
        StatsCollector.getInstance().upload();
    }

    // 记录登录结果并上传
    private void reportLogin(String appId, String token, boolean isMobile, long loginCost, boolean isSuccess) {
        // The first parameter receives the taskId from every caller in this class; 2 is the
        // source, which InfoReporter stores as resultCode, and its upload may send the record or
        // skip it.
        InfoReporter.getInstance().report(appId, token, isMobile, 2, loginCost, isSuccess);
        InfoReporter.getInstance().upload();
    }

    // 按异或还原字符串
    private static String decrypt(int start, int end, int key) {
        // Uses the same XOR scheme as the listener helpers, but over the class table; start 0 and
        // end 13 give 13 characters.
        char[] result = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            result[i] = (char) ((int) (CmccLoginHelper.encodedStrings[start + i]) ^ key);
        }

        return new String(result);
    }
}
