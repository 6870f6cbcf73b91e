/*
 * Runs the SMS verification step of a payment. onCreateView inflates the SMS layout, binds the
 * input to the done button, and creates and starts a PayRequestPresenter with this fragment as its
 * view. Verify and resend requests then go through that presenter. The presenter reports back
 * through updateHint, setBankSend and setDoneEnabled, which refresh the hint, the error text and
 * the send-button cool-down. Until onCreateView has run, callback4 is null, and both user actions
 * show a toast instead of reaching the presenter.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.speed.SpeedFrameLayout;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.PayRequestPresenter;

public class PayFragment extends BasePayFragment implements SendSmsButton.ISendSmsListener {

    /**
     * Character data read only through decrypt: each string is a contiguous slice of this array,
     * with every element XORed with a key chosen by the caller.
     */
    private static short[] ENCRYPTED = {2370, 2317, 2323, 2335, 2322, 2322, 2368, -28503, 18966, -26391, 18568, -32302,
            -28513, 25439, -7086, 19155, 32369, 21894, -7073, 19992, -29957, 20836, -9276, -9333, -9323, -9319, -9324,
            -9324, -9274, 20495, -30032, 22607, -30674, 16756, 20537, -23559, -9276, -9333, -9323, -9319, -9324, -9324,
            -9274, -21844, 28239, -18992};

    private EditText smsInput;

    private SendSmsButton sendSmsButton;
    private SmsErrorTextView errorText;

    /**
     * Assigned once in onCreateView, so it is null before the view exists; onDoneClick and sendSms
     * check for that.
     */
    private SmsCallback callback4;

    public interface SmsCallback {
        void resendSms();
        void verify(String smsCode);
        void start();
    }

    public static PayFragment newInstance() {
        PayFragment fragment = new PayFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_paysms, null);
        pageType = 3;
        setupViews(view);
        smsInput = (EditText) view.findViewById(R.id.et_input_sms);
        smsInput.setHint(Html.fromHtml(decrypt(22, 43, -9224)));
        sendSmsButton = (SendSmsButton) view.findViewById(R.id.btn_send_sms);
        sendSmsButton.setListener(this);
        //设置输入框的改变监听器
        new EditBindButtonUtil(doneButton).addEditText(smsInput);
        errorText = view.findViewById(R.id.tv_receiving_sms_error);
        // The presenter gets this fragment so it can call updateHint, setBankSend and
        // setDoneEnabled, and start() runs only after the views it may touch are bound.
        callback4 = new PayRequestPresenter(this);
        callback4.start();
        return SpeedFrameLayout.wrapper(getActivity().getClass().getSimpleName(), view);
    }


    @Override
    protected void onDoneClick() {
        String smsCode = smsInput.getText().toString();
        // The code is sent for verification only after sendSmsButton.isClick is true; otherwise
        // the user gets a toast and nothing is submitted.
        if (sendSmsButton.isClick) {
            // Done is disabled before verify so repeated taps can't submit the same code twice; it
            // stays off until something enables it again.
            getView().findViewById(R.id.btn_done).setEnabled(false);

            if (callback4 != null) {
                callback4.verify(smsCode);
            } else {
                ToastUtil.show(getActivity(), decrypt(19, 22, 8162));
            }

        } else {
            ToastUtil.show(getActivity(), decrypt(7, 19, 7006));
        }

    }


    public void updateHint(boolean isRest, CharSequence phoneNum) {
        // The phone number is placed between two copies of the same seven-character slice before
        // the whole string is parsed as HTML.
        smsInput.setHint(Html.fromHtml(decrypt(0, 7, 2430) + phoneNum + decrypt(0, 7, 2430)));
        // isRest true only brings up the keyboard; false restarts the send button's cool-down
        // instead.
        if (isRest) {
            LogicUtil.showSoftInput(smsInput);
        } else {
            sendSmsButton.resetColdTime();
        }
    }

    public void setBankSend(boolean bankInfo) {
        if (bankInfo) {
            errorText.setIsBankSend(true);
        } else {
            errorText.setIsBankSend(false);
        }
    }

    @Override
    public void sendSms() {
        if (callback4 != null) {
            callback4.resendSms();
        } else {
            ToastUtil.show(getActivity(), decrypt(43, 46, -1194));
        }
    }

    @Override
    public void setDoneEnabled(Boolean doneEnabled) {
        super.setDoneEnabled(doneEnabled);
        // The cool-down follows the same flag as done, and the input is cleared so an old code
        // can't be submitted again.
        sendSmsButton.resetColdTime(doneEnabled);

        smsInput.setText("");
    }

    // 解码混淆字符串
    private static String decrypt(int start, int end, int key) {
        // Builds a string of end - start chars, start inclusive and end exclusive; for example
        // decrypt(0, 7, 2430) XORs ENCRYPTED[0] to ENCRYPTED[6] with 2430. An end past the array
        // throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCRYPTED[start + i] ^ key);
        }
        return new String(chars);
    }
}
