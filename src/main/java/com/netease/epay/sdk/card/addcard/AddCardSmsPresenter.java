/*
 * Drives the two-step SMS flow for adding a card. sendSms() posts the card details, stores the
 * phone and verifyCode values the server returns, and updates the top info text. onSmsCodeSent()
 * then posts the typed code with those stored values and, on success, hands a BaseEvent carrying a
 * CardAddResult to the routed AddOrVerifyCardController. onSendSmsClicked() must run first,
 * because it is the only place topInfoView and sendSmsButton are looked up, and both request
 * callbacks use them. Each anonymous callback has its own string table and decode(), so indices
 * inside a callback refer to that callback's table.
 */
package com.netease.epay.sdk.card.addcard;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AddCardInfo;
import com.netease.epay.sdk.base.model.SignCardData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.model.CardAddResult;
import com.netease.epay.sdk.card.ui.AddCardSmsFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class AddCardSmsPresenter extends CardInfoPresenter {
    // Encoded string table, read through decode()
    private static short[] ENCODED_STRINGS = {25601, 16714, -29146, -28004, 18865, -29232, -27823, 27965, 21809, 25278, -28300, 6874,
            -32676, -28399, 25297, 18210, 18689, -29999, -25821, 30875, 32234, 18727, -6710, 4564, 4544, 4545, 4573,
            4598, 4570, 4561, 4560, 2675, 2679, 2667, 2657, 2665, 2642, 2659, 2683, 2635, 2662, 9317, 9328, 9328, 9317,
            9319, 9324, 877, 890, 887, 882, 895, 890, 879, 894, 836, 874, 878, 882, 888, 880, 843, 890, 866, 836, 890,
            878, 879, 883, 888, 884, 895, 894, 821, 883, 879, 886, -3986, -3988, -3971, -4001, -3988, -3973, -4000,
            -3985, -4000, -3990, -3992, -3971, -4000, -3994, -3993, -4022, -3994, -3987, -3988, -4021, -3972, -3971,
            -3971, -3994, -3993, -4022, -3995, -4000, -3990, -3998, -3988, -3987, -6952, -6949, -6956, -6959, -6925,
            -6946, -5595, -5593, -5580, -5598, -5624, -5591, -1858, -1862, -1882, -1876, -1884, -1889, -1874, -1866,
            -1914, -1877, -2473, -2475, -2472, -2477, -2474, -2465, -2454, -2478, -2475, -2476, -2465, -6738, -6744,
            -6721, -6727, -6781, -6750, -4897, -4899, -4914, -4904, -4867, -4897, -4897, -4909, -4919, -4910, -4920,
            -4878, -4899, -4911, -4903, -7398, -7412, -7417, -7411, -7370, -7393, -7416, -7419, -7424, -7411, -7416,
            -7395, -7412, -7370, -7400, -7396, -7424, -7414, -7422, -7367, -7416, -7408, -7370, -7416, -7396, -7395,
            -7423, -7414, -7418, -7411, -7412, -7353, -7423, -7395, -7420};

    /**
     * Null until onSendSmsClicked looks it up; both request callbacks write to it.
     */
    TextView topInfoView;
    /**
     * Assigned only in onSendSmsClicked; the failure path of onSmsCodeSent calls resetColdTime on
     * it, so it must be set before a code is submitted.
     */
    private SendSmsButton sendSmsButton;

    public AddCardSmsPresenter(AddCardSmsFragment view) {
        super(view);
    }

    @Override
    public void onSendSmsClicked() {
        // Without an activity there is nothing to look views up in, so returning here leaves both
        // view fields unset.
        if (activity == null) {
            return;
        }
        topInfoView = activity.findViewById(R.id.tv_addcardsms_top_info);
        // The text is only set when cardType is longer than 10 characters; a null or shorter value
        // leaves the existing text. decode(0, 23, 6864) supplies a 23-character prefix.
        if (cardType != null && cardType.length() > 10) {
            if (topInfoView != null) {
                topInfoView.setText(decode(0, 23, 6864) + LogicUtil.formatPhoneNumber(cardType));
            }
        }
        sendSmsButton = activity.findViewById(R.id.btn_send_sms);
        // Registers this presenter as the button's listener before sendSms(true) is called on it.
        sendSmsButton.setListener(this);
        sendSmsButton.sendSms(true);
    }

    @Override
    public void onSmsCodeSent(String smsCode) {
        // phone and verifyCode here are the values written by the success callback of sendSms(),
        // so this request depends on that one having succeeded.
        JSONObject jsonObject = AddOrVerifyCardController.buildBizJson().build();
        LogicUtil.jsonPut(jsonObject, decode(23, 31, 4533), smsCode);
        LogicUtil.jsonPut(jsonObject, decode(31, 41, 2562), phone);
        LogicUtil.jsonPut(jsonObject, decode(41, 47, 9220), verifyCode);

        HttpClient.startRequest(decode(47, 77, 795), jsonObject, false, activity,
                new NetCallback() {
                    private static short[] ENCODED_STRINGS = {775, 775, 775, 775, 775, 775, 5250, 5248, 5267, 5253};

                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        // The result is cast to SignCardData, and the cast throws
                        // ClassCastException if another type arrives.
                        onSignCardSuccess(activity, (SignCardData) result);

                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // On failure the typed code is cleared and the button cooldown is reset
                        // from flagAuthCodeEffective before the superclass result is returned.
                        view.clearInput();
                        sendSmsButton.resetColdTime(response.flagAuthCodeEffective);
                        return super.parseFailureBySelf(response);
                    }

                    private void onSignCardSuccess(FragmentActivity activity, SignCardData result) {
                        BaseEvent event = new BaseEvent(decode(0, 6, 823), null, activity);

                        // The CardAddResult is built from the current phone value, which sendSms()
                        // may have replaced with quickPayId.
                        event.obj = new CardAddResult(phone);
                        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(6, 10, 5345));
                        // If no controller is registered under that key, the success reaches no
                        // one.
                        if (controller != null) {
                            controller.deal(event);
                        }
                    }

                    // XOR-decodes a slice of the encoded string table
                    private static String decode(int start, int end, int key) {
                        // The output length is end - start. For example, decode(0, 6, 823) reads
                        // entries 0 to 5 of this callback's table and yields six characters.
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
        // The event is tracked before the request is built. bankName is added only when non-empty,
        // and the other inherited fields are added as they are.
        view.trackEvent(decode(77, 109, -4087));
        JSONObject jsonObject = AddOrVerifyCardController.buildBizJson().build();
        LogicUtil.jsonPut(jsonObject, decode(109, 115, -6982), cardNo);
        if (!TextUtils.isEmpty(bankName)) {
            LogicUtil.jsonPut(jsonObject, decode(115, 121, -5562), bankName);
        }
        LogicUtil.jsonPut(jsonObject, decode(121, 131, -1841), phone);

        LogicUtil.jsonPut(jsonObject, decode(131, 142, -2502), cardType);
        LogicUtil.jsonPut(jsonObject, decode(142, 148, -6707), bankId);
        LogicUtil.jsonPut(jsonObject, decode(148, 163, -4932), holderName);

        HttpClient.startRequest(decode(163, 198, -7319), jsonObject, false, activity,
                new NetCallback() {
                    private static short[] ENCODED_STRINGS = {32433, 23546, -27498, -30676, 21249, -26784, -30239, 30605, 20353, 30734,
                            -29756, 106, -25876, -29791, 30817, 23954, 21425, -28575, -32365, 25131, 26458, 21399, -134, -26124,
                            -17217, 29651, 28521, -19388, 28709, 28324, -28472, -22332, -24757, 27777};

                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        AddCardInfo addCardInfo = (AddCardInfo) result;
                        onAddCardSuccess(activity, addCardInfo);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse response) {
                        // topInfoView must already be set by onSendSmsClicked. This callback
                        // returns false, whereas the one in onSmsCodeSent returns the superclass
                        // result.
                        topInfoView.setText(decode(23, 34, -6363));
                        return false;
                    }

                    private void onAddCardSuccess(FragmentActivity activity, AddCardInfo result) {
                        // An empty quickPayId leaves phone unchanged, so the next onSmsCodeSent
                        // sends the earlier value. verifyCode is always overwritten, even with
                        // null.
                        if (!TextUtils.isEmpty(result.quickPayId)) {
                            phone = result.quickPayId;
                        }
                        verifyCode = result.attach;
                        // decode(0, 23, 96) produces 23 characters from this callback's table, and
                        // the formatted cardType is appended to them.
                        topInfoView.setText(decode(0, 23, 96) + LogicUtil.formatPhoneNumber(cardType));
                    }

                    // XOR-decodes a slice of the encoded string table
                    private static String decode(int start, int end, int key) {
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
        // Each char is the low 16 bits of entry XOR key, so negative entries and keys such as
        // -4087 still give a char. end must not exceed the table length, or
        // ArrayIndexOutOfBoundsException is thrown.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

}
