/*
 * Adapts the China Telecom CtAuth singleton to the SDK listeners in two stages that share instance
 * state. prefetchNumber asks CtAuth for a pre-login and shows the number to the caller. From the
 * reply it keeps accessCode and gwAuth, or errMsg when the operator rejects the request.
 * fetchToken later packs the two kept values into encoded JSON and passes that as the token, so it
 * succeeds only after a successful prefetch on the same instance. parseTokenResponse and onFailure
 * turn a token-exchange reply or failure into listener calls, while errors go to StatsCollector
 * and login outcomes to InfoReporter under operator id 1.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.constant.ErrorType;
import com.netease.nis.quicklogin.entity.CTPrefetchNumber;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.telemetry.InfoReporter;
import com.netease.nis.quicklogin.telemetry.QuickLoginUtils;
import com.netease.nis.quicklogin.telemetry.StatsCollector;

import org.json.JSONObject;

public class CtLoginHelper extends BaseLoginHelper {
    /**
     * Set only on a successful prefetch and never cleared, so values from an earlier success
     * remain after a later failed prefetch.
     */
    private String accessCode;
    private String gwAuth;
    /**
     * Set only when the operator rejects the prefetch; it keeps its previous value (null at first)
     * otherwise, and fetchToken passes whatever it holds to the caller.
     */
    private String errMsg;

    private static short[] encodedStrings = {1276, 1278, 1278, 1272, 1262, 1262, 1225, 1266, 1270, 1272, 1267, 1907, 1891, 1877, 1889, 1888, 1916, 4050, 4048, 4033, 3989, 4033, 4058, 4062, 4048, 4059, 3989, 4051, 4052, 4060, 4057, 4048, 4049, 3983, 3989, 4052, 4054, 4054, 4048, 4038, 4038, 4065, 4058, 4062, 4048, 4059, 3989, 4058, 4039, 3989, 4050, 4034, 4084, 4032, 4033, 4061, 3989, 4060, 4038, 3989, 4048, 4056, 4037, 4033, 4044, 6932, 6915, 6933, 6931, 6922, 6930, 795, 798, 779, 798, 370, 368, 353, 321, 378, 382, 368, 379, 309, 371, 372, 380, 377, 368, 369, 303, 8062, 8060, 8045, 8013, 8054, 8050, 8060, 8055, 7993, 8063, 8056, 8048, 8053, 8060, 8061, 7971, 951};

    /**
     * appId and appKey go only to CtAuth.init and only when preinit is true; they are not stored.
     */
    public CtLoginHelper(Context context, String appId, String appKey, boolean preinit) {
        if (preinit) {
            CtAuth.getInstance().init(context, appId, appKey, null);
        }
    }

    /**
     * CtSetting gets two fixed 5000 values and prefetchNumberTimeout multiplied by 1000, so a
     * timeout of 4 becomes 4000.
     */
    @Override
    public void prefetchNumber(final String taskId, final QuickLoginPreMobileListener listener) {
        CtAuth.getInstance().requestPreLogin(new CtSetting(5000, 5000, QuickLogin.prefetchNumberTimeout * 1000), new ResultListener() {
            private static short[] encodedStrings = {-5736, -11444, -1715, -3976, -5543, -248, 7962, -12421, -252, -6996, -24804, -24830, -24810, -24757, -27709, -27759, -27770, -27758, -27734, -27769, -27687, -6950, -8690, -15848, -5650, 2411, -15815, -15848, -14114, 7370, -5113, -10541, -13627, -7885, 438, -13596, -13627, -16381, 5143, -24685};

            @Override
            public void onResult(String response) {
                long duration = System.currentTimeMillis() - QuickLogin.prefetchDataStartTime;
                CTPrefetchNumber ctPrefetchNumber = (CTPrefetchNumber) QuickLoginUtils.fromJson(response, CTPrefetchNumber.class);
                if (ctPrefetchNumber != null) {
                    int result = ctPrefetchNumber.getResult();
                    String msg = ctPrefetchNumber.getMsg();
                    // Only result 0 counts as success; the accessCode and gwAuth stored here are
                    // what fetchToken later sends.
                    if (result == 0) {
                        accessCode = ctPrefetchNumber.getData().getAccessCode();
                        String number = ctPrefetchNumber.getData().getNumber();
                        gwAuth = ctPrefetchNumber.getData().getGwAuth();
                        // An empty or null number is replaced by a fixed ten-character value
                        // before it reaches the caller.
                        if (TextUtils.isEmpty(number)) {
                            number = decrypt(0, 10, -25427);
                        }
                        listener.onGetMobileNumberSuccess(taskId, number);
                        reportLogin(taskId, String.valueOf(result), true, duration, true);
                        return;
                    }
                    // Builds the error text from the operator message and request id between two
                    // fixed labels; a later fetchToken returns this same text.
                    errMsg = decrypt(10, 14, -24719) + msg + decrypt(14, 21, -27677) + ctPrefetchNumber.getReqId();
                    QuickLoginUtils.log(decrypt(21, 30, -28177) + errMsg);
                    listener.onGetMobileNumberError(taskId, errMsg);
                    // The operator's numeric result goes in directly as the operator code,
                    // together with the raw response.
                    reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), result, response);
                    reportLogin(taskId, String.valueOf(result), true, duration, false);
                    return;
                }
                // Unparsable response: no operator code is available, so 0 is reported and the raw
                // text is returned.
                QuickLoginUtils.log(decrypt(30, 39, -26318) + response);
                listener.onGetMobileNumberError(taskId, response);
                reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), 0, response);
                reportLogin(taskId, decrypt(39, 40, -24669), true, duration, false);
            }

            // Reads end minus start entries from this listener's table; for example, start 30 and
            // end 39 give nine characters.
            private static String decrypt(int start, int end, int key) {
                char[] result = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    result[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(result);
            }
        });
    }

    @Override
    public void fetchToken(final String taskId, QuickLoginTokenListener listener) {

        // TextUtils.isEmpty treats null and empty alike, so both fields need non-empty values from
        // a successful prefetch.
        if (!TextUtils.isEmpty(this.accessCode) && !TextUtils.isEmpty(this.gwAuth)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The JSON keys come from the class table, and the JSON text goes through
                // QuickLoginUtils.encode before being handed over as the token.
                jsonObject.put(decrypt(0, 11, 1181), this.accessCode);
                jsonObject.put(decrypt(11, 17, 1812), this.gwAuth);
                listener.onGetTokenSuccess(taskId, QuickLoginUtils.encode(jsonObject.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                listener.onGetTokenError(taskId, e.toString());
                reportResult(taskId, ErrorType.EXCEPTION_ERROR.ordinal(), 0, e.toString());
            }
        } else {
            // Without prefetch data the caller gets errMsg, while the report carries a fixed
            // 48-character message.
            listener.onGetTokenError(taskId, this.errMsg);
            reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), 0, decrypt(17, 65, 4021));
        }
    }

    @Override
    protected void parseTokenResponse(String response, final String taskId, final QuickLoginTokenListener loginTokenListener) {
        long duration = System.currentTimeMillis() - QuickLogin.prefetchDataStartTime;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws if the field is missing or not numeric, which sends control to the
            // catch block.
            int result = jsonObject.getInt(decrypt(65, 71, 7014));
            if (result == 0) {
                // The token field is read with getString, which throws if it is absent and turns a
                // success into the exception path.
                loginTokenListener.onGetTokenSuccess(taskId, jsonObject.getString(decrypt(71, 75, 895)));
                reportLogin(taskId, String.valueOf(result), false, duration, true);
                return;
            }
            // A fixed 16-character prefix precedes the JSON in the caller's message, while the
            // report carries only the JSON.
            loginTokenListener.onGetTokenError(taskId, decrypt(75, 91, 277) + jsonObject.toString());
            reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), result, jsonObject.toString());
            reportLogin(taskId, String.valueOf(result), false, duration, false);
        } catch (Exception e) {
            e.printStackTrace();
            loginTokenListener.onGetTokenError(taskId, decrypt(91, 107, 7961) + e.toString());
            reportResult(taskId, ErrorType.EXCEPTION_ERROR.ordinal(), 0, e.toString());
            reportLogin(taskId, decrypt(107, 108, 903), false, duration, false);
        }
    }

    @Override
    protected void onFailure(int code, String message, final String taskId, final QuickLoginTokenListener loginTokenListener) {
        // Forwards the message unchanged, and uses the code both as the operator code and, as
        // text, in the login report.
        long duration = System.currentTimeMillis() - QuickLogin.prefetchDataStartTime;
        loginTokenListener.onGetTokenError(taskId, message);
        reportResult(taskId, ErrorType.RESPONSE_ERROR.ordinal(), code, message);
        reportLogin(taskId, String.valueOf(code), false, duration, false);
    }

    /**
     * @param requestId    请求id
     * @param errType      错误类型
     * @param operatorCode 运营商返回的错误码
     * @param errorMsg     错误信息
     */
    private void reportResult(String requestId, int errType, int operatorCode, String errorMsg) {
        // Same as CmccLoginHelper's reporter except for operator id 1; each call records and
        // uploads immediately.
        StatsCollector.getInstance().record(StatsCollector.EventType.ERROR,
                errType,
                requestId,
                1,//1-ct 2-cmcc
                operatorCode,
                0,
                errorMsg,
                System.currentTimeMillis());
        StatsCollector.getInstance().upload();
    }

    // 记录登录结果并上传
    private void reportLogin(String appId, String errType, boolean isMobile, long errorCode, boolean loginCost) {
        // Arguments are forwarded by position to InfoReporter.report, which takes appId, token,
        // isMobile, source, duration and success; callers pass the taskId, a result code, the mode
        // flag, the duration and the outcome.
        InfoReporter.getInstance().report(appId, errType, isMobile, 1, errorCode, loginCost);
        InfoReporter.getInstance().upload();
    }

    // 按异或还原字符串
    private static String decrypt(int start, int end, int key) {
        // XOR decode of the class table from start to end; start 65 and end 71 give six
        // characters.
        char[] result = new char[end - start];

        for (int i = 0; i < end - start; i++) {
            result [i] = (char) ((int)(CtLoginHelper.encodedStrings[start + i]) ^ key);
        }

        return new String(result);
    }
}
