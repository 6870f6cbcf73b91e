/*
 * Drives the pay confirmation fragment and turns its input into a payment request. onViewReady
 * computes the display config through PayTableShowConfigHelper and stores the discount flag and
 * real pay amount. It then reports statistics, fills the switch-account fields and binds the
 * config to the view. onSubmit relies on those stored values, so onViewReady must run first. It
 * merges the fragment's assist JSON with the selected prepaid card, coupon ids and extra info, and
 * sets a type field chosen by the chooser kind. Balance payments that need a signature first route
 * to another controller for one. submitPayment then adds skipConfirm, sends the request, tracks
 * the result and handles failures after a one-second delay.
 */
package com.netease.epay.sdk.pay.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.PayTableShowConfigHelper;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.PayNetCallback;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.PayStatistics;
import com.netease.epay.sdk.pay.flow.RiskReporter;
import com.netease.epay.sdk.pay.flow.SwitchAccountCallback;
import com.netease.epay.sdk.pay.ui.BasePayFragment;
import com.netease.epay.sdk.pay.ui.DiscountDetailFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;
import com.netease.epay.sdk.train.model.BankJifenDto;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PayTablePresenter implements BasePayFragment.PayFragmentCallback {

    BasePayFragment tableView;
    /**
     * Read from the fragment when the presenter is built, so the fragment must already be attached
     * or this is null.
     */
    private SdkActivity activity;

    /**
     * Both fields stay at their defaults (null and false) until onViewReady copies them from the
     * helper's result.
     */
    private BigDecimal realPayAmount;
    private boolean hasPrePayDiscount = false;

    public PayTablePresenter(BasePayFragment tableView) {
        this.tableView = tableView;
        this.activity = (SdkActivity) tableView.getActivity();
    }

    @Override
    public void onViewReady(View payTableView) {
        // Order matters here. calculate fills params first, and configureSwitchAccount mutates
        // params.config before bindPayInfo, so the view sees the switch-account fields.
        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = activity;
        PayTableShowConfigHelper.calculate(params);

        this.hasPrePayDiscount = params.hasPrePayDiscount;
        this.realPayAmount = params.realPay;

        showPayChooserInfo(params.config);

        configureSwitchAccount(params.config);

        tableView.bindPayInfo(payTableView, params.config);
    }

    /**
     * Reports the chooser kind to PayStatistics. For a PayCard, the type and bank quick pay id are
     * sent. For balance, the type is set unless the config shows something else. Other choosers
     * send both values as null.
     */
    private void showPayChooserInfo(PayTableShowConfig payTableShowConfig) {
        String bankQuickPayId = null;
        String type = null;
        if (PayData.nowPayChooser instanceof PayCard) {
            bankQuickPayId = ((PayCard) PayData.nowPayChooser).getBankQuickPayId();
            type = decode(0, 8, 8403);
        } else if (PayData.nowPayChooser instanceof BalanceInfo) {
            // BigDecimal.compareTo returns -1, 0 or 1, so "!= 1" means the prepaid amount is at
            // most zero. The type is left null only when realPay is exactly 0 and prePay is above
            // 0. For example, realPay 0.00 with prePay 5.00 leaves it null, while realPay 0.00
            // with prePay 0 sets it.
            if (payTableShowConfig == null
                    || payTableShowConfig.realPayAmount == null
                    || payTableShowConfig.prePayAmount == null
                    || payTableShowConfig.realPayAmount.compareTo(BigDecimal.ZERO) != 0
                    || payTableShowConfig.prePayAmount.compareTo(BigDecimal.ZERO) != 1) {
                //折后可用余额不为0
                type = decode(8, 15, 5322);
            }
        }
        PayStatistics payStatistics = new PayStatistics(activity);
        payStatistics.launchEntrance(type, bankQuickPayId);
    }

    @Override
    public void onClose() {
        // Closing sends a USER_ABORT event to the controller, if one is registered. With no
        // controller, closing does nothing here.
        PayController controller = (PayController) ControllerRouter.getController(decode(131, 134, 6158));
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, activity));
        }
    }

    @Override
    public void onSubmit(JSONObject assist) {
        // A null assist is ignored, so nothing is sent.
        if (assist == null) {
            return;
        }
        JSONObject jsonParams = new JsonBuilder().addBizType().build();
        String ptype = assist.optString(decode(134, 147, 2313));
        // The risk report is issued before the request is built and whichever branch follows.
        showPayTypeTip(ptype);
        // Every key from the fragment is copied in. A key that matches one already set by
        // JsonBuilder replaces it, and the fields added below replace assist keys of the same
        // name.
        Iterator<String> it = assist.keys();
        while (it.hasNext()) {
            String key = it.next();
            LogicUtil.jsonPut(jsonParams, key, assist.opt(key));
        }
        // The prepaid card object is added only while PrepayInfo.selected is true. The coupon ids
        // and additional info below are put on every submit.
        if (PrepayInfo.selected) {
            JSONObject prePay = PayConstants.getSelectedPreCard();
            LogicUtil.jsonPut(jsonParams, decode(147, 158, 430), prePay);
        }

        String selectedRedPaper = PayConstants.getSelectedRedPaperId();
        LogicUtil.jsonPut(jsonParams, decode(158, 168, 404), selectedRedPaper);
        String selectedVoucher = PayConstants.getSelectedVoucherId();
        LogicUtil.jsonPut(jsonParams, decode(168, 177, 1189), selectedVoucher);
        String selectedPromotion = PayConstants.getSelectedPromotionId();
        LogicUtil.jsonPut(jsonParams, decode(177, 188, 8342), selectedPromotion);
        JSONObject payAdditionalInfo = BaseData.payAdditionalInfo;
        LogicUtil.jsonPut(jsonParams, decode(188, 205, 5645), payAdditionalInfo);
        if (PayData.nowPayChooser instanceof BalanceInfo) {
            //选择余额支付
            if (hasPrePayDiscount && realPayAmount != null && realPayAmount.compareTo(BigDecimal.ZERO) == 0) {//如果折扣降到0，需要特殊类型
                LogicUtil.jsonPut(jsonParams, decode(205, 214, 1759), decode(221, 228, 9829));
            } else {
                LogicUtil.jsonPut(jsonParams, decode(205, 214, 1759), decode(214, 221, 1757));
            }
            // When a signature is required, the request waits for the routed controller. Its
            // callback copies one field from otherParams into jsonParams, then submits. Submission
            // happens even if the result or otherParams is null, just without that field.
            if (PayData.balanceInfo.needPaySign) {
                JSONObject controllerParams = ControllerJsonBuilder.getRsaJson(1, ptype, decode(214, 221, 1757), ControllerRouter.getTopBus());
                ControllerRouter.route(decode(228, 231, 9890), tableView.getContext(), controllerParams, new ControllerCallback() {
                    // Private table for this callback's own decode. Same XOR scheme as the class's
                    // decode, but on its own entries.
                    private final short[] encoded = {-20676, -20691, -20683, -20717, -20674, -20689, -20691, -20717,
                            -20673, -20699, -20693, -20702, -20717, -20696, -20691, -20680, -20691, -29829, -29846,
                            -29838, -29864, -29854, -29844, -29851};

                    @Override
                    public void dealResult(ControllerResult result) {
                        if (result != null && result.otherParams != null) {
                            String rsa = result.otherParams.optString(decode(0, 17, -20660));
                            LogicUtil.jsonPut(jsonParams, decode(17, 24, -29941), rsa);
                        }
                        submitPayment(jsonParams);
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; ++index) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            } else {
                submitPayment(jsonParams);
            }
        } else {
            // For non-balance choosers, points data is added only for a PayCard whose jifen is
            // marked. The type field gets a third fixed value.
            BankJifenDto bankJifenDto = null;
            if (PayData.nowPayChooser instanceof PayCard) {
                bankJifenDto = ((PayCard) PayData.nowPayChooser).getJifen();
            }
            if (bankJifenDto != null && bankJifenDto.isMark) {
                JSONObject jifenJson = bankJifenDto.toJson();
                LogicUtil.jsonPut(jsonParams, decode(231, 244, 7283), jifenJson);
            }
            LogicUtil.jsonPut(jsonParams, decode(205, 214, 1759), decode(244, 252, 2924));
            submitPayment(jsonParams);
        }
    }

    /**
     * Adds skipConfirm only if the controller is registered, as a Boolean that may itself be null.
     * The request then goes to the decoded endpoint.
     */
    private void submitPayment(JSONObject jsonParams) {
        PayController controller = (PayController) ControllerRouter.getController(decode(111, 114, 7239));
        if (controller != null) {
            Boolean skipConfirm = controller.skipConfirm;
            LogicUtil.jsonPut(jsonParams, decode(114, 124, 2032), skipConfirm);
        }
        PayNetCallback callback = new PayNetCallback() {
            private final short[] encoded = {7877, 7890, 7876, 7874, 7899, 7875, 9355, 9357, 9371, 9371, 9373, 9355,
                    9355, 8761, 8744, 8752, 8731, 8748, 8762, 8764, 8741, 8765, -1975, -1954, -1976, -1970, -1961,
                    -1969, -657, -664, -672, -667, -2680, -2657, -2679, -2673, -2666, -2674, -2658, -2657, -2679,
                    -2663, -4981, -4966, -4990, -4951, -4962, -4984, -4978, -4969, -4977};

            @Override
            public void success(FragmentActivity activity, Object ret) {
                // The response is cast to PayingResponse and routed through onPaySuccess, so the
                // success tracking below always runs before the parent class's handling.
                onPaySuccess(activity, (PayingResponse) ret);
            }

            @Override
            public void onPaySuccess(FragmentActivity activity, PayingResponse response) {
                Map<String, String> nowMap = new HashMap<>();
                nowMap.put(decode(0, 6, 7863), decode(6, 13, 9464));
                tableView.trackPayEvent(decode(13, 22, 8777), nowMap);
                super.onPaySuccess(activity, response);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                Map<String, String> nowMap = new HashMap<>();
                nowMap.put(decode(22, 28, -1989), decode(28, 32, -759));
                String retDesc = response.retdesc;
                nowMap.put(decode(32, 42, -2566), retDesc);
                tableView.trackPayEvent(decode(42, 51, -4869), nowMap);
                return super.parseFailureBySelf(response);
            }

            @Override
            protected void handleFailure(final NewBaseResponse response, final FragmentActivity activity) {
                // The parent class's handling runs at once. The follow-up below runs after the
                // delay, so the fragment's state is checked again at that point.
                super.handleFailure(response, activity);
                //延迟1秒后再处理失败结果
                UIDispatcher.runOnUiThread(tableView, new Runnable() {
                    private final short[] encoded = {-22533, -22550, -22542};

                    @Override
                    public void run() {
                        // If the fragment was removed during the delay, the failure goes to the
                        // controller as an event. Otherwise the fragment stays open and its done
                        // button is enabled according to flagAuthCodeEffective.
                        if (tableView == null || !tableView.isAdded()) {
                            PayController controller = (PayController) ControllerRouter.getController(decode(0, 3, -22645));
                            if (controller != null) {
                                controller.deal(new BaseEvent(response, activity));
                            }
                        } else {
                            tableView.setDoneEnabled(response.flagAuthCodeEffective);
                        }
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; ++index) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                }, 1000);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; ++index) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        HttpClient.startRequest(decode(124, 131, 9707), jsonParams, false, activity, callback);
    }

    /**
     * Picks a description from ptype and reports it through RiskReporter. A ptype matching neither
     * compared value keeps the default description.
     */
    private void showPayTypeTip(String ptype) {
        String desc = decode(29, 36, 6928);
        if (TextUtils.equals(ptype, decode(15, 29, 3726))) {
            desc = decode(36, 42, 1738);
        } else if (!TextUtils.equals(ptype, decode(42, 48, 7222)) && TextUtils.equals(ptype, decode(48, 51, 1767))) {
            desc = decode(51, 58, 257);
        }
        RiskReporter riskReporter = new RiskReporter();
        riskReporter.reportRisk(activity, desc);
    }

    @Override
    public void onPayMethodSelected() {
        PayingActivityHelper.showPayChooser(activity);
    }

    @Override
    public void onDiscountDetailClick() {
        LogicUtil.showFragmentInActivity(DiscountDetailFragment.newInstance(), activity);
    }

    /**
     * 切换账户
     */
    @Override
    public void onSwitchAccountClick() {
        // The callback shows the switch UI once the permit loads. On success it restarts
        // PayingActivity. On failure it re-runs the fingerprint check only when the activity
        // really is a PayingActivity.
        new SwitchAccountCallback() {
            @Override
            protected void onPermit(SwitchAccountPermit switchAccountPermit) {
                switchAccount(switchAccountPermit, PayTablePresenter.this.tableView, PayTablePresenter.this.activity);
            }

            @Override
            protected void onSwitchResult(ControllerResult result) {
                super.onSwitchResult(result);
                if (result.isSuccess) { // 成功之后重启activity
                    PayingActivity.start(PayTablePresenter.this.activity);
                } else { //失败 那么再次验证指纹
                    if (PayTablePresenter.this.activity instanceof PayingActivity) {
                        ((PayingActivity) PayTablePresenter.this.activity).checkFingerprintThenPay();
                    }
                }
            }
        }.requestPermit(activity);
        // Tracked right after requestPermit() returns, whatever the switch outcome.
        DATrackUtil.trackEvent(decode(252, 272, 9869), decode(272, 275, 9199), decode(275, 282, 417), null);
    }


    /**
     * With no permit, the switch entry is hidden and canSwitchAccount keeps the value the config
     * already had, which the tracking below reports. A non-switchable permit shows its
     * disableReason, and the entry is shown only if that reason is non-empty. config must be
     * non-null, since it is dereferenced without a check.
     */
    private void configureSwitchAccount(PayTableShowConfig config) {
        if (PayData.switchAccountPermit != null) {
            config.canSwitchAccount = PayData.switchAccountPermit.switchable;
            if (config.canSwitchAccount) {
                config.showSwitchAccount = true;
                // When the current account is the main account, no description is shown and the
                // arrow text resource is used instead.
                if (TextUtils.equals(PayData.mainAccountId, BaseData.getBus().accountId)) {
                    config.switchAccountDesc = null;
                    config.switchAccountArrowRes = R.string.epaysdk_switch_pay_account;
                } else {
                    config.switchAccountDesc = activity.getString(R.string.epaysdk_switch_account_desc);
                }
            } else {
                config.switchAccountDesc = PayData.switchAccountPermit.disableReason;
                config.showSwitchAccount = !TextUtils.isEmpty(config.switchAccountDesc);
            }
            if (config.showSwitchAccount) {
                String displayAccountId = BaseData.getBus().displayAccountId;
                // displayAccountId must be non-null whenever the entry is shown. If it contains
                // the decoded one-char marker it is shown as-is, otherwise it is formatted as a
                // phone number.
                config.currentAccount = displayAccountId.contains(decode(58, 59, 8875)) ? displayAccountId : LogicUtil.formatPhoneNumber(displayAccountId);
            }
        } else {
            config.showSwitchAccount = false;
        }

        Map<String, String> nowMap = new HashMap<>();
        // Records one of two one-char values depending on canSwitchAccount.
        String type = config.canSwitchAccount ? decode(59, 60, 7562) : decode(60, 61, 8298);
        nowMap.put(decode(61, 66, 7871), type);
        DATrackUtil.trackEvent(decode(66, 88, 931), decode(88, 91, 8793), decode(91, 111, 272), nowMap);
    }

    private static short[] encoded = {8354, 8358, 8378, 8368, 8376, 8355, 8370, 8362, 5288, 5291, 5286, 5291, 5284, 5289,
            5295, 3816, 3815, 3808, 3817, 3819, 3836, 3838, 3836, 3815, 3808, 3834, 3806, 3823, 3831, 7008, 7025, 7017,
            6991, 7008, 7015, 7028, 1722, 1707, 1715, 1685, 1708, 1722, 7238, 7255, 7247, 7238, 7233, 7250, 1684, 1674,
            1684, 369, 352, 376, 350, 370, 364, 370, 8939, 7611, 8280, 7884, 7883, 7902, 7883, 7898, 983, 977, 962, 973,
            976, 965, 966, 977, 996, 977, 962, 986, 1007, 970, 976, 983, 1013, 966, 977, 970, 965, 986, 8745, 8760,
            8736, 356, 354, 369, 382, 355, 374, 373, 354, 326, 373, 354, 377, 374, 361, 338, 373, 374, 383, 354, 373,
            7223, 7206, 7230, 1945, 1950, 1926, 1951, 1947, 1941, 1970, 1929, 1976, 1989, 9627, 9610, 9618, 9669, 9603,
            9631, 9606, 6270, 6255, 6263, 2410, 2401, 2408, 2405, 2405, 2412, 2407, 2414, 2412, 2397, 2416, 2425, 2412,
            478, 476, 459, 461, 463, 476, 458, 487, 448, 456, 449, 508, 507, 506, 499, 502, 501, 507, 477, 496, 487,
            1235, 1226, 1232, 1222, 1229, 1216, 1239, 1260, 1217, 8422, 8420, 8441, 8443, 8441, 8418, 8447, 8441, 8440,
            8415, 8434, 5757, 5740, 5748, 5708, 5737, 5737, 5732, 5753, 5732, 5730, 5731, 5740, 5729, 5700, 5731, 5739,
            5730, 1711, 1726, 1702, 1682, 1722, 1707, 1719, 1712, 1723, 1727, 1724, 1713, 1724, 1715, 1726, 1720, 9749,
            9751, 9728, 9734, 9732, 9751, 9729, 9936, 9937, 9923, 7185, 7186, 7197, 7192, 7225, 7194, 7189, 7190, 7197,
            7226, 7197, 7189, 7196, 2845, 2841, 2821, 2831, 2823, 2844, 2829, 2837, 9966, 9953, 9956, 9966, 9958, 9945,
            9983, 9964, 9955, 9982, 9963, 9960, 9983, 9932, 9966, 9966, 9954, 9976, 9955, 9977, 9119, 9102, 9110, 465,
            448, 472, 488, 463, 455, 462};

    /**
     * Same XOR scheme as in PayingRouter: each char is encoded[start + i] XOR key, over end -
     * start entries.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
