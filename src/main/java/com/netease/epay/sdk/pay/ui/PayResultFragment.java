/*
 * Shows a web page and, when finished, asks the server for the order result, then passes it to the
 * controller for a channel. newInstance stores an order id, a booking flag and a channel in the
 * arguments, and onCreate reads an order id back. finish builds the request params, fills the
 * order id from the arguments or from a URL query parameter, and starts the query. The callback
 * turns the result into a BaseEvent for that controller, or calls ExitUtil.failCallback when no
 * controller exists. params also acts as the in-flight marker: it is non-null from request start
 * until a callback clears it.
 */
package com.netease.epay.sdk.pay.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页支付页面，关闭时查询订单结果并交给对应的控制器处理。
 */
public class PayResultFragment extends WebViewFragment {

    /**
     * Character data for the static decrypt; argument keys, the request path, the parameter name
     * and the channel are slices XORed with their own keys.
     */
    private static short[] ENCRYPTED = {7460, 7446, 7441, 7461, 7450, 7446, 7428, 7468, 7427, 7452, 7424, 7431, 7462,
            7425, 7455, 3677, 3695, 3688, 3676, 3683, 3695, 3709, 3669, 3683, 3705, 3652, 3695, 3695, 3694, 3678, 3683,
            3710, 3686, 3695, 6017, 6067, 6068, 6039, 6069, 6050, 6079, 6048, 6079, 6050, 6063, 6025, 6075, 6071, 6079,
            6072, 6025, 6073, 6052, 6066, 6067, 6052, 6047, 6066, 7186, 7171, 7195, -22466, -22493, -22475, -22476,
            -22493, -22504, -22475, -27596, -27642, -27647, -27595, -27638, -27642, -27628, -27588, -27629, -27636,
            -27632, -27625, -27594, -27631, -27633, -28288, -28284, -28268, -28285, -28280, -28242, -28258, -28285,
            -28267, -28268, -28285, -28242, -28264, -28257, -28265, -28258, -28193, -28263, -28283, -28260, 28194,
            28176, 28183, 28212, 28182, 28161, 28188, 28163, 28188, 28161, 28172, 28202, 28184, 28180, 28188, 28187,
            28202, 28186, 28167, 28177, 28176, 28167, 28220, 28177};

    private String orderId;

    /**
     * Each value goes under a key taken from its own slice: 0–15, 15–34 and 34–58.
     */
    public static PayResultFragment newInstance(boolean isBooking,String orderId,String channel) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(decrypt(0, 15, 7539), orderId);
        bundle.putBoolean(decrypt(15, 34, 3594), isBooking);
        bundle.putString(decrypt(34, 58, 6102), channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getString(decrypt(103, 127, 28277));
        }
    }

    public String getChannel() {
        // Always returns the same fixed string. Controller lookup and the success branch both use
        // this value, not the channel argument.
        return decrypt(58, 61, 7266);
    }

    private JSONObject params;

    @Override
    public void finish() {

        // A second finish while a query is still pending returns here, so only one request is in
        // flight.
        if (params != null) return;// 避免多次无用请求

        NetCallback netCallback = new NetCallback<QueryOrderInfo>() {
            // Data for this callback's own decrypt, which hides the outer static one inside the
            // callback.
            private short[] encrypted = {5454, 5451, 5433, 5432, 5432, 5434, 7149, 7162, 7157, 19003, -29866, 19012,
                    26638, -29017, -28591, -29762, 19012, 1899, 1914, 1890, 1959, 1959, 1959, 1959, 1959, 1959};

            @Override
            public boolean parseFailureBySelf(NewBaseResponse responseResult) {
                // activity stays null when the host is not an SdkActivity, and BaseEvent receives
                // that null.
                SdkActivity activity = null;
                if (getActivity() instanceof SdkActivity) {
                    activity = (SdkActivity) getActivity();
                }
                dealEvent(new BaseEvent(responseResult, activity));
                return true;
            }

            @Override
            public void success(FragmentActivity activity, QueryOrderInfo data) {
                SdkActivity sdkActivity = null;
                if (getActivity() instanceof SdkActivity) {
                    sdkActivity = (SdkActivity) getActivity();
                }
                BaseEvent dealEvent;
                // There are three outcomes. A paid order on one fixed channel shows ActiveFragment
                // and skips the controller. A paid order on any other channel sends an event with
                // a fixed code. An unpaid order sends USER_ABORT.
                if (data.isPaySuccess()) {
                    String channel = getChannel();
                    if (decrypt(17, 20, 1819).equals(channel)) {
                        LogicUtil.showFragmentInActivity(ActiveFragment.newInstance(true), sdkActivity);

                        // This branch returns before dealEvent, so it clears the in-flight marker
                        // itself.
                        params = null;
                        return;
                    } else {
                        dealEvent = new BaseEvent(decrypt(20, 26, 1943),null, sdkActivity);
                    }
                } else {
                    dealEvent = new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, sdkActivity);
                }
                dealEvent(dealEvent);
            }

            private void dealEvent(BaseEvent event) {
                // The controller is found by getChannel; when none is registered, the result goes
                // to ExitUtil.failCallback with two fixed strings.
                BaseController controller = (BaseController) ControllerRouter.getController(getChannel());
                if (controller != null)
                    controller.deal(event);
                else
                    ExitUtil.failCallback(decrypt(0, 6, 5384), decrypt(6, 17, 7102));
                // Clearing params after every routed result lets a later finish start a new query.
                params = null;
            }

            // 解码混淆字符串
            private String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encrypted[start + i] ^ key);
                }
                return new String(chars);
            }
        };

        // params is set before the request starts, so a re-entrant finish returns at the guard
        // above.
        params = new JsonBuilder().build();

        String key = decrypt(61, 68, -22447);
        // When no order id was passed, it is read from a query parameter of a URL held in the
        // arguments. A missing argument throws inside the try, is caught, and leaves orderId
        // empty.
        if (TextUtils.isEmpty(orderId)) {// orderId 为空时从url中获取
            try {
                orderId = Uri.parse(getArguments().getString(decrypt(68, 83, -27549))).getQueryParameter(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If no order id could be found, the request is still sent, just without that parameter.
        if (!TextUtils.isEmpty(orderId)) {
            try {
                params.put(key, orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The query goes to a fixed path taken from slice 83–103, with false as the third
        // argument; netCallback receives both outcomes.
        HttpClient.startRequest(decrypt(83, 103, -28175), params
                , false, getActivity(), netCallback);
    }

    // 解码混淆字符串
    private static String decrypt(int start, int end, int key) {
        // Returns end - start chars, each ENCRYPTED[start + i] XOR key; slices must lie within the
        // array or it throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCRYPTED[start + i] ^ key);
        }
        return new String(chars);
    }
}
