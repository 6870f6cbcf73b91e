/*
 * Turns a password typed on PayPwdFragment into the assist JSON that the fragment submits. The
 * password is put in unchanged, with a false flag beside it and fixed key-value pairs.
 * EncryptedPasswordHandler sets that flag to true and puts a digested password instead.
 */
package com.netease.epay.sdk.pay.presenter;

import com.netease.epay.sdk.pay.ui.PayPwdFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PlainPasswordHandler implements PayPwdFragment.PayPwdCallback {

    private PayPwdFragment passwordView;

    public PlainPasswordHandler(PayPwdFragment passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onPasswordEntered(String password) {
        JSONObject assist = new JSONObject();
        // If any put throws JSONException, the stack trace is printed and submit is never called,
        // so nothing is sent.
        try {
            assist.put(decode(0, 13, 4801), decode(13, 19, 5847));
            assist.put(decode(19, 25, 8572), password);
            assist.put(decode(25, 36, 5839), false);
            assist.put(decode(36, 43, 7757), decode(43, 48, 5292));
            passwordView.submitData(assist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static short[] encoded = {4770, 4777, 4768, 4781, 4781, 4772, 4783, 4774, 4772, 4757, 4792, 4785, 4772, 5799,
            5814, 5806, 5799, 5792, 5811, 8460, 8477, 8453, 8492, 8459, 8472, 5799, 5806, 5820, 5788, 5799, 5792, 5821,
            5819, 5791, 5816, 5803, 7727, 7716, 7735, 7705, 7732, 7741, 7720, 5315, 5342, 5320, 5321, 5342};

    /**
     * Each char is encoded[start + i] XOR key, for end - start chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
