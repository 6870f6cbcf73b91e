/*
 * Signs a newly added card when the add-or-verify controller holds a ticket, and always reports
 * the outcome to that controller as a SignCardResult inside a BaseEvent. The constructor reads the
 * ticket once and sets isSignable. signCard then either sends a signing request, whose callback
 * reports the sign result, or, when signing is not possible, reports an unverified result at once.
 * Request and controller keys are rebuilt by decodeString from a static short table.
 */
package com.netease.epay.sdk.card.addcard;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.SignCardResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

public class CardSignHandler {
    private String controllerToken;
    public boolean isSignable = false;

    /**
     * A missing controller or an empty ticket leaves isSignable false, so signCard then reports
     * failure without sending any request.
     */
    public CardSignHandler() {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decodeString(0, 4, 4857));
        if (controller != null) {
            controllerToken = controller.getTicket();
            if (!TextUtils.isEmpty(controllerToken))
                isSignable = true;
        }
    }

    /**
     * Returns true when a request was sent and the result will arrive later through goNextStep.
     * False means dealSignResult has already run, with verified false, before this method returns.
     */
    public boolean signCard(FragmentActivity activity, final NewBaseResponse<SignCardData> response) {
        if (isSignable && !TextUtils.isEmpty(controllerToken)) {
            JSONObject json = AddOrVerifyCardController.buildBizJson().build();
            LogicUtil.jsonPut(json, decodeString(8, 19, 4684), controllerToken);
            // The factor comes from the bus found by a controller key and is put into the request
            // next to the ticket.
            JSONObject factor = LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey(decodeString(19, 23, 6130)));

            LogicUtil.jsonPut(json, decodeString(23, 43, 7339), factor);

            SetPwdNetCallBack callback = new SetPwdNetCallBack(activity) {
                @Override
                protected void goNextStep(boolean signSuccess) {
                    dealSignResult(activity, response, signSuccess);
                }
            };

            HttpClient.startRequest(decodeString(43, 64, 7069), json, false, activity, callback);
        }

        if (!isSignable) {
            dealSignResult(activity, response, false);
        }
        return isSignable;
    }

    private void dealSignResult(final FragmentActivity activity, NewBaseResponse<SignCardData> response, boolean signSuccess) {
        // The code and description come from the add-card response passed in, not from the sign
        // request; only verified reflects whether signing succeeded.
        BaseEvent event = new BaseEvent(response.retcode, response.retdesc, activity);
        SignCardResult signResult = new SignCardResult();
        // quickPayId and phone stay unset when the response has no result or no card info.
        if (response.result != null && response.result.cardInfo != null) {
            signResult.quickPayId = response.result.cardInfo.getBankQuickPayId();
            signResult.phone = response.result.cardInfo.getMobilePhone();
        }
        signResult.verified = signSuccess;
        event.obj = signResult;
        AddOrVerifyCardController c = (AddOrVerifyCardController) ControllerRouter.getController(decodeString(4, 8, 8252));
        // With no registered controller the event is dropped and nothing is notified.
        if (c != null) {
            c.deal(event);
        }
    }

    /**
     * Builds limit minus offset chars by XORing each table entry in the slice with initialKey.
     */
    private static String decodeString(int offset, int limit, int initialKey) {
        char[] chars = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            chars[i] = (char) (decryptString[offset + i] ^ initialKey);
        }
        return new String(chars);
    }

    private static short[] decryptString = {4762, 4760, 4747, 4765, 8287, 8285, 8270, 8280, 4671, 4644, 4643, 4670, 4664, 4636,
            4653, 4661, 4636, 4667, 4648, 6033, 6035, 6016, 6038, 7384, 7363, 7364, 7385, 7391, 7419, 7388, 7375, 7406, 7365,
            7368, 7364, 7375, 7374, 7405, 7370, 7368, 7391, 7364, 7385, 7150, 7160, 7145, 7106, 7150, 7157, 7154, 7151, 7145,
            7106, 7149, 7164, 7140, 7106, 7149, 7146, 7161, 7091, 7157, 7145, 7152};
}
