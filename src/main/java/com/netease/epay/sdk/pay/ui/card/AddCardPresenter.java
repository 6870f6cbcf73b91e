/*
 * Drives the add-bank-card step of a payment flow for a card-confirmation fragment: it reads the
 * card and bank details passed to that fragment, lets the user pick a bank, and shows any
 * deductions available for the card. On submit it first asks the server whether the bank supports
 * bound quick payment. That answer chooses which add-card endpoint to call, and then the flow
 * moves on to an SMS fragment. State is shared across the asynchronous callbacks through fields:
 * isSupportBind, bankId and requestJson are written by one step and read by the next. String keys
 * and endpoint names are rebuilt at runtime by XOR-ing slices of short tables.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SuggestActionFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.base_pay.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.base_pay.model.IsSupportBindPay;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.PayStatistics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter owned by a CardConfirmFragment; it reads that fragment's views and input group
 * directly and pushes results back through its methods.
 */
public class AddCardPresenter {
    /**
     * Packed characters for this class's string constants; decode(start, end, key) reads the slice
     * [start, end) and XORs each entry with key, so every call site's index range must match its
     * key.
     */
    private static short[] encodedStrings = {4507, 4510, 4510, 4505, 4507, 4488, 4510, 4517, 4505, 4507, 4488, 4510,
            4517, 4494, 4483, 4490, 4511, 124, 121, 121, 126, 124, 111, 121, 66, 116, 110, 66, 126, 111, 120, 121, 116,
            105, 9879, 9874, 9874, 9877, 9879, 9860, 9874, 9897, 9877, 9879, 9860, 9874, 9897, 9880, 9859, 9883, 9876,
            9875, 9860, 1547, 1550, 1550, 1545, 1547, 1560, 1550, 1589, 1544, 1547, 1540, 1537, 1589, 1539, 1550, 4164,
            4161, 4161, 4166, 4164, 4183, 4161, 4218, 4164, 4166, 4166, 4170, 4176, 4171, 4177, 4218, 4171, 4164, 4168,
            4160, 1950, 1947, 1947, 1948, 1950, 1933, 1947, 1952, 1932, 1930, 1935, 1935, 1936, 1933, 1931, 1952, 1949,
            1950, 1937, 1940, 1932, 3130, 3115, 3132, 3133, 3120, 3117, 4346, 24379, 26098, 17339, 977, 21337, -30923,
            20624, 875, 872, 871, 866, 832, 877, 2402, 2419, 2411, 5407, 5378, 5396, 5397, 5378, 5433, 5396, 746, 744,
            763, 749, 711, 742, 7561, 7554, 7567, 7582, 7573, 7580, 7576, 7561, 7560, 894, 892, 877, 838, 893, 892, 893,
            876, 890, 877, 880, 886, 887, 838, 891, 864, 838, 891, 888, 887, 882, 823, 881, 877, 884, 675, 672, 687,
            682, 648, 677, 8847, 8853, 8889, 8853, 8851, 8854, 8854, 8841, 8852, 8850, 8889, 8855, 8851, 8847, 8837,
            8845, 8889, 8839, 8840, 8834, 8889, 8854, 8839, 8863, 8904, 8846, 8850, 8843, 5726, 5711, 5720, 5721, 5716,
            5705, 5649, 8244, 8245, 8242, 8249, 8228, 8316, 30655, 16915, 20400, 20106, -4162, -25787, 16833, -31393,
            -32385, -25753, 8151, 8129, 8138, 8128, 8187, 8151, 8141, 8131, 8138, 8187, 8133, 8145, 8144, 8140, 8135,
            8139, 8128, 8129, 8074, 8140, 8144, 8137, 8426, 8439, 8417, 8416, 8439, 7144, 7139, 7152, 7134, 7155, 7162,
            7151, 1533, 1516, 1524, 1484, 1513, 1513, 1508, 1529, 1508, 1506, 1507, 1516, 1505, 1476, 1507, 1515, 1506,
            9747, 9748, 9749, 9756, 9753, 9754, 9748, 9778, 9759, 9736, 8649, 8656, 8650, 8668, 8663, 8666, 8653, 8694,
            8667, 5340, 5342, 5315, 5313, 5315, 5336, 5317, 5315, 5314, 5349, 5320, 3630, 3636, 3602, 3636, 3618, 3622,
            3621, 3627, 3618, 5021, 5023, 5000, 5006, 5004, 5023, 5001, 5028, 4995, 5003, 4994, 4923, 4921, 4906, 4924,
            4886, 4919, 8517, 8519, 8522, 8513, 8516, 8525, 8568, 8512, 8519, 8518, 8525, 8518, 8516, 8535, 8513, 8548,
            8518, 8518, 8522, 8528, 8523, 8529, 8555, 8516, 8520, 8512, 2715, 2717, 2698, 2700, 2742, 2711, 6797, 6810,
            6807, 6802, 6815, 6847, 6810, 6799, 6814, 5090, 5111, 5111, 5043, 1656, 1659, 1652, 1649, 1619, 1662, 8259,
            8277, 8260, 8277, 8276, 8291, 8280, 8287, 8258, 8260, 8288, 8263, 8276, 1807, 1815, 1808, 1809, 1818, 1835,
            1798, 1807, 1818, 9914, 9912, 9903, 9900, 9891, 9894, 9894, 9883, 9919, 9891, 9897, 9889, 9882, 9899, 9907,
            9859, 9902, 2562, 2567, 2567, 2561, 7667, 7676, 7664, 7672, 7626, 7676, 7663, 7667, 7668, 7667, 7674};

