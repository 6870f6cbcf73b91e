/*
 * Verifies the wallet user for a host app or a web page: by short or long payment password, SMS
 * code, fingerprint, face or a verification token. Each check is one request to the wallet
 * server with the user's input (a password goes as its digest); its outcome goes to the given
 * ControllerCallback, or, when there is none, ends the SDK flow through ExitUtil, which tells the
 * host app's EpayCallBack.
 */
package com.netease.epay.sdk.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class SecureVerifier {
    /** The wallet server's verification endpoints. */
    static final String URL_VERIFY_PWD = "verify_pwd.htm";
    static final String URL_VERIFY_SMS = "verify_sms.htm";
    static final String URL_VERIFY_FINGER = "verify_finger.htm";
    static final String URL_VERIFY_FACE = "verify_face.htm";
    static final String URL_VERIFY_TOKEN = "verify_token.htm";

    public static void verifyShortPwd(Context context, String pwd, String bizParams, ControllerCallback callback) {
        JSONObject params = params(bizParams);
        LogicUtil.jsonPut(params, "shortPwd", DigestUtil.encode(pwd, ControllerRouter.getTopBus()));
        send(context, URL_VERIFY_PWD, params, callback);
    }

    public static void verifyLongPwd(Context context, String pwd, String bizParams, ControllerCallback callback) {
        JSONObject params = params(bizParams);
        LogicUtil.jsonPut(params, "pwd", DigestUtil.getMD5(pwd));
        send(context, URL_VERIFY_PWD, params, callback);
    }

    public static void verifySms(Context context, String encryptedSmsCode, String pwd, String bizParams,
                                 boolean shortMsgLogin, String encryptedMobile, ControllerCallback callback) {
        JSONObject params = params(bizParams);
        LogicUtil.jsonPut(params, "smsCode", encryptedSmsCode);
        LogicUtil.jsonPut(params, "mobile", encryptedMobile);
        LogicUtil.jsonPut(params, "shortMsgLogin", shortMsgLogin);
        if (pwd != null) {
            LogicUtil.jsonPut(params, "shortPwd", DigestUtil.encode(pwd, ControllerRouter.getTopBus()));
        }
        send(context, URL_VERIFY_SMS, params, callback);
    }

    public static void verifyFinger(Context context, String bizParams, ControllerCallback callback) {
        send(context, URL_VERIFY_FINGER, params(bizParams), callback);
    }

    public static void verifyFace(Context context, String encryptedClientParams, String bizParams, ControllerCallback callback) {
        JSONObject params = params(bizParams);
        LogicUtil.jsonPut(params, "clientParams", encryptedClientParams);
        send(context, URL_VERIFY_FACE, params, callback);
    }

    /**
     * A token check with the page's options: extra and option travel as given, scene names the
     * page's scene and needPwd asks for the payment password as well.
     */
    public static void verifyWithOptions(Context context, String extra, String token, String scene, boolean needPwd,
                                         String option, ControllerCallback callback) {
        JSONObject params = tokenParams(token);
        LogicUtil.jsonPut(params, "extra", extra);
        LogicUtil.jsonPut(params, "scene", scene);
        LogicUtil.jsonPut(params, "needPwd", needPwd);
        LogicUtil.jsonPut(params, "option", option);
        send(context, URL_VERIFY_TOKEN, params, callback);
    }

    /** A token that stands alone, not tied to an order. */
    public static void verifyStandaloneToken(Context context, String token, String bizParams, ControllerCallback callback) {
        JSONObject params = tokenParams(token);
        LogicUtil.jsonPut(params, "standalone", true);
        LogicUtil.jsonPut(params, "bizParams", bizParams);
        send(context, URL_VERIFY_TOKEN, params, callback);
    }

    public static void verifyToken(Context context, String token, String bizParams, ControllerCallback callback) {
        JSONObject params = tokenParams(token);
        LogicUtil.jsonPut(params, "bizParams", bizParams);
        send(context, URL_VERIFY_TOKEN, params, callback);
    }

    /** A token whose type the server reads from the token itself. */
    public static void verifyTokenByType(Context context, String token, String bizParams, ControllerCallback callback) {
        JSONObject params = tokenParams(token);
        LogicUtil.jsonPut(params, "byType", true);
        LogicUtil.jsonPut(params, "bizParams", bizParams);
        send(context, URL_VERIFY_TOKEN, params, callback);
    }

    /** As verifyTokenByType, with no screen of the SDK in between. */
    public static void verifyTokenByTypeDirectly(Context context, String token, ControllerCallback callback) {
        JSONObject params = tokenParams(token);
        LogicUtil.jsonPut(params, "byType", true);
        LogicUtil.jsonPut(params, "direct", true);
        send(context, URL_VERIFY_TOKEN, params, callback);
    }

    public static void verifyTokenDirectly(Context context, String token, ControllerCallback callback) {
        JSONObject params = tokenParams(token);
        LogicUtil.jsonPut(params, "direct", true);
        send(context, URL_VERIFY_TOKEN, params, callback);
    }

    private static JSONObject params(String bizParams) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "bizParams", bizParams);
        return params;
    }

    private static JSONObject tokenParams(String token) {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, "token", token);
        return params;
    }

    /** Sends one check and hands its outcome on. */
    private static void send(Context context, String url, JSONObject params, final ControllerCallback callback) {
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        HttpClient.startRequest(url, params, false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                if (callback == null) {
                    ExitUtil.successCallback();
                    return;
                }
                ControllerResult controllerResult = new ControllerResult(null, null, null, activity);
                controllerResult.isSuccess = true;
                callback.dealResult(controllerResult);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (callback == null) {
                    ExitUtil.failCallback(response.retcode, response.retdesc);
                } else {
                    callback.dealResult(new ControllerResult(response.retcode, response.retdesc));
                }
                return true;
            }
        });
    }
}
