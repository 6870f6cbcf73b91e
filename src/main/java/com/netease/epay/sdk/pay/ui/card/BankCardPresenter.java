/*
 * Drives the card-number entry screen. The constructor registers a scan broadcast receiver and a
 * hybrid handler. queryIdentity fills the name field; once its response arrives and the screen is
 * still visible, it sets up the views and calls reloadData. reloadData fires two bank queries,
 * counts their responses in loadCount, and renders both results together through showBanksIfReady
 * once both are counted. addCardNumber submits the encrypted card number, and handleCardStatus
 * either shows a toast or moves on to CardConfirmFragment. A successful scan result is fed back
 * through the same addCardNumber path.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.QueryBankInfo;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_card.model.QuerySupportAddBanksInfo;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.handler.OneKeyAddCardHandler;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加银行卡号的Presenter
 */
public class BankCardPresenter {
    /**
     * Every call to the static decode reads a slice of this table with its own key. Callers depend
     * on fixed offsets, so inserting or reordering entries would change every string built from
     * it.
     */
    private static short[] encodedChars = {6075, 6071, 6069, 6134, 6070, 6077, 6060, 6077, 6073, 6059, 6077, 6134, 6077, 6056,
            6073, 6049, 6059, 6076, 6067, 6134, 6059, 6075, 6073, 6070, 6134, 6074, 6073, 6070, 6067, 6075, 6073, 6058,
            6076, 4308, 4309, 4318, 4336, 4318, 4290, 4346, 4319, 4319, 4344, 4314, 4297, 4319, 4329, 4318, 4296, 4302,
            4311, 4303, 81, 80, 75, 76, 74, 79, 79, 80, 77, 75, 4561, 4554, 4559, 4554, 4555, 4563, 76, 93, 74, 75, 70,
            91, 3966, 16575, 31350, 23615, 8856, 8857, 8862, 8853, 8840, 3289, 23633, -30659, 24472, 27292, 16915,
            26929, 28447, -30725, -26392, -31662, 24447, 3122, -30743, 27370, 28540, -25133, -30773, 3825, 3808, 3831,
            3830, 3835, 3814, -21230, 29668, 28000, 22441, 29152, 29152, 29046, -27815, 19887, 19554, -26610, 20395,
            20395, 20285, 1484, 1486, 1503, 1524, 1474, 1487, 1486, 1477, 1503, 1474, 1503, 1490, 1524, 1474, 1477,
            1485, 1476, 1413, 1475, 1503, 1478, 9860, 9871, 9858, 9875, 9880, 9873, 9877, 9860, 9861, 4643, 4641, 4658,
            4644, 4622, 4655, 4986, 4990, 4974, 4985, 4978, 4948, 4968, 4970, 4985, 4975, 4948, 4962, 4965, 4973, 4964,
            4901, 4963, 4991, 4966, 6310, 6306, 6322, 6309, 6318, 6280, 6325, 6326, 6329, 6332, 6280, 6334, 6329, 6321,
            6328, 6393, 6335, 6307, 6330, 3070, 3066, 3050, 3069, 3062, 3024, 3048, 3054, 3067, 3050, 3024, 3068, 3046,
            3048, 3041, 3024, 3053, 3054, 3041, 3044, 3024, 3043, 3046, 3068, 3067, 2977, 3047, 3067, 3042};
    /**
     * The fragment this presenter updates; callbacks check it for null before most UI calls.
     */
    AddCardNumFragment view;
    /**
     * Taken once from the fragment at construction, so the fragment must already be attached to an
     * SdkActivity or the cast fails.
     */
    SdkActivity activity;
    /**
     * Latest bank-info result; it stays null until that query succeeds, and handleBankInfo does
     * nothing while it is null.
     */
    private QueryBankInfo bankInfo;
    private QuerySupportAddBanksInfo supportAddBanksInfo;
    /**
     * String form of bankInfo, set only when at least one supported card type was parsed.
     * handleCardStatus rejects one status when this is empty, and it is also handed to
     * CardConfirmFragment.
     */
    String bankListInfo;
    /**
     * The plain card number from the last submission, kept so gotoNextStep can pass it on
     * unencrypted.
     */
    String cardNo;