    SdkActivity activity;
    CardConfirmFragment fragment;
    /**
     * JSON of the latest add-card request, overwritten on every requestAddCard call and handed to
     * AddCardSmsFragment in goNextStep.
     */
    private String requestJson;

    private String bankListKey;
    /**
     * True only when the arguments carried a non-empty bank list key; chooseBank rechecks
     * bankListKey itself rather than this flag.
     */
    boolean hasBankList;

    private String cardSource;
    /**
     * Set through setCardPhone and sent only for credit cards.
     */
    String cardPhone;

    String bankId;
    String bankDesc;
    /**
     * These three change when the user picks another bank in onBankSelected, so later requests
     * always use the latest choice.
     */
    boolean isCredit;

    /**
     * Written by bindSupportCallback and cleared when the bound endpoint fails with one of three
     * retry codes; it selects SMS fragment mode 1 or 2.
     */
    private boolean isSupportBind = false;

    /**
     * The fragment must already be attached to an SdkActivity, because the cast fails for any
     * other activity type.
     */
    public AddCardPresenter(CardConfirmFragment fragment) {
        this.fragment = fragment;
        this.activity = (SdkActivity) fragment.getActivity();

        // Without arguments every field keeps its default (null or false), so hasBankList is false
        // and submit does nothing until a bank is chosen.
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            bankDesc = bundle.getString(decode(0, 17, 4602));
            isCredit = bundle.getBoolean(decode(17, 34, 29), false);
            cardNo = bundle.getString(decode(34, 53, 9974));
            this.bankId = bundle.getString(decode(53, 68, 1642));
            cardSource = bundle.getString(decode(68, 88, 4133));
            bankListKey = bundle.getString(decode(88, 109, 2047));
            hasBankList = !TextUtils.isEmpty(bankListKey);
        }
    }

    /**
     * Card number from the arguments; requestAddCard sends it and getDeductionByBank encodes it.
     */
    String cardNo;

    public void showBankInfo() {
        // The first flag is true only when a bank description exists and the card is credit; a
        // debit card or a missing description gives false.
        fragment.updateBankInfo(!TextUtils.isEmpty(bankDesc) && isCredit, cardSource, bankDesc);
    }

    /**
     * Builds an optional preselection for the bank picker: one of two fixed prefixes, chosen by
     * isCredit, followed by bankId. With no bankId the picker opens with nothing preselected.
     */
    public void chooseBank() {
        String selectMode = null;
        if (!TextUtils.isEmpty(bankId)) {
            String desc = isCredit ? decode(213, 220, 5693) : decode(220, 226, 8272);
            selectMode = desc + bankId;
        }

        if (!TextUtils.isEmpty(bankListKey)) {
            // The picker opens only inside a FragmentLayoutActivity; in any other activity nothing
            // happens and no toast is shown.
            if (activity instanceof FragmentLayoutActivity) {
                ChooseCardBankFragment fragment = ChooseCardBankFragment.getInstance_SeclectMode(bankListKey, selectMode);
                ((FragmentLayoutActivity) activity).setContentFragment(fragment);
            }
        } else {
            ToastUtil.show(activity, decode(226, 236, 4274));
        }
    }

    /**
     * The card number passed in is sent under one key, while the stored cardNo field is encoded
     * with the top controller bus and sent under another key together with an encryption flag.
     */
    public void getDeductionByBank(String cardNo) {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, decode(123, 129, 777), cardNo);
        // The order id comes from the controller bus registered under a fixed key, so that bus
        // must exist before this is called.
        String deductionOrderId = ControllerRouter.getBusByCtrlKey(decode(129, 132, 2322)).orderId;
        LogicUtil.jsonPut(jsonObject, decode(132, 139, 5488), deductionOrderId);
        String aesCardNo = DigestUtil.aesEncode(this.cardNo, ControllerRouter.getTopBus());
        // Encryption is detected by comparing the result with the input: if aesEncode returns the
        // number unchanged, the plain number is sent and the flag is false.
        boolean isEncrypted = !TextUtils.equals(aesCardNo, this.cardNo);
        String cardNoToSend = isEncrypted ? aesCardNo : this.cardNo;
        LogicUtil.jsonPut(jsonObject, decode(139, 145, 649), cardNoToSend);
        LogicUtil.jsonPut(jsonObject, decode(145, 154, 7660), isEncrypted);

        NetCallback<GetDeductionByBankMsg> callback = new NetCallback<GetDeductionByBankMsg>() {
            @Override
            public void success(FragmentActivity activity, GetDeductionByBankMsg response) {
                if (response != null) {
                    // Deductions are shown only when at least one of the coupon or prepaid-card
                    // amounts is non-empty; a null response or two empty amounts leaves the view
                    // untouched.
                    if (!(TextUtils.isEmpty(response.couponDeductionAmount) && TextUtils.isEmpty(response.precardDeductionAmount))) {
                        fragment.showDeduction(response);
                    }
                }
            }
        };
        HttpClient.startRequest(decode(154, 179, 793), jsonObject, false, activity, callback);
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    /**
     * The card is credit only when cardType equals one fixed value, and the description is the
     * bank name plus a suffix for that card type.
     */
    public void onBankSelected(SupportBanks bankData) {
        String cardType = bankData.cardType;
        isCredit = decode(109, 115, 3161).equals(cardType);
        String bankDesc = bankData.bankName + (isCredit ? decode(115, 119, 4314) : decode(119, 123, 1009));

        this.bankId = bankData.bankId;
        this.bankDesc = bankDesc;
        // Tells the fragment the bank changed so it can refresh for the new bankId.
        fragment.onBankChanged(bankId);
    }

    // 先查询该银行卡是否支持快捷支付
    public void submit() {
        // Without a chosen bank, submit silently does nothing.
        if (TextUtils.isEmpty(bankId)) {
            return;
        }
        // One specific bankId triggers a check of the name typed at input position 4, the same
        // field requestAddCard sends as the user name.
        if (decode(433, 437, 2615).equals(bankId)) {
            // 用户名命中招行规则时，先弹窗让用户确认
            final String name = fragment.getInputGroup().getContent(4);
            if (LogicUtil.isCMBUserNameInRegex(name)) {
                // Only the right button is overridden, so only confirming continues to
                // checkSupportBindPay with the same callback as the normal path.
                TwoButtonMessageFragment.ITwoBtnFragCallback getBtnAndMsg = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public String getMsg() {
                        return fragment.getString(R.string.epaysdk_base_cmb_name_warming, name);
                    }

                    @Override
                    public String getLeft() {
                        return fragment.getString(R.string.epaysdk_base_back_modify);
                    }

                    @Override
                    public String getRight() {
                        return fragment.getString(R.string.epaysdk_base_confirm_commit);
                    }

                    @Override
                    public void rightClick() {
                        checkSupportBindPay(bankId, bindSupportCallback);
                    }
                };

                TwoButtonMessageFragment.getInstance(getBtnAndMsg).show(fragment.getFragmentManager(), decode(437, 448, 7581));
                // Returning here means the support check waits until the user confirms in the
                // dialog.
                return;
            }
        }

        checkSupportBindPay(bankId, bindSupportCallback);
    }

    /**
     * Adds the business type to the request; the callback receives the support answer, and submit
     * always passes bindSupportCallback.
     */
    public void checkSupportBindPay(String bankId, NetCallback<IsSupportBindPay> callback) {
        JSONObject json = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(json, decode(179, 185, 705), bankId);
        HttpClient.startRequest(decode(185, 213, 8934), json, false, activity, callback);
    }

    /**
     * Both branches add the same fixed field. For every reqType except one specific endpoint, risk
     * info and the promotion choices are also added.
     */
    protected void requestAddCard(final String reqType, NetCallback callback) {
        JSONObject json;

        if (decode(236, 258, 8100).equals(reqType)) {
            json = new JsonBuilder().build();
            LogicUtil.jsonPut(json, decode(263, 270, 7050), decode(258, 263, 8325));

        } else {

            json = new JsonBuilder().build();
            LogicUtil.jsonPut(json, decode(263, 270, 7050), decode(258, 263, 8325));

            // Risk data comes from the static BaseData.payAdditionalInfo and is sent as the whole
            // object.
            JSONObject riskInfo = BaseData.payAdditionalInfo;
            LogicUtil.jsonPut(json, decode(270, 287, 1421), riskInfo);

            // With no promotion selector, no promotion fields are sent at all.
            if (fragment.promotionSelector != null) {
                String selectedIds = fragment.promotionSelector.getSelectedIds();
                LogicUtil.jsonPut(json, decode(287, 297, 9851), selectedIds);
                String selectedVoucherId = fragment.promotionSelector.getSelectedVoucherId();
                LogicUtil.jsonPut(json, decode(297, 306, 8639), selectedVoucherId);
                String autoSelection = fragment.promotionSelector.getAutoSelection();
                LogicUtil.jsonPut(json, decode(306, 317, 5292), autoSelection);
                // The random-promotion switch is sent as a nested object holding a single boolean.
                JSONObject randomSetting = new JSONObject();
                Boolean randomEnabled = fragment.promotionSelector.isRandomEnabled();
                LogicUtil.jsonPut(randomSetting, decode(317, 326, 3655), randomEnabled);
                LogicUtil.jsonPut(json, decode(326, 337, 5101), randomSetting);
            }
        }

        // Card number, bank name, user name, input position 2 and (for credit cards) phone and
        // input position 5 are collected apart from the plain fields and passed to
        // LogicUtil.encryptSignParams with json.
        Map<String, String> params = new HashMap<>();
        params.put(decode(337, 343, 4952), cardNo);
        String bankName = fragment.bankNameView.getContent();
        params.put(decode(343, 354, 8488), bankName);
        String userName = fragment.getInputGroup().getContent(4);
        params.put(decode(354, 369, 8485), userName);
        String extraInfo = fragment.getInputGroup().getContent(2);
        params.put(decode(369, 375, 2808), extraInfo);

        // The phone and input position 5 are included only for credit cards, so cardPhone is used
        // only when isCredit is true.
        if (isCredit) {
            params.put(decode(375, 384, 6907), cardPhone);
            String creditInfo = fragment.getInputGroup().getContent(5);
            params.put(decode(384, 388, 4993), creditInfo);
        }

        LogicUtil.encryptSignParams(json, params);

        // The bank id, a constant true flag, the phone type and the quick-pay id from the
        // fragment's cardPayInfo are added as plain fields after the encrypted set.
        LogicUtil.jsonPut(json, decode(388, 394, 1562), bankId);
        LogicUtil.jsonPut(json, decode(394, 407, 8240), true);
        LogicUtil.jsonPut(json, decode(407, 416, 1919), fragment.cardPayInfo.phoneType);
        LogicUtil.jsonPut(json, decode(416, 433, 9930), fragment.cardPayInfo.quickPayId);

        HttpClient.startRequest(reqType, json, false, activity, callback);
        // The request is stored after it is started, so retries from addCardCallback overwrite it
        // and the SMS step always receives the last request sent.
        requestJson = json.toString(); // 保存请求参数，供下一步使用
    }

    /**
     * Handles the quick-payment support check; it has its own string table, and its decode shadows
     * the outer static one.
     */
    private NetCallback<IsSupportBindPay> bindSupportCallback = new NetCallback<IsSupportBindPay>() {
        private short[] encodedStrings = {3896, 3886, 3877, 3887, 3860, 3896, 3874, 3884, 3877, 3860, 3899, 3882, 3890,
                3860, 3882, 3902, 3903, 3875, 3880, 3876, 3887, 3886, 3941, 3875, 3903, 3878, 6720, 6742, 6749, 6743,
                6764, 6720, 6746, 6740, 6749, 6764, 6738, 6726, 6727, 6747, 6736, 6748, 6743, 6742, 6685, 6747, 6727,
                6750, -4935, -4946, -4936, -4930, -4953, -4929, -12423, -12418, -12426, -12429, -5869, -5884, -5870,
                -5868, -5875, -5867, -5883, -5884, -5870, -5886, -2022, -2031, -2036, -2048, -1994, -2047, -2048, -2048,
                -2021, -2022, -1993, -2024, -2019, -2025, -2017, -2031, -2032};

        @Override
        public void success(FragmentActivity activity, IsSupportBindPay response) {
            // The saved flag is read later by addCardCallback to choose the SMS mode and to decide
            // on a retry.
            isSupportBind = response.isSupport; //保存一下是否支持快捷支付
            // A supported bank goes to the bound add-card endpoint and any other to the plain one,
            // both using addCardCallback.
            String api = response.isSupport ? decode(0, 26, 3915) : decode(26, 48, 6707);
            requestAddCard(api, addCardCallback);
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            Map<String, String> extras = new HashMap<>();
            extras.put(decode(48, 54, -4917), decode(54, 58, -12513));
            extras.put(decode(58, 68, -5791), response.retdesc);

            fragment.trackEvent(decode(68, 85, -1932), extras);

            return super.parseFailureBySelf(response);
        }

        // Inside this callback every decode call resolves to this method and this table; for
        // example, decode(48, 54, key) builds a six-character string from entries 48 to 53.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Handles the add-card response: success moves to the SMS step, and failures are tracked,
     * redirected, retried or sent to face verification.
     */
    private NetCallback<AddCardInfoPay> addCardCallback = new NetCallback<AddCardInfoPay>() {
        private short[] encodedStrings = {1234, 1241, 1246, 1236, 1267, 1233, 1218, 1236, 1265, 1246, 1236, 1248, 1233,
                1225, 9876, 9859, 9877, 9875, 9866, 9874, 7005, 7003, 6989, 6989, 6987, 7005, 7005, 6209, 6218, 6231,
                6235, 6253, 6234, 6235, 6235, 6208, 6209, 6252, 6211, 6214, 6220, 6212, 6218, 6219, -6543, -6554, -6544,
                -6538, -6545, -6537, -212, -213, -221, -218, -13943, -13922, -13944, -13938, -13929, -13937, -13921,
                -13922, -13944, -13928, -12436, -12441, -12422, -12426, -12480, -12425, -12426, -12426, -12435, -12436,
                -12479, -12434, -12437, -12447, -12439, -12441, -12442, -14053, -14054, -14052, -14054, -14054, -14053,
                -13797, -13798, -13796, -13798, -13797, -13806, -12486, -12485, -12483, -12485, -12485, -12485, -5989,
                -6003, -6010, -6004, -5961, -5989, -6015, -6001, -6010, -5961, -6007, -5987, -5988, -6016, -6005, -6009,
                -6004, -6003, -5946, -6016, -5988, -6011, -7314, -7313, -7319, -7316, -7313, -7316, -6469, -6488, -6465,
                -6492, -6485, -6476, -5626, -5631, -5629, -5627};

        @Override
        public void success(FragmentActivity activity, AddCardInfoPay response) {

            Map<String, String> extras = new HashMap<>();
            // Success is tracked with a fixed status value before moving on.
            extras.put(decode(14, 20, 9958), decode(20, 27, 6958));
            fragment.trackEvent(decode(27, 44, 6191), extras);

            goNextStep(response);
        }

        // Collects the SMS, charge and amount data from the response and opens AddCardSmsFragment
        // with the bank choice and the saved request.
        private void goNextStep(AddCardInfoPay data) {
            String smsId = data.quickPayId;
            String bankName = fragment.bankNameView.getContent();

            String attach = data.attach;
            String chargeId = data.chargeId;
            AddCardInfoPay.Amount amount = data.amount;
            if (amount != null) {
                // The prepay amount is the prepaid-card deduction when precardInfo exists and an
                // empty string otherwise; the random-promotion flag is updated only when a
                // selector exists.
                amount.prepayAmount = (amount.precardInfo != null) ? amount.precardInfo.deductionAmount : "";
                if (fragment.promotionSelector != null) {
                    amount.hasRandomPromotion = fragment.promotionSelector.hasRandomPromotion();
                }
            }
            String paySchemaId = data.paySchemaId;
            if (fragment != null) {
                if (isSupportBind) {
                    PayStatistics payStatistics = new PayStatistics(activity);
                    // Statistics run only in bound mode; the id recorded is quickPayId, or
                    // chargeId when quickPayId is empty.
                    String payId = TextUtils.isEmpty(smsId) ? chargeId : smsId;
                    payStatistics.launchEntrance(decode(0, 14, 1200), payId);
                }
                // Mode 1 is used in bound mode and 2 otherwise; requestJson lets the next fragment
                // reuse this step's parameters.
                AddCardSmsFragment f = AddCardSmsFragment.newInstance(isSupportBind ? 1 : 2, bankId, bankName, smsId, attach, chargeId, amount, requestJson, paySchemaId);
                fragment.addNextFragment2Activity(f);
            }
        }

        @Override
        public boolean parseFailureBySelf(final NewBaseResponse response) {
            Map<String, String> extras = new HashMap<>();
            extras.put(decode(44, 50, -6653), decode(50, 54, -182));
            extras.put(decode(54, 64, -13829), response.retdesc);

            fragment.trackEvent(decode(64, 81, -12542), extras);

            // A redirect is checked only when the activity implements RedirectHandler; when it
            // fires, no later checks run.
            if (activity instanceof RedirectHandler) {
                RedirectHandler handler = (RedirectHandler) activity;
                if (handler.isRedirectOccur(response.retcode)) {
                    handler.handleRedirect(response.retcode,response.retdesc);
                    return true;
                }
            }

            // In bound mode these codes switch to the plain endpoint and retry. isSupportBind is
            // cleared first, so a second failure with the same code falls through to the later
            // checks and does not loop.
            if (decode(81, 87, -14037).equals(response.retcode)
                    || decode(87, 93, -13781).equals(response.retcode)
                    || decode(93, 99, -12534).equals(response.retcode)) {
                if (isSupportBind) {
                    isSupportBind = false;
                    requestAddCard(decode(99, 121, -5912), addCardCallback);
                    return true;
                }
            }
            // One retcode starts face verification through the controller router, using the
            // quickPayId from the failed response.
            if (decode(121, 127, -7330).equals(response.retcode)) {
                JSONObject params = ControllerJsonBuilder.getFaceJson(decode(127, 133, -6451), null, response.quickPayId);
                ControllerCallback callback = new ControllerCallback() {
                    private short[] encodedStrings = {-18736, -18746, -18739, -18745, -18692, -18736, -18742, -18748,
                            -18739, -18692, -18733, -18750, -18726, -18692, -18750, -18730, -18729, -18741, -18752,
                            -18740, -18745, -18746, -18803, -18741, -18729, -18738, -16580, -16598, -16607, -16597,
                            -16624, -16580, -16602, -16600, -16607, -16624, -16594, -16582, -16581, -16601, -16596,
                            -16608, -16597, -16598, -16543, -16601, -16581, -16606};

                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        if (controllerResult.isSuccess) {
                            // After verification succeeds the request is resent to the endpoint
                            // for the current isSupportBind, which may already be the plain one
                            // after a fallback.
                            requestAddCard(isSupportBind ? decode(0, 26, -18781) : decode(26, 48, -16561), addCardCallback);
                        } else {
                            // On failure, suggested actions are shown only when the failed
                            // response carried some; otherwise nothing is displayed. The local
                            // fragment here hides the presenter's field.
                            if (response != null && response.suggestActions != null && response.suggestActions.size() > 0) {
                                SuggestActionFragment fragment = SuggestActionFragment.newInstance(null, response.suggestActions, response.retcode, response.retdesc, false);
                                LogicUtil.showFragmentWithConfig(fragment, fragment.getClass().getSimpleName(), activity, false, true);
                            }
                        }
                    }

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                };
                ControllerRouter.route(decode(133, 137, -5536), activity, params, callback);
                // Returning true skips the default failure handling while face verification is
                // under way.
                return true;
            }
            return super.parseFailureBySelf(response);
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            if (ErrorConstant.changeBankList.contains(response.retcode)) {
                OnlyMessageFragment f = OnlyMessageFragment.getInstance(response.retcode, response.retdesc, null);
                LogicUtil.showFragmentInActivity(f, activity);
            } else {
                super.onUnhandledFail(activity, response);
            }
        }

        // Decodes from this callback's own table, so indices 0 to 136 here refer to that table and
        // not the class-level one.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    // 按异或密钥从编码表中还原字符串
    private static String decode(int start, int end, int key) {
        // For example, decode(213, 220, key) returns seven characters from entries 213 to 219; the
        // char cast keeps only the low 16 bits of each XOR result.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
