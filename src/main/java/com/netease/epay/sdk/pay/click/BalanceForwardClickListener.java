/*
 * Handles a tap on a balance entry by showing a two-button dialog whose text is the entry's msg.
 * The left button shows the paying fragment. The right button's path depends on
 * AppUtils.isEpayApp. If it holds, a controller is routed, and its result decides between starting
 * PayingActivity and running the left-button logic. Otherwise an installed package is opened
 * through a URL that carries the order id of the bus found under a controller key, or an intent
 * with the download URL is started. The opening tap, the left button and the right button each
 * send one tracking event that carries the message.
 */
package com.netease.epay.sdk.pay.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;

import java.util.HashMap;

class BalanceForwardClickListener implements View.OnClickListener {
    /**
     * Packed characters for the tracking key and event names sent from onClick. Each decode call
     * reads its own slice with its own key, so the bounds and keys below must stay in step with
     * this array.
     */
    private static final short[] ENCODED = {-27719, -27730, -27720, -27714, -27737, -27713, -27729, -27730, -27720,
            -27736, -32157, -32160, -32147, -32160, -32145, -32158, -32156, -32173, -32156, -32142, -32146, -32147,
            -32137, -32156, -32190, -32147, -32152, -32158, -32150, -31181, -31198, -31174, -29712, -29727, -29703,
            -29747, -29723, -29708, -29720, -29713, -29724};
    /**
     * Entry the listener was built for. Its msg is both the dialog text and the tracked value, and
     * the tracking code uses an empty string when balanceInfo itself is null.
     */
    private BalanceInfo balanceInfo;