    //对两个查询请求的回调进行计数，两者都返回后再统一处理
    private int loadCount;


    /**
     * Registers bankScanReceiver on the local broadcast manager and adds OneKeyAddCardHandler
     * under a decoded type name. The registration must be balanced by unregisterScanReceiver,
     * because the receiver keeps a reference to this presenter and its activity.
     */
    public BankCardPresenter(AddCardNumFragment view) {
        this.view = view;
        activity = (SdkActivity) this.view.getActivity();
        LocalBroadcastManager.getInstance(activity).registerReceiver(bankScanReceiver, new IntentFilter(decode(0, 33, 6104)));
        Hybrid.addHandlerType(decode(33, 52, 4283), OneKeyAddCardHandler.class);
    }

    public void queryIdentity() {
        JSONObject json = new JsonBuilder().build();
        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity ctx, Object data) {
                IdentityData identityData = (IdentityData) data;
                handleIdentity(ctx, identityData);
            }

            @Override
            public void onResponseArrived() {
                // Reloads only while the fragment is visible and the activity is not finishing, so
                // a late response does not touch a screen the user has left. Setup does not depend
                // on handleIdentity having found any data.
                if (view != null && view.isVisible() && BankCardPresenter.this.activity != null && !BankCardPresenter.this.activity.isFinishing()) {
                    view.setupViews();
                    reloadData();
                }
            }

