/*
 * Performs Yixin login for ThirdPartyLogin. sendAuthRequest creates the Yixin API with the app id
 * from CompatUtils feature 19, registers it and sends a SendAuthToYX request. loginWithToken hands
 * the token and the AuthIntent's game id, user id and login extras to a YixinLoginTask, and the
 * caller's callback gets the outcome. getChannelKey selects the Yixin analytics key.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.AuthResultSender.AuthTokenVerifier;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.YixinLoginTask;
import com.netease.mpay.widget.MCountTracker;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YixinLoginHandler extends ThirdPartyLogin {
    public YixinLoginHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public String getChannelKey() {
        // Selects the Yixin analytics key for events recorded through this handler.
        return MCountTracker.EventKeys.YIXIN;
    }

    @Override
    public void loginWithToken(String token, BaseLoginTask.LoginCallback callback) {
        // The callback passes through unchanged, so success and failure handling are left to the
        // caller.
        new YixinLoginTask(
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
        // The feature value is cast with no type check, so a non-String value throws
        // ClassCastException here instead of returning false.
        IYXAPI api = YXAPIFactory.createYXAPI(activity, (String) CompatUtils.getFeatureValue(activity, 19));
        api.registerApp();

        SendAuthToYX.Req req = new SendAuthToYX.Req();
        // The state is a fixed string, and the verifier token goes in the transaction field below.
        req.state = decodeString(0, 11, 1734);
        req.transaction = new AuthTokenVerifier(activity).currentToken();
        // The SDK's sendRequest result is returned as the outcome.
        return api.sendRequest(req);
    }

    @Override
    public String getCallbackName() {
        // Characters 11 to 50 of the table, with this file's key.
        return decodeString(11, 51, 1779);
    }
    
    // Decodes an XOR-masked string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        // Callers use 0–11 and 11–51, covering all 51 entries.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; ++index) {
            chars[index] = ((char) (encodedChars[start + index] ^ key));
        }
        return new String(chars);
    }

    private static short[] encodedChars={1727, 1711, 1726, 1711, 1704, 1689, 1706, 1705, 1697, 1711, 1704, 1680, 1692, 1694, 1757, 1693, 1686, 1671, 1686, 1682, 1664, 1686, 1757, 1694, 1667, 1682, 1674, 1757, 1682, 1670, 1671, 1691, 1757, 1706, 1690, 1707, 1690, 1693, 1714, 1670, 1671, 1691, 1713, 1665, 1692, 1682, 1687, 1712, 1682, 1664, 1671};
}