    BalanceForwardClickListener(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void onClick(View v) {
        final Activity currentActivity = LogicUtil.getActivityFromView(v);
        // Without a hosting FragmentActivity neither the dialog nor any navigation can happen, so
        // the tap is ignored.
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }
        // The anonymous callback captures currentActivity and balanceInfo, so both buttons act on
        // the activity that hosted the tapped view.
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            // Slices used by the buttons: 0-30 for left-button tracking, 30-36 for the controller
            // keys, 36-52 for the package name, 52-101 for the URL prefix, 101-127 for the intent
            // action and 127-155 for right-button tracking.
            private final short[] encoded = {11261, 11242, 11260, 11258, 11235, 11259, 11243, 11242, 11260, 11244, 1181,
                    1183, 1168, 1181, 1179, 1170, 1209, 1169, 564, 549, 573, 12131, 12146, 12138, 12126, 12150, 12135,
                    12155, 12156, 12151, 9862, 9879, 9871, 9390, 9391, 9405, 5586, 5598, 5596, 5535, 5599, 5588, 5573,
                    5588, 5584, 5570, 5588, 5535, 5588, 5569, 5584, 5576, 7078, 7091, 7074, 7098, 7154, 7157, 7152,
                    7161, 7148, 7148, 7078, 7091, 7074, 7098, 7149, 7154, 7157, 7152, 7149, 7072, 7084, 7086, 7148,
                    7072, 7084, 7086, 7086, 7084, 7085, 7052, 7089, 7079, 7078, 7089, 7047, 7078, 7095, 7074, 7082,
                    7087, 7164, 7084, 7089, 7079, 7078, 7089, 7050, 7079, 7166, 9860, 9867, 9857, 9879, 9866, 9868,
                    9857, 9931, 9868, 9867, 9873, 9856, 9867, 9873, 9931, 9860, 9862, 9873, 9868, 9866, 9867, 9931,
                    9907, 9900, 9888, 9906, 6031, 6040, 6030, 6024, 6033, 6025, 6041, 6040, 6030, 6046, 4930, 4942,
                    4943, 4935, 4936, 4947, 4940, 4966, 4942, 3759, 3774, 3750, 3730, 3770, 3755, 3767, 3760, 3771};

            @Override
            public String getRight() {
                // Only the right button's text is supplied here, from a string resource.
                return currentActivity.getString(R.string.epaysdk_forward_resolve);
            }

            @Override
            public String getMsg() {
                return balanceInfo.msg;
            }

            @Override
            public void leftClick() {
                // Only a FragmentActivity can host the paying fragment; for any other activity the
                // left button only records the event.
                if (currentActivity instanceof FragmentActivity) {
                    showPayingFragment((FragmentActivity) currentActivity);
                }
                HashMap<String, String> map = new HashMap<>();
                // When balanceInfo is null the tracked value becomes an empty string instead of
                // failing on the field access.
                String tmpMsg = balanceInfo != null ? balanceInfo.msg : "";
                map.put(decode(0, 10, 11151), tmpMsg);
                DATrackUtil.trackEvent(decode(10, 18, 1278), decode(18, 21, 580), decode(21, 30, 12051), map);
            }

            @Override
            public void rightClick() {
                boolean epayApp = AppUtils.isEpayApp(currentActivity);
                // ctrlKey serves two uses: the outer branch looks up the bus order id with it, and
                // the tracking call reuses it as the event's second argument.
                String ctrlKey = decode(30, 33, 9974);
                if (epayApp) {
                    ControllerCallback callback = new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            // A successful routed result opens PayingActivity, while a null or
                            // failed result falls back to leftClick, which also sends the
                            // left-button event.
                            if (result != null && result.isSuccess)
                                PayingActivity.start(currentActivity);
                            else leftClick();
                        }
                    };
                    // Routed with no JSON payload; the callback above runs when the routed
                    // controller reports back.
                    ControllerRouter.route(decode(33, 36, 9436), currentActivity, null, callback);
                } else {
                    // Outside the recognised app, an installed target package is opened by URL;
                    // otherwise the download URL is used. Both paths then show the paying
                    // fragment.
                    if (AppUtils.isPackageInstalled(decode(36, 52, 5553), currentActivity)) {
                        String order = ControllerRouter.getBusByCtrlKey(ctrlKey).orderId;
                        // The order id is appended directly to the decoded prefix; an order id of
                        // 42 simply becomes the URL's last two characters.
                        String url = decode(52, 101, 7107) + order;
                        AppUtils.openOuterApp(currentActivity, url, false);
                        if (currentActivity instanceof FragmentActivity) {
                            showPayingFragment((FragmentActivity) currentActivity);
                        }
                    } else {
                        // With no configured download URL nothing is launched, but the paying
                        // fragment is still shown below.
                        if (!TextUtils.isEmpty(BaseData.epayAppDownloadURL)) {
                            // The action comes from the table and the download URL is set as the
                            // intent's data.
                            Intent intent = new Intent(decode(101, 127, 9957));
                            intent.setData(Uri.parse(BaseData.epayAppDownloadURL));
                            currentActivity.startActivity(intent);
                        }
                        if (currentActivity instanceof FragmentActivity) {
                            showPayingFragment((FragmentActivity) currentActivity);
                        }
                    }
                }
                // Right-button tracking is sent on every path of rightClick, whichever branch ran
                // above.
                HashMap<String, String> map = new HashMap<>();
                String tmpMsg = balanceInfo != null ? balanceInfo.msg : "";
                map.put(decode(127, 137, 6141), tmpMsg);
                DATrackUtil.trackEvent(decode(137, 146, 4897), ctrlKey, decode(146, 155, 3807), map);
            }

            // XOR-decodes a slice of the encoded table with the given key
            private String decode(int start, int end, int key) {
                // Each output char is the table entry at start + index XORed with key and cast to
                // a 16-bit char. end is exclusive, so decode(0, 10, k) yields ten chars, and the
                // range must lie inside encoded.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }), (FragmentActivity) currentActivity);

        // The tap itself is tracked right after the dialog is requested, independent of which
        // button is later pressed.
        HashMap<String, String> map = new HashMap<>();
        String tmpMsg = balanceInfo != null ? balanceInfo.msg : "";
        map.put(decode(0, 10, -27701), tmpMsg);
        DATrackUtil.trackEvent(decode(10, 29, -32255), decode(29, 32, -31165), decode(32, 41, -29824), map);
    }

    /**
     * Builds a new PayingActivityHelper and shows it. If a fragment is already attached under the
     * helper's simple class name, its arguments bundle is carried over; otherwise the new helper
     * gets null arguments.
     */
    private void showPayingFragment(FragmentActivity activity) {
        String payingTag = PayingActivityHelper.class.getSimpleName();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(payingTag);
        Bundle bundle = fragment != null ? fragment.getArguments() : null;

        PayingActivityHelper helper = new PayingActivityHelper();
        helper.setArguments(bundle);
        LogicUtil.showFragmentInActivity(helper, activity);
    }

    // XOR-decodes a slice of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // Same slicing rule as the callback's decode, but over ENCODED; negative keys work because
        // the result is cast to char, and decode(10, 29, k) returns 19 chars.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
