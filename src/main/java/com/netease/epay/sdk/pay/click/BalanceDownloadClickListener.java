/*
 * Shows a two-button dialog for a balance entry, with the entry's msg as text, but here the right
 * button always starts an activity from a URI instead of routing a controller. The URI is one
 * fixed table string when AppUtils.isEpayApp holds or a certain package is installed, and
 * BaseData.epayAppDownloadURL otherwise; the intent action also switches on isEpayApp. In the
 * recognised app the right button then calls ExitUtil.failCallback; elsewhere it shows the paying
 * fragment, as the left button does. The initial tap and each button press send one tracking event
 * carrying the message.
 */
package com.netease.epay.sdk.pay.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;

import java.util.HashMap;

class BalanceDownloadClickListener implements View.OnClickListener {
    /**
     * Packed characters for the opening-tap tracking; the slices 0-10, 10-29, 29-32 and 32-41 are
     * read in onClick with their own keys.
     */
    private static final short[] ENCODED = {-31998, -31979, -31997, -31995, -31972, -31996, -31980, -31979, -31997,
            -31981, -29390, -29391, -29380, -29391, -29378, -29389, -29387, -29438, -29387, -29405, -29377, -29380,
            -29402, -29387, -29421, -29380, -29383, -29389, -29381, -30492, -30475, -30483, -28091, -28076, -28084,
            -28040, -28080, -28095, -28067, -28070, -28079};
    private BalanceInfo balanceInfo;

    BalanceDownloadClickListener(BalanceInfo balanceInfo) {
        this.balanceInfo = balanceInfo;
    }

    @Override
    public void onClick(View v) {
        final Activity currentActivity = LogicUtil.getActivityFromView(v);
        // The callback captures currentActivity and balanceInfo, so both button handlers act on
        // the activity that hosted the tapped view.
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            // Slices used: 0-30 for left-button tracking, 30-46 for the package name, 46-83 for
            // the fixed URI, 83-112 and 112-138 for the two intent actions, 138-153 for the
            // failCallback arguments and 153-184 for right-button tracking.
            private final short[] encoded = {1021, 1002, 1020, 1018, 995, 1019, 1003, 1002, 1020, 1004, 335, 333, 322,
                    335, 329, 320, 363, 323, 14379, 14394, 14370, 10941, 10924, 10932, 10880, 10920, 10937, 10917, 10914,
                    10921, 10124, 10112, 10114, 10177, 10113, 10122, 10139, 10122, 10126, 10140, 10122, 10177, 10122,
                    10143, 10126, 10134, 106, 127, 110, 118, 62, 57, 60, 53, 32, 32, 106, 127, 110, 118, 33, 62, 57, 60,
                    33, 108, 96, 98, 32, 102, 98, 127, 125, 96, 121, 106, 77, 110, 99, 110, 97, 108, 106, 735, 720, 730,
                    716, 721, 727, 730, 656, 727, 720, 714, 731, 720, 714, 656, 735, 733, 714, 727, 721, 720, 656, 731,
                    718, 735, 711, 655, 648, 653, 9604, 9611, 9601, 9623, 9610, 9612, 9601, 9675, 9612, 9611, 9617,
                    9600, 9611, 9617, 9675, 9604, 9606, 9617, 9612, 9610, 9611, 9675, 9651, 9644, 9632, 9650, 4100,
                    4097, 4210, 4210, 4210, 4210, 21399, 17544, 17652, 29719, -18753, 30533, -21158, 26789, 29726, 6475,
                    6492, 6474, 6476, 6485, 6477, 6493, 6492, 6474, 6490, 3853, 3841, 3840, 3848, 3847, 3868, 3843,
                    3881, 3841, 9385, 9400, 9376, 2814, 2799, 2807, 2755, 2795, 2810, 2790, 2785, 2794};

            @Override
            public String getRight() {
                return currentActivity.getString(R.string.epaysdk_forward_resolve);
            }

            @Override
            public String getMsg() {
                return balanceInfo.msg;
            }

            @Override
            public void leftClick() {
                // Only a FragmentActivity can host the paying fragment; otherwise the left button
                // just records the event.
                if (currentActivity instanceof FragmentActivity) {
                    showPayingFragment((FragmentActivity) currentActivity);
                }

                HashMap<String, String> map = new HashMap<>();
                String tmpMsg = balanceInfo != null ? balanceInfo.msg : "";
                map.put(decode(0, 10, 911), tmpMsg);
                DATrackUtil.trackEvent(decode(10, 18, 300), decode(18, 21, 14427), decode(21, 30, 10957), map);
            }

            @Override
            public void rightClick() {
                // The fixed string from slice 46-83 is used if the host passes isEpayApp or the
                // package from slice 30-46 is installed; else the configured download URL is used.
                Uri uri = Uri.parse(AppUtils.isEpayApp(currentActivity) ? decode(46, 83, 15) : AppUtils.isPackageInstalled(decode(30, 46, 10223), currentActivity) ? decode(46, 83, 15) : BaseData.epayAppDownloadURL);
                // isEpayApp is asked again here because both the intent action and the follow-up
                // step below depend on it.
                boolean epayApp = AppUtils.isEpayApp(currentActivity);
                Intent intent = epayApp ? new Intent(decode(83, 112, 702)) : new Intent(decode(112, 138, 9701));
                intent.setData(uri);
                AppUtils.startUnSafeIntentActivity(currentActivity, intent);
                // In the recognised app the flow is handed to ExitUtil.failCallback with two table
                // strings, and the paying fragment is not shown.
                if (epayApp) {
                    ExitUtil.failCallback(decode(138, 144, 4162), decode(144, 153, 9919));
                } else if (currentActivity instanceof FragmentActivity) {
                    showPayingFragment((FragmentActivity) currentActivity);
                }

                // Right-button tracking runs on both branches above.
                HashMap<String, String> map = new HashMap<>();
                String tmpMsg = balanceInfo != null ? balanceInfo.msg : "";
                map.put(decode(153, 163, 6457), tmpMsg);
                DATrackUtil.trackEvent(decode(163, 172, 3950), decode(172, 175, 9433), decode(175, 184, 2702), map);
            }

            // XOR-decodes a slice of the encoded table with the given key
            private String decode(int start, int end, int key) {
                // end is exclusive; decode(46, 83, 15) produces 37 chars, taken from entries 46
                // through 82.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        }), (FragmentActivity) currentActivity);

        // The opening tap is tracked once per click, before either button is pressed.
        HashMap<String, String> map = new HashMap<>();
        String tmpMsg = balanceInfo != null ? balanceInfo.msg : "";
        map.put(decode(0, 10, -31888), tmpMsg);
        DATrackUtil.trackEvent(decode(10, 29, -29360), decode(29, 32, -30572), decode(32, 41, -28107), map);
    }

    /**
     * Arguments of a fragment already attached under the helper's simple class name go to the new
     * helper; the bundle is null if no such fragment exists.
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
        // Produces end - start chars; decode(32, 41, k) gives nine.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
