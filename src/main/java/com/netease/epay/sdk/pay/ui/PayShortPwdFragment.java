/*
 * Shows the short grid password page as a full-screen mock dialog, with screenshots blocked on the
 * dialog window. The grid view reports each keystroke so its time can be logged for risk checks.
 * Once the grid is full, a tracking event tagged with the selected discount type is logged and the
 * password goes to an EncryptedPasswordHandler. The forgot-password link logs a click and routes
 * to a reset flow, restarting PayingActivity on success. setDoneEnabled and configuration changes
 * go straight to the grid view, so both need onCreateView to have run first.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.EncryptedPasswordHandler;

import java.util.HashMap;
import java.util.Map;

public class PayShortPwdFragment extends PayPwdBaseFragment implements IFullScreenDialogFragment {
    private GridPasswordView pwdView;
    /**
     * Set in onCreateView; the listener checks it for null and shows a toast instead of
     * submitting.
     */
    private ShortPwdCallback callback3;

    public PayShortPwdFragment() {
    }

    public static PayShortPwdFragment newInstance() {
        PayShortPwdFragment fragment = new PayShortPwdFragment();
        return fragment;
    }

    private void disableScreenshots() {
        try {
            // getDialog() is null when the fragment is not hosted as a dialog; the resulting
            // exception is caught and printed, and view creation goes on without the secure flag.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so the secure flag is on the window before any password cell is
        // drawn.
        disableScreenshots();
        View view = inflater.inflate(R.layout.epaysdk_frag_payshorty, null);
        pageType = 1;
        setupViews(view);
        pwdView = view.findViewById(R.id.et_payshorty_pwd);
        pwdView.setOnPasswordChangedListener(pwdChangedListener);
        // The risk label stored under VIEW_TAG_KEY_RISK_LABEL comes from the static stringKeys
        // range 33 to 36, three chars.
        pwdView.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, decodeString(33, 36, -2553));
        // In landscape the soft keyboard is not opened here.
        if (!UiUtil.isLandScape(getResources())) {
            pwdView.showKeyBoard();
        }
        view.findViewById(R.id.tvForgetPwd).setOnClickListener(this);

        // EncryptedPasswordHandler implements ShortPwdCallback and receives this fragment.
        callback3 = new EncryptedPasswordHandler(this);

        // onCreateView narrows its return type to MockDialogFragmentLayout, which wraps the
        // inflated view together with the host activity.
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    /**
     * Inside this listener, calls to decodeString resolve to its own method and the 45-entry
     * listenerStringKeys, not to the fragment's static stringKeys, so every index range here
     * refers to the array below.
     */
    EpaySdkPasswordChangedListener pwdChangedListener = new EpaySdkPasswordChangedListener() {
        private final short[] listenerStringKeys = new short[]{-288, -281, -282, -273, -278, -279, -281, -1885, -1862, -1888, -1866, -1859, -1872,
                -1881, -11873, -11875, -11904, -11902, -11904, -11877, -11898, -11904, -11903, -11364, -11362, -11383,
                -11382, -11383, -11362, -11383, -11390, -11368, -11387, -11379, -11392, -11336, -11371, -11364, -11383,
                -2321, -2306, -2330, -19378, 28845, -21710};

        @Override
        public void onPwdChanged(boolean isFinished, String password) {
            // Partial entries are ignored; only a full grid leads to tracking and submission.
            if (isFinished) {
                if (callback3 != null) {
                    String strCountPrefix = null;
                    // The discount type is chosen by priority: red paper first, then voucher, then
                    // promotion; with none selected the prefix stays null and is still stored,
                    // which HashMap allows.
                    if (PayConstants.getSelectedRedPaperId() != null) {
                        strCountPrefix = decodeString(0, 7, -376);
                    } else if (PayConstants.getSelectedVoucherId() != null) {
                        strCountPrefix = decodeString(7, 14, -1835);
                    } else if (PayConstants.getSelectedPromotionId() != null) {
                        strCountPrefix = decodeString(14, 23, -11793);
                    }

                    Map<String, String> paras = new HashMap<>();
                    paras.put(decodeString(23, 39, -11284), strCountPrefix);
                    // The event is logged before the password is handed on, so it is recorded even
                    // if the handler then throws.
                    trackPayEvent(decodeString(39, 42, -2401), paras);

                    // The grid password is passed as received; unlike the full-password page, no
                    // digest is taken here.
                    callback3.onPasswordEntered(password);
                } else {
                    // Reached only when no handler is set, so the password is dropped and the user
                    // sees a toast.
                    ToastUtil.show(getActivity(), decodeString(42, 45, -6732));
                }
            }
        }

        // Records timestamps of deletions and inputs for risk control
        @Override
        public void riskInput(boolean isDel) {
            // super runs first; then the current time in milliseconds is appended as a string to a
            // shared static list on PayData, one for deletions and one for inputs, and neither
            // list is cleared here.
            super.riskInput(isDel);
            if (isDel) {
                PayData.pwdDelTimeStamps.add(String.valueOf(System.currentTimeMillis()));
            } else {
                PayData.pwdInputTimeStamps.add(String.valueOf(System.currentTimeMillis()));
            }
        }

        // Decodes an XOR-obfuscated string from listenerStringKeys[start, end)
        private String decodeString(int start, int end, int xorBase) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (xorBase ^ listenerStringKeys[start + i]);
            }
            return new String(chars);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvForgetPwd) {
            // The click is tracked with null params before routing, so every tap on the link is
            // counted.
            trackPayEvent(decodeString(0, 25, -29408), null);
            // Only a successful reset restarts the paying screen; any other result leaves this
            // page as it is.
            ControllerRouter.route(decodeString(25, 33, -25116), getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), new ControllerCallback() {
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
    public void setDoneEnabled(Boolean enabled) {
        // The flag is ignored and super is not called; each call only clears the grid for a fresh
        // attempt.
        pwdView.clearPassword();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the grid lay itself out again after rotation; pwdView is set in onCreateView, which
        // must already have run.
        pwdView.screenOrientationChange();
    }

    private static short[] stringKeys = new short[]{-29370, -29367, -29362, -29372, -29328, -29375, -29357, -29357, -29353, -29361, -29358, -29372, -29342, -29355, -29356, -29356, -29361, -29362, -29341, -29364,
            -29367, -29373, -29365, -29371, -29372, -25194, -25215, -25193, -25215, -25200, -25164, -25197, -25216, -2441, -2458, -2434};

    // Decodes an XOR-obfuscated string from stringKeys[start, end)
    private static String decodeString(int start, int end, int xorBase) {
        // Works like the listener's method but over the static stringKeys; end below start throws
        // NegativeArraySizeException, and end past 36 throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorBase ^ stringKeys[start + i]);
        }
        return new String(chars);
    }

    /**
     * Receives the completed grid password; EncryptedPasswordHandler is the implementation
     * assigned to callback3.
     */
    public static interface ShortPwdCallback {
        void onPasswordEntered(String password);
    }
}
