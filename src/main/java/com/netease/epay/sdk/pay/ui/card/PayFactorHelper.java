/*
 * Takes the pay controller's request ID as a token and sends it, together with LogicUtil.getFactor
 * output, in one of two requests. verifyFactor uses a SetPwdNetCallBack that calls onPwdSetSuccess
 * and then clears the token. sendFactorRequest sends without a callback and clears the token
 * immediately, so each token is sent at most once.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONObject;

public class PayFactorHelper {
    /**
     * The static decode reads slices of this table, each with its own key, at fixed offsets.
     */
    private static short[] encodedChars = {7044, 7061, 7053, 3058, 3049, 3054, 3059, 3061, 3025, 3040, 3064, 3025, 3062, 3045,
            6089, 6098, 6101, 6088, 6094, 6122, 6093, 6110, 6143, 6100, 6105, 6101, 6110, 6111, 6140, 6107, 6105, 6094,
            6101, 6088, 7066, 7052, 7069, 7094, 7066, 7041, 7046, 7067, 7069, 7094, 7065, 7048, 7056, 7094, 7065, 7070,
            7053, 7111, 7041, 7069, 7044, 182, 173, 170, 183, 177, 149, 164, 188, 149, 178, 161, 6562, 6585, 6590, 6563,
            6565, 6529, 6566, 6581, 6548, 6591, 6578, 6590, 6581, 6580, 6551, 6576, 6578, 6565, 6590, 6563, 5033, 5055,
            5038, 4997, 5033, 5042, 5045, 5032, 5038, 4997, 5034, 5051, 5027, 4997, 5034, 5037, 5054, 5108, 5042, 5038,
            5047};
    /**
     * Stays null when no pay controller is registered; clearToken also sets it back to null.
     */
    private String token = null;
    /**
     * Set only in the constructor; clearToken does not change it, so verifyFactor's return value
     * keeps reflecting the token's presence at construction.
     */
    public boolean available = false;

    public PayFactorHelper() {
        PayController controller = (PayController) ControllerRouter.getController(decode(0, 3, 7156));
        if (controller != null)
            token = controller.getRequestId();

        available = !TextUtils.isEmpty(token);

    }

    /**
     * 发起带因子的请求，结果由SetPwdNetCallBack处理
     *
     * @return boolean 标示此请求是否可用
     */
    public boolean verifyFactor(final FragmentActivity activity) {
        // Sends only while the token is still set. After clearToken, it skips the request but
        // still returns available.
        if (available && !TextUtils.isEmpty(token)) {
            JSONObject json = new JsonBuilder().addBizType().build();
            LogicUtil.jsonPut(json, decode(3, 14, 2945), token);
            JSONObject factor = LogicUtil.getFactor(ControllerRouter.getTopBus());
            LogicUtil.jsonPut(json, decode(14, 34, 6074), factor);

            SetPwdNetCallBack callback = new SetPwdNetCallBack(activity) {
                @Override
                protected void goNextStep(boolean isVeriftPwd) {
                    // Calls the subclass hook before the token is cleared.
                    onPwdSetSuccess();
                    clearToken();
                }
            };
            HttpClient.startRequest(decode(34, 55, 7145), json, false, activity, callback);
        }
        return available;
    }

    public void sendFactorRequest(FragmentActivity activity) {
        // Without a token, nothing is sent.
        if (!TextUtils.isEmpty(token)) {
            JSONObject json = new JsonBuilder().addBizType().build();
            LogicUtil.jsonPut(json, decode(55, 66, 197), token);
            JSONObject factor = LogicUtil.getFactor(ControllerRouter.getTopBus());
            LogicUtil.jsonPut(json, decode(66, 86, 6609), factor);

            // No callback is given, so the response is ignored. The token is cleared right after
            // sending, not when the response arrives.
            HttpClient.startRequest(decode(86, 107, 5082), json, false, activity, null);
            clearToken();
        }
    }

    public void clearToken() {
        token = null;
    }

    // 解码混淆后的字符串
    private static String decode(int start, int end, int key) {
        // XORs each table entry from start up to (not including) end with key to build the string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * SetPwdNetCallBack进入下一步时回调，子类可覆盖
     */
    protected void onPwdSetSuccess() {
    }
}
