/*
 * Picks the screen that follows the pay chooser, based on the type of PayData.nowPayChooser and on
 * global flags in PayData and BaseData. execute() first resets the chooser to a new PayChooserImpl
 * when none is set or the controller's showDialog is false. It then either reopens the chooser or
 * shows one of the password, fingerprint, order or plain pay fragments. Fingerprint payment adds a
 * network round trip: requestPublicKey fetches a key and shows FingerprintPayFragment only once
 * the callback returns, falling back to the short-password screen if the request fails.
 */
package com.netease.epay.sdk.pay.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.GetPublicKey;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.flow.CardLimitChecker;
import com.netease.epay.sdk.pay.ui.FingerprintPayFragment;
import com.netease.epay.sdk.pay.ui.OrderPayFragment;
import com.netease.epay.sdk.pay.ui.PayFragment;
import com.netease.epay.sdk.pay.ui.PayPwdFragment;
import com.netease.epay.sdk.pay.ui.PayShortPwdFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;

import org.json.JSONObject;

public class PayingRouter implements PayingActivity.Callback2 {

    private PayingActivity activity;

    /**
     * Holds the activity for the router's lifetime; every fragment chosen here is shown in this
     * activity.
     */
    public PayingRouter(PayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // The cast result is dereferenced without a null check whenever a chooser is already set,
        // so a controller must be registered under the decoded name before execute() runs.
        PayController controller = (PayController) ControllerRouter.getController(decode(26, 29, 8816));
        // When there is no chooser, or showDialog is false, showDialog is set back to true and the
        // chooser is replaced. The PayChooserImpl branch below then always shows the chooser list
        // for this case.
        if (PayData.nowPayChooser == null || !controller.showDialog) {
            controller.showDialog = true;
            PayData.nowPayChooser = PayChooserImpl.newInstance();
        }

        if (PayData.nowPayChooser instanceof PayChooserImpl) {
            PayingActivityHelper.showPayChooser(activity);
        } else if (PayData.nowPayChooser instanceof BalanceInfo) {
            // Balance payment tries options in a fixed order. Fingerprint comes first, then the
            // short password, then the full-password screen if accountState equals the decoded
            // value, and PayFragment otherwise.
            if (isFingerprintPayAvailable()) {
                requestPublicKey();
            } else if (BaseData.hasShortPwd) {
                //如果已设置快速支付密码则跳转到快速支付密码界面
                LogicUtil.showFragmentInActivity(PayShortPwdFragment.newInstance(), activity);
            } else if (decode(29, 36, 2584).equals(BaseData.accountState)) {
                LogicUtil.showFragmentInActivity(PayPwdFragment.newInstance(), activity);
            } else {
                LogicUtil.showFragmentInActivity(PayFragment.newInstance(), activity);
            }
        } else if (PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            LogicUtil.showFragmentInActivity(OrderPayFragment.newInstance(), activity);
        } else if (PayData.nowPayChooser instanceof Card) {
            // A limit result of exactly 1 sends the card straight to PayFragment, skipping
            // fingerprint and short password. Any other result uses the same
            // fingerprint-then-short-password order as balance, but without the accountState
            // check.
            if (CardLimitChecker.checkSendLimit((Card) PayData.nowPayChooser) == 1) {
                LogicUtil.showFragmentInActivity(PayFragment.newInstance(), activity);
            } else {
                if (isFingerprintPayAvailable()) {
                    requestPublicKey();
                } else if (BaseData.hasShortPwd) {
                    LogicUtil.showFragmentInActivity(PayShortPwdFragment.newInstance(), activity);
                } else {
                    LogicUtil.showFragmentInActivity(PayFragment.newInstance(), activity);
                }
            }
        }
    }

    /**
     * Fingerprint payment is offered only if it has not already been used once in PayData, is
     * switched on, and can be set. All three flags must hold.
     */
    private boolean isFingerprintPayAvailable() {
        return !PayData.isUseFingerprintOnce && PayData.isOpenFingerprintPay && PayData.isCanSetFingerprintPay;
    }

    /**
     * Sends an empty JsonBuilder body to the decoded endpoint. The screen change happens
     * asynchronously in the callback, not when this method returns.
     */
    private void requestPublicKey() {
        JSONObject requestJson = new JsonBuilder().build();
        NetCallback netCallback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object ret) {
                handlePublicKey(activity, (GetPublicKey) ret);
            }

            // Shows the fragment in the router's own activity, not in the activity passed to the
            // callback. The second argument is the negation of isCanUseFingerprintPay.
            public void handlePublicKey(FragmentActivity activity, GetPublicKey getPublicKey) {
                LogicUtil.showFragmentInActivity(
                        FingerprintPayFragment.newInstance(getPublicKey.publicKey, !PayData.isCanUseFingerprintPay),
                        PayingRouter.this.activity);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                LogicUtil.showFragmentInActivity(PayShortPwdFragment.newInstance(), PayingRouter.this.activity);
                return true;
            }
        };
        HttpClient.startRequest(decode(0, 26, 6611), requestJson, false, activity, netCallback);
    }

    /**
     * Character table read by decode. Each entry is XORed with a key to give one char.
     */
    private static short[] encoded = {6580, 6582, 6567, 6540, 6582, 6564, 6578, 6591, 6591, 6582, 6567, 6540, 6563, 6566,
            6577, 6591, 6586, 6576, 6540, 6584, 6582, 6570, 6653, 6587, 6567, 6590, 8704, 8721, 8713, 2646, 2649, 2636,
            2637, 2634, 2649, 2644};

    /**
     * Builds a string of end - start chars, where char i is encoded[start + i] XOR key. For
     * example, decode(26, 29, 8816) reads entries 26 to 28 and returns three chars. start == end
     * gives an empty string, and a range past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
