/*
 * Runs the password-and-SMS step of a payment for a PayFragment, acting as its SmsCallback.
 * resendSms sends an SMS request built from the current PayData.nowPayChooser and the selected
 * discounts, and records the phone number that request used. smsCallback then keeps the returned
 * chargeId and attach, which verify later puts into the submitted JSON when the chooser is a Card.
 * As a result, verify only carries those values after an SMS request has succeeded.
 */
package com.netease.epay.sdk.pay.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.flow.ErrorDialogHandler;
import com.netease.epay.sdk.pay.ui.PayFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.train.model.BankJifenDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state is the owning fragment plus the values left by the last SMS round trip: chargeId,
 * attach and mobilePhone.
 */
public class PayRequestPresenter implements PayFragment.SmsCallback {

    // 混淆后的字符串常量，由 str() 解码
    private static short[] STRINGS = {7922, 7929, 7920, 7933, 7933, 7924, 7935, 7926, 7924, 7877, 7912, 7905, 7924, 4279,
            4265, 4279, 8575, 8564, 8573, 8558, 8571, 8569, 8533, 8568, 1107, 1094, 1094, 1107, 1105, 1114, 4493, 4505,
            4504, 4484, 4495, 4483, 4488, 4489, 9046, 9055, 9037, 9069, 9046, 9041, 9036, 9034, 9070, 9033, 9050, 1572,
            1583, 1596, 1554, 1599, 1590, 1571, 7774, 7747, 7765, 7764, 7747, 9369, 9352, 9360, 9380, 9356, 9373, 9345,
            9350, 9357, 6245, 6246, 6251, 6246, 6249, 6244, 6242, 5451, 5455, 5459, 5465, 5457, 5450, 5467, 5443, 7255,
            7251, 7247, 7237, 7245, 7286, 7239, 7263, 7279, 7234, 6099, 6096, 6111, 6106, 6139, 6104, 6103, 6100, 6111,
            6136, 6111, 6103, 6110, 7349, 7351, 7328, 7334, 7332, 7351, 7329, 7308, 7339, 7331, 7338, 3180, 3179, 3178,
            3171, 3174, 3173, 3179, 3149, 3168, 3191, 3186, 3179, 3185, 3175, 3180, 3169, 3190, 3149, 3168, 1489, 1491,
            1486, 1484, 1486, 1493, 1480, 1486, 1487, 1512, 1477, 4710, 4727, 4719, 4695, 4722, 4722, 4735, 4706, 4735,
            4729, 4728, 4727, 4730, 4703, 4728, 4720, 4729, 2957, 2971, 2960, 2970, 2977, 2958, 2975, 2951, 2977, 2975,
            2955, 2954, 2966, 2973, 2961, 2970, 2971, 3024, 2966, 2954, 2963};

    private PayFragment payFragment;
    private String chargeId;
    private String attach;
    private String mobilePhone;

    public PayRequestPresenter(PayFragment payFragment) {
        this.payFragment = payFragment;
    }

    @Override
    public void start() {
        // Tells the fragment whether the current chooser is a Card, the same test verify uses to
        // decide whether to attach chargeId and attach.
        payFragment.setBankSend(PayData.nowPayChooser instanceof Card);
    }