            void handleIdentity(FragmentActivity mActivity, IdentityData identityData) {
                // When identity data is missing, the name field and the BaseData values are left
                // as they were.
                if (view == null || identityData == null || identityData.identityInfo == null)
                    return;
                view.setNameInput(identityData.identityInfo.trueName);
                // The scan receiver later reads BaseData.userName to build its scan request.
                BaseData.userName = identityData.identityInfo.trueName;
                BaseData.identityInfo = identityData.identityInfo;
            }
        };
        // The request path is decoded from table slice 121 to 142.
        HttpClient.startRequest(decode(121, 142, 1451), json, false, activity, callback);
    }

    /**
     * Call this once when the screen goes away to undo the registration made in the constructor.
     */
    public void unregisterScanReceiver() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(bankScanReceiver);
    }

    protected void reloadData() {
        // The counter is reset before both requests start, so a reload waits for two fresh
        // responses. Without the reset, a count of 2 left from the first load would let the first
        // new success render with the other result still stale.
        loadCount = 0;
        queryBankInfo();
        querySupportAddBanks();
    }

    protected void showBanksIfReady() {
        // Returns until both query responses have been counted. With only the bank-info response
        // in, loadCount is 1 and nothing is shown.
        if (loadCount < 2)
            return;
        handleBankInfo();
        handleAddBanksInfo();
    }

    protected void queryBankInfo() {
        JSONObject json = new JsonBuilder().addBizType().build();
        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity ctx, Object data) {
                QueryBankInfo bankInfo = (QueryBankInfo) data;
                handleQueryBankInfo(ctx, bankInfo);
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                if (view != null) {
                    // Brings up the card input keyboard as soon as the bank-info response arrives,
                    // without waiting for the other query.
                    view.showCardInputKeyboard();
                }
                // Counts this response toward the two that showBanksIfReady waits for.
                loadCount += 1;
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse bean) {
                super.onUnhandledFail(activity, bean);
                showBanksIfReady();
            }

            void handleQueryBankInfo(FragmentActivity activity, QueryBankInfo bankInfo) {
                // Writes to the presenter's field; the local name shadows it here.
                BankCardPresenter.this.bankInfo = bankInfo;
                showBanksIfReady();
            }
        };
        HttpClient.startRequest(decode(176, 195, 6359), json, false, activity, callback);
    }

    protected void querySupportAddBanks() {
        JSONObject json = new JsonBuilder().addBizType().build();
        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity ctx, Object data) {
                QuerySupportAddBanksInfo response = (QuerySupportAddBanksInfo) data;
                handleSupportAddBanks(ctx, response);
            }

            // Failures of this query are swallowed with no message, so the one-click section
            // simply stays hidden while the counter still advances.
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse bean) {
                showBanksIfReady();
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                loadCount += 1;
            }

            void handleSupportAddBanks(FragmentActivity activity, QuerySupportAddBanksInfo querySupportAddBanksInfo) {
                supportAddBanksInfo = querySupportAddBanksInfo;
                showBanksIfReady();
            }
        };
        HttpClient.startRequest(decode(195, 224, 2959), json, false, activity, callback, false);
    }

    private void handleBankInfo() {
        if (bankInfo == null)
            return;
        // Converts the server's supported-bank data into card-type objects. When exactly one type
        // is supported, checkSingleSupportCard adjusts the input hint.
        ArrayList<SupportCardTypeObj> supportCardTypes = LogicUtil.getSupportBanks(bankInfo.supportBanks, null);
        checkSingleSupportCard(supportCardTypes);
        // With an empty list, bankListInfo keeps its previous value.
        if (supportCardTypes.size() > 0) {
            bankListInfo = bankInfo.toString();
        }
        // The bank list appears only when the server sets ifShow. The toast message is shown
        // independently of that flag.
        if (bankInfo.ifShow) {
            view.showSupportBanks(supportCardTypes, bankInfo.toString());
        }
        if (!TextUtils.isEmpty(bankInfo.toastMsg)) {
            view.showMessageDialog(bankInfo.toastMsg);
        }
    }

    private void handleAddBanksInfo() {
        // One-click cards are shown only when supportBanks is present and non-empty. The displayed
        // list comes from getCombinedSupportBanks.
        if (supportAddBanksInfo != null && supportAddBanksInfo.supportBanks != null && !supportAddBanksInfo.supportBanks.isEmpty()) {
            view.showOneClickCards(supportAddBanksInfo.getCombinedSupportBanks());
        }
    }

    /**
     * Stores the plain number, then sends it AES-encoded under the top bus together with a flag
     * saying whether encoding changed it. For example, if aesEncode returns its input unchanged,
     * the flag is false. A null cardNo sends only the business type. On success, the callback
     * tracks an event and calls handleCardStatus.
     */
    public void addCardNumber(String cardNo) {
        this.cardNo = cardNo;
        JSONObject json = new JsonBuilder().addBizType().build();
        if (cardNo != null) {
            String aesCardNum = DigestUtil.aesEncode(cardNo, ControllerRouter.getTopBus());
            // True only when the encoded value differs from the plain number.
            Boolean encrypted = !cardNo.equals(aesCardNum);
            LogicUtil.jsonPut(json, decode(142, 151, 9953), encrypted);
            LogicUtil.jsonPut(json, decode(151, 157, 4672), aesCardNum);
        }

        NetCallback callback = new NetCallback() {
            // Separate table read only by this callback's own decode, using the same XOR scheme as
            // the outer table.
            private final short[] encodedChars = {4038, 4037, 4042, 4047, 4045, 4032, 5971, 5975, 5963, 5953, 5961, 5970, 5955,
                    5979, 5963, 5958, 3683, 3700, 3682, 3684, 3709, 3685, 1459, 1461, 1443, 1443, 1445, 1459, 1459,
                    5749, 5758, 5731, 5743, 5721, 5742, 5743, 5743, 5748, 5749, 5720, 5751, 5746, 5752, 5744, 5758,
                    5759, -31679, -31673, -31652, -31662, -31662, -31664, -31673, -31642, -31680, -31662, -31662,
                    -31664, -31674, -31679, -31628, -31658, -31679, -31652, -31654, -31653, -5213, -5216, -5201, -5206,
                    -5208, -5211, -7166, -7162, -7142, -7152, -7144, -7165, -7150, -7158, -7142, -7145, -2249, -2272,
                    -2250, -2256, -2263, -2255, -13084, -13085, -13077, -13074, -3317, -3300, -3318, -3316, -3307,
                    -3315, -3299, -3300, -3318, -3302, -3771, -3762, -3757, -3745, -3735, -3746, -3745, -3745, -3772,
                    -3771, -3736, -3769, -3774, -3768, -3776, -3762, -3761};

            @Override
            public void success(FragmentActivity ctx, Object data) {
                AddCardNumber addCardNumberObj = (AddCardNumber) data;
                handleAddCardNumber(ctx, addCardNumberObj);
            }

            @Override
            public void onResponseArrived() {
                // Re-enables the next button whenever a response arrives.
                view.setNextEnabled(true);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse bean) {
                // Records the failure's retdesc as a tracking event, then returns the default
                // parsing result so failure handling is unchanged.
                Map<String, String> datacMap = new HashMap<>();
                datacMap.put(decode(66, 72, -5183), null);
                datacMap.put(decode(72, 82, -7053), null);
                datacMap.put(decode(82, 88, -2235), decode(88, 92, -13182));
                datacMap.put(decode(92, 102, -3207), bean.retdesc);
                view.trackEventWithParams(decode(102, 119, -3797), datacMap);
                return super.parseFailureBySelf(bean);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse bean) {
                // Only retcodes listed in ErrorConstant.changeBankList get the two-button dialog;
                // every other failure falls through to default handling.
                if (ErrorConstant.changeBankList.contains(bean.retcode)) {
                    DATrackUtil.trackSuggestActionOccur(decode(46, 66, -31691), bean.retcode, bean.retdesc);
                    TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                        // Table read only by the dialog callback's decode.
                        private final short[] encodedChars = {2386, 3268, 2697, 8574, 2591, 12457, 3054, 3071, 3047};

                        @Override
                        public String getMsg() {
                            return bean.retdesc;
                        }

                        @Override
                        public String getRight() {
                            return decode(0, 6, 28582);
                        }

                        @Override
                        public void leftClick() {
                        }

                        @Override
                        public void rightClick() {
                            // Finishes the current activity, sets autoExit on the pay controller
                            // if one is registered, then starts PayingActivity using the finished
                            // activity as context.
                            activity.finish();
                            PayController controller = (PayController) ControllerRouter.getController(decode(6, 9, 2974));
                            if (controller != null)
                                controller.autoExit = true;
                            PayingActivity.start(activity);
                        }

                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int i = 0; i < end - start; i++) {
                                chars[i] = (char) (encodedChars[start + i] ^ key);
                            }
                            return new String(chars);
                        }
                    });
                    LogicUtil.showFragmentInActivity(fragment, activity);
                } else {
                    super.onUnhandledFail(activity, bean);
                }
            }

            void handleAddCardNumber(FragmentActivity activity, AddCardNumber addCardNumberObj) {
                // Tracks the bank id first, then hands the result to handleCardStatus.
                Map<String, String> datacMap = new HashMap<>();
                datacMap.put(decode(0, 6, 4004), addCardNumberObj.bankId);
                datacMap.put(decode(6, 16, 5922), null);
                datacMap.put(decode(16, 22, 3601), decode(22, 29, 1472));
                view.trackEventWithParams(decode(29, 46, 5659), datacMap);
                handleCardStatus(addCardNumberObj);
            }

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ key);
                }
                return new String(chars);
            }
        };
        HttpClient.startRequest(decode(157, 176, 4875), json, false, activity, callback);
    }

    private void handleCardStatus(AddCardNumber addCardNumberObj) {
        boolean isCredit = false;
        // One status value is always rejected with a toast. A second value is rejected only when
        // no supported list was recorded in bankListInfo. Any other status proceeds to the next
        // step.
        if (decode(52, 62, 31).equals(addCardNumberObj.status)) {
            ToastUtil.show(activity, decode(87, 101, 3102));
        } else if (decode(62, 68, 4484).equals(addCardNumberObj.status) && TextUtils.isEmpty(bankListInfo)) {
            ToastUtil.show(activity, decode(87, 101, 3102));
        } else {
            String exception = null;
            // Without a bankId, no card-type text is built. A credit type sets isCredit and
            // appends a suffix to bankName; any unmatched type leaves exception null.
            if (!TextUtils.isEmpty(addCardNumberObj.bankId)) {
                if (decode(68, 74, 47).equals(addCardNumberObj.cardType)) {
                    exception = addCardNumberObj.bankName + decode(74, 78, 3934);
                    isCredit = true;
                } else if (decode(78, 83, 8956).equals(addCardNumberObj.cardType)) {
                    exception = addCardNumberObj.bankName + decode(83, 87, 3321);
                }
            }
            // The built text is passed into gotoNextStep's cardType parameter.
            gotoNextStep(isCredit, addCardNumberObj.bankId, exception, addCardNumberObj.accountName);
        }
    }

    private void checkSingleSupportCard(ArrayList<SupportCardTypeObj> supportCardTypes) {
        // Acts only when exactly one card type is supported; a list of two leaves the hint
        // unchanged.
        if (supportCardTypes == null || supportCardTypes.size() != 1)
            return;
        if (decode(101, 107, 3730).equals(supportCardTypes.get(0).cardType)) {
            view.setCardHint(decode(107, 114, 8833));
        } else {
            view.setCardHint(decode(114, 121, 7370));
        }
    }

    /**
     * Does nothing when view is null. Otherwise it opens CardConfirmFragment with the plain cardNo
     * and bankListInfo stored earlier.
     */
    protected void gotoNextStep(boolean isCredit, String bankId, String cardType, String bankCardTrueName) {
        if (view != null) {
            CardConfirmFragment cardConfirmFragment = CardConfirmFragment.newInstance(isCredit, bankId, cardNo, cardType, bankCardTrueName, bankListInfo);
            view.addNextFragment2Activity(cardConfirmFragment);
        }
    }

    // 解码混淆后的字符串
    private static String decode(int start, int end, int key) {
        // XORs each entry in encodedChars from start up to (not including) end with key and
        // narrows the result to a char. For example, decode(0, 33, k) yields 33 characters. end
        // below start, or beyond the table length, throws an exception.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * On each matching broadcast, routes to the scan controller using BaseData.userName. A
     * successful result is tracked, written into the card field and submitted through
     * addCardNumber. A failure is tracked and toasted unless its code equals one decoded value,
     * which is ignored silently.
     */
    BroadcastReceiver bankScanReceiver = new BroadcastReceiver() {
        private final short[] encodedChars = {24784, 24787, 24796, 24793, 24785, 24787, 24768, 24790, 24801, 24785, 24787, 24796};

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the presenter's activity as the routing context, not the receiver's Context
            // argument.
            SdkActivity ctx = activity;
            JSONObject bankScanJson = ControllerJsonBuilder.getBankScanJson(BaseData.userName);
            ControllerCallback callback = new ControllerCallback() {
                // Table read only by the scan callback's decode.
                private final short[] encodedChars = {-29718, -29720, -29703, -29746, -29716, -29728, -29720, -29697, -29716,
                        -20928, -20905, -20927, -20921, -20898, -20922, -17863, -17857, -17879, -17879, -17873, -17863,
                        -17863, -23536, -23531, -23450, -23450, -23450, -23450, -18865, -18872, -18880, -18875, -21034,
                        -21055, -21033, -21039, -21048, -21040, -21056, -21055, -21033, -21049};

                @Override
                public void dealResult(ControllerResult controllerResult) {
                    String eventName = decode(0, 9, -29811);
                    String paramKey = decode(9, 15, -20942);
                    if (controllerResult.isSuccess) {
                        Map<String, String> embedParam = new HashMap<>();
                        embedParam.put(paramKey, decode(15, 22, -17846));
                        view.trackEventWithParams(eventName, embedParam);
                        view.setCardNumber(controllerResult.msg);
                        addCardNumber(controllerResult.msg);
                    } else {
                        String code = controllerResult.code;
                        // The one excluded code produces no tracking and no toast.
                        if (!decode(22, 28, -23466).equals(code)) {
                            Map<String, String> embedParam = new HashMap<>();
                            embedParam.put(paramKey, decode(28, 32, -18903));
                            String message = controllerResult.msg;
                            embedParam.put(decode(32, 42, -21084), message);
                            view.trackEventWithParams(eventName, embedParam);
                            ToastUtil.show(activity, controllerResult.msg);
                        }
                    }
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedChars[start + i] ^ key);
                    }
                    return new String(chars);
                }
            };
            // This decode is the receiver's own method, reading its twelve-entry table.
            ControllerRouter.route(decode(0, 12, 24754), ctx, bankScanJson, callback);
        }

        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ key);
            }
            return new String(chars);
        }
    };
}
