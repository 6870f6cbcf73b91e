/*
 * Receives callbacks from the YiXin SDK and forwards authorization outcomes as an AuthResultSender
 * broadcast under a fixed action. Each response is first checked with AuthTokenVerifier against
 * its transaction field; a response that fails the check is reported as failure code 1. Only
 * authorization responses (type 2) are then mapped from the SDK error code to a result code, and a
 * success carries the returned authorization code as the message.
 */
package com.netease.mpay.auth;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YiXinHandlerActivity extends BaseYXEntryActivity {

    private static short[] $ = {-9523, -9535, -9533, -9600, -9536, -9525, -9510, -9525, -9521, -9507, -9525, -9600, -9533, -9506, -9521, -9513, -9600, -9521, -9509, -9510, -9530, -9600, -9481, -9529, -9482, -9529, -9536, -9489, -9509, -9510, -9530, -9492, -9508, -9535, -9521, -9526, -9491, -9521, -9507, -9510, -15434, -15482, -15433, -15482, -15487, -15442, -15462, -15461, -15481, -15427, -15478, -15460, -15462, -15485, -15461, -15403, -15409, -15479, -15474, -15482, -15485, -15478, -15477, -15409, -15462, -15487, -15484, -15487, -15488, -15464, -15487, -16241, -16193, -16242, -16193, -16200, -16233, -16221, -16222, -16194, -16252, -16205, -16219, -16221, -16198, -16222, -16148, -16219, -16221, -16203, -16203, -16205, -16219, -16219, 16346, -16203, -16199, -16206, -16205, -16149, -15173, -15221, -15174, -15221, -15220, -15197, -15209, -15210, -15222, -15184, -15225, -15215, -15209, -15218, -15210, -15144, -15166, -15228, -15229, -15221, -15218, -15225, -15226, -4028, -3980, -4027, -3980, -3981, -4004, -3992, -3991, -3979, -4017, -3976, -3986, -3992, -3983, -3991, -4057, -4035, -3970, -3972, -3981, -3970, -3976, -3983, -13779, -13795, -13780, -13795, -13798, -13771, -13823, -13824, -13796, -13786, -13807, -13817, -13823, -13800, -13824, -13746, -13740, -13808, -13807, -13798, -13795, -13807, -13808, -12116, -12132, -12115, -12132, -12133, -12108, -12160, -12159, -12131, -12121, -12144, -12154, -12160, -12135, -12159, -12081, -12075, -12141, -12140, -12132, -12135, -12144, -12143, -12075, -12144, -12147, -12138, -12144, -12155, -12159, -12132, -12134, -12133};


    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (YiXinHandlerActivity.$[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    protected IYXAPI getIYXAPI() {
        String appId = null;
        try {
            // The app id is read as feature 19. If that lookup throws, the exception is logged and
            // the API is still created with a null id.
            appId = (String) CompatUtils.getFeatureValue(this, 19);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return YXAPIFactory.createYXAPI(this, appId);
    }

    @Override // im.yixin.sdk.api.IYXAPIEventHandler
    public void onReq(BaseReq baseReq) {
        // 易信无需处理
    }

    @Override // im.yixin.sdk.api.IYXAPIEventHandler
    public void onResp(BaseResp baseResp) {
        String action = $(0, 40, -9554);
        // Runs the shared RuntimeState manager against this activity before any result is
        // delivered.
        if (RuntimeState.manager != null) {
            RuntimeState.manager.apply(this);
        }
        try {
            // The transaction field has to match a token from AuthTokenVerifier.currentToken for
            // the current or previous slot. A null transaction returns false, and any exception
            // during the check is also reported as failure.
            if (!new AuthResultSender.AuthTokenVerifier(this).verify(baseResp.transaction)) {
                throw new Exception();
            }
        } catch (Exception e) {
            new AuthResultSender(1, this.getString(R.string.netease_mpay__login_failed)).deliver(this, action);
            return;
        }

        // 仅处理授权响应
        if (baseResp.getType() == 2) {
            try {
                final SendAuthToYX.Resp resp = (SendAuthToYX.Resp) baseResp;
                // SDK codes map as follows: -4 gives result 3, -2 gives 2, -1 gives 1, 0 gives 0
                // with resp.code as the message, and any other code gives 1.
                if (resp.errCode == -4) {
                    Logger.info($(146, 169, -13708));
                    (new AuthResultSender(3, this.getString(R.string.netease_mpay__login_failed))).deliver(this, action);
                } else if (resp.errCode == -2) {
                    Logger.info($(123, 146, -4067));
                    (new AuthResultSender(2, this.getString(R.string.netease_mpay__login_failed))).deliver(this, action);
                } else if (resp.errCode == -1) {
                    Logger.info($(100, 123, -15134));
                    (new AuthResultSender(1, this.getString(R.string.netease_mpay__login_failed))).deliver(this, action);
                } else if (resp.errCode == 0) {
                    Logger.info($(71, 100, -16170) + resp.code);
                    (new AuthResultSender(0, resp.code)).deliver(this, action);
                } else {
                    Logger.info($(40, 71, -15377));
                    (new AuthResultSender(1, this.getString(R.string.netease_mpay__login_failed))).deliver(this, action);
                }
            } catch (Exception e) {
                // Reached if the cast to SendAuthToYX.Resp or any step above throws; the outcome
                // is reported as failure code 1.
                Logger.info($(169, 202, -12043));
                (new AuthResultSender(1, this.getString(R.string.netease_mpay__login_failed))).deliver(this, action);
            }
        }
    }
}