    @Override
    public void verify(String tradeInputPwd) {
        // Before any successful SMS response, chargeId and attach are still null; org.json's put
        // with a null value drops the key instead of writing null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(str(0, 13, 7825), str(13, 16, 4292));
            if (PayData.nowPayChooser instanceof Card) {
                jsonObject.put(str(16, 24, 8476), chargeId);
                jsonObject.put(str(24, 30, 1074), attach);
            }
            jsonObject.put(str(30, 38, 4588), tradeInputPwd);
            jsonObject.put(str(38, 49, 9022), false);
            jsonObject.put(str(49, 56, 1606), str(56, 61, 7729));
            // Keys are added in a fixed order, and only a complete object is submitted; a
            // JSONException is printed and nothing reaches the fragment.
            payFragment.submitData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resendSms() {
        JSONObject reqParams = new JsonBuilder().addBizType().build();

        String methodKey = str(61, 70, 9449);
        // The method entry depends on the chooser type; for any chooser that is neither
        // BalanceInfo nor PayCard, no method key is sent and mobilePhone keeps its previous value.
        if (PayData.nowPayChooser instanceof BalanceInfo) {
            LogicUtil.jsonPut(reqParams, methodKey, str(70, 77, 6151));
            // mobilePhone is set before the request starts, so the success hint shows the number
            // tied to this request.
            mobilePhone = BaseData.accountMobile;
        } else if (PayData.nowPayChooser instanceof PayCard) {
            PayCard selectedCard = (PayCard) PayData.nowPayChooser;
            LogicUtil.jsonPut(reqParams, methodKey, str(77, 85, 5434));
            String bankQuickPayId = selectedCard.getBankQuickPayId();
            LogicUtil.jsonPut(reqParams, str(85, 95, 7206), bankQuickPayId);
            mobilePhone = selectedCard.getMobilePhone();
            BankJifenDto bankJifen = selectedCard.getJifen();
            // The points object is only sent when the card has one and its isMark flag is set.
            if (bankJifen != null && bankJifen.isMark) {
                JSONObject jifenJson = bankJifen.toJson();
                LogicUtil.jsonPut(reqParams, str(95, 108, 6065), jifenJson);
            }
        }

        // The selected discounts and extra info are always written, whatever the chooser type;
        // LogicUtil.jsonPut decides how null values are stored.
        if (PrepayInfo.selected) {
            JSONObject preCardJson = PayConstants.getSelectedPreCard();
            LogicUtil.jsonPut(reqParams, str(108, 119, 7365), preCardJson);
        }
        String redPaperId = PayConstants.getSelectedRedPaperId();
        LogicUtil.jsonPut(reqParams, str(119, 129, 3076), redPaperId);
        String voucherId = PayConstants.getSelectedVoucherId();
        LogicUtil.jsonPut(reqParams, str(129, 138, 3076), voucherId);
        String promotionId = PayConstants.getSelectedPromotionId();
        LogicUtil.jsonPut(reqParams, str(138, 149, 1441), promotionId);
        JSONObject payAdditionalInfo = BaseData.payAdditionalInfo;
        LogicUtil.jsonPut(reqParams, str(149, 166, 4630), payAdditionalInfo);

        // The response goes to smsCallback, with the fragment's current activity as the host.
        HttpClient.startRequest(str(166, 187, 3070), reqParams, false, payFragment.getActivity(), smsCallback);
    }

    /**
     * Handles the SMS response, feeding state back into the enclosing presenter for the later
     * verify call.
     */
    private NetCallback<SmsCode> smsCallback = new NetCallback<SmsCode>() {
        private short[] localStrings = {19810, 17217, -32623, -28317, 4266, 28425, -19018, 26441, -18648, 32370, 28479,
                -25345};

        @Override
        public void success(FragmentActivity act, SmsCode data) {
            // Overwrites the values from any earlier request, so verify always uses the latest
            // successful response.
            PayRequestPresenter.this.chargeId = data.chargeId;
            PayRequestPresenter.this.attach = data.attach;
            payFragment.updateHint(true, localStr(0, 5, 4240) + mobilePhone);
        }

        @Override
        public void onUnhandledFail(final FragmentActivity act, NewBaseResponse response) {
            // ErrorDialogHandler gets the first chance; only when it declines is the retcode
            // checked against the change-bank codes.
            if (!new ErrorDialogHandler(response).showErrorDialog(act)) {
                if (ErrorConstant.changeBankList.contains(response.retcode)) {
                    OnlyMessageFragment fragment = OnlyMessageFragment.getInstance(response.retcode, response.retdesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                        @Override
                        public void callback(String action, String retcode) {
                            // The change-bank action only runs when the host is a PayingActivity;
                            // other hosts just dismiss the message.
                            if (act instanceof PayingActivity) {
                                ((PayingActivity) act).changeBank();
                            }
                        }
                    });
                    LogicUtil.showFragmentInActivity(fragment, act);
                } else {
                    super.onUnhandledFail(act, response);
                }
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // Marks the hint as failed, then returns false, so the failure is not reported as
            // handled here.
            payFragment.updateHint(false, localStr(5, 12, -6914));
            return false;
        }

        // Same per-element XOR as the outer str, but it reads this callback's own localStrings
        // array.
        private String localStr(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (localStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Builds a string from STRINGS[start, end), XOR-ing each element with key to get one char; end
     * must not be less than start and must stay within the array.
     */
    private static String str(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

}
