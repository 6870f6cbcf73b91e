/*
 * Drives the SMS-confirmation step that follows adding a bank card during a payment, working on
 * views of the AddCardSmsFragment found through sdkActivity. sendSms posts the order JSON through
 * addCardCallback, whose success stores the returned quickPayId, chargeId, attach and paySchemaId
 * in the fields that submitSmsCode later sends with the entered code through payCallback.
 * payCallback reads a flag from the raw body before the normal parse, broadcasts a success, and
 * may defer completion to a PayFactorHelper check. Failures go to a redirect, a refund page, a
 * resend dialog or a shared error dialog. Literal strings are rebuilt at run time by the decode
 * helpers.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.PayNetCallback;
import com.netease.epay.sdk.pay.flow.PayFailureHandler;
import com.netease.epay.sdk.pay.flow.RiskReporter;
import com.netease.epay.sdk.pay.ui.PayFailFragment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡后支付的短信验证逻辑
 */
public class AddCardPayFragment extends AddCardSmsPresenter {
    /**
     * Read only through decode, which takes the slice [start, end) and XORs each entry with a key;
     * the fixed start/end pairs in the calls index into this array, so inserting or removing an
     * entry shifts every later string.
     */
    private static short[] STRING_DATA = {30896, 24059, -28009, -29139, 21760, -28319, -28704, 29068, 18816, 32271, -29243, 1643,
            -25363, -29280, 32352, 23443, 21936, -27040, -30830, 25642, 24923, 21910, -1669, 4856, 6158, 6171, 6154,
            6162, 6168, 6159, 6144, 6196, 6152, 6158, 6151, 6151, 6196, 6153, 6156, 7856, 7841, 7865, 7827, 7843, 7848,
            7845, 7853, 7841, 7817, 7844, 2674, 2681, 2666, 2628, 2665, 2656, 2677, 7213, 7216, 7206, 7207, 7216, 5999,
            6011, 6010, 5990, 5965, 5985, 5994, 5995, 9173, 9169, 9165, 9159, 9167, 9204, 9157, 9181, 9197, 9152, 5274,
            5265, 5272, 5259, 5278, 5276, 5296, 5277, 764, 745, 745, 764, 766, 757, 145, 128, 152, 160, 133, 133, 136,
            149, 136, 142, 143, 128, 141, 168, 143, 135, 142, 2062, 2079, 2055, 2093, 2077, 2070, 2075, 2067, 2079,
            2103, 2074, 3970, 3987, 3979, 2065, 2070, 2062, 2071, 2067, 2077, 2106, 2049, 2096, 2125, 8916, 8901, 8925,
            8955, 8902, 8909, 8906, 8896, 5225, 5235, 5245, 5236, 5189, 5226, 5243, 5219, 5172, 5234, 5230, 5239, -6589,
            -6591, -6576, -6542, -6591, -6570, -6579, -6590, -6579, -6585, -6587, -6576, -6579, -6581, -6582, -6553,
            -6581, -6592, -6591, -6554, -6575, -6576, -6576, -6581, -6582, -6553, -6584, -6579, -6585, -6577, -6591,
            -6592, -6295, -6273, -6284, -6274, -6331, -6295, -6285, -6275, -6284, -6331, -6294, -6277, -6301, -6331,
            -6277, -6289, -6290, -6286, -6279, -6283, -6274, -6273, -6348, -6286, -6290, -6281};
    /**
     * Created only in restoreState and dereferenced in payCallback.onPaySuccess, so restoreState
     * must run before any payment response arrives or that call throws a NullPointerException.
     */
    private PayFactorHelper payAuthFlow;
    /**
     * Assigned in requestSmsCode and used by both callbacks (resetColdTime, setText), so
     * requestSmsCode must run before any network response is handled.
     */
    SendSmsButton smsButton;
    TextView topInfoView;

    private TextView payOrderAmountView;
    private TextView orderAmountView;

