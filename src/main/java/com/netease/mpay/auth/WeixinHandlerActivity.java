/*
 * Receives WeChat open SDK callbacks. onCreate builds an IWXAPI for an app id and passes it the
 * launching intent, and the SDK then calls onResp. Type 1 responses go to AuthResultHandler, which
 * checks them and delivers a coded result through AuthResultSender. Type 5 responses only close
 * the activity, and other types are ignored.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.os.Bundle;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinHandlerActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so every instance shares it. registerApp sets it and unRegisterApp clears it, and
     * while it is non-null it takes precedence over the configured app id.
     */
    private static String registeredAppId;
    private static short[] encoded = {24738, 24720, 24732, 24717, 24732, 24731, 24765, 24724, 24731, 24721, 24729, 24720,
            24711, 24756, 24726, 24705, 24732, 24707, 24732, 24705, 24716, 24789, 24730, 24731, 24758, 24711, 24720,
            24724, 24705, 24720, -12657, -12611, -12623, -12640, -12623, -12618, -12647, -12627, -12628, -12624, -12552,
            -12617, -12618, -12662, -12611, -12629, -12632, -9330, -9284, -9296, -9311, -9296, -9289, -9320, -9300,
            -9299, -9295, -9223, -9290, -9289, -9333, -9284, -9302, -9303, -9223, -9290, -9281, -9223, -9303, -9288,
            -9312, -11464, -11510, -11514, -11497, -11514, -11519, -11474, -11494, -11493, -11513, -11441, -11520,
            -11519, -11459, -11510, -11492, -11489, -11441, -11520, -11511, -11441, -11520, -11506, -11494, -11493,
            -11513};
    private IWXAPI wxApi;

    // Decodes an XOR-masked string from the table above.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public static void registerApp(String appId) {
        registeredAppId = appId;
    }

    public static void unRegisterApp() {
        registeredAppId = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(decode(0, 30, 24821));
        super.onCreate(savedInstanceState);
        if (RuntimeState.manager != null) {
            RuntimeState.manager.apply(this);
        }
        // When no id is registered, falls back to config entry 9. If that entry is missing or not
        // a String, appId stays null and is passed to createWXAPI as is.
        String appId = registeredAppId;
        if (null == appId) {
            Object id = CompatUtils.getFeatureValue(this, 9);
            if (id != null && id instanceof String) {
                appId = (String) id;
            }
        }
        // The false argument turns off the SDK's app signature check.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.debug(decode(30, 47, -12584));
        // A null response is ignored and nothing is delivered.
        if (null == baseResp) {
            return;
        }
        switch (baseResp.getType()) {
            case 1:
                Logger.debug(decode(71, 97, -11409));
                new AuthResultHandler(this, baseResp).sendResult();
                break;
            case 5:
                Logger.debug(decode(47, 71, -9255));
                new FinishAction().finish();
                break;
        }
    }

    /**
     * Checks a send-auth response in its constructor and maps its error code to a result code in
     * sendResult; a null resp marks any failed check.
     */
    private static class AuthResultHandler {
        private static short[] encoded = {8305, 8317, 8319, 8252, 8316, 8311, 8294, 8311, 8307, 8289, 8311, 8252, 8319, 8290,
                8307, 8299, 8252, 8307, 8295, 8294, 8314, 8252, 8261, 8311, 8315, 8298, 8315, 8316, 8275, 8295, 8294,
                8314, 8272, 8288, 8317, 8307, 8310, 8273, 8307, 8289, 8294};
        private SendAuth.Resp resp;
        private Activity activity;

        // Decodes an XOR-masked string from the table above.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        AuthResultHandler(Activity activity, BaseResp baseResp) {
            this.activity = activity;
            // A response of another class makes the cast throw, and a state rejected by
            // AuthTokenVerifier throws on purpose. Both land in the catch and leave resp null, so
            // sendResult reports code 1.
            try {
                resp = (SendAuth.Resp) baseResp;
                String state = resp.state;
                AuthResultSender.AuthTokenVerifier verifier = new AuthResultSender.AuthTokenVerifier(activity);
                if (!verifier.verify(state)) {
                    throw new Exception();
                }
            } catch (Exception e) {
                resp = null;
                Logger.logException(e);
            }
        }

        public void sendResult() {
            String tag = decode(0, 41, 8210);
            AuthResultSender sender;
            if (resp == null) {
                sender = new AuthResultSender(1, activity.getString(R.string.netease_mpay__login_failed));
                sender.deliver(activity, tag);
                return;
            }
            // Error codes map to result codes: 0 becomes 0 carrying the auth code, -2 (the SDK's
            // user-cancel code) becomes 2, -4 becomes 3, and anything else becomes 1. All the
            // failure codes carry the login-failed string. The default sits between cases, but
            // since every branch returns, its position has no effect.
            switch (resp.errCode) {
                case -4:
                    sender = new AuthResultSender(3, activity.getString(R.string.netease_mpay__login_failed));
                    sender.deliver(activity, tag);
                    return;
                default:
                    sender = new AuthResultSender(1, activity.getString(R.string.netease_mpay__login_failed));
                    sender.deliver(activity, tag);
                    return;
                case -2:
                    sender = new AuthResultSender(2, activity.getString(R.string.netease_mpay__login_failed));
                    sender.deliver(activity, tag);
                    return;
                case 0:
                    sender = new AuthResultSender(0, resp.code);
                    sender.deliver(activity, tag);
                    return;
            }
        }
    }

    /**
     * Finishes the enclosing activity; onResp uses it for type 5 responses.
     */
    private class FinishAction {
        public void finish() {
            WeixinHandlerActivity.this.finish();
        }
    }
}
