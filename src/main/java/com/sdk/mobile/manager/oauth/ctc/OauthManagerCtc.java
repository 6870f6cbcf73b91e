/*
 * Provides a lazily created singleton that starts the authorisation-code request and the
 * code-to-credential requests through RequestHandler. Each call builds a new RequestHandler from
 * the stored context, timeout and callback, so calls share no request state. The credential
 * methods first reject blank input through toFailed with 101001 for the code and 101002 for the
 * token, and they return without sending anything.
 */
package com.sdk.mobile.manager.oauth.ctc;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;
import com.sdk.request3.RequestHandler;
import com.sdk.util.Logger;

public class OauthManagerCtc extends SDKManager {
    private static short[] encodedChars = {15092, 15935, 8573, 6001, -9855, 5958, 8966, 12971, 13920, 10530, 7982,
            -11810, 7961, 11097, -15535, -15564, 15985, 10942, 12239, 6914, 1784, -14328, 1743, 12943};
    /**
     * volatile so that the double-checked creation in getInstance gives other threads a fully
     * built object.
     */
    private static volatile OauthManagerCtc manager;
    private Context mContext;

    private static String decode(int paramStart, int paramEnd, int seed) {
        char[] tmp = new char[paramEnd - paramStart];
        for (int i = 0; i < paramEnd - paramStart; i++) {
            tmp[i] = (char) (encodedChars[paramStart + i] ^ seed);
        }
        return new String(tmp);
    }

    private OauthManagerCtc(Context ctx) {
        mContext = ctx;
    }

    /**
     * Only the first caller's context is kept, and later arguments are ignored. The lock is the
     * OauthManager class object, so creation here and in that class's getInstance run one at a
     * time.
     */
    public static OauthManagerCtc getInstance(Context ctx) {
        if (manager == null) {
            synchronized (OauthManager.class) {
                if (manager == null) {
                    manager = new OauthManagerCtc(ctx);
                }
            }
        }
        return manager;
    }

    /**
     * 获取认证码
     *
     * @param timeOut  超时时间
     * @param callBack 回调
     */
    public <T> void getAuthoriseCode(int timeOut, CallBack<T> callBack) {
        RequestHandler requestSender = new RequestHandler<>(mContext, timeOut, callBack);
        // The value 1 is passed straight to loadWithCache; what it selects is decided inside
        // RequestHandler.
        requestSender.loadWithCache(1);
    }

    /**
     * 获取取号凭证
     *
     * @param authorisedCode 认证码
     * @param timeOut        超时时间
     * @param callBack       回调
     */
    public <T> void getMobileForCode(String authorisedCode, int timeOut, CallBack<T> callBack) {
        if (Logger.isBlank(authorisedCode)) {
            toFailed(callBack, 101001, decode(0, 7, 22908));
            return;
        }
        RequestHandler sender = new RequestHandler(mContext, timeOut, callBack);
        // Passes null as the token, which is the only difference from the two-argument overload
        // below.
        sender.requestData(authorisedCode, null);
    }

    /**
     * 获取取号凭证
     *
     * @param authCode   认证码
     * @param token      Token令牌
     * @param timeOut    超时时间
     * @param resultback 回调
     */
    public <T> void getMobileForCode(String authCode, String token, int timeOut, CallBack<T> resultback) {
        if (Logger.isBlank(authCode)) {
            toFailed(resultback, 101001, decode(7, 14, 20771));
        } else if (Logger.isBlank(token)) {
            toFailed(resultback, 101002, decode(14, 24, 18677));
        } else {
            RequestHandler sender = new RequestHandler(mContext, timeOut, resultback);
            sender.requestData(authCode, token);
        }
    }
}
