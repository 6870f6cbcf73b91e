/*
 * Hosts a payment web page for a signed-in account and relays the page's events to the order and
 * callback passed in the AccountIntent. onCreate loads the page only when the intent names an
 * account and a usable login label type; otherwise it closes at once. A one-step-pay signal from
 * the page is parsed into an AlipayOrder, and for the matching type it starts an Alipay
 * authorization through AlipayAuthLauncher and sets authPending. The page reloads when focus comes
 * back, or when the authorization callback reports success with an acceptable status. The closed
 * flag keeps onPause from reporting the order closed after a verify, a verify failure or an
 * earlier pause.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.OpenAuthTask;

import com.netease.mpay.intent.AccountIntent;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ReloginIntent;
import com.netease.mpay.login.IntentTypes;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.webview.BaseWebViewPresenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountWebActivity extends BaseWebViewPresenter {
    private static short[] encoded = {8522, 8551, 8546, 8571, 8554, 8562, 8516, 8549, 8558, 8536, 8575, 8558, 8571, 8539,
            8554, 8562, 8515, 8554, 8549, 8559, 8551, 8558, 8569, 8497, 8491, 8550, 8540, 8558, 8553, 8541, 8546, 8558,
            8572, 8485, 8569, 8558, 8551, 8548, 8554, 8559, 8483, 8482, 1060, 1077, 1069, 1035, 1081, 1073, 1056, 1084,
            1083, 1072, 4573, 4551, 4553, 4544, 4593, 4574, 4559, 4572, 4559, 4547, 4573, -14120, -14102, -14099,
            -14141, -14106, -14111, -14108, -14084, -14161, -14112, -14111, -14141, -14112, -14104, -14112, -14086,
            -14085, -14155, -14161, 28909, 28895, 28888, 28918, 28883, 28884, 28881, 28873, 28826, 28885, 28884, 28905,
            28883, 28893, 28884, 28917, 28884, 28895, 28905, 28878, 28895, 28874, 28906, 28891, 28867, 28800, 28826,
            21857, 21868, 21865, 21872, 21857, 21881};
    /**
     * Set once order.onClosed has been reported or the screen was finished after verification;
     * onPause checks it.
     */
    private boolean closed;
    /**
     * Filled by onLogout and read by closeWindow; stays null if the page never sent a parsable
     * code.
     */
    private PayResult result;
    /**
     * Set when an authorization is launched and cleared on the next focus gain. It is volatile so
     * a write from one thread is visible to the thread handling focus changes.
     */
    private volatile boolean authPending = false;

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public AccountWebActivity(FragmentActivity activity) {
        super(activity);
    }

    private void reloadPage() {
        // Does nothing until the web view exists.
        if (null != webView) {
            Logger.log(decode(0, 42, 8459));
            webView.reload();
        }
    }

    private static AlipayOrder parseOrder(String text) {
        // Returns null for empty text, for text that is not valid JSON, and for JSON where either
        // field is missing or empty. optString yields an empty string for a missing key, so a
        // missing field fails the check below.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String type = null;
        String payload = null;
        try {
            JSONObject json = new JSONObject(text);
            type = json.optString(decode(42, 52, 1108));
            payload = json.optString(decode(52, 63, 4526));
        } catch (JSONException e) {
            Logger.log(e);
        }
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(payload)) {
            return new AlipayOrder(type, payload);
        }
        return null;
    }

    protected AccountIntent createParams(Intent intent) {
        return new AccountIntent(intent);
    }

    @Override
    protected Options createWebViewOptions() {
        return new Options(((AccountIntent) intentArgs).getArgs());
    }

    @Override
    public void handleResult(int rcode, int rstat, Intent data, AuthResult defaultResult) {
        super.handleResult(rcode, rstat, data, defaultResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompatUtils.hideActionBar(activity, activity.getWindow());
        closed = false;
        // Requires a non-empty first identifier and an account type other than null or NONE; the
        // intent's token is used as the page url.
        if (!TextUtils.isEmpty(((AccountIntent) intentArgs).getFirst()) && null != ((AccountIntent) intentArgs).accountType
                && ((AccountIntent) intentArgs).accountType != IntentTypes.LoginLabelType.NONE) {
            load(new IntentTypes(activity, ((AccountIntent) intentArgs).getFirst(), ((AccountIntent) intentArgs).getSecond(),
                    ((AccountIntent) intentArgs).accountType)
                    .setUrl(((AccountIntent) intentArgs).token)
                    .setUserId(((AccountIntent) intentArgs).userId)
                    .setSessionKey(((AccountIntent) intentArgs).sessionKey)
                    .setAccount(((AccountIntent) intentArgs).account, ((AccountIntent) intentArgs).gameId,
                            ((AccountIntent) intentArgs).autoLogin));
        } else {
            closeWindow();
        }
    }

    @Override
    protected void handleError(ApiCallback.ErrorType type) {
        // Errors that need login open the login screen instead of going to the superclass's
        // default handling.
        if (type.requiresLogin()) {
            new ReloginIntent().start(activity);
        } else {
            super.handleError(type);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reloads only after an authorization was launched and the screen regains focus, then
        // clears the flag so later focus changes do not reload again.
        if(hasFocus && authPending)  {
            // 重新加载页面
            reloadPage();
            authPending = false;
        }
    }

    @Override
    protected IntentArgs createBaseParams(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void closeWindow() {
        // The superclass close runs first. The order is notified when one exists and it has not
        // been reported closed yet, and the callback only when both it and a result are present.
        super.closeWindow();
        if (((AccountIntent) intentArgs).order != null && !closed) {
            ((AccountIntent) intentArgs).order.onClosed();
            closed = true;
        }
        if (result == null || ((AccountIntent) intentArgs).callback == null) {
            return;
        }
        ((AccountIntent) intentArgs).callback.onResult(result.code, result.message);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the order closed at most once through pausing; closed stays true afterwards.
        if (((AccountIntent) intentArgs).order != null && !closed) {
            ((AccountIntent) intentArgs).order.onClosed();
            closed = true;
        }
    }

    @Override
    public void onLogout(String code) {
        Logger.log(decode(63, 82, -14193) + code);
        try {
            // The code is parsed as an integer, so "3" gives PayResult(3, ""). A non-numeric code
            // is logged and any earlier result is kept.
            result = new PayResult(Integer.parseInt(code), "");
        } catch (NumberFormatException e) {
            Logger.log(e);
        }
    }

    @Override
    public void onSignOneStepPay(String signData) {
        Logger.log(decode(82, 109, 28858) + signData);
        // Only an order whose type equals the string from the table starts an authorization; other
        // types and unparsable data are ignored after logging.
        AlipayOrder order = parseOrder(signData);
        if (order != null) {
            String type = order.type;
            if (decode(109, 115, 21760).equals(type)) {
                // When isAltAppInstalled reports false, the not-installed alert is shown and
                // authPending stays unset, so no reload follows.
                if (!PackageUtils.isAltAppInstalled(activity)) {
                    new DialogHelper(activity).showAlerterWindow(activity.getString(R.string.netease_mpay__alipay_not_install));
                    return;
                }
                authPending = true;
                new AlipayAuthLauncher(activity).startAuth(order.payload, authCallback);
            }
        }
    }

    @Override
    public void onVerify(String orderId) {
        // With an order, the result goes to the order and the screen finishes. closed is set so a
        // later onPause does not also report onClosed. Without an order, the superclass handles
        // it.
        if (((AccountIntent) intentArgs).order != null) {
            ((AccountIntent) intentArgs).order.onVerified(orderId);
            activity.finish();
            closed = true;
        } else {
            super.onVerify(orderId);
        }
    }

    @Override
    public void onVerifyFailure(String message) {
        // Mirrors onVerify for a failed verification: the order gets the message, the screen
        // finishes and closed is set.
        if (((AccountIntent) intentArgs).order != null) {
            ((AccountIntent) intentArgs).order.onVerifyFailed(message);
            activity.finish();
            closed = true;
        } else {
            super.onVerifyFailure(message);
        }
    }

    private static class AlipayOrder {
        String type;
        String payload;

        public AlipayOrder(String type, String payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    private static class PayResult {
        int code;
        String message;

        public PayResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Wraps the Alipay SDK's OpenAuthTask for one activity, building the request parameters and
     * the auth info string from its own table.
     */
    private static class AlipayAuthLauncher {
        private static short[] encoded = {4683, 4688, 4681, 4681, 9264, 9267, 3817, 1085, 1063, 1065, 1056, 1041, 1086,
                1071, 1084, 1071, 1059, 1085, 6760, 6755, 6770, 6755, 6759, 6773, 6755, 6763, 6774, 6759, 6783, 6716,
                6697, 6697, 6759, 6762, 6774, 6768, 6755, 6772, 6767, 6752, 6783, 6697, 6691, 6773, 5618, 5599, 5594,
                5571, 5586, 5578, 5628, 5597, 5590, 5600, 5575, 5590, 5571, 5603, 5586, 5578, 5627, 5586, 5597, 5591,
                5599, 5590, 5569, 5513, 5523, 5568, 5584, 5595, 5590, 5598, 5590, 5523, 5518, 5523};

        private final Activity activity;

        // XOR-decodes a slice of the encoded table
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        public AlipayAuthLauncher(Activity context) {
            activity = context;
        }

        /**
         * Renders each key and value of the bundle joined by a two-character separator and
         * followed by a one-character terminator, in keySet order. A null bundle gives a fixed
         * four-character string, and an empty bundle gives an empty string.
         */
        private static String bundleToString(Bundle bundle) {
            if (null == bundle) {
                return decode(0, 4, 4645);
            }
            StringBuilder builder = new StringBuilder();
            for (String key : bundle.keySet()) {
                builder.append(key);
                builder.append(decode(4, 6, 9229));
                builder.append(bundle.get(key));
                builder.append(decode(6, 7, 3811));
            }
            return builder.toString();
        }

        public void startAuth(String orderInfo, OpenAuthTask.Callback authCallback) {
            // The order payload travels as the single entry of this map, under a key taken from
            // the table.
            Map<String, String> params = new HashMap<>();
            params.put(decode(7, 18, 1102), orderInfo);
            // The auth info is a format pattern from the table filled with the route key from
            // MpayRouter, and it is logged before use.
            String authInfo = String.format(decode(18, 44, 6662),
                    MpayRouter.getRouteKey((Context) activity));
            Logger.log(decode(44, 78, 5555) + authInfo);

            OpenAuthTask authTask = new OpenAuthTask(activity);
            // Runs with the Deduct business type and the given callback, which in this class is
            // always the outer authCallback field.
            authTask.execute(authInfo,
                    OpenAuthTask.BizType.Deduct,
                    params,
                    authCallback,
                    false);
        }
    }

    /**
     * Receives the authorization result, logs the code, memo and result bundle, and may reload the
     * payment page.
     */
    private final OpenAuthTask.Callback authCallback = new OpenAuthTask.Callback() {
        private short[] encoded = {-17324, -17287, -17284, -17307, -17292, -17300, -17318, -17285, -17296, -17338,
                -17311, -17296, -17307, -17339, -17292, -17300, -17315, -17292, -17285, -17295, -17287, -17296, -17305,
                -17361, -17355, -4762, -3031, -5196, -27761, -27755, -27760, -27706, -27713, -4762, -3031, -9132, -3110,
                -27761, -27755, -27760, -27706, -27713, -4762, -3031, -2363, -3877, -27761, -27755, -27760, -27706,
                -29909, -29914, -29917, -29894, -29909, -29901, -29931, -29889, -29895, -29905, -29896, -29931, -29909,
                -29907, -29896, -29905, -29905, -29913, -29905, -29916, -29890, -29931, -29894, -29909, -29907, -29905,
                -29931, -29895, -29917, -29907, -29916, -29931, -29896, -29905, -29895, -29894, -29915, -29916, -29895,
                -29905, -26485, -26489, -26484, -26483, -31731, -31733, -31733, -31733, -31734};

        // XOR-decodes a slice of the encoded table
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onResult(int resultCode, String memo, Bundle bizResult) {
            String prefix = decode(0, 25, -17387);
            Logger.log(prefix + String.format(decode(25, 50, -27723), resultCode, memo, AlipayAuthLauncher.bundleToString(bizResult)));
            // Only result code 9000 is acted on; every other code is just logged.
            switch (resultCode) {
                case 9000:
                    if (null != bizResult) {
                        try {
                            // Reads a JSON string from the result bundle; a missing or empty value
                            // ends handling without a reload.
                            final String jsonText = bizResult.getString(decode(50, 90, -29878));
                            if (TextUtils.isEmpty(jsonText)) {
                                break;
                            }
                            JSONObject jsonObject = new JSONObject(jsonText);

                            String value = jsonObject.getString(decode(90, 94, -26392));
                            // Reloads only when the field is non-empty and differs from the fixed
                            // string from the table. A JSON error, including a missing field, is
                            // logged and skips the reload.
                            if (!TextUtils.isEmpty(value) && !decode(94, 99, -31685).equals(value)) {
                                reloadPage();
                            }
                        } catch (JSONException e) {
                            Logger.log(e);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
