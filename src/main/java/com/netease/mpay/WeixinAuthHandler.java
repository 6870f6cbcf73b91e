/*
 * Sends a WeChat authorization request for the ThirdPartyAuth flow. sendAuthRequest reads the app
 * id from CompatUtils feature 9, registers it with WeixinHandlerActivity and the WeChat API, puts
 * the current AuthTokenVerifier token in the request's state, and returns whether the send
 * succeeded; getCallbackName supplies a fixed name.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.AuthResultSender.AuthTokenVerifier;
import com.netease.mpay.auth.WeixinHandlerActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinAuthHandler extends ThirdPartyAuth {
    public WeixinAuthHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean sendAuthRequest() {
        Object weixinAppID = CompatUtils.getFeatureValue(activity, 9);
        // instanceof is false for null too, so a missing or non-String app id returns false
        // without touching the SDK.
        if (!(weixinAppID instanceof String)) {
            return false;
        }

        WeixinHandlerActivity.registerApp((String) weixinAppID);
        IWXAPI weixinApi = WXAPIFactory.createWXAPI(activity, (String) weixinAppID);
        weixinApi.registerApp((String) weixinAppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = decodeString(0, 15, 552);
        // A fresh AuthTokenVerifier is built for each request, and the request carries its current
        // token.
        req.state = new AuthTokenVerifier(activity).currentToken();

        // The SDK's sendReq result is returned unchanged.
        return weixinApi.sendReq(req);
    }

    @Override
    public String getCallbackName() {
        return decodeString(15, 56, 8880);
    }
    
    // Decodes an XOR-masked string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        // Ranges used are 0–15 for the scope and 15–56 for the callback name.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; ++index) {
            chars[index] = ((char) (encodedChars[start + index] ^ key));
        }
        return new String(chars);
    }

    private static short[] encodedChars={603, 582, 603, 585, 600, 577, 631, 605, 603, 589, 602, 577, 582, 590, 583, 8915, 8927, 8925, 8862, 8926, 8917, 8900, 8917, 8913, 8899, 8917, 8862, 8925, 8896, 8913, 8905, 8862, 8913, 8901, 8900, 8920, 8862, 8935, 8917, 8921, 8904, 8921, 8926, 8945, 8901, 8900, 8920, 8946, 8898, 8927, 8913, 8916, 8947, 8913, 8899, 8900};
}
