/*
 * Drives the add-or-verify card form for an AddOrVerifyCardFragment. The constructor reads the
 * card context from the fragment's arguments, the view then calls submit, chooseBank,
 * onBankSelected, setCardPhone and loadPrefillPhone, and requestAddCard posts the form. The single
 * addCardCallback handles every reply: on success it opens the SMS step, and for one return code
 * it routes to another controller and posts again when that controller succeeds. bankId, isDebit,
 * cardPhone and prefillMobilePhone are shared state: the bank picker and the prefill reply change
 * them, and the request and the SMS step read them later. Every key and uri is rebuilt at run time
 * by decode.
 */
package com.netease.epay.sdk.card.addcard;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.AddCardInfo;
import com.netease.epay.sdk.base.model.PrefillMobilePhone;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SuggestActionFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddOrVerifyCardFragment;
import com.netease.epay.sdk.card.ui.AddCardSmsFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddOrVerifyCardPresenter implements AddOrVerifyCardFragment.AddCardView {
    /**
     * Character data for the argument keys, JSON keys and uris of this class. Each use reads a
     * start-to-end slice with its own XOR key, so inserting or removing elements would shift every
     * later slice.
     */
    private static short[] ENCODED = {3826, 3831, 3831, 3824, 3826, 3809, 3831, 3788, 3824, 3826, 3809, 3831, 3788, 3815,
            3818, 3811, 3830, 7487, 7482, 7482, 7485, 7487, 7468, 7482, 7425, 7479, 7469, 7425, 7485, 7468, 7483, 7482,
            7479, 7466, 8872, 8877, 8877, 8874, 8872, 8891, 8877, 8854, 8874, 8872, 8891, 8877, 8854, 8871, 8892, 8868,
            8875, 8876, 8891, 8032, 8037, 8037, 8034, 8032, 8051, 8037, 8030, 8035, 8032, 8047, 8042, 8030, 8040, 8037,
            5404, 5401, 5401, 5406, 5404, 5391, 5401, 5410, 5404, 5406, 5406, 5394, 5384, 5395, 5385, 5410, 5395, 5404,
            5392, 5400, 3700, 3697, 3697, 3702, 3700, 3687, 3697, 3658, 3686, 3680, 3685, 3685, 3706, 3687, 3681, 3658,
            3703, 3700, 3707, 3710, 3686, 1163, 1166, 1166, 1160, 3326, 3313, 3325, 3317, 3271, 3313, 3298, 3326, 3321,
            3326, 3319, 542, 520, 515, 521, 562, 542, 516, 522, 515, 562, 524, 536, 537, 517, 526, 514, 521, 520, 579,
            517, 537, 512, 4715, 4730, 4717, 4716, 4705, 4732, 9474, 27331, 20490, 30275, 8590, 28934, -23190, 29391,
            9131, 9149, 9142, 9148, 9095, 9131, 9137, 9151, 9142, 9095, 9145, 9133, 9132, 9136, 9147, 9143, 9148, 9149,
            9206, 9136, 9132, 9141, 2929, 2912, 2936, 2880, 2917, 2917, 2920, 2933, 2920, 2926, 2927, 2912, 2925, 2888,
            2927, 2919, 2926, 9155, 9153, 9170, 9156, 9198, 9167, 3921, 3923, 3934, 3925, 3920, 3929, 3948, 3924, 3923,
            3922, 3929, 3534, 3532, 3551, 3529, 3564, 3534, 3534, 3522, 3544, 3523, 3545, 3555, 3532, 3520, 3528, 3040,
            3046, 3057, 3063, 3021, 3052, 7835, 7820, 7809, 7812, 7817, 7849, 7820, 7833, 7816, 9016, 9005, 9005, 9065,
            779, 776, 775, 770, 800, 781, 5943, 5921, 5936, 5921, 5920, 5911, 5932, 5931, 5942, 5936, 5908, 5939, 5920,
            1134, 1142, 1137, 1136, 1147, 1098, 1127, 1134, 1147, 7209, 7211, 7228, 7231, 7216, 7221, 7221, 7176, 7212,
            7216, 7226, 7218, 7177, 7224, 7200, 7184, 7229, 8119, 8102, 8113, 8112, 8125, 8096, 8184, 6324, 6325, 6322,
            6329, 6308, 6396, 18122, 29542, 32453, 32767, -8501, -21968, 28852, -19414, -20470, -21998, 7012, 7014,
            7031, 7004, 7027, 7025, 7014, 7013, 7018, 7023, 7023, 7004, 7022, 7020, 7009, 7018, 7023, 7014, 7004, 7027,
            7019, 7020, 7021, 7014, 6957, 7019, 7031, 7022};
    /**
     * Slices read only inside addCardCallback, for its tracking keys, the special return code, the
     * controller name and the face JSON argument.
     */
    private static short[] CALLBACK_ENCODED = {7210, 7229, 7211, 7213, 7220, 7212, 5634, 5636, 5650, 5650, 5652, 5634,
            5634, 5982, 5973, 5960, 5956, 6002, 5957, 5956, 5956, 5983, 5982, 6003, 5980, 5977, 5971, 5979, 5973, 5972,
            -1373, -1356, -1374, -1372, -1347, -1371, -6396, -6397, -6389, -6386, -1241, -1232, -1242, -1248, -1223,
            -1247, -1231, -1232, -1242, -1226, -272, -261, -282, -278, -292, -277, -278, -278, -271, -272, -291, -270,
            -265, -259, -267, -261, -262, -13473, -13474, -13480, -13475, -13474, -13475, -2345, -2364, -2349,
            -2360, -2361, -2344, -1430, -1427, -1425, -1431};
    /**
     * Uri for the second post after the routed controller reports success.
     */
    private static short[] VERIFY_RESULT_ENCODED = {-16446, -16428, -16417, -16427, -16402, -16446, -16424, -16426,
            -16417, -16402, -16432, -16444, -16443, -16423, -16430, -16418, -16427, -16428, -16481, -16423, -16443,
            -16420};
    /**
     * Uri used only when the user confirms the name warning dialog in submit.
     */
    private static short[] CONFIRM_ENCODED = {3841, 3863, 3868, 3862, 3885, 3841, 3867, 3861, 3868, 3885, 3859, 3847,
            3846, 3866, 3857, 3869, 3862, 3863, 3932, 3866, 3846, 3871};
    /**
     * Key passed to fragment.bindPresenter once the prefill reply has been applied.
     */
    private static short[] PREFILL_ENCODED = {919, 917, 900, 956, 913, 899, 900, 928, 920, 927, 926, 917};

    AddOrVerifyCardFragment fragment;
    SdkActivity activity;

    // 需要传递到下一个fragment
    String bankId;  // bankId可能为null
    /**
     * Read once from the arguments and passed unchanged to both the add-card request and the SMS
     * fragment.
     */
    String orderNo;
    /**
     * Stays null until setCardPhone is called; it is sent only for debit cards and is always
     * handed to the SMS fragment.
     */
    String cardPhone;
    /**
     * Starts as an empty object so requestAddCard can read phoneType and quickPayId before any
     * prefill reply. loadPrefillPhone replaces the whole object, and subclasses may fill it in
     * their constructor.
     */
    protected PrefillMobilePhone prefillMobilePhone = new PrefillMobilePhone();

    /**
     * First read from the arguments, then overwritten by onBankSelected. It decides whether phone
     * and cvv2 are sent, and whether bank info is shown.
     */
    boolean isDebit;
    String cardInfoText;

    private String tipText;
    private String bankSelectKey;
    /**
     * True exactly when the arguments carried a non-empty bank selection key.
     */
    boolean hasBankSelect;

    public AddOrVerifyCardPresenter(AddOrVerifyCardFragment fragment) {
        this.fragment = fragment;
        // The cast requires the host activity to be an SdkActivity; any other host throws
        // ClassCastException here.
        this.activity = (SdkActivity) fragment.getActivity();

        Bundle arguments = fragment.getArguments();
        // Without arguments all these fields keep their defaults: null strings, isDebit false and
        // hasBankSelect false.
        if (arguments != null) {
            cardInfoText = arguments.getString(decode(ENCODED, 0, 17, 3731));
            isDebit = arguments.getBoolean(decode(ENCODED, 17, 34, 7518), false);
            orderNo = arguments.getString(decode(ENCODED, 34, 53, 8905));
            bankId = arguments.getString(decode(ENCODED, 53, 68, 7937));
            tipText = arguments.getString(decode(ENCODED, 68, 88, 5501));
            bankSelectKey = arguments.getString(decode(ENCODED, 88, 109, 3605));
            hasBankSelect = !TextUtils.isEmpty(bankSelectKey);
        }
    }

    public void submit() {
        // The constant is on the left so a null bankId just skips the name check. Only the one
        // bank matching this constant gets the extra check.
        if (decode(ENCODED, 109, 113, 1214).equals(bankId)) {
            // Reads the name input, the same value requestAddCard sends as the name.
            String name = fragment.nameInput.getContent();
            if (LogicUtil.isCMBUserNameInRegex(name)) {
                // When the regex matches, the request waits for the dialog. Only the right button
                // posts, and it posts to the confirm uri instead of the default one.
                TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public void rightClick() {
                        requestAddCard(decode(CONFIRM_ENCODED, 0, 22, 3954), addCardCallback);
                    }

                    @Override
                    public String getRight() {
                        return fragment.getString(R.string.epaysdk_base_confirm_commit);
                    }

                    @Override
                    public String getLeft() {
                        return fragment.getString(R.string.epaysdk_base_back_modify);
                    }

                    @Override
                    public String getMsg() {
                        return fragment.getString(R.string.epaysdk_base_cmb_name_warming, name);
                    }
                }).show(fragment.getFragmentManager(), decode(ENCODED, 113, 124, 3216));
                // Returning here stops the default request below, so a matching name never posts
                // without the user's confirmation.
                return;
            }
        }
        // Default path: any other bank, or a name that fails the regex, posts to the standard
        // add-card uri.
        requestAddCard(decode(ENCODED, 124, 146, 621), addCardCallback);
    }

    public void chooseBank() {
        String bankKey = null;
        // The preselected key is a debit or credit prefix followed by bankId. With no bankId it
        // stays null and the picker opens with nothing preselected.
        if (!TextUtils.isEmpty(bankId)) {
            bankKey = (isDebit ? decode(ENCODED, 295, 302, 8148) : decode(ENCODED, 302, 308, 6352)) + bankId;
        }
        if (!TextUtils.isEmpty(bankSelectKey)) {
            // The picker only opens inside a FragmentLayoutActivity; any other host gets no picker
            // and no toast.
            if ((activity instanceof FragmentLayoutActivity)) {
                ChooseCardBankFragment chooseBankFragment =
                        ChooseCardBankFragment.getInstance_SeclectMode(bankSelectKey, bankKey);
                ((FragmentLayoutActivity) activity).setContentFragment(chooseBankFragment);
            }
        } else {
            // No selection key came with the arguments, so the user only sees a message.
            ToastUtil.show(activity, decode(ENCODED, 308, 318, 8647));
        }
    }

    @Override
    public boolean isDebitCard() {
        return isDebit;
    }

    public void onBankSelected(SupportBanks supportBanks) {
        // isDebit becomes true only when cardType equals the decoded constant exactly; any other
        // or null type counts as credit.
        isDebit = decode(ENCODED, 146, 152, 4616).equals(supportBanks.cardType);
        String cardInfoText = supportBanks.bankName +
                (isDebit ? decode(ENCODED, 152, 156, 9506) : decode(ENCODED, 156, 160, 8622));
        bankId = supportBanks.bankId;
        this.cardInfoText = cardInfoText;
        // The fragment gets the new bankId so the view and the next request use the same bank.
        fragment.setBankId(bankId);
    }

    protected void requestAddCard(String uri, NetCallback<AddCardInfo> addCardCallback) {
        JSONObject addCardJson;
        // Both branches build the same biz JSON; only a uri other than the decoded one also gets
        // BaseData.payAdditionalInfo attached.
        if (decode(ENCODED, 160, 182, 9176).equals(uri)) {
            addCardJson = AddOrVerifyCardController.buildBizJson()
                    .build();
        } else {
            addCardJson = AddOrVerifyCardController.buildBizJson()
                    .build();
            LogicUtil.jsonPut(addCardJson, decode(ENCODED, 182, 199, 2817), BaseData.payAdditionalInfo);
        }
        // These form values go through LogicUtil.encryptSignParams below rather than being put
        // into the JSON as plain fields.
        Map<String, String> map = new HashMap<>();
        map.put(decode(ENCODED, 199, 205, 9120), orderNo);
        String name = fragment.nameInput.getContent();
        map.put(decode(ENCODED, 205, 216, 3900), name);
        String identityNo = fragment.getInfoHolder().getContent(4);
        map.put(decode(ENCODED, 216, 231, 3501), identityNo);
        String cardNumber = fragment.getInfoHolder().getContent(2);
        map.put(decode(ENCODED, 231, 237, 2947), cardNumber);
        // Phone and cvv2 are sent only for debit cards; cardPhone may still be null here if
        // setCardPhone was never called.
        if (isDebit) {
            map.put(decode(ENCODED, 237, 246, 7917), cardPhone);
            String cvv2 = fragment.getInfoHolder().getContent(5);
            map.put(decode(ENCODED, 246, 250, 9051), cvv2);
        }
        // The sensitive fields are processed first; the fields added after this call go into
        // addCardJson as plain JSON values.
        LogicUtil.encryptSignParams(addCardJson, map);
        // bankId may be null, the flag is always true, and the two prefill values come from
        // whichever PrefillMobilePhone is current.
        LogicUtil.jsonPut(addCardJson, decode(ENCODED, 250, 256, 873), bankId);
        LogicUtil.jsonPut(addCardJson, decode(ENCODED, 256, 269, 5956), true);
        LogicUtil.jsonPut(addCardJson, decode(ENCODED, 269, 278, 1054), prefillMobilePhone.phoneType);
        LogicUtil.jsonPut(addCardJson, decode(ENCODED, 278, 295, 7257), prefillMobilePhone.quickPayId);
        HttpClient.startRequest(uri, addCardJson, false,
                activity, addCardCallback);
    }


    /**
     * Shared by every post in this class; the retry inside parseFailureBySelf passes this same
     * callback, so a second special return code would repeat the routing.
     */
    NetCallback<AddCardInfo> addCardCallback = new NetCallback<AddCardInfo>() {
        @Override
        public void success(FragmentActivity activity, AddCardInfo addCardInfo) {
            handleAddCardSuccess(activity, addCardInfo);
        }

        @Override
        public boolean parseFailureBySelf(final NewBaseResponse baseResponse) {
            // Every failure is tracked first, with the full response text as one value, before any
            // special handling.
            Map<String, String> map = new HashMap<>();
            map.put(decode(CALLBACK_ENCODED, 30, 36, -1327), decode(CALLBACK_ENCODED, 36, 40, -6302));
            String result = baseResponse.toString();
            map.put(decode(CALLBACK_ENCODED, 40, 50, -1195), result);
            fragment.trackEvent(decode(CALLBACK_ENCODED, 50, 67, -354), AddOrVerifyCardPresenter.this, map);

            // Here activity is the presenter's SdkActivity field, not a callback parameter. A
            // redirect wins over all other handling, and returning true marks the failure as
            // handled.
            if (activity instanceof RedirectHandler && ((RedirectHandler) activity).isRedirectOccur(baseResponse.retcode)) {
                RedirectHandler handler = (RedirectHandler) activity;
                handler.handleRedirect(baseResponse.retcode, baseResponse.retdesc);
                return true;
            }

            String retCode = baseResponse.retcode;

            // 特定错误码：先走验证流程，验证成功后重新提交
            if (decode(CALLBACK_ENCODED, 67, 73, -13457).equals(retCode)) {
                // The routed controller gets a JSON built from a decoded constant and the
                // quickPayId from the failed response.
                JSONObject bizObj = ControllerJsonBuilder.getFaceJson(
                        decode(CALLBACK_ENCODED, 73, 79, -2399),
                        null,
                        baseResponse.quickPayId);
                ControllerRouter.route(decode(CALLBACK_ENCODED, 79, 83, -1524), activity,
                        bizObj, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                // On success the form is read again from the fragment and posted
                                // to the second uri.
                                if (result.isSuccess) {
                                    requestAddCard(decode(VERIFY_RESULT_ENCODED, 0, 22, -16463), addCardCallback);
                                } else {
                                    // On failure a suggestion dialog is shown only when the
                                    // original response listed at least one suggested action;
                                    // otherwise nothing is shown.
                                    if (baseResponse != null && baseResponse.suggestActions != null && baseResponse.suggestActions.size() > 0) {
                                        SuggestActionFragment suggestActionFragment =
                                                SuggestActionFragment.newInstance(
                                                        null,
                                                        baseResponse.suggestActions,
                                                        baseResponse.retcode,
                                                        baseResponse.retdesc,
                                                        false);
                                        LogicUtil.showFragmentWithConfig(suggestActionFragment, suggestActionFragment.getClass().getSimpleName(), activity, false, true);
                                    }
                                }
                            }
                        });
                // Returns true at once, before the routed controller reports back, so the base
                // class does not also handle this return code.
                return true;
            }

            // Any other return code falls back to the base NetCallback handling.
            return super.parseFailureBySelf(baseResponse);
        }

        public void handleAddCardSuccess(FragmentActivity activity, final AddCardInfo addCardInfo) {
            Map<String, String> map = new HashMap<>();
            map.put(decode(CALLBACK_ENCODED, 0, 6, 7256), decode(CALLBACK_ENCODED, 6, 13, 5745));
            fragment.trackEvent(decode(CALLBACK_ENCODED, 13, 30, 5936), AddOrVerifyCardPresenter.this, map);


            // The quick-pay id and attach from the reply go to the SMS step; isOutPay is always
            // false on this path.
            goToSmsFragment(addCardInfo.quickPayId, addCardInfo.attach, false);
        }

        private void goToSmsFragment(String bankQuickPayId, String attach, boolean isOutPay) {
            // The card fields are read again from the form, so the SMS step gets what is on screen
            // now, not what was sent.
            String cardNumber = fragment.getInfoHolder().getContent(2);
            String identityNo = fragment.getInfoHolder().getContent(4);
            String name = fragment.nameInput.getContent();
            String cvv2 = fragment.getInfoHolder().getContent(5);
            if (fragment != null) {
                // Besides the form values, the SMS fragment receives bankId, orderNo, cardPhone
                // and the current prefill phone type and quick-pay id, so it continues with the
                // same data as the request.
                AddCardSmsFragment smsFragment =
                        AddCardSmsFragment.newInstance(
                                2, bankId, orderNo, name, cardNumber, identityNo, cardPhone,
                                cvv2, bankQuickPayId, attach, null, isOutPay, prefillMobilePhone.phoneType, prefillMobilePhone.quickPayId);
                fragment.addNextFragment2Activity(smsFragment);
            }
        }
    };


    public void setCardPhone(String phone) {
        cardPhone = phone;
    }

    public void refreshBankInfo() {
        // Bank info is marked for display only when a card text exists and the card is debit;
        // tipText and the text are passed either way.
        fragment.showBankInfo(!TextUtils.isEmpty(cardInfoText) && isDebit, tipText, cardInfoText);
    }

    public void loadPrefillPhone() {
        JSONObject prefillJson = AddOrVerifyCardController.buildBizJson()
                .build();
        // Sent with the fragment's current activity, not the presenter's activity field.
        FragmentActivity activity = fragment.getActivity();
        NetCallback<PrefillMobilePhone> callback = new NetCallback<PrefillMobilePhone>() {
            @Override
            public void success(FragmentActivity activity, PrefillMobilePhone prefillPhone) {
                handlePrefill(activity, prefillPhone);
            }

            public void handlePrefill(FragmentActivity activity, PrefillMobilePhone prefillPhone) {
                // A reply that arrives after the fragment is no longer visible is dropped, and the
                // old prefillMobilePhone is kept.
                if (fragment == null || !fragment.isVisible())
                    return;
                // Replaces the whole object, so later requests send the server's phoneType and
                // quickPayId even when mobilePhone is empty.
                prefillMobilePhone = prefillPhone;
                if (!TextUtils.isEmpty(prefillMobilePhone.mobilePhone))
                    fragment.setCardPhoneText(prefillMobilePhone.mobilePhone);
                // 将presenter更新至view中
                fragment.bindPresenter(decode(PREFILL_ENCODED, 0, 12, 1008), AddOrVerifyCardPresenter.this);

            }

            // Overridden with an empty body, so nothing runs here when the response arrives.
            @Override
            public void onResponseArrived() {
            }
        };
        // The prefill request sends only the basic biz JSON; none of the form fields are included.
        HttpClient.startRequest(decode(ENCODED, 318, 346, 6915), prefillJson, false, activity, callback);
    }

    // 按位异或还原字符串
    private static String decode(short[] data, int start, int end, int key) {
        // The end index is exclusive, so decode(ENCODED, 109, 113, key) returns four characters.
        // Each character is the low 16 bits of the XOR, so negative shorts in other arrays still
        // give valid chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (data[start + index] ^ key);
        }
        return new String(chars);
    }
}
