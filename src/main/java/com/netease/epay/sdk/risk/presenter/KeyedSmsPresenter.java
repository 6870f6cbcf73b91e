/*
 * Runs the same SMS flow as SmsCodePresenter with its own strings: read mobile and field key from
 * the arguments, request a code, show tips, and nest the entered code for the fragment to submit.
 * It differs in three ways. The tips are built with String.format, which places mobile into
 * decoded templates. The success tip's first flag is false. submitCode uses fieldKey with no
 * default.
 */
package com.netease.epay.sdk.risk.presenter;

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

public class KeyedSmsPresenter implements SmsCodeFragment.SmsActions {
    private static short[] ENCODED = {10172, 10153, 10168, 10144, 10154, 10173, 10162, 10118, 10154, 10164, 10154, 10118,
            10164, 10166, 10171, 10160, 10165, 10172, 437, 416, 433, 425, 419, 436, 443, 399, 419, 445, 419, 399, 418,
            441, 419, 443, 388, 425, 416, 437, 1830, 1828, 1845, 1822, 1843, 1832, 1842, 1834, 1822, 1826, 1833, 1824,
            1837, 1837, 1828, 1839, 1830, 1828, 1822, 1832, 1839, 1831, 1838, 1903, 1833, 1845, 1836, 3604, 3615, 3606,
            3611, 3611, 3602, 3609, 3600, 3602, 3646, 3609, 3601, 3608};

    private SmsCodeFragment fragment;
    /**
     * Falls back to BaseData.accountMobile only when there are no arguments; a null mobile is
     * formatted as the text null.
     */
    public String mobile;
    /**
     * Used as the JSON key with no default; org.json putOpt ignores a null key, so the entered
     * code is dropped and param stays empty.
     */
    public String fieldKey; 

    public KeyedSmsPresenter(SmsCodeFragment fragment) {
        this.fragment = fragment;
        if (fragment.getArguments() != null) {
            mobile = fragment.getArguments().getString(decode(0, 18, 10201));
            fieldKey = fragment.getArguments().getString(decode(18, 38, 464));
        } else {
            mobile = BaseData.accountMobile;
        }
    }

    @Override
    public void requestSms() {
        // As in the plain presenter, only the biz type is sent; mobile is used just for the tips.
        JSONObject params = new JsonBuilder()
                .addBizType()
                .build();

        FragmentActivity activity = fragment.getActivity();
        HttpClient.startRequest(decode(38, 65, 1857), params, false, activity, smsCallback);
    }

    private NetCallback<SmsCode> smsCallback = new NetCallback() {
        private static short[] ENCODED = {31999, 26045, 21219, -29033, 30363, -30605, 24488, 19636, 24902, -32163, -844, 907,
                989, 6699, 21840, -28176, -29202, -32623, -28196, 25116, -32345, -26395, -20549, 29647, -29757, 29995,
                -23824, -19988, -25570, 32517, 492, -301, -379, -3276, -17329, 30959, 25841, 27022, 30915, -29949};

        @Override
        public void success(FragmentActivity activity, Object data) {
            handleSuccess(activity, (SmsCode) data);
        }

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // The failure tip formats mobile into a decoded template and passes both flags as
            // false.
            String msg = String.format(decode(20, 33, -266), mobile);
            fragment.updateHint(decode(33, 40, -3326), msg, false, false);
            return false;
        }

        public void handleSuccess(FragmentActivity activity, SmsCode data) {
            String msg = String.format(decode(0, 13, 942), mobile);
            // Unlike SmsCodePresenter, the first flag is false here too, so this presenter never
            // passes true for it; data is not read.
            fragment.updateHint(decode(13, 20, 6685), msg, false, true);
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

            param.putOpt(fieldKey, sms);

            // param, possibly empty, is nested under a decoded outer key; a JSONException is only
            // printed, and the fragment then receives no submission.
            json.put(decode(65, 78, 3703), param);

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
