/*
 * Default SmsAction: it asks the server to send a text code and passes the entered code to the
 * dialog for submission. The constructor copies phone and an optional specialValue from the
 * dialog's arguments. requestCode posts buildRequest through HttpClient, and the callback pushes
 * sent or resend hints back through the dialog's updateHint. verify wraps the code in a nested
 * JSON body and hands it to dialog.sendRequest. Subclasses change only the request bodies and the hint
 * text.
 */
package com.netease.epay.sdk.sms;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

class SmsCodeRequester implements SmsVerifyDialog.SmsAction {
    private static short[] encoded = {5486, 5484, 5473, 5482, 5487, 5478, 4975, 4975, 4979, 4990, 8380, 8354, 8380, 8347,
            8374, 8383, 8362, 8034, 8032, 8045, 8038, 8035, 8042, 8048, 8060, 8034, 8060, 4209, 4198, 4203, 4206, 4195,
            4164, 4200, 4201, 4211, 4194, 4201, 4211, 3630, 3628, 3633, 3626, 3643, 3645, 3626, 3597, 3635, 3629, 3592,
            3647, 3634, 3639, 3642, 3607, 3626, 3643, 3635, 488, 488, 500, 505, 3467, 3485, 3478, 3484, 3495, 3481,
            3469, 3468, 3472, 3495, 3483, 3479, 3484, 3485, 3542, 3472, 3468, 3477};

    SmsVerifyDialog dialog;
    protected String phone;
    private String specialValue;

    /**
     * Reads the dialog's arguments directly, so the dialog's arguments must be set before this
     * runs; onCreate creates it after they are set.
     */
    public SmsCodeRequester(SmsVerifyDialog dialog) {
        this.dialog = dialog;
        phone = dialog.getArguments().getString(decode(0, 6, 5379));
        String specialKey = decode(6, 10, 4890);
        if (dialog.getArguments().containsKey(specialKey)) {
            // When the key is absent, specialValue stays null and verify leaves it out of the
            // request.
            specialValue = (String) dialog.getArguments().get(specialKey);
        }
    }

    @Override
    public void requestCode() {
        JSONObject request = buildRequest();
        // The response is delivered to callback, whose handlers update the dialog's hint.
        HttpClient.startRequest(decode(62, 80, 3576), request, false, dialog.getActivity(), callback, 2);
    }

    protected JSONObject buildRequest() {
        JSONObject params = new JsonBuilder().build();
        // The JsonBuilder base parameters plus one fixed key and value pair.
        LogicUtil.jsonPut(params, decode(10, 17, 8399), decode(17, 27, 7983));
        return params;
    }

    @Override
    public String getTarget() {
        return dialog.getString(R.string.epaysdk_sms_verify_code);
    }

    @Override
    public void verify(String smsCode) {
        try {
            JSONObject request = buildVerifyRequest(smsCode);
            // A null or empty specialValue is not added, so the body keeps only the verify object.
            if (!TextUtils.isEmpty(specialValue))
                request.put(decode(58, 62, 413), specialValue);
            dialog.sendRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a body of the form {outer: {inner: smsCode}}. putOpt skips a null value, so a null
     * code would leave the inner object empty.
     */
    protected JSONObject buildVerifyRequest(String smsCode) throws JSONException {
        JSONObject params = new JSONObject();
        JSONObject verify = new JSONObject();
        verify.putOpt(decode(27, 39, 4103), smsCode);
        params.putOpt(decode(39, 58, 3678), verify);
        return params;
    }

    private NetCallback<SmsCode> callback = new NetCallback<SmsCode>() {

        @Override
        public void success(FragmentActivity fragmentActivity, SmsCode smsCode) {
            onSmsCodeSent(fragmentActivity, smsCode);
        }


        // When the dialog is missing or not added, it returns true without touching any views.
        // Otherwise it shows the resend hint, resets the cooldown and returns false.
        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            if (dialog == null || !dialog.isAdded())
                return true;
            dialog.updateHint(getTarget(), getResendHint(), false, false);
            return false;
        }


        // On success the input is cleared and focused while the cooldown keeps running. Nothing
        // happens if the dialog is no longer added.
        public void onSmsCodeSent(FragmentActivity fragmentActivity, SmsCode smsCode) {
            if (dialog == null || !dialog.isAdded())
                return;
            dialog.updateHint(getTarget(), getSentHint(), true, true);
        }
    };


    /**
     * Both hints append the phone read in the constructor to a string resource.
     */
    String getSentHint() {
        return dialog.getString(R.string.epaysdk_vcode_sent2_phone_) + phone;
    }

    String getResendHint() {
        return dialog.getString(R.string.epaysdk_vcode_will_wend2_) + phone;
    }

    // XOR-decodes a slice of the string table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
