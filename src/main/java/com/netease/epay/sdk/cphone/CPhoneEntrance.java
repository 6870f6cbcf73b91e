/*
 * Runs a phone-number check flow. start stores the context, supplies a default business id when
 * none was given, and posts a risk pre-check with the pay method and quick-pay id read from the
 * remote JSON. If the response says the number needs checking, getToken asks QuickLogin for a
 * token for that number. On success, sendToken posts the results with the same two ids. Local
 * errors, server failures and final success all reach the caller only through deal, which wraps a
 * BaseEvent for the ControllerCallback.
 */
package com.netease.epay.sdk.cphone;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.cphone.model.PreRiskResp;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CPhoneEntrance implements IBizEntrance {
    /**
     * Strings in this class are rebuilt from slices of this table. The static fields below are set
     * after it in textual order, so it must stay declared first.
     */
    private static short[] encodedChars =  new short[]{60, 45, 53, 1, 41, 56, 36, 35, 40, 5174, 5170, 5166, 5156, 5164, 5143, 5158, 5182, 5134, 5155, 9234, 9221, 9219, 9241, 9246, 9237, 9219, 9219, 9273, 9236, 32022, 32019, 32096, 32102, 32096, 32098, 31359, 31357, 31338, 31279, 31357, 31334, 31356, 31332, 31279, 31359, 31335, 31328, 31329, 31338, 31279, 31334, 31356, 31279, 31338, 31330, 31359, 31355, 31350, 31908, 31907, 31908, 31929, 31981, 31900, 31928, 31908, 31918, 31910, 31873, 31906, 31914, 31908, 31907, 31981, 31912, 31935, 31935, 31906, 31935, 31991, 25741, 25736, 25851, 25853, 25851, 25848, -20425, -20420, -20431, -20425, -20417, -20473, -20419, -20423, -20458, -20419, -20434, -20480, -20435, -20444, -20431, -18969, -18964, -18975, -18969, -18961, -18985, -18963, -18967, -19002, -18963, -18946, -18995, -18976, -22746, -22748, -22733, -22775, -22731, -22722, -22733, -22731, -22723, -22775, -22748, -22721, -22747, -22723, -22664, -22734, -22729, -22750, -22729, 27105, 27107, 27107, 27109, 27123, 27123, 27092, 27119, 27115, 27109, 27118, 27482, 27456, 27460, 27517, 27462, 27458, 27468, 27463, 26665, 26680, 26656, 26644, 26684, 26669, 26673, 26678, 26685, 30968, 30972, 30944, 30954, 30946, 30937, 30952, 30960, 30912, 30957, 32028, 32023, 32026, 32028, 32020, 32032, 32027, 32026, 32009, 32022, 32028, 32026, 32032, 32015, 32023, 32016, 32017, 32026, 32032, 32017, 32016, 32081, 32027, 32030, 32011, 32030, -8230, -8236, -8316, -8238, -8235, -8229, -8240, -8320, -8239, -8240, -8235, -8314, -8234, -8235, -8238, -8320, -8320, -8317, -8240, -8316, -8239, -8234, -8313, -8235, -8229, -8314, -8230, -8319, -8229, -8240, -8235, -8320, -11506, -11501, -11516, -11458, -11462, -11502, -11483, -11483, -11464, -11483, -16807, -16809, -16889, -16815, -16810, -16808, -16813, -16893, -16814, -16813, -16810, -16891, -16811, -16810, -16815, -16893, -16893, -16896, -16813, -16889, -16814, -16811, -16892, -16810, -16808, -16891, -16807, -16894, -16808, -16813, -16810, -16893};
    private static String ACTION_CPHONE_ERROR = decodeString(229, 239, -11433);
    private static String BUSINESS_ID = decodeString(239, 271, -16799);
    private String payMethod;
    private String quickPayId;
    /**
     * Package-private and set only in start; getToken dereferences it, so start must run before
     * any token request.
     */
    Context context;
    private String businessId;
    /**
     * When it stays null, deal drops every result without notice.
     */
    private ControllerCallback callback = null;

    /**
     * Builds to − from characters, each being the table entry XOR salt; for example (0, 9, 76)
     * gives the 9-character key that the constructor reads into payMethod.
     */
    private static String decodeString(int from, int to, int salt) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ salt);
        }
        return new String(chars);
    }

    /**
     * optString gives an empty string for a missing key, so businessId stays null only when remote
     * itself is null, which is the case the default in start covers.
     */
    public CPhoneEntrance(JSONObject remote, ControllerCallback callback) {
        this.callback = callback;
        if (remote != null) {
            payMethod = remote.optString(decodeString(0, 9, 76));
            quickPayId = remote.optString(decodeString(9, 19, 5191));
            businessId = remote.optString(decodeString(19, 29, 9328));
        }
    }

    /**
     * Single exit for every result of the flow; no other path calls the callback directly.
     */
    private void deal(BaseEvent event) {
        if (callback != null) {
            callback.dealResult(new ControllerResult(event));
        }
    }

    private void getToken(String phoneNo) {
        // A null or empty number stops here with an error code and description built locally, so
        // no QuickLogin call is made.
        if (TextUtils.isEmpty(phoneNo)) {
            String retcode = decodeString(29, 35, 32080);
            String retdesc = decodeString(35, 58, 31247);
            deal(new BaseEvent(retcode, retdesc));
            return;
        }
        QuickLogin quickLogin;
        // getInstance may throw; the exception message is appended to a fixed prefix to form the
        // description, and the flow ends with its own error code.
        try {
            quickLogin = QuickLogin.getInstance(context.getApplicationContext(), businessId);
        } catch (Exception e) {
            e.printStackTrace();
            String retdesc = decodeString(58, 80, 31949) + e.getMessage();
            String retcode = decodeString(80, 86, 25803);
            deal(new BaseEvent(retcode, retdesc));
            return;
        }
        // The listener reports back asynchronously: success goes on to sendToken, and error ends
        // the flow through deal.
        quickLogin.getToken(phoneNo, new QuickLoginTokenListener() {
            // Own table: decodeString calls inside this listener resolve to the nested method
            // below, so their indices refer to this array, not the outer one.
            private static short[] encodedChars = new short[]{14310, 14308, 14325, 14241, 14319, 14312, 14322, 14241, 14325, 14318, 14314, 14308, 14319, 14267, 2294, 2227, 2212, 2212, 2233, 2212, 2284, 3535, 3538, 3525, 3583, 3579, 3539, 3556, 3556, 3577, 3556, 5351, 5346, 5265, 5271, 5265, 5269};

            @Override
            public void onGetTokenError(String accessCode, String reqId) {
                // The same text is logged, attached to a tracking event passed to PacManHelper,
                // and then the error code is delivered with reqId as the description.
                String errorDes = decodeString(0, 14, 14209) + accessCode + decodeString(14, 21, 2262) + reqId;
                LogUtil.e(errorDes);

                Watch.Builder builder = new SWBuilder();
                builder.action(decodeString(21, 31, 3478))
                        .errorDes(errorDes);
                PacManHelper.eat(builder.build());

                CPhoneEntrance.this.deal(new BaseEvent(decodeString(31, 37, 5281), reqId));
            }

            @Override
            public void onGetTokenSuccess(String accessCode, String reqId) {
                // Passes accessCode as sendToken's first argument and reqId as its second.
                CPhoneEntrance.this.sendToken(accessCode, reqId);
            }

            private static String decodeString(int from, int to, int salt) {
                char[] chars = new char[to - from];
                for (int i = 0; i < to - from; i++) {
                    chars[i] = (char) (encodedChars[from + i] ^ salt);
                }
                return new String(chars);
            }
        });

    }

    private void queryRiskPhone() {
        // A JSONException on put is only printed; the request is still sent with whatever fields
        // were added.
        JSONObject js = new JsonBuilder().build();
        try {
            js.put(decodeString(86, 101, -20396), payMethod);
            js.put(decodeString(101, 114, -19068), quickPayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetCallback<PreRiskResp> riskCallback = new NetCallback<PreRiskResp>() {
            // Server failures are forwarded as retcode and retdesc; a null response produces no
            // event, and true is returned in both cases.
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (response != null) {
                    CPhoneEntrance.this.deal(new BaseEvent(response.retcode, response.retdesc));
                }
                return true;
            }

            @Override
            public void success(FragmentActivity activity, PreRiskResp data) {
                // When data is null or needCheckPhoneNo is false, the flow ends here and deal is
                // never called.
                if (data != null && data.needCheckPhoneNo) {
                    CPhoneEntrance.this.getToken(data.phoneNo);
                }
            }
        };

        HttpClient.startRequest(decodeString(114, 133, -22698), js, false, null, riskCallback, false);
    }

    /**
     * The first parameter goes under the key from slice 144–152 and the second under slice
     * 133–144, together with payMethod and quickPayId from the constructor.
     */
    private void sendToken(String reqId, String token) {
        JSONObject js = new JsonBuilder().build();
        try {
            js.put(decodeString(133, 144, 27008), token);
            js.put(decodeString(144, 152, 27433), reqId);
            js.put(decodeString(152, 161, 26713), payMethod);
            js.put(decodeString(161, 171, 30857), quickPayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetCallback<Object> tokenCallback = new NetCallback<Object>() {
            // Read only by the nested decodeString below; success builds its retcode from all six
            // entries.
            private static short[] encodedChars =  new short[]{19761, 19761, 19761, 19761, 19761, 19761};

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (response != null) {
                    CPhoneEntrance.this.deal(new BaseEvent(response.retcode, response.retdesc));
                }
                return true;
            }

            @Override
            public void success(FragmentActivity activity, Object data) {
                // Success carries an empty description, and the returned data object is not used.
                CPhoneEntrance.this.deal(new BaseEvent(decodeString(0, 6, 19713), ""));
            }

            private static String decodeString(int from, int to, int salt) {
                char[] chars = new char[to-from];
                for (int i = 0; i < to - from; i++) {
                    chars[i] = (char) (encodedChars[from + i] ^ salt);
                }
                return new String(chars);
            }
        };
        // Both the failure and the success of this request end in deal through tokenCallback.
        HttpClient.startRequest(decodeString(171, 197, 32127), js, false, null, tokenCallback, false);
    }

    @Override
    public void start(Context ctx) {
        context = ctx;
        // This default applies when the constructor got a null remote or the key was missing, since
        // optString returns an empty string for a missing key.
        if (TextUtils.isEmpty(businessId))
            businessId = decodeString(197, 229, -8222);
        // The context is stored first because the asynchronous chain started here can reach
        // getToken, which needs it.
        queryRiskPhone();
    }
}