    /**
     * Filled from the add-card response or from the saved bundle, and sent in submitSmsCode; it
     * stays null if neither has happened.
     */
    private String paySchemaId;

    public AddCardPayFragment(AddCardSmsFragment fragment) {
        super(fragment);
    }


    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // After a password is set, this helper retries the payment with the same payCallback, so
        // the retry follows the same success and failure handling as the first attempt.
        payAuthFlow = new PayFactorHelper() {
            @Override
            protected void onPwdSetSuccess() {
                super.onPwdSetSuccess();
                payCallback.retryPay(sdkActivity);
            }
        };
        // On a fresh start the bundle is null and paySchemaId keeps its current value until the
        // add-card response sets it.
        if (savedInstanceState != null) {
            paySchemaId = savedInstanceState.getString(decode(39, 50, 7872));
        }
    }

    @Override
    public void requestSmsCode() {
        smsButton = sdkActivity.findViewById(R.id.btn_send_sms);
        topInfoView = sdkActivity.findViewById(R.id.tv_addcardsms_top_info);
        Button confirmBtn = sdkActivity.findViewById(R.id.btn_done);
        confirmBtn.setText(R.string.epaysdk_pay_addcard_then_pay);
        // The presenter is registered as the button's listener before sendSms(false) is invoked,
        // so the button already points here when it starts.
        smsButton.setListener(this);
        smsButton.sendSms(false);
        // Null or short values (10 characters or fewer) leave the prompt text unchanged;
        // cardNumber is passed to formatPhoneNumber as it stands.
        if (cardNumber != null && cardNumber.length() > 10) {
            topInfoView.setText(decode(0, 23, 1633) + LogicUtil.formatPhoneNumber(cardNumber));
        }
        // With an empty payOrderAmount the whole amount panel, the dividers and the background
        // recolouring are skipped.
        if (amount != null && !TextUtils.isEmpty(amount.payOrderAmount)) {
            sdkActivity.findViewById(R.id.llOrderAmountContainer).setVisibility(View.VISIBLE);
            payOrderAmountView = sdkActivity.findViewById(R.id.tvPayOrderAmount);
            payOrderAmountView.setText(decode(23, 24, 4701) + amount.payOrderAmount);
            // 订单金额
            if (!TextUtils.equals(amount.payOrderAmount, amount.orderAmount) || amount.hasRandomPromotion) {
                sdkActivity.findViewById(R.id.rl_order_origin).setVisibility(View.VISIBLE);
                orderAmountView = sdkActivity.findViewById(R.id.tvOrderAmount);
                orderAmountView.setText(decode(23, 24, 4701) + amount.orderAmount);
            }

            // BigDecimal.compareTo returns -1, 0 or 1, so this means strictly positive: "0.50"
            // shows the prepay row, while "0" or "-1" hides it.
            if (LogicUtil.getBigDecimalFromString(amount.prepayAmount).compareTo(BigDecimal.ZERO) == 1) {
                sdkActivity.findViewById(R.id.rl_prepay).setVisibility(View.VISIBLE);

                TextView nodiscountText = sdkActivity.findViewById(R.id.tv_prepay_discount);
                nodiscountText.setText(sdkActivity.getString(R.string.epaysdk_momey_discount, amount.prepayAmount));
            }
            if (LogicUtil.getBigDecimalFromString(amount.deductionAmount).compareTo(BigDecimal.ZERO) == 1) {
                sdkActivity.findViewById(R.id.rl_pay_discount).setVisibility(View.VISIBLE);
                TextView discountText = sdkActivity.findViewById(R.id.tv_pay_youhui);
                // With a random promotion, fixed text replaces the actual deduction amount.
                if (amount.hasRandomPromotion) {
                    discountText.setText(R.string.epaysdk_pay_random_discount);
                } else {
                    discountText.setText(sdkActivity.getString(R.string.epaysdk_momey_discount, amount.deductionAmount));
                }
            }

            sdkActivity.findViewById(R.id.vDiv1).setVisibility(View.VISIBLE);
            sdkActivity.findViewById(R.id.vDiv2).setVisibility(View.VISIBLE);
            sdkActivity.findViewById(R.id.vDiv3).setVisibility(View.VISIBLE);
            // The decoded name and R.color.epaysdk_cell_bg pick the cell background for the
            // current theme; the same decoded text becomes the top view's content description.
            int bgColor = LightDarkSupport.getColor(sdkActivity, decode(24, 39, 6251), R.color.epaysdk_cell_bg);
            sdkActivity.findViewById(R.id.flSms).setBackgroundColor(bgColor);
            topInfoView.setBackgroundColor(bgColor);
            topInfoView.setContentDescription(decode(24, 39, 6251));
        }
    }


    @Override
    public void submitSmsCode(String code) {
        // After a successful add-card response, userName, idNumber and bankName hold quickPayId,
        // chargeId and attach rather than what their names suggest; submitting before that sends
        // whatever the fields held.
        JSONObject jo = new JsonBuilder().build();
        LogicUtil.jsonPut(jo, decode(50, 57, 2576), decode(57, 62, 7234));
        LogicUtil.jsonPut(jo, decode(62, 70, 5902), code);
        LogicUtil.jsonPut(jo, decode(70, 80, 9124), userName);
        LogicUtil.jsonPut(jo, decode(80, 88, 5369), idNumber);
        LogicUtil.jsonPut(jo, decode(88, 94, 669), bankName);
        LogicUtil.jsonPut(jo, decode(94, 111, 225), BaseData.payAdditionalInfo);
        LogicUtil.jsonPut(jo, decode(111, 122, 2174), paySchemaId);
        PayController payController = (PayController) ControllerRouter.getController(decode(122, 125, 4082));
        // The controller lookup can return null; skipConfirm is added only when a PayController is
        // registered.
        if (payController != null) {
            LogicUtil.jsonPut(jo, decode(125, 135, 2168), payController.skipConfirm);
        }
        // The risk report is issued before the payment request starts.
        new RiskReporter().reportRisk(sdkActivity, decode(135, 143, 8868));
        HttpClient.startRequest(decode(143, 155, 5146), jo, false, sdkActivity, payCallback);
    }

    @Override
    public void sendSms() {
        // orderId must hold a JSON object string, not a bare id; if parsing fails the exception is
        // only printed, no request is sent and nothing here resets the button.
        fragment.trackEvent(decode(155, 187, -6620));
        JSONObject jo = null;
        try {
            jo = new JSONObject(orderId);
            HttpClient.startRequest(decode(187, 213, -6374), jo, false, sdkActivity, addCardCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 还原以异或方式存储的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }


    /**
     * Handles the response to the SMS request sent by sendSms.
     */
    private NetCallback<AddCardInfoPay> addCardCallback = new NetCallback<AddCardInfoPay>() {
        // Decode calls inside this callback resolve to its own decode method, which reads this
        // table rather than the outer STRING_DATA, even where the indices match outer calls.
        private final short[] stringData = {31749, 22862, -27102, -30056, 20917, -27180, -29867, 30009, 19765, 31418, -30352,
                734, -26536, -30443, 31445, 24358, 20741, -27947, -31961, 24735, 26094, 20771, -562, -13385, -4356,
                8592, 15658, -6649, 8806, 15591, -15733, -1401, -13048, 16066};

        @Override
        public void success(FragmentActivity activity, AddCardInfoPay result) {
            handleAddCardInfo(activity, result);
        }

        // The prompt text is set again on success; a null result keeps the previous field values.
        void handleAddCardInfo(FragmentActivity activity, AddCardInfoPay result) {
            if (cardNumber != null && cardNumber.length() > 10) {
                topInfoView.setText(decode(0, 23, 724) + LogicUtil.formatPhoneNumber(cardNumber));
            }
            if (result != null) {
                userName = result.quickPayId;
                idNumber = result.chargeId;
                bankName = result.attach;
                paySchemaId = result.paySchemaId;
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            if (sdkActivity instanceof RedirectHandler) {
                RedirectHandler redirectHandler = ((RedirectHandler) sdkActivity);
                if (redirectHandler.isRedirectOccur(response.retcode)) {
                    redirectHandler.handleRedirect(response.retcode, response.retdesc);
                    return true;
                }
            }
            return new PayFailureHandler().showErrorDialog(response, sdkActivity);
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            topInfoView.setText(decode(23, 34, -19098));
            smsButton.resetColdTime();
            if (ErrorConstant.changeBankList.contains(response.retcode)) {
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(response.retcode, response.retdesc, null), activity);
            } else {
                super.onUnhandledFail(activity, response);
            }
        }

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (stringData[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Declared with a raw PayNetCallback, so onBodyJson and success receive Object and cast to
     * PayingResponse.
     */
    private PayNetCallback<PayingResponse> payCallback = new PayNetCallback() {
        // Decode calls inside this callback use this table through the callback's own decode
        // method, which hides the outer one.
        private final short[] stringData = {4984, 4962, 4930, 4984, 4982, 4991, 4930, 4964, 4978, 4978, 4980, 4962, 4962, 988,
                971, 989, 987, 962, 986, 6892, 6890, 6908, 6908, 6906, 6892, 6892, 5791, 5779, 5778, 5786, 5781, 5774,
                5777, 5822, 5769, 5768, 5768, 5779, 5778, 5823, 5776, 5781, 5791, 5783, 5785, 5784, 6896, 6908, 6910,
                6845, 6909, 6902, 6887, 6902, 6898, 6880, 6902, 6845, 6902, 6883, 6898, 6890, 6845, 6880, 6903, 6904,
                6845, 6898, 6903, 6903, 6845, 6896, 6898, 6881, 6903, 6845, 6880, 6886, 6896, 4792, 4796, 4768, 4778,
                4770, 4761, 4776, 4784, 4736, 4781, -25813, -25815, -25809, -25813, -25812, -25815, -30463, -30451,
                -30449, -30443, -30450, -30444, -25091, -25090, -25103, -25100, -30724, -30722, -30739, -30725, -30767,
                -30736, -26048, -26019, -26023, -26031, -26446, -26452, -26440, -24588, -24587, -24589, -24588, -24591,
                -24586, -28068, -28067, -28070, -28068, -28067, -28067, -4346, -4335, -4345, -4351, -4328, -4352, -469,
                -468, -476, -479, -441, -432, -442, -448, -423, -447, -431, -432, -442, -426, -6711, -6715, -6716,
                -6708, -6717, -6696, -6713, -6680, -6689, -6690, -6690, -6715, -6716, -6679, -6714, -6717, -6711, -6719,
                -6705, -6706};
        // Set from each parsed body and read only in parseFailureBySelf; it keeps its value
        // between responses until the next body is parsed.
        private boolean needFactorRequest = false;

        @Override
        public Object onBodyJson(String body) {
            return parseBody(body);
        }

        @Override
        public void success(FragmentActivity activity, Object result) {
            onPaySuccess(activity, (PayingResponse) result);
        }

        // The flag is read from the raw JSON before the base parse. A body that is not JSON leaves
        // the previous flag value in place, and the base parse still runs.
        PayingResponse parseBody(String body) {
            try {
                JSONObject jo = new JSONObject(body);
                needFactorRequest = jo.optBoolean(decode(0, 13, 4881));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The base result is cast directly, so a parse returning another type would throw
            // ClassCastException here.
            return (PayingResponse) super.onBodyJson(body);
        }

        @Override
        public void onPaySuccess(FragmentActivity activity, PayingResponse result) {
            // The tracking event and the local broadcast always go out, even when completion is
            // then deferred to factor verification.
            Map<String, String> map = new HashMap<>();
            map.put(decode(13, 19, 942), decode(19, 26, 6815));
            fragment.trackEvent(decode(26, 46, 5884), map);
            Intent intent = new Intent(decode(46, 79, 6803));
            // Qualified with AddCardPayFragment.this so the extra carries the outer field (the
            // stored quickPayId) rather than any same-named member of the callback.
            String userName = AddCardPayFragment.this.userName;
            intent.putExtra(decode(79, 89, 4809), userName);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            // When verification is started, the result is parked in the static pendingResponse and
            // the base success flow is not run here.
            if (payAuthFlow.verifyFactor(activity)) {
                PayNetCallback.pendingResponse = result;
                return;
            }
            super.onPaySuccess(activity, result);
        }

        @Override
        protected boolean useDefaultFlow() {
            return false;
        }

        @Override
        protected void handleFactorRequest(){
            new PayFactorHelper().sendFactorRequest(sdkActivity);
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            final String retcode = response.retcode;
            // Three routes by retcode: a refund page, a resend dialog for two codes, or the base
            // handling for everything else.
            if (decode(89, 95, -25829).equals(retcode)) {
                // When result is absent or not a PayingResponse, this code branch shows nothing.
                if (response.result != null && response.result instanceof PayingResponse) {
                    Bundle bundle = new Bundle();
                    String orderAmount = ((PayingResponse) response.result).orderAmount;
                    bundle.putString(decode(95, 101, -30368), orderAmount);
                    String bankName = ((PayingResponse) response.result).refundPageInfo.bankName;
                    bundle.putString(decode(101, 105, -25185), bankName);
                    String cardNo = ((PayingResponse) response.result).refundPageInfo.cardNo;
                    bundle.putString(decode(105, 111, -30817), cardNo);
                    String refundSec = ((PayingResponse) response.result).refundPageInfo.refundSec;
                    bundle.putString(decode(111, 115, -26060), refundSec);
                    String retdesc = response.retdesc;
                    bundle.putString(decode(115, 118, -26401), retdesc);
                    LogicUtil.showFragmentInActivity(PayFailFragment.newInstance(bundle), activity);
                }
            } else if (decode(118, 124, -24636).equals(retcode) || decode(124, 130, -28052).equals(retcode)) {
                // The right button resends the SMS with sendSms(true); the dialog message is the
                // server's retdesc.
                TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public void rightClick() {
                        smsButton.sendSms(true);
                    }

                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public String getRight() {
                        return activity.getString(R.string.epaysdk_reacquire);
                    }
                };
                TwoButtonMessageFragment frag = TwoButtonMessageFragment.getInstance(callback);
                frag.show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
            } else {
                super.onUnhandledFail(activity, response);
            }
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // The factor request is sent before any other handling, even when a redirect follows.
            if (needFactorRequest) {
                handleFactorRequest();
            }
            Map<String, String> map = new HashMap<>();
            map.put(decode(130, 136, -4236), decode(136, 140, -435));
            String retdesc = response.retdesc;
            map.put(decode(140, 150, -459), retdesc);
            fragment.trackEvent(decode(150, 170, -6742), map);
            if (sdkActivity instanceof RedirectHandler) {
                RedirectHandler redirectHandler = ((RedirectHandler) sdkActivity);
                if (redirectHandler.isRedirectOccur(response.retcode)) {
                    redirectHandler.handleRedirect(response.retcode, response.retdesc);
                    return true;
                }
            }
            // The cooldown reset takes flagAuthCodeEffective from the response, and the input is
            // cleared only while the fragment is visible.
            smsButton.resetColdTime(response.flagAuthCodeEffective);
            if (fragment != null && fragment.isVisible()) {
                fragment.clearInput();
            }
            // Unlike the add-card callback, the error handler is built with userName (the stored
            // quickPayId).
            return new PayFailureHandler(userName).showErrorDialog(response, sdkActivity);
        }

        // Same XOR reconstruction as the outer helper, but over this callback's stringData.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (stringData[start + index] ^ key);
            }
            return new String(chars);
        }
    };
}
