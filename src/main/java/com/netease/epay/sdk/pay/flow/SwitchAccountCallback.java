/*
 * Asks the server whether the user may switch to a previously used account and, when allowed,
 * routes to the account-switch flow. Subclasses hear both outcomes through the empty onPermit and
 * onSwitchResult hooks. requestPermit posts a request with empty parameters and stores any
 * returned SwitchAccountPermit in PayData. It records a tracking event that flags whether history
 * accounts exist, then calls onPermit, with null on an unhandled failure. findSwitchAccount
 * accepts a candidate only when its id matches a usable history account, and switchAccount sends
 * the permit's data to a routed controller.
 */
package com.netease.epay.sdk.pay.flow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchAccountCallback {
    private static short[] encoded = {2654, 2653, 2645, 2651, 2652, 2662, 2653, 2649, 2647, 2652, 5831, 5829, 5829, 5833,
            5843, 5832, 5842, 5871, 5826, 5559, 5557, 5562, 5515, 5559, 5564, 5557, 5562, 5555, 5553, 5515, 5557, 5559,
            5559, 5563, 5537, 5562, 5536, 5626, 5564, 5536, 5561, 3555, 3567, 3559, 3552, 3535, 3565, 3565, 3553, 3579,
            3552, 3578, 3527, 3562, 2961, 2950, 2944, 2970, 2973, 2966, 2944, 2944, 2983, 2954, 2947, 2966, 1069, 1068,
            1078, 1073, 1066, 1079, 1084, 1028, 1062, 1062, 1066, 1072, 1067, 1073, 1078, 4926, 4900, 4868, 4898, 4903,
            4903, 4920, 4901, 4899, 4868, 4922, 4900, 4891, 4920, 4912, 4926, 4921, 7576, 7567, 7608, 7567, 7565, 7555,
            7577, 7582, 7567, 7576, 7609, 7563, 7558, 7582, 931, 935, 953, 932, 947, 952, 913, 947, 947, 959, 933, 958,
            932};

    public void requestPermit(FragmentActivity activity) {
        JSONObject params = new JsonBuilder().build();
        NetCallback success = new NetCallback() {
            private final short[] encoded = {4815, 762, 6814, 6788, 6841, 6802, 6784, 6818, 6788, 6802, 6789, 799, 797,
                    780, 825, 795, 795, 791, 781, 790, 780, 827, 793, 795, 784, 797, 1435, 1418, 1426};

            @Override
            public void success(FragmentActivity frag, Object result) {
                // The cast assumes the request delivers a SwitchAccountPermit. A null result still
                // reaches onPermit.
                onPermitResult(frag, (SwitchAccountPermit) result);
            }

            public void onPermitResult(FragmentActivity frag, SwitchAccountPermit result) {
                boolean hasHistory = false;
                if (result != null) {
                    // Only a non-null result replaces the shared PayData permit; a null one leaves
                    // the earlier permit in place.
                    PayData.switchAccountPermit = result;
                    hasHistory = result.historyAccountList != null && !result.historyAccountList.isEmpty();
                }
                Map<String, String> ext = new HashMap<>();
                // The tracked flag is one of two one-character strings, chosen by whether the
                // history list has at least one entry. A null list counts as empty.
                String flag = hasHistory ? decode(0, 1, 4862) : decode(1, 2, 712);
                ext.put(decode(2, 11, 6903), flag);
                String eventName = decode(11, 26, 888);
                // The same decoded name is passed as both the first and the third argument of the
                // event.
                DATrackUtil.trackEvent(eventName, decode(26, 29, 1515), eventName, ext);
                onPermit(result);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // After the base failure handling, onPermit still runs with null, so subclasses
                // always get a call back whether the request succeeds or fails unhandled.
                onPermit(null);
            }

            // Decodes an XOR-obfuscated string from this class's table.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int k = 0; k < end - start; k++) {
                    chars[k] = (char) (encoded[start + k] ^ key);
                }
                return new String(chars);
            }
        };
        HttpClient.startRequest(decode(19, 41, 5588), params, false, activity, success, true);
    }

    protected JSONObject findSwitchAccount(JSONArray remainList, SwitchAccountPermit permitData) {
        // Preconditions: permitData and remainList are non-null. Without any history account, no
        // candidate can qualify.
        if (permitData.historyAccountList == null || permitData.historyAccountList.size() == 0) {
            return null;
        }
        // Only the first element of remainList is considered; later elements are never checked.
        if (remainList.length() > 0) {
            JSONObject switchAccount = remainList.optJSONObject(0);
            // Two different fields are read. This one only has to be non-empty, while the id for
            // the usability check comes from the next field.
            String acc = switchAccount.optString(decode(0, 10, 2610));
            if (TextUtils.isEmpty(acc)) {
                return null;
            }
            // Example: with history [A useable=false, B useable=true], a first entry with id B is
            // returned, while id A or an unknown id gives null.
            if (isAccountUsable(switchAccount.optString(decode(10, 19, 5798)), permitData.historyAccountList)) {
                return switchAccount;
            }
        }
        return null;
    }

    // Returns the useable flag of the first history account whose id matches.
    private boolean isAccountUsable(String accountId, List<SwitchAccount> historyAccountList) {
        // The first match wins, so a duplicate id later in the list cannot override an earlier
        // entry's flag. TextUtils.equals treats two nulls as equal, so a null id matches a history
        // entry whose accountId is null. An empty list gives false.
        for (SwitchAccount permitAccount : historyAccountList) {
            if (TextUtils.equals(accountId, permitAccount.accountId)) {
                return permitAccount.useable;
            }
        }
        return false;
    }

    protected void switchAccount(SwitchAccountPermit permitData, DialogFragment dialog, Activity activity) {
        // Nothing happens unless a permit is present and marked switchable. Otherwise the dialog
        // also stays open.
        if (permitData != null && permitData.switchable) {
            JSONObject params = new JSONObject();
            // The switch request carries the main account id from PayData, not an id taken from
            // the permit.
            String accountId = PayData.mainAccountId;
            LogicUtil.jsonPut(params, decode(41, 54, 3470), accountId);
            // The source value 3 is sent with every switch request from this class.
            Integer source = 3;
            LogicUtil.jsonPut(params, decode(54, 66, 3059), source);
            LogicUtil.jsonPut(params, decode(66, 81, 1093), permitData.historyAccountList);
            LogicUtil.jsonPut(params, decode(81, 98, 4951), permitData.smsUseable);
            LogicUtil.jsonPut(params, decode(98, 112, 7658), permitData.nonce);

            ControllerCallback callback = new ControllerCallback() {
                private final short[] encoded = {-17653, -17638, -17662};

                @Override
                public void dealResult(ControllerResult result) {
                    // Only a successful result clears the pay controller's resignResult, so a
                    // value left by an earlier re-sign is dropped after a switch.
                    if (result != null && result.isSuccess) {
                        PayController controller = (PayController) ControllerRouter.getController(decode(0, 3, -17541));
                        if (controller != null) {
                            controller.resignResult = null;
                        }
                    }
                    // onSwitchResult runs for every result, including null and failures.
                    onSwitchResult(result);
                }

                // Decodes an XOR-obfuscated string from this class's table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (encoded[start + k] ^ key);
                    }
                    return new String(chars);
                }
            };
            ControllerRouter.route(decode(112, 125, 976), activity, params, callback);
            // The dialog is dismissed right after routing starts, without waiting for the
            // callback. Allowing state loss avoids the exception a dismissal would raise after the
            // activity has saved its state.
            dialog.dismissAllowingStateLoss();
        }
    }

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (encoded[start + k] ^ key);
        }
        return new String(chars);
    }

    /**
     * Hook for subclasses. It receives the permit after a successful request, or null after an
     * unhandled failure.
     */
    protected void onPermit(SwitchAccountPermit permitData) {

    }

    /**
     * Hook for subclasses, called with whatever the switch controller returned.
     */
    protected void onSwitchResult(ControllerResult result) {

    }
}
