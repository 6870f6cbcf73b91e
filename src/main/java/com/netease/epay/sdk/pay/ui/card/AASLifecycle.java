/*
 * Runs the SMS step of adding a bank card during payment: it asks the server to send a code,
 * submits the code the user types, and then moves on to the paying screen. requestSmsCode binds
 * the button and info text and starts sending through smsButton, which has this presenter as its
 * listener. addCardCallback stores userName and bankName, and submitSmsCode later sends them with
 * the code. signCardCallback handles the result: it may pause for a factor check through
 * reAuthChecker, which resumes with the saved signCardData. restoreState must run before any
 * sign-card result arrives, and requestSmsCode before any callback, because the callbacks use the
 * fields those methods set.
 */
package com.netease.epay.sdk.pay.ui.card;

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
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AASLifecycle extends AddCardSmsPresenter {
    /**
     * Each $ call reads one contiguous slice of this table, so the start and end indices at every
     * call site depend on element positions; inserting or removing entries shifts every later
     * slice.
     */
    private static short[] $ = {66, 83, 75, 6837, 6835, 6821, 6817, 6818, 6828, 6821, 30597, 21198, -25182, -32488,
            23093, -25004, -32555, 32441, 18101, 28986, -32016, 2398, -27688, -32107, 29013, 21670, 23173, -26283,
            -30553, 27423, 28270, 23203, -2482, 5039, 5028, 5047, 5017, 5044, 5053, 5032, 1943, 1930, 1948, 1949, 1930,
            1666, 1686, 1687, 1675, 1696, 1676, 1671, 1670, 1596, 1592, 1572, 1582, 1574, 1565, 1580, 1588, 1540, 1577,
            6120, 6141, 6141, 6120, 6122, 6113, 4171, 4177, 4191, 4182, 4118, 4176, 4172, 4181, -448, -446, -429, -399,
            -446, -427, -434, -447, -434, -444, -442, -429, -434, -440, -439, -412, -440, -445, -446, -411, -430, -429,
            -429, -440, -439, -412, -437, -434, -444, -436, -446, -445, -14092, -14110, -14103, -14109, -14120, -14092,
            -14098, -14112, -14103, -14120, -14106, -14094, -14093, -14097, -14108, -14104, -14109, -14110, -14167,
            -14097, -14093, -14102};

    /**
     * Assigned only in requestSmsCode; both callbacks dereference smsButton and topInfoText
     * without null checks, so a response arriving before requestSmsCode would throw.
     */
    SendSmsButton smsButton;
    TextView topInfoText;
    /**
     * Holds the latest sign-card result so the factor-check completion can resume
     * handleSignCardData with the same data.
     */
    private SignCardData signCardData;
    /**
     * Created only in restoreState; signCardCallback.success calls verifyFactor on it
     * unconditionally.
     */
    private PayFactorHelper reAuthChecker;

    public AASLifecycle(AddCardSmsFragment fragment) {
        super(fragment);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // A fresh helper is built on every restore, so the resume hook always writes to the
        // current presenter's signCardData.
        reAuthChecker = new PayFactorHelper() {
            @Override
            protected void onPwdSetSuccess() {
                super.onPwdSetSuccess();
                // Resume the sign-card flow once the factor check has completed
                handleSignCardData(signCardData);
            }
        };
    }

    @Override
    public void requestSmsCode() {
        smsButton = (SendSmsButton) sdkActivity.findViewById(R.id.btn_send_sms);
        topInfoText = (TextView) sdkActivity.findViewById(R.id.tv_addcardsms_top_info);
        smsButton.setListener(this);
        // The dialog's reacquire button calls the same method with true instead of false.
        smsButton.sendSms(false);
        // Guard before treating cardNumber as a phone number: an 11-character value gets the
        // prefixed, formatted text, while a value of 10 or fewer characters leaves the view's
        // existing text.
        if (cardNumber != null && cardNumber.length() > 10) {
            topInfoText.setText($(10, 33, 2388) + LogicUtil.formatPhoneNumber(cardNumber));
        }
    }

    @Override
    public void submitSmsCode(String smsCode) {
        // userName and bankName are the values addCardCallback stored on success; if the code is
        // submitted before that response, they still hold whatever the base presenter set.
        JSONObject jo = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(jo, $(33, 40, 5069), $(40, 45, 2040));
        LogicUtil.jsonPut(jo, $(45, 53, 1763), smsCode);
        LogicUtil.jsonPut(jo, $(53, 63, 1613), userName);
        LogicUtil.jsonPut(jo, $(63, 69, 6025), bankName);
        // The response goes to signCardCallback.
        HttpClient.startRequest($(69, 77, 4152), jo, false, sdkActivity, signCardCallback);
    }

    private NetCallback<SignCardData> signCardCallback = new NetCallback<SignCardData>() {
        private static short[] $ = {7067, 7052, 7066, 7068, 7045, 7069, 9883, 9885, 9867, 9867, 9869, 9883, 9883, 7630,
                7618, 7619, 7627, 7620, 7647, 7616, 7663, 7640, 7641, 7641, 7618, 7619, 7662, 7617, 7620, 7630, 7622,
                7624, 7625, 1321, 1317, 1319, 1380, 1316, 1327, 1342, 1327, 1323, 1337, 1327, 1380, 1327, 1338, 1323,
                1331, 1380, 1337, 1326, 1313, 1380, 1323, 1326, 1326, 1380, 1321, 1323, 1336, 1326, 1380, 1337, 1343,
                1321, 3981, 3977, 3989, 3999, 3991, 4012, 3997, 3973, 4021, 3992, -28238, -28237, -28235, -28238,
                -28233, -28240, -32681, -32687, -32694, -32700, -32700, -32698, -32687, -32656, -32682, -32700, -32700,
                -32698, -32688, -32681, -32670, -32704, -32681, -32694, -32692, -32691, -3678, -3659, -3677, -3675,
                -3652, -3676, -694, -691, -699, -704, -1586, -1575, -1585, -1591, -1584, -1592, -1576, -1575, -1585,
                -1569, -1755, -1751, -1752, -1760, -1745, -1740, -1749, -1788, -1741, -1742, -1742, -1751, -1752, -1787,
                -1750, -1745, -1755, -1747, -1757, -1758};

        @Override
        public void success(FragmentActivity activity, SignCardData resultData) {
            Map<String, String> params = new HashMap<>();
            params.put($(0, 6, 7145), $(6, 13, 9960));
            fragment.trackEvent($(13, 33, 7597), params);

            // Saved before the factor check so onPwdSetSuccess can finish the flow later.
            signCardData = resultData;

            // The card's quick-pay id is broadcast locally only when the response carries
            // cardInfo; without it, no broadcast is sent.
            if (resultData.cardInfo != null) {
                Intent intent = new Intent($(33, 66, 1354));
                String bankQuickPayId = resultData.cardInfo.getBankQuickPayId();
                intent.putExtra($(66, 76, 4092), bankQuickPayId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            // When verifyFactor returns true, this path stops here, and handleSignCardData then
            // runs only from onPwdSetSuccess.
            if (reAuthChecker.verifyFactor(activity))
                return;
            handleSignCardData(resultData);
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            Map<String, String> params = new HashMap<>();
            params.put($(102, 108, -3632), $(108, 112, -724));
            String retdesc = response.retdesc;
            params.put($(112, 122, -1604), retdesc);
            fragment.trackEvent($(122, 142, -1722), params);

            // Redirects are checked first; returning true marks the failure as handled and skips
            // the cooldown reset and input clearing.
            if (sdkActivity instanceof RedirectHandler) {
                RedirectHandler redirectHandler = (RedirectHandler) sdkActivity;
                if (redirectHandler.isRedirectOccur(response.retcode)) {
                    redirectHandler.handleRedirect(response.retcode, response.retdesc);
                    return true;
                }
            }
            // Resets the send cooldown using the server's flagAuthCodeEffective, clears the
            // entered code, then passes the result to the base handling.
            smsButton.resetColdTime(response.flagAuthCodeEffective);
            fragment.clearInput();
            return super.parseFailureBySelf(response);
        }

        @Override
        public void onUnhandledFail(final FragmentActivity activity, final NewBaseResponse response) {
            String retCode = response.retcode;
            // Only one specific return code opens the two-button dialog; every other unhandled
            // failure goes to the base class.
            if($(76, 82, -28286).equals(retCode)){
                String retcode = response.retcode;
                String retdesc = response.retdesc;
                DATrackUtil.trackSuggestActionOccur($(82, 102, -32733), retcode, retdesc);
                TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    private static short[] $ = {1302, 1305, 1306, 1286, 1296, 3231, 3208, 3243, 3208, 3225, 3214, 3205,
                            3244, 3224, 3225, 3205, 3246, 3202, 3209, 3208};

                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public String getRight() {
                        // The right button is labelled reacquire, and rightClick logs the action
                        // and requests a new code.
                        return activity.getString(R.string.epaysdk_reacquire);
                    }

                    @Override
                    public void leftClick() {
                        String retcode = response.retcode;
                        String retdesc = response.retdesc;
                        DATrackUtil.trackSuggestActionOccur($(0, 5, 1397), retcode, retdesc);
                    }

                    @Override
                    public void rightClick() {
                        String retcode = response.retcode;
                        String retdesc = response.retdesc;
                        DATrackUtil.trackSuggestActionOccur($(5, 20, 3309), retcode, retdesc);
                        smsButton.sendSms(true);
                    }

                    // Decodes an XOR-obfuscated segment of the local table
                    private static String $(int start, int end, int key) {
                        // A negative length (end < start) throws; an end past the table throws
                        // while reading.
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) ($[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
            } else {
                super.onUnhandledFail(activity,response);
            }
        }

        // Decodes an XOR-obfuscated segment of the local table
        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    private void handleSignCardData(SignCardData resultData) {
        // The controller lookup may return null, in which case payType is left unchanged but the
        // screen still closes.
        PayController c = (PayController) ControllerRouter.getController($(0, 3, 50));
        if (c != null && resultData.cardInfo != null) {
            String useable = resultData.cardInfo.useable;
            // payType becomes the card's quick-pay id only when useable equals the expected
            // marker; otherwise the previous payType is kept.
            if($(3, 10, 6880).equals(useable)){
                c.payType = resultData.cardInfo.getBankQuickPayId();
            }
        }

        // The fragment's activity is finished only when the fragment exists, but
        // PayingActivity.start always runs.
        if (fragment != null)
            fragment.getActivity().finish();
        PayingActivity.start(sdkActivity);
    }

    @Override
    public void sendSms() {
        fragment.trackEvent($(77, 109, -473));
        try {
            // orderId must be a JSON object string; if parsing fails, the stack trace is printed
            // and fragment.back(null) leaves this step without sending a request.
            JSONObject reqJO = new JSONObject(orderId);
            HttpClient.startRequest($(109, 131, -14201), reqJO, false, sdkActivity, addCardCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.back(null);
        }
    }

    private NetCallback<AddCardInfo> addCardCallback = new NetCallback<AddCardInfo>() {
        private static short[] $ = {24417, 31274, -19130, -22020, 29393, -18768, -22479, 22109, 28241, 23006, -21996,
                8634, -17604, -21903, 22961, 31810, 29281, -20047, -24509, 17403, 18058, 29255, -8534, -19092, -28633,
                24395, 17393, -26404, 23741, 16956, -17328, -31652, -19501, 16409};

        @Override
        public void success(FragmentActivity activity, AddCardInfo resultData) {
            // An empty quickPayId keeps the previous userName, but bankName is always replaced by
            // attach, even if that is null.
            if(!TextUtils.isEmpty(resultData.quickPayId)){
                userName = resultData.quickPayId;
            }
            bankName = resultData.attach;
            // Unlike requestSmsCode, there is no length check here, so cardNumber is formatted
            // whatever its length.
            topInfoText.setText($(0, 23, 8624) + LogicUtil.formatPhoneNumber(cardNumber));
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            if (sdkActivity instanceof RedirectHandler) {
                RedirectHandler redirectHandler = (RedirectHandler) sdkActivity;
                if (redirectHandler.isRedirectOccur(response.retcode)) {
                    redirectHandler.handleRedirect(response.retcode, response.retdesc);
                    return true;
                }
            }
            // On failure, the info text is replaced and the server message is shown as a toast.
            // Because this always returns true, the base failure handling never runs for this
            // request.
            topInfoText.setText($(23, 34, -13379));
            ToastUtil.show(sdkActivity, response.retdesc);
            smsButton.resetColdTime();
            return true;
        }

        // Decodes an XOR-obfuscated segment of the local table
        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    // Decodes an XOR-obfuscated segment of the class table
    private static String $(int start, int end, int key) {
        // Builds a string of end - start characters, XORing each table entry with the key; for
        // example, the range (0, 3) yields 3 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }
}
