/*
 * Runs the cashier inside a transparent activity. On creation, and again on a new intent,
 * showPayPage checks for a PayController, refreshes the combined order first when the controller
 * carries extra parameters, and then decides whether to offer a quick account switch. The switch
 * path makes two routed controller calls: one for the list of permitted apps, and one for the
 * switch itself when a switchable permit matches an entry. Every outcome, whether success, refusal
 * or an empty result, ends in openPayPage. Flags are shared through the PayController fields and
 * PayData statics, which later steps read and reset.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.SwitchAccountConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.QueryCombinationEpayOrder;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.PayFlow;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.SwitchAccountCallback;
import com.netease.epay.sdk.pay.presenter.PayingRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayingActivity extends SdkActivity {
    /**
     * Holds the character codes behind the class's string constants. The class's decode reads a
     * slice [start, end) from it and XORs each entry with a key, so the three numbers at each call
     * site fix the resulting string.
     */
    private static short[] ENCODED = {7472, 7457, 7481, 4176, 4181, 4135, 4134, 4134, 4132, 8572, 8555, 8548, 28842, -20025,
            28885, 21151, -19402, -21824, -20177, 28885, 8180, 8184, 8176, 8183, 8152, 8186, 8186, 8182, 8172, 8183,
            8173, 8144, 8189, 5739, 5756, 5754, 5728, 5735, 5740, 5754, 5754, 5725, 5744, 5753, 5740, 4102, 4098, 4124,
            4097, 4118, 4125, 4148, 4118, 4118, 4122, 4096, 4123, 4097, 447, 416, 444, 422, 443, 422, 416, 417, 6714,
            2136, 2138, 2123, 2144, 2130, 2142, 2125, 2132, 2138, 2123, 2144, 2127, 2128, 2124, 2134, 2123, 2134, 2128,
            2129, 2065, 2135, 2123, 2130, 4904, 4921, 4897, 5548, 5539, 5545, 5567, 5538, 5540, 5545, 5603, 5565, 5544,
            5567, 5536, 5540, 5566, 5566, 5540, 5538, 5539, 5603, 5528, 5534, 5512, 5522, 5515, 5508, 5507, 5514, 5512,
            5535, 5533, 5535, 5508, 5507, 5529, -11143, -11165, -11181, -11140, -11137, -11165, -11147};

    /**
     * Filled by loadMarketData's callback under one fixed key, so each successful fetch replaces
     * the previous entry instead of adding a new one.
     */
    public Map<String, MarketData> marketDataMap = new HashMap<>();
    /**
     * Assigned a PayingRouter in onCreateSdkActivity, so checkFingerprintThenPay must not run
     * before creation.
     */
    private Callback2 payPresenter;
    /**
     * Looked up once when the instance is constructed. It can be null, and showPayPage treats that
     * as a failed exit.
     */
    public final PayController payController = (PayController) ControllerRouter.getController(decode(0, 3, 7488));

    /**
     * A null context falls back to the framework's current activity. If both are null,
     * startActivity throws a NullPointerException. CLEAR_TOP removes any activities stacked above
     * an existing PayingActivity in the task.
     */
    public static void start(Context context) {
        if (context == null) {
            context = FrameworkActivityManager.getInstance().currentActivity();
        }
        Intent intent = new Intent(context, PayingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        payPresenter = new PayingRouter(this);
        // true marks the first launch, which is the only case in which the quick-switch check can
        // run.
        showPayPage(true);
    }

    /**
     * Sends a single request with one fixed parameter. parseFailureBySelf returning true claims
     * failure handling for this callback, which defines no failure action of its own.
     */
    public void loadMarketData() {
        JSONObject params = new JsonBuilder().build();
        LogicUtil.jsonPut(params, decode(58, 66, 463), decode(66, 67, 6664));
        NetCallback callback = new NetCallback() {
            private static short[] ENCODED = {7471};

            @Override
            public void success(FragmentActivity context, Object result) {
                showMarketData(context, (MarketData) result);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                return true;
            }

            void showMarketData(FragmentActivity context, MarketData data) {
                marketDataMap.put(decode(0, 1, 7453), data);
                // Only a BasePayFragment found this way gets the data at once; otherwise the data
                // stays only in marketDataMap.
                Fragment fragment = getSupportFragmentManager().findFragmentById(0);
                if (fragment != null && fragment instanceof BasePayFragment) {
                    ((BasePayFragment)fragment).setMarketData(data);
                }
            }

            // Uses the same XOR scheme as the outer decode, but over this anonymous class's
            // one-entry table, which shadows the outer ENCODED inside this class.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (ENCODED[start + i] ^ key);
                }
                return new String(chars);
            }

        };
        HttpClient.startRequest(decode(67, 90, 2111), params, false,
            this, callback, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reruns the flow with firstLaunch false, so a reused instance never offers the account
        // switch again.
        super.onNewIntent(intent);
        showPayPage(false);
    }

    //进入收银台要判断是否需要快捷切换账户
    private void showPayPage(final boolean firstLaunch) {
        // Nothing can continue without a controller, so failure is reported through SdkExitKeeper
        // and the method returns.
        if (payController == null) {
            SdkExitKeeper.callExitFailed(decode(3, 9, 4118), decode(9, 20, 8495));
            return;
        }

        // Read before the optional order query, so both branches pass on the same config snapshot.
        final SwitchAccountConfig config = SwitchAccountConfig.query();
        // hasExtraParam is cleared only on a successful query, so a failed query runs again the
        // next time showPayPage is called. On failure the response goes to the controller as a
        // BaseEvent, and both the switch step and the pay page are skipped.
        if (payController.hasExtraParam) {
            new QueryCombinationEpayOrder() {
                @Override
                protected void querySuccess() {
                    payController.hasExtraParam = false;
                    handleSwitchAccount(firstLaunch, config);
                }

                @Override
                protected void queryFailed(NewBaseResponse response) {
                    payController.deal(new BaseEvent(response, PayingActivity.this));
                }
            }.query(this, payController);
        } else {
            handleSwitchAccount(firstLaunch, config);
        }

    }

    private void handleSwitchAccount(boolean firstLaunch, SwitchAccountConfig config) {
        // All four conditions must hold. For example, with firstLaunch and eligible true, quick
        // switch enabled and showLoading false, a permit request is sent. If any one fails,
        // including a repeat call after showLoading was set, the pay page opens directly.
        if (!payController.showLoading && payController.eligible && firstLaunch && config.isEnableQuickSwitch()) {
            payController.showLoading = true;//先置位，避免重复请求许可
            requestSwitchPermit();
        } else {//跳过账户切换检查
            openPayPage();
        }
    }

    private void requestSwitchPermit() {
        JSONObject params = new JSONObject();
        // Asks for the permitted apps for the main account with a fixed value of 0; the later
        // switch request uses 4 in its equivalent field.
        LogicUtil.jsonPut(params, decode(20, 33, 8089), PayData.mainAccountId);
        LogicUtil.jsonPut(params, decode(33, 45, 5641), 0);

        ControllerCallback cb = new ControllerCallback() {

            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Any result object that is not a JSONArray, including a null one, counts as
                // having no permitted apps.
                JSONArray permitApps = controllerResult.obj instanceof JSONArray ? (JSONArray) controllerResult.obj : null;
                showSwitchAccount(permitApps);

            }
        };
        ControllerRouter.route(decode(45, 58, 4213), this, params, cb);
    }

    private void showSwitchAccount(final JSONArray permitApps) {
        // A null or empty list skips the switch prompt and opens the pay page.
        if (permitApps != null && permitApps.length() > 0) {

            new SwitchAccountCallback() {
                private static short[] ENCODED = {6511, 6499, 6507, 6508, 6467, 6497, 6497, 6509, 6519, 6508, 6518, 6475,
                        6502, 1928, 1951, 1945, 1923, 1924, 1935, 1945, 1945, 1982, 1939, 1946, 1935, 2052, 2065, 2050,
                        2071, 2069, 2052, 2097, 2067, 2067, 2079, 2053, 2078, 2052, 7379, 7369, 7401, 7375, 7370, 7370,
                        7381, 7368, 7374, 7401, 7383, 7369, 7414, 7381, 7389, 7379, 7380, 8601, 8590, 8633, 8590, 8588,
                        8578, 8600, 8607, 8590, 8601, 8632, 8586, 8583, 8607, 8394, 8398, 8400, 8397, 8410, 8401, 8440,
                        8410, 8410, 8406, 8396, 8407, 8397};

                @Override
                protected void onPermit(SwitchAccountPermit permit) {
                    final JSONObject permitJson = permit != null && permit.switchable ? findSwitchAccount(permitApps, permit) : null;// 拿不到时按未开启切换处理
                    if (permitJson == null) {
                        openPayPage();
                    } else {
                        // The switch request carries the main account, a fixed type of 4, the
                        // matched permit object, the permit's SMS usability and its nonce. The
                        // keys are decoded from this class's own table.
                        final JSONObject params = new JSONObject();
                        LogicUtil.jsonPut(params, decode(0, 13, 6402), PayData.mainAccountId);
                        LogicUtil.jsonPut(params, decode(13, 25, 2026), 4);
                        LogicUtil.jsonPut(params, decode(25, 38, 2160), permitJson);
                        LogicUtil.jsonPut(params, decode(38, 55, 7354), permit.smsUseable);
                        LogicUtil.jsonPut(params, decode(55, 69, 8683), permit.nonce);

                        ControllerCallback callback = new ControllerCallback() {
                            private static short[] ENCODED = {-22221, -22238, -22214};

                            @Override
                            public void dealResult(ControllerResult controllerResult) {
                                // Only a successful result clears payType. Success, failure and a
                                // null result all go on to open the pay page.
                                if (controllerResult != null && controllerResult.isSuccess) {
                                    // Looked up fresh when the result arrives, from this inner
                                    // class's own table; the result may be null.
                                    PayController payController = (PayController) ControllerRouter.getController(decode(0, 3, -22205));
                                    if (payController != null) {
                                        payController.payType = null;
                                    }
                                }
                                openPayPage();
                            }

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (ENCODED[start + i] ^ key);
                                }
                                return new String(chars);
                            }
                        };

                        ControllerRouter.route(decode(69, 82, 8377), PayingActivity.this, params, callback);

                    }
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }
            }.requestPermit(this);
        } else {
            openPayPage();
        }
    }

    /**
     * Every branch of the launch logic ends here, and each call creates and starts a new PayFlow
     * bound to this activity.
     */
    private void openPayPage() {
        PayFlow payFlow = new PayFlow(this);
        payFlow.start();
    }

    /** Opens the pay method chooser so that the user picks another bank card. */
    public void changeBank() {
        PayingActivityHelper.changePayMethod(this);
    }

    /**
     * The single-method hook through which checkFingerprintThenPay continues payment;
     * onCreateSdkActivity sets PayingRouter as its implementation.
     */
    public interface Callback2 {
        void execute();
    }

    /**
     * First consumes a pending autoExit once, which also clears the chosen pay method. If
     * fingerprint setup is not possible, payment continues at once. On API 23 and later, a missing
     * permission shows a toast, raises isUseFingerprintOnce when fingerprint pay was open,
     * disables setup, and then continues.
     */
    public void checkFingerprintThenPay() {
        PayController payController = (PayController) ControllerRouter.getController(decode(90, 93, 4952));
        if (payController != null && payController.autoExit) {
            payController.autoExit = false;
            PayData.nowPayChooser = null;
        }
        if (!PayData.isCanSetFingerprintPay) {
            payPresenter.execute();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(decode(93, 127, 5581)) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(this, getResources().getString(R.string.epaysdk_unavailable_finger));
                    if (PayData.isOpenFingerprintPay) {
                        PayData.isUseFingerprintOnce = true;
                    }
                    PayData.isCanSetFingerprintPay = false;
                }
                payPresenter.execute();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        List<Fragment> ft = getSupportFragmentManager().getFragments();
        for (int i = 0; ft!= null && ft.size() > i; i++) {
            Fragment fragment = ft.get(i);
            if (fragment != null) {
                if (fragment instanceof ActiveFragment) {
                    Bundle args = fragment.getArguments();
                    boolean isPaymentCooling = false;
                    if (args != null) {
                        isPaymentCooling = args.getBoolean(decode(127, 134, -11248));
                    }
                    ((ActiveFragment) fragment).dismissAllowingStateLoss();
                    LogicUtil.showFragmentInActivity(ActiveFragment.newInstance(isPaymentCooling), this);
                } else if (fragment instanceof PayFailFragment) {
                    Bundle args = fragment.getArguments();
                    ((PayFailFragment) fragment).dismissAllowingStateLoss();
                    LogicUtil.showFragmentInActivity(PayFailFragment.newInstance(args), this);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 relaunches this activity through start whatever the resultCode is.
        if (requestCode == 1001) {
            start(this);
        }
    }

    // 字符串解码
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
