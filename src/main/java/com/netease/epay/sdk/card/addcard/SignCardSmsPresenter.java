/*
 * Runs the SMS step for signing a card. sendSms() passes six card fields to
 * LogicUtil.encryptSignParams, adds the rest directly, and stores the returned phone and
 * verifyCode. onSmsCodeSent() posts the typed code with those values, plus the controller's
 * quickPayId when present. A successful sign is tracked, broadcast locally and passed to
 * CardSignHandler. A failure goes to redirect handling, restarts at AddCardNumFragment, or shows a
 * dialog that can resend the code. onSendSmsClicked() must run before any callback, and
 * restoreState() before a sign succeeds.
 */
package com.netease.epay.sdk.card.addcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.AddCardInfo;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.ui.AddCardSmsFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignCardSmsPresenter extends CardInfoPresenter {
    // Encoded string table, read through decode()
    private static short[] ENCODED_STRINGS = {26370, 16969, -29403, -28257, 19122, -28973, -28590, 28222, 22066, 25021, -28041, 6617,
            -31905, -28142, 25042, 17441, 18946, -30254, -26592, 31640, 32489, 18980, -6455, 4917, 4897, 4896, 4924,
            4887, 4923, 4912, 4913, 905, 909, 913, 923, 915, 936, 921, 897, 945, 924, 6925, 6927, 6940, 6922, 3476,
            3476, 3464, 3461, 7342, 7355, 7355, 7342, 7340, 7335, 1458, 1448, 1446, 1455, 1519, 1449, 1461, 1452, -7705,
            -7707, -7692, -7722, -7707, -7694, -7703, -7706, -7703, -7709, -7711, -7692, -7703, -7697, -7698, -7741,
            -7697, -7708, -7707, -7742, -7691, -7692, -7692, -7697, -7698, -7741, -7700, -7703, -7709, -7701, -7707,
            -7708, -1991, -1989, -2008, -1986, -2028, -1995, -7220, -7218, -7229, -7224, -7219, -7228, -7183, -7223,
            -7218, -7217, -7228, -6297, -6299, -6282, -6304, -6331, -6297, -6297, -6293, -6287, -6294, -6288, -6326,
            -6299, -6295, -6303, -3847, -3841, -3864, -3858, -3884, -3851, -1364, -1349, -1354, -1357, -1346, -1378,
            -1349, -1362, -1345, -1645, -1658, -1658, -1598, -7937, -7940, -7949, -7946, -7980, -7943, -12570, -12574,
            -12546, -12556, -12548, -12601, -12554, -12562, -12578, -12557, -3139, -3157, -3142, -3157, -3158, -3171,
            -3162, -3167, -3140, -3142, -3170, -3143, -3158, -4373, -4365, -4364, -4363, -4354, -4401, -4382, -4373,
            -4354, -908, -906, -927, -926, -915, -920, -920, -939, -911, -915, -921, -913, -940, -923, -899, -947, -928,
            -3955, -3941, -3952, -3942, -3935, -3955, -3945, -3943, -3952, -3935, -3937, -3957, -3958, -3946, -3939,
            -3951, -3942, -3941, -3888, -3946, -3958, -3949};

    SendSmsButton sendSmsButton;
    TextView topInfoView;
    /**
     * Created only in restoreState; the sign success callback dereferences it.
     */
    private CardSignHandler resultHandler;

    public SignCardSmsPresenter(AddCardSmsFragment view) {
        super(view);
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        // A new handler replaces the old one on every restore, after the superclass has restored
        // its own state.
        resultHandler = new CardSignHandler();
    }

    @Override
    public void onSendSmsClicked() {
        // activity must be non-null here, since it is dereferenced without a check.
        sendSmsButton = activity.findViewById(R.id.btn_send_sms);
        topInfoView = activity.findViewById(R.id.tv_addcardsms_top_info);
        sendSmsButton.setListener(this);
        // The button is asked to send with false, whereas the add-card presenter passes true.
        sendSmsButton.sendSms(false);
        // The text is written after the send call, and only when cardType is longer than 10
        // characters. decode(0, 23, 6611) supplies a 23-character prefix.
        if (cardType != null && cardType.length() > 10) {
            topInfoView.setText(decode(0, 23, 6611) + LogicUtil.formatPhoneNumber(cardType));
        }
    }

    @Override
    public void onSmsCodeSent(String smsCode) {
        JSONObject jsonObject = AddOrVerifyCardController.buildBizJson().build();
        LogicUtil.jsonPut(jsonObject, decode(23, 31, 4948), smsCode);
        LogicUtil.jsonPut(jsonObject, decode(31, 41, 1016), phone);
        // The controller is fetched only to copy its quickPayId. A missing controller or an empty
        // quickPayId just leaves that field out.
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(41, 45, 7022));

        if (controller != null && !TextUtils.isEmpty(controller.quickPayId)) {
            LogicUtil.jsonPut(jsonObject, decode(45, 49, 3553), controller.quickPayId);
        }
        // verifyCode is the attach value stored by the success callback of sendSms().
        LogicUtil.jsonPut(jsonObject, decode(49, 55, 7375), verifyCode);
        HttpClient.startRequest(decode(55, 63, 1473), jsonObject, false, activity,
                new NetCallback() {
                    // The success, failure and unhandled-failure paths all read this table. For
                    // example, decode(149, 153, -6063) takes four entries from it.
                    private static short[] ENCODED_STRINGS = {9211, 9213, 9195, 9195, 9197, 9211, 9211, 2377, 2398, 2376, 2382, 2391, 2383,
                            1191, 1195, 1194, 1186, 1197, 1206, 1193, 1158, 1201, 1200, 1200, 1195, 1194, 1159, 1192, 1197,
                            1191, 1199, 1185, 1184, 379, 375, 373, 310, 374, 381, 364, 381, 377, 363, 381, 310, 381, 360, 377,
                            353, 310, 363, 380, 371, 310, 377, 380, 380, 310, 379, 377, 362, 380, 310, 363, 365, 379, 1635,
                            1639, 1659, 1649, 1657, 1602, 1651, 1643, 1627, 1654, 9489, 9489, 9489, 9489, 9489, 9489, 117, 112,
                            112, 87, 117, 102, 112, 70, 113, 103, 97, 120, 96, 3905, 3908, 3908, 3939, 3905, 3922, 3908, 24, 31,
                            1, 4, 5, 39, 20, 3, 24, 23, 24, 18, 16, 5, 24, 30, 31, 50, 30, 21, 20, -19467, -19468, -19470,
                            -19467, -19472, -19465, -19463, -19457, -19484, -19478, -19478, -19480, -19457, -19490, -19464,
                            -19478, -19478, -19480, -19458, -19463, -19508, -19474, -19463, -19484, -19486, -19485, -6089,
                            -6096, -6088, -6083, -2401, -2424, -2402, -2408, -2431, -2407, -2992, -3001, -2991, -2985, -2994,
                            -2986, -3002, -3001, -2991, -3007, -3737, -3733, -3734, -3742, -3731, -3722, -3735, -3770, -3727,
                            -3728, -3728, -3733, -3734, -3769, -3736, -3731, -3737, -3729, -3743, -3744, -6413, -6410, -6410,
                            -6447, -6413, -6432, -6410, -6464, -6409, -6431, -6425, -6402, -6426, -469, -466, -466, -503, -469,
                            -456, -466, -4074, -4079, -4081, -4086, -4085, -4055, -4070, -4083, -4074, -4071, -4074, -4068,
                            -4066, -4085, -4074, -4080, -4079, -4036, -4080, -4069, -4070, -3828, -3827, -3829, -3826, -3828,
                            -3826};

                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        onSignCardSuccess(activity, (SignCardData) result);
                    }

                    private void onSignCardSuccess(FragmentActivity activity, SignCardData result) {
                        Map<String, String> dataMap = new HashMap<>();
                        // The same finishType goes into the trackEvent map and into
                        // trackOperationEvent at the end, so both records carry it.
                        String finishType = decode(0, 7, 9096);
                        dataMap.put(decode(7, 13, 2363), finishType);
                        view.trackEvent(decode(13, 33, 1220), dataMap);

                        // The broadcast is sent only when the result includes cardInfo. Because it
                        // goes through LocalBroadcastManager, only receivers registered in this
                        // app get it.
                        if (result.cardInfo != null) {
                            Intent intent = new Intent(decode(33, 66, 280));
                            String quickPayId = result.cardInfo.getBankQuickPayId();
                            intent.putExtra(decode(66, 76, 1554), quickPayId);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        }
                        // The sign result is placed by hand into a fresh NewBaseResponse with a
                        // null second argument, so that CardSignHandler.signCard receives a
                        // response object.
                        NewBaseResponse newBaseResponse = new NewBaseResponse<SignCardData>(decode(76, 82, 9505), null);
                        newBaseResponse.result = result;
                        resultHandler.signCard(activity, newBaseResponse);
                        DATrackUtil.trackOperationEvent(decode(82, 95, 20), decode(95, 102, 3872), decode(102, 123, 113), finishType, null);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        Map<String, String> dataMap = new HashMap<>();
                        // Tracking happens before any branching, so trackEvent records every
                        // failure, even one that a redirect then takes over.
                        String finishType = decode(149, 153, -6063);
                        dataMap.put(decode(153, 159, -2323), finishType);
                        String errorDesc = response.retdesc;
                        dataMap.put(decode(159, 169, -3038), errorDesc);
                        view.trackEvent(decode(169, 189, -3836), dataMap);

                        // When the activity handles a redirect for this retcode, true is returned
                        // at once. This skips the cooldown reset, the input reset and the
                        // operation tracking below.
                        if (activity instanceof RedirectHandler) {
                            RedirectHandler handler = (RedirectHandler) activity;
                            if (handler.isRedirectOccur(response.retcode)) {
                                handler.handleRedirect(response.retcode, response.retdesc);
                                return true;
                            }
                        }

                        // Otherwise the cooldown is reset from flagAuthCodeEffective and the typed
                        // code is cleared before the operation event is tracked with retdesc.
                        sendSmsButton.resetColdTime(response.flagAuthCodeEffective);
                        view.clearInput();

                        errorDesc = response != null ? response.retdesc : null;
                        DATrackUtil.trackOperationEvent(decode(189, 202, -6510), decode(202, 209, -438), decode(209, 230, -3969), finishType, errorDesc);

                        String errorCode = response.retcode;
                        // For one return code the flow restarts at card number entry: the
                        // activity's fragments are cleared and a new AddCardNumFragment is shown.
                        // This happens only when the activity is a FragmentLayoutActivity;
                        // otherwise the superclass decides.
                        if (decode(230, 236, -3780).equals(errorCode) && activity instanceof FragmentLayoutActivity) {
                            ((FragmentLayoutActivity) activity).clearAndShowFragment(new AddCardNumFragment());
                            return true;
                        }

                        return super.parseFailureBySelf(response);
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity activity, final NewBaseResponse response) {
                        String errorCode = response.retcode;

                        // For one return code a two-button dialog is shown, and any other code
                        // falls back to the superclass. Inside the dialog callback, activity means
                        // this method's parameter, which shadows the presenter's inherited field.
                        if (decode(123, 129, -19515).equals(errorCode)) {
                            DATrackUtil.trackSuggestActionOccur(decode(129, 149, -19571), response.retcode, response.retdesc);
                            TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                                // This dialog has its own table: decode(0, 5, 16224) and decode(5,
                                // 20, 3902) read it, not the enclosing callback's table.
                                private static short[] ENCODED_STRINGS = {16131, 16140, 16143, 16147, 16133, 3916, 3931, 3960, 3931, 3914,
                                        3933, 3926, 3967, 3915, 3914, 3926, 3965, 3921, 3930, 3931};

                                @Override
                                public void rightClick() {
                                    DATrackUtil.trackSuggestActionOccur(decode(5, 20, 3902), response.retcode, response.retdesc);
                                    // The right button tracks the choice and resends the code
                                    // through the same sendSmsButton with true.
                                    sendSmsButton.sendSms(true);
                                }

                                @Override
                                public void leftClick() {
                                    // The left button only records the choice.
                                    DATrackUtil.trackSuggestActionOccur(decode(0, 5, 16224), response.retcode, response.retdesc);
                                }

                                @Override
                                public String getMsg() {
                                    // The dialog message is the server's retdesc as returned.
                                    return response.retdesc;
                                }

                                @Override
                                public String getRight() {
                                    return activity.getString(R.string.epaysdk_reacquire);
                                }

                                // XOR-decodes a slice of the encoded string table
                                private static String decode(int start, int end, int key) {
                                    // decode(5, 20, 3902) yields 15 characters, from entries 5 to
                                    // 19 of the dialog table.
                                    char[] chars = new char[end - start];
                                    for (int index = 0; index < end - start; index++) {
                                        chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                                    }
                                    return new String(chars);
                                }
                            }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
                        } else {
                            super.onUnhandledFail(activity, response);
                        }
                    }

                    // XOR-decodes a slice of the encoded string table
                    private static String decode(int start, int end, int key) {
                        // decode(169, 189, -3836) yields 20 characters from entries 169 to 188 of
                        // this callback's table.
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
    }

    @Override
    public void sendSms() {
        // The event is tracked before anything is built.
        view.trackEvent(decode(63, 95, -7808));
        JSONObject jsonObject = AddOrVerifyCardController.buildBizJson().build();
        // Six card fields go into this map, which is handed to LogicUtil.encryptSignParams with
        // jsonObject. HashMap accepts nulls, so an unset field such as cvv2 is still put in as
        // null.
        Map<String, String> param = new HashMap<>();
        param.put(decode(95, 101, -1958), bankName);
        param.put(decode(101, 112, -7263), cardType);
        param.put(decode(112, 127, -6396), holderName);
        param.put(decode(127, 133, -3942), bankId);
        param.put(decode(133, 142, -1318), expireDate);
        param.put(decode(142, 146, -1552), cvv2);
        LogicUtil.encryptSignParams(jsonObject, param);
        // cardNo, phone, a Boolean.TRUE flag, branchName and accountName are added directly with
        // jsonPut, after the map has been processed.
        LogicUtil.jsonPut(jsonObject, decode(146, 152, -8035), cardNo);
        LogicUtil.jsonPut(jsonObject, decode(152, 162, -12649), phone);
        LogicUtil.jsonPut(jsonObject, decode(162, 175, -3122), Boolean.TRUE);
        LogicUtil.jsonPut(jsonObject, decode(175, 184, -4453), branchName);
        LogicUtil.jsonPut(jsonObject, decode(184, 201, -1020), accountName);
        HttpClient.startRequest(decode(201, 223, -3842), jsonObject, false, activity,
                new NetCallback() {
                    private static short[] ENCODED_STRINGS = {23495, 32396, -20000, -21158, 30327, -19946, -21353, 21243, 27383, 23928,
                            -20814, 9500, -16486, -20777, 23831, 30948, 30407, -19177, -23323, 18269, 16940, 30433, -9716,
                            -30380, -21473, 25459, 32713, -23324, 24709, 32260, -32664, -18332, -28693, 31777};

                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        AddCardInfo addCardInfo = (AddCardInfo) result;
                        onAddCardSuccess(addCardInfo);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // This is the same redirect check as in onSmsCodeSent, and when it applies
                        // nothing else on this path runs.
                        if (activity instanceof RedirectHandler) {
                            RedirectHandler handler = (RedirectHandler) activity;
                            if (handler.isRedirectOccur(response.retcode)) {
                                handler.handleRedirect(response.retcode, response.retdesc);
                                return true;
                            }
                        }
                        // Otherwise the text is replaced, retdesc is shown as a toast and the
                        // cooldown is reset with no argument. True is always returned, whereas the
                        // sign callback can defer to its superclass.
                        topInfoView.setText(decode(23, 34, -2171));
                        ToastUtil.show(activity, response.retdesc);
                        sendSmsButton.resetColdTime();
                        return true;
                    }

                    private void onAddCardSuccess(AddCardInfo result) {
                        // phone is replaced only by a non-empty quickPayId, while verifyCode
                        // always takes attach. onSmsCodeSent later sends both.
                        if (!TextUtils.isEmpty(result.quickPayId)) {
                            phone = result.quickPayId;
                        }
                        verifyCode = result.attach;
                        // decode(0, 23, 9494) reads this callback's table and gives 23 characters
                        // before the formatted cardType.
                        topInfoView.setText(decode(0, 23, 9494) + LogicUtil.formatPhoneNumber(cardType));
                    }

                    // XOR-decodes a slice of the encoded string table
                    private static String decode(int start, int end, int key) {
                        // decode(23, 34, -2171) produces 11 characters, from entries 23 to 33 of
                        // this callback's table.
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
    }

    // XOR-decodes a slice of the encoded string table
    private static String decode(int start, int end, int key) {
        // This reads the outer table only. For example, decode(63, 95, -7808) yields 32 characters
        // from entries 63 to 94, each the low 16 bits of entry XOR key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

}
