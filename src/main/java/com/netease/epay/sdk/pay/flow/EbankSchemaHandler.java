/*
 * Sends a tapped online-bank entry either into an external app through a prefetched scheme URL or
 * into the H5 online bank flow. handleSchemaState reads the pull state that EbankSchemaLauncher
 * sets: once the fetch is done it opens the stored URL. While the fetch is still running, it
 * registers a local broadcast receiver and shows loading until onSchemaResult arrives. After each
 * external jump, a 1500 ms timer either falls back to the online bank, if the fragment is still
 * resumed, or sets pendingResume so that the host's later resumePayQuery call queries the order.
 * Every registration must be paired with unregisterSchemaReceiver.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.LoadingHandler;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.base_pay.ticket.QueryOderInfoTicket;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class EbankSchemaHandler {
    private static short[] cipherTable = {5184, 5149, 5191, 5190, 5188, 5185, 5190, 5197, 5194, 5193, 5190, 5187, 2946, 2958, 2956, 3023, 2959, 2948, 2965, 2948, 2944, 2962, 2948, 3023, 2948, 2961, 2944, 2968, 2962, 2949, 2954, 3023, 2980, 2979, 2976, 2991, 2986, 3006, 2994, 2978, 2985, 2980, 2988, 2976, 3006, 2992, 2996, 2980, 2995, 3000};

    /**
     * Host fragment; it supplies the activity for every launch and its resumed or detached state
     * when the timer fires.
     */
    Fragment fragment;
    HomeData.EbankInfo.Ebank ebank;
    BroadcastReceiver receiver;

    /**
     * jumping blocks repeated external launches during the 1500 ms window. pendingResume records
     * that the timer fired while the host was not resumed.
     */
    private boolean jumping = false;
    private boolean pendingResume = false;

    public EbankSchemaHandler(Fragment fragment, HomeData.EbankInfo.Ebank ebank) {
        this.fragment = fragment;
        this.ebank = ebank;
    }

    public void handleSchemaState(Context context) {
        // 4: schema request finished, 3: schema request still running
        if (ebank.getSchemaPullState() == 4) {
            // State 4 with an empty stored URL means the fetch gave no scheme, and control falls
            // through to openOnlineBank below.
            if (!TextUtils.isEmpty(ebank.sdk$SchemaJumpUrl)) {
                // A second tap inside the 1500 ms window is ignored, so the external app is not
                // opened twice.
                if (jumping)
                    return;
                AppUtils.openOuterApp(fragment.getActivity(), ebank.sdk$SchemaJumpUrl, false);
                resetJumpLockAfterDelay();
                return;
            }
        } else if (ebank.getSchemaPullState() == 3) {
            // In state 3 the result arrives later by broadcast, and the loading shown here is
            // dismissed in onSchemaResult.
            registerSchemaReceiver(context);
            LoadingHandler.getInstance().showLoading(fragment.getActivity());
            return;
        }
        // Reached for states other than 3 and 4, such as entries never fetched or marked
        // unsupported, and for state 4 without a URL.
        openOnlineBank();
    }

    public void onSchemaResult(String schemaUrl) {
        FragmentActivity activity = fragment.getActivity();
        // Both branches below need an activity, so a fragment that is no longer attached ends the
        // call here.
        if (activity == null)
            return;
        LoadingHandler.getInstance().dismissRightNow(fragment.getActivity());
        if (TextUtils.isEmpty(schemaUrl)) {
            openOnlineBank();
        } else {
            // Opens ebank.sdk$SchemaJumpUrl rather than the schemaUrl argument. The launcher
            // stores that field before it broadcasts, so after a successful fetch the two hold the
            // same value.
            AppUtils.openOuterApp(activity, ebank.sdk$SchemaJumpUrl, false);
            resetJumpLockAfterDelay();
        }
    }

    private void openOnlineBank() {
        FragmentActivity activity = fragment.getActivity();
        // Builds the H5 online bank request from the entry's ebankUrl and bankId, then routes it
        // to the controller named by a decoded string.
        JSONObject paramJson = ControllerJsonBuilder.getH5OnLineBankJson(ebank.ebankUrl, ebank.bankId);
        ControllerCallback callback = new ControllerCallback() {
            private final short[] cipherTable = {-20995, -21012, -21004};

            @Override
            public void dealResult(ControllerResult result) {
                // Only successful results are forwarded to PayController as a BaseEvent; other
                // results are dropped here.
                if (result.isSuccess) {
                    PayController payController = (PayController) ControllerRouter.getController(decrypt(0, 3, -21107));
                    if (payController != null) {
                        payController.deal(new BaseEvent(result.code, result.msg));
                    }
                }
            }

            private String decrypt(int i, int i2, int i3) {
                char[] cArr = new char[i2 - i];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
                }
                return new String(cArr);
            }
        };
        ControllerRouter.route(decrypt(0, 12, 5160), activity, paramJson, callback);
    }

    // After the delay, falls back to the online bank if still in front, else queries the order on the next resume.
    private void resetJumpLockAfterDelay() {
        // Posts the check 1500 ms later. jumping is set just after posting and stays true until
        // the callback clears it.
        UIDispatcher.runOnUiThread(fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                jumping = false;
                if (fragment.isDetached()) return;
                // If the fragment is still resumed after 1.5 s, the online bank opens as the
                // fallback. Otherwise pendingResume waits for the host to call resumePayQuery.
                if (fragment.isResumed()) {
                    openOnlineBank();
                } else {
                    pendingResume = true;
                }
            }
        }, 1500);
        jumping = true;
    }

    private void registerSchemaReceiver(Context context) {
        if (context == null)
            return;
        // The null check keeps repeated taps in state 3 from registering a second receiver. The
        // application context matches the one used when unregistering.
        if (receiver == null) {
            receiver = new SchemaResultReceiver(this);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, new IntentFilter(decrypt(12, 50, 3041)));
        }
    }

    public void unregisterSchemaReceiver(Context context) {
        if (receiver != null) {
            // Unlike registerSchemaReceiver, this method needs a non-null context whenever a
            // receiver is registered.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void resumePayQuery(FragmentActivity activity) {
        // The query is sent at most once per timer firing, because the flag is cleared right after
        // the request is dispatched, not when the answer returns.
        if (pendingResume) {
            Train.get(new QueryOderInfoTicket(PayData.mainOrderId)).of(activity).exe(new IReceiver() {
                private final short[] cipherTable = {931, 946, 938, 7327, 7327, 7327, 7327, 7327, 7327};

                @Override
                protected void success(Object res) {
                    handleQueryResult((QueryOrderInfo) res);
                }

                protected void handleQueryResult(QueryOrderInfo queryResult) {
                    // Only a paid order triggers action. The event goes to the controller named by
                    // a decoded string; with no controller, the activity closes and ExitUtil gets
                    // the decoded code. A success toast follows either way.
                    if (queryResult.isPaySuccess()) {
                        BaseController controller = (BaseController) ControllerRouter.getController(decrypt(0, 3, 979));
                        String resultCode = decrypt(3, 9, 7343);
                        if (controller != null) {
                            controller.deal(new BaseEvent(resultCode, null, activity));
                        } else {
                            LogicUtil.finishActivity(activity);
                            ExitUtil.failCallback(resultCode, null);
                        }
                        ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();
                    }
                }

                private String decrypt(int i, int i2, int i3) {
                    char[] cArr = new char[i2 - i];
                    for (int i4 = 0; i4 < i2 - i; i4++) {
                        cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
                    }
                    return new String(cArr);
                }
            });
            pendingResume = false;
        }
    }

    /**
     * Builds a string by XORing the table entries from index i up to, but not including, i2 with
     * key i3. Each nested class carries its own table and its own copy of this method.
     */
    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public static class SchemaResultReceiver extends BroadcastReceiver {
        private static short[] cipherTable = {31446, 31450, 31448, 31387, 31451, 31440, 31425, 31440, 31444, 31430, 31440, 31387, 31440, 31429, 31444, 31436, 31430, 31441, 31454, 31387, 31472, 31479, 31476, 31483, 31486, 31466, 31462, 31478, 31485, 31472, 31480, 31476, 31466, 31460, 31456, 31472, 31463, 31468, 27559, 27575, 27580, 27569, 27577, 27573};

        EbankSchemaHandler owner;

        public SchemaResultReceiver(EbankSchemaHandler owner) {
            super();
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only intents with the matching action are handled. A null URL extra reaches
                // onSchemaResult, which then opens the online bank.
                if (decrypt(0, 38, 31413).equals(action)) {
                    String schemaUrl = intent.getStringExtra(decrypt(38, 44, 27604));
                    owner.onSchemaResult(schemaUrl);
                }
            }
        }

        private static String decrypt(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }
}
