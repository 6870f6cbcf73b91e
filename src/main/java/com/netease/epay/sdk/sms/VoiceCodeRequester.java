/*
 * Voice-call variant of SmsCodeRequester. It keeps the parent's constructor, request flow,
 * callback and verify step, but sends different keys in both the request body and the verify body.
 * Both hints use the free-phone call text with the phone filled in.
 */
package com.netease.epay.sdk.sms;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceCodeRequester extends SmsCodeRequester {
    /**
     * This class has its own table, and its private static decode hides the parent's, so every
     * call here reads this array.
     */
    private static short[] encoded = {9551, 9553, 9551, 9576, 9541, 9548, 9561, 4566, 4564, 4569, 4562, 4567, 4574, 4548,
            4557, 4557, 4568, 5595, 5580, 5569, 5572, 5577, 5614, 5570, 5571, 5593, 5576, 5571, 5593, 1708, 1716, 1715,
            1714, 1721, 1674, 1674, 1695, 1674, 1725, 1712, 1717, 1720, 1685, 1704, 1721, 1713};

    public VoiceCodeRequester(SmsVerifyDialog dialog) {
        super(dialog);
    }

    @Override
    public String getTarget() {
        return dialog.getString(R.string.epaysdk_voice_verify_code);
    }

    @Override
    protected JSONObject buildRequest() {
        JSONObject params = new JsonBuilder().build();
        // Like the parent, it starts from the JsonBuilder base parameters and adds one pair, but
        // with its own key and value.
        LogicUtil.jsonPut(params, decode(0, 7, 9532), decode(7, 17, 4507));
        return params;
    }

    @Override
    protected JSONObject buildVerifyRequest(String smsCode) throws JSONException {
        JSONObject params = new JSONObject();
        JSONObject verify = new JSONObject();
        // The body has the same nested shape as the parent's, but with different outer and inner
        // keys.
        verify.putOpt(decode(17, 29, 5549), smsCode);
        params.putOpt(decode(29, 46, 1756), verify);
        return params;
    }

    /**
     * The sent and resend hints are identical, so after success or failure only the focus and the
     * cooldown differ.
     */
    @Override
    String getSentHint() {
        return dialog.getString(R.string.epaysdk_ne_freephone_call_xx, phone);
    }

    @Override
    String getResendHint() {
        return dialog.getString(R.string.epaysdk_ne_freephone_call_xx, phone);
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
