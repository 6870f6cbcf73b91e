/*
 * Drives an SMS verification screen for SmsCodeFragment. It reads the target mobile and an
 * optional field key from the fragment's arguments and asks the server to send a code. It shows a
 * success or failure tip on the same fragment, and wraps the entered code in JSON that the
 * fragment submits. The fragment calls requestSms and submitCode through SmsActions, and the
 * network callback writes back to that fragment.
 */
package com.netease.epay.sdk.risk.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.ui.SmsCodeFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodePresenter implements SmsCodeFragment.SmsActions {
    private static short[] ENCODED = {5673, 5692, 5677, 5685, 5695, 5672, 5671, 5651, 5695, 5665, 5695, 5651, 5665, 5667,
            5678, 5669, 5664, 5673, 4459, 4478, 4463, 4471, 4477, 4458, 4453, 4433, 4477, 4451, 4477, 4433, 4476, 4455,
            4477, 4453, 4442, 4471, 4478, 4459, 4863, 4861, 4844, 4807, 4842, 4849, 4843, 4851, 4807, 4859, 4848, 4857,
            4852, 4852, 4861, 4854, 4863, 4861, 4807, 4849, 4854, 4862, 4855, 4790, 4848, 4844, 4853, 8081, 8079, 8081,
            686, 677, 684, 673, 673, 680, 675, 682, 680, 644, 675, 683, 674};

    private SmsCodeFragment fragment;
    /**
     * Falls back to BaseData.accountMobile only when the fragment has no arguments; if arguments
     * exist without this entry it stays null, and string concatenation puts the text null into the
     * tips.
     */
    public String mobile;
    /**
     * Null when the arguments lack it; submitCode then substitutes a decoded default key.
     */
    public String fieldKey;

    public SmsCodePresenter(SmsCodeFragment fragment) {
        this.fragment = fragment;
        if (fragment.getArguments() != null) {
            mobile = fragment.getArguments().getString(decode(0, 18, 5708));
            fieldKey = fragment.getArguments().getString(decode(18, 38, 4366));
        } else {
            mobile = BaseData.accountMobile;
        }
    }

    @Override
    public void requestSms() {
        // The body holds only what addBizType adds; mobile is used for tip text, not sent.
        JSONObject params = new JsonBuilder()
                .addBizType()
                .build();

        FragmentActivity activity = fragment.getActivity();
        // The reply is handled by smsCallback, which updates the same fragment.
        HttpClient.startRequest(decode(38, 65, 4760), params, false, activity, smsCallback);
    }

    /**
     * Declared raw, so success receives a plain Object and casts it to SmsCode.
     */
    private NetCallback<SmsCode> smsCallback = new NetCallback() {
        private static short[] ENCODED = {-28493, -32258, 29246, 22477, 23022, -26050, -29748, 26740, 27909, 22984, 2565,
                26592, 24556, -30079, -25652, 26636, -18036, -32384, 21741, 17824, -18848, -28057, -25168, 20370,
                -12709, -17649, -31997, 22126, 18211, -19229};

        @Override
        public void success(FragmentActivity activity, Object data) {
            handleSuccess(activity, (SmsCode) data);
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // The failure tip appends mobile to a decoded prefix and passes both flags as false.
            String msg = decode(16, 25, -12703) + mobile;
            fragment.updateHint(decode(25, 30, -13086), msg, false, false);
            return false;
        }

        public void handleSuccess(FragmentActivity activity, SmsCode data) {
            String msg = decode(0, 11, 2623) + mobile;
            // Success passes both flags as true and differs from the failure tip only in text and
            // flags; data is not read.
            fragment.updateHint(decode(11, 16, 4109), msg, true, true);
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }
    };

    @Override
    public void submitCode(String sms) {
        try {

            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();

            // Falls back to a default key when no field key was passed in
            param.putOpt(!TextUtils.isEmpty(fieldKey) ? fieldKey : decode(65, 68, 8162), sms);

            // The code ends up one level down, as outer key to an object of field key to sms;
            // org.json putOpt skips a null sms, leaving param empty, and a JSONException is only
            // printed, so the fragment then receives nothing.
            json.put(decode(68, 81, 717), param);

            fragment.submit(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Rebuilds a string from the XOR-masked table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

}
