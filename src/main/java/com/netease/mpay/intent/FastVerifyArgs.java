/*
 * Launch arguments of the fast (already verified) mobile login: the same values as a mobile
 * login, answered by the server's fast-auth check.
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.server.response.BaseResponse;

public class FastVerifyArgs extends MobileVerifyArgs {
    public FastVerifyArgs(Intent intent) {
        super(intent);
    }

    public FastVerifyArgs(AuthIntent login, String mobile, String account, Type type, BaseResponse response) {
        super(login, mobile, account, type, response);
    }
}
