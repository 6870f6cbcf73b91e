/*
 * Shows the full payment password page: the typed text is run through DigestUtil.getMD5 and the
 * result is handed to a PlainPasswordHandler created in onCreateView. A text watcher swaps the
 * tips link and the clear icon as the field empties or fills. The done button is disabled when a
 * password is submitted, and setDoneEnabled also empties the field for the next attempt. Tapping
 * the tips link routes to a password reset flow and restarts PayingActivity when that flow
 * succeeds.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.speed.SpeedFrameLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.CleanUpEditText;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.PlainPasswordHandler;

public class PayPwdFragment extends PayPwdBaseFragment implements View.OnClickListener {
    private CleanUpEditText payPwdInput;
    private PayPwdCallback callback2;
    private TextView tipsView;

    public PayPwdFragment() {
    }

    public static PayPwdFragment newInstance() {
        PayPwdFragment fragment = new PayPwdFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_paypwd, null);
        // pageType 2 marks this full-password page; the short-password fragment sets 1.
        pageType = 2;
        setupViews(view);
        payPwdInput = view.findViewById(R.id.et_paypwd_input_pwd);
        payPwdInput.addTextChangedListener(clearWatcher);
        new EditBindButtonUtil(doneButton)
                .addEditText(payPwdInput);
        tipsView = view.findViewById(R.id.tvTips);
        tipsView.setOnClickListener(this);

        // The handler is created with each view, so callback2 is null only before onCreateView
        // runs, in which case onDoneClick shows a toast instead.
        callback2 = new PlainPasswordHandler(this);

        // The inflated view is wrapped by SpeedFrameLayout, keyed by the hosting activity's simple
        // class name.
        return SpeedFrameLayout.wrapper(getActivity().getClass().getSimpleName(), view);
    }

    TextWatcher clearWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The null checks matter because the watcher is attached before tipsView is looked up;
            // with empty text the tips link shows and the clear icon is removed, and any typed
            // character reverses both.
            if (tipsView != null)
                tipsView.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            if (payPwdInput != null)
                payPwdInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.isEmpty(s) ? 0 : R.drawable.epaysdk_icon_cleanup, 0);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvTips) {
            // The route name and reset JSON are built here, and only a successful result restarts
            // the paying screen; any other result changes nothing.
            ControllerRouter.route(decodeString(3, 11, -31072), getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        PayingActivity.start(getActivity());
                    }
                }
            });
        }
    }

    @Override
    protected void onDoneClick() {
        String inputPwd = payPwdInput.getText().toString();
        // The button is disabled before dispatch, so a second tap cannot submit the same password
        // again while the handler works.
        getView().findViewById(R.id.btn_done).setEnabled(false);
        // Only the digest is passed on; the typed text itself never reaches the handler.
        String encryptedPwd = DigestUtil.getMD5(inputPwd);
        if (callback2 != null) {
            callback2.onPasswordEntered(encryptedPwd);
        } else {
            ToastUtil.show(getActivity(), decodeString(0, 3, 1989));
        }
    }

    @Override
    public void setDoneEnabled(Boolean enabled) {
        super.setDoneEnabled(enabled);
        // Every call empties the field, whatever the flag, which fires clearWatcher and brings the
        // tips link back.
        payPwdInput.setText("");
    }

    private static short[] stringKeys = new short[]{22079, -27940, 18755, -31022, -31035, -31021, -31035, -31020, -30992, -31017, -31036};

    // Decodes an XOR-obfuscated string from stringKeys[start, end)
    private static String decodeString(int start, int end, int xorBase) {
        // The result length is end minus start, e.g. start 3 and end 11 give 8 chars; each short
        // is combined with xorBase and narrowed to a 16-bit char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorBase ^ stringKeys[start + i]);
        }
        return new String(chars);
    }

    /**
     * Receives the digest from onDoneClick; PlainPasswordHandler is the implementation assigned to
     * callback2.
     */
    public static interface PayPwdCallback {
        void onPasswordEntered(String password);
    }
}
