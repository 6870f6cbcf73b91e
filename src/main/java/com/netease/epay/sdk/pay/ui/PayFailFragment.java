/*
 * Shows a cancelable, untitled dialog describing a failed payment. It fills three text views from
 * the bundle given to newInstance, and the literal keys and separators come from encodedStrings
 * through decodeString. The dialog can be closed by the finish text, the close icon or a cancel,
 * and every path runs submitResult. That method finds the pay controller in ControllerRouter,
 * hands it a BaseEvent with a JSON string from the same bundle and the activity, and then
 * dismisses the dialog.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;

/**
 * 支付出错后的Dialog.
 */
public class PayFailFragment extends SdkFragment implements View.OnClickListener {
    /**
     * Character codes that decodeString XORs with a key. Each caller takes a slice by start and
     * end index, so the entries must keep their current positions.
     */
    private static short[] encodedStrings = {6874, 6859, 6867, 1586, 1580, 1592, 872, 874, 876, 872, 879, 874, -8397,
            -14775, -14779, -14777, -14755, -14778, -14756, -16082, -16083, -16094, -16089, -12683, -28053, -25182,
            -9449, -9451, -9466, -9456, -9414, -9445, -3728, -3731, -3735, -3743};

    /**
     * Every text in the dialog and the result reported on close are read from this bundle, so the
     * caller must fill it before showing the fragment.
     */
    public static PayFailFragment newInstance(Bundle data) {
        PayFailFragment fragment = new PayFailFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.epaysdk_DialogTranslucent);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_fail, null);
        // Without arguments the three texts keep their layout defaults, but the two close controls
        // below are still wired so the dialog can be left.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.tv_pay_discount)).setText(decodeString(12, 13, -8298) + getArguments().getString(decodeString(13, 19, -14808)));
            ((TextView) view.findViewById(R.id.tv_bank)).setText(getArguments().getString(decodeString(19, 23, -16052)) + decodeString(23, 26, -12715) + getArguments().getString(decodeString(26, 32, -9356)));
            ((TextView) view.findViewById(R.id.tv_time)).setText(getArguments().getString(decodeString(32, 36, -3836)));
        }
        view.findViewById(R.id.tv_finish).setOnClickListener(this);
        view.findViewById(R.id.iv_frag_close_c).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The finish text and the close icon end the dialog the same way and report the same
        // result event.
        if (v.getId() == R.id.tv_finish || v.getId() == R.id.iv_frag_close_c) {
            submitResult();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling with back or an outside touch also reports the result, so the controller
        // hears of the failure however the dialog is left.
        submitResult();
    }

    private void submitResult() {
        PayController controller = (PayController) ControllerRouter.getController(decodeString(0, 3, 6826));
        // When no controller is registered nothing is reported, but the dialog is still dismissed
        // below.
        if (controller != null) {
            // An empty string is sent as the result when the fragment has no arguments.
            String resultJson = getArguments() != null ? getArguments().getString(decodeString(3, 6, 1631)) : "";
            controller.deal(new BaseEvent(decodeString(6, 12, 856), resultJson, getActivity()));
        }
        // dismissAllowingStateLoss lets this run after the activity has saved its state, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    // 按密钥解码内置字符串
    private static String decodeString(int start, int end, int key) {
        // Each char is encodedStrings[start + i] XOR key, narrowed to 16 bits. For example, start
        // 0 and end 3 give a three-character string built from the first three codes.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
