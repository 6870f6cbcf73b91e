/*
 * Performs WeChat login for ThirdPartyLogin. sendAuthRequest asks the WeChat SDK for
 * authorization, registering the app id from CompatUtils feature 9 and sending the current
 * AuthTokenVerifier token as state. Once a token is available, loginWithToken passes it with the
 * AuthIntent's game id, user id and login extras to a WeixinLoginTask, and the caller's callback
 * gets the outcome. getChannelKey ties analytics to the WeChat key.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.AuthResultSender.AuthTokenVerifier;
import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.WeixinLoginTask;
import com.netease.mpay.widget.MCountTracker;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinTokenLoginHandler extends ThirdPartyLogin {
    public WeixinTokenLoginHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public String getChannelKey() {
        // Selects the WeChat analytics key for events recorded through this handler.
        return MCountTracker.EventKeys.WEIXIN;
    }

    @Override
    public void loginWithToken(String token, BaseLoginTask.LoginCallback callback) {
        // The caller's callback is passed to the task unchanged, so this handler adds no result
        // handling of its own.
        new WeixinLoginTask(
                activity,
                ((AuthIntent) params).getGameId(),
                ((AuthIntent) params).getUserId(),
                ((AuthIntent) params).getLoginExtras(),
                token,
                callback
        ).execute();
    }

    @Override
    public boolean sendAuthRequest() {
        Object weixinAppID = CompatUtils.getFeatureValue(activity, 9);
        // A null or non-String app id ends the request with false before any registration happens.
        if (!(weixinAppID instanceof String)) {
            return false;
        }

        WeixinHandlerActivity.registerApp((String) weixinAppID);
        IWXAPI weixinApi = WXAPIFactory.createWXAPI(activity, (String) weixinAppID);
        weixinApi.registerApp((String) weixinAppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = decodeString(0, 15, 4979);
        // The state sent with the request is the verifier's current token.
        req.state = new AuthTokenVerifier(activity).currentToken();

        return weixinApi.sendReq(req);
    }

    @Override
    public String getCallbackName() {
        // Characters 15 to 55 of the table, with this file's own key.
        return decodeString(15, 56, 4376);
    }
    
    // Decodes an XOR-masked string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        // Callers use 0–15 and 15–56, covering all 56 entries.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; ++index) {
            chars[index] = ((char) (encodedChars[start + index] ^ key));
        }
        return new String(chars);
    }

    private static short[] encodedChars={4864, 4893, 4864, 4882, 4867, 4890, 4908, 4870, 4864, 4886, 4865, 4890, 4893, 4885, 4892, 4475, 4471, 4469, 4406, 4470, 4477, 4460, 4477, 4473, 4459, 4477, 4406, 4469, 4456, 4473, 4449, 4406, 4473, 4461, 4460, 4464, 4406, 4431, 4477, 4465, 4448, 4465, 4470, 4441, 4461, 4460, 4464, 4442, 4458, 4471, 4473, 4476, 4443, 4473, 4459, 4460};
}
