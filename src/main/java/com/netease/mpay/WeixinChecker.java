/*
 * Tells whether WeChat can take a payment on this device: the WeChat app must be installed, as
 * WeChat's own SDK reports it.
 */
package com.netease.mpay;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinChecker {
    public static boolean isAvailable(Context context) {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }
}
