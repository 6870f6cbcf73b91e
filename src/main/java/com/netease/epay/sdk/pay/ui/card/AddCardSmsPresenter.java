/*
 * Holds the card details for the SMS step and leaves the actual SMS request and submission to
 * subclasses. The fragment builds one in onCreate, then calls restoreState with the saved bundle
 * or the fragment arguments. It calls requestSmsCode once the view is ready, submitSmsCode with
 * the typed text when done is tapped, and saveState from onSaveInstanceState. Bundle keys come
 * from decode over this class's own short table.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;

public abstract class AddCardSmsPresenter implements SendSmsButton.ISendSmsListener {

    /**
     * These six values are exactly what restoreState and saveState carry, so a new field must be
     * added to both to survive recreation.
     */
    public String cardNumber;
    public String userName;
    public String idNumber;
    public String bankName;
    public AddCardInfoPay.Amount amount;
    public String orderId;


    AddCardSmsFragment fragment;

    /**
     * The fragment's host activity, cast once when the presenter is built.
     */
    SdkActivity sdkActivity;

    /**
     * Runs from the fragment's onCreate, so getActivity is already set; the host must be an
     * SdkActivity or the cast throws ClassCastException.
     */
    public AddCardSmsPresenter(AddCardSmsFragment fragment) {
        this.fragment = fragment;
        sdkActivity = (SdkActivity) fragment.getActivity();
    }

    /**
     * A null bundle leaves every field at its current value. A key that is absent from the bundle
     * sets its field to null.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        cardNumber = savedInstanceState.getString(decode(0, 13, 9305));
        userName = savedInstanceState.getString(decode(13, 31, 3363));
        idNumber = savedInstanceState.getString(decode(31, 47, 9304));
        bankName = savedInstanceState.getString(decode(47, 65, 4753));
        amount = savedInstanceState.getParcelable(decode(65, 81, 8600));
        orderId = savedInstanceState.getString(decode(81, 100, 1848));

    }

    /**
     * Writes the same six fields that restoreState reads back, each under its own decoded key.
     */
    public void saveState(Bundle outState) {
        if (outState == null) return;
        outState.putString(decode(100, 113, 8582), cardNumber);
        outState.putString(decode(113, 131, 5841), userName);
        outState.putString(decode(131, 147, 1384), idNumber);
        outState.putString(decode(147, 165, 7655), bankName);
        outState.putParcelable(decode(165, 181, 7953), amount);
        outState.putString(decode(181, 200, 5521), orderId);
    }

    /**
     * Called from onViewCreated on every view creation, after the input has focus and before the
     * soft keyboard is shown.
     */
    public abstract void requestSmsCode();

    /**
     * Receives the raw text of the SMS input, untrimmed, when the done button is clicked.
     */
    public abstract void submitSmsCode(String smsCode);

    private static short[] encodedChars = new short[]{9272, 9277, 9277, 9274, 9272, 9259, 9277, 9222, 9257, 9265, 9270, 9271, 9276, 3394, 3399, 3399, 3392, 3394, 3409, 3399, 3452, 3410, 3414, 3402, 3392, 3400, 3443, 3394, 3418, 3434, 3399, 9273, 9276, 9276, 9275, 9273, 9258, 9276, 9223, 9275, 9264, 9273, 9258, 9279, 9277, 9233, 9276, 4848, 4853, 4853, 4850, 4848, 4835, 4853, 4814, 4834, 4860, 4834, 4814, 4848, 4837, 4837, 4848, 4850, 4857, 8680, 8697, 8673, 8647, 8695, 8682, 8700, 8701, 8682, 8647, 8697, 8693, 8695, 8685, 8694, 8684, 1866, 1885, 1899, 1885, 1878, 1884, 1899, 1877, 1867, 1906, 1867, 1879, 1878, 1899, 1868, 1866, 1873, 1878, 1887, 8679, 8674, 8674, 8677, 8679, 8692, 8674, 8665, 8694, 8686, 8681, 8680, 8675, 5808, 5813, 5813, 5810, 5808, 5795, 5813, 5774, 5792, 5796, 5816, 5810, 5818, 5761, 5808, 5800, 5784, 5813, 1289, 1292, 1292, 1291, 1289, 1306, 1292, 1335, 1291, 1280, 1289, 1306, 1295, 1293, 1313, 1292, 7558, 7555, 7555, 7556, 7558, 7573, 7555, 7608, 7572, 7562, 7572, 7608, 7558, 7571, 7571, 7558, 7556, 7567, 8033, 8048, 8040, 8014, 8062, 8035, 8053, 8052, 8035, 8014, 8048, 8060, 8062, 8036, 8063, 8037, 5603, 5620, 5570, 5620, 5631, 5621, 5570, 5628, 5602, 5595, 5602, 5630, 5631, 5570, 5605, 5603, 5624, 5631, 5622};

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // Works like the fragment's decode, but over this class's own table; for example,
        // decode(0, 13, 9305) yields 13 chars.
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            ret[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(ret);
    }
}
