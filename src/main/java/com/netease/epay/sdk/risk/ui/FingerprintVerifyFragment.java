/*
 * Verifies the user by fingerprint and falls back to the password fragment whenever that path
 * cannot continue. Creation starts authentication. A successful scan fetches a public key from the
 * server, RSA-encrypts the auth code joined with the top bus's session id, and passes the result
 * to the base class's submit. Failure to start, an invalid key, a failed key request, a failed
 * submission or the switch button all call showPasswordFragment, which also stops the helper.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.GetPublicKey;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RSA;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

/**
 * 指纹验证弹出框
 */
public class FingerprintVerifyFragment extends RiskBaseFragment implements View.OnClickListener, FingerPrintHelper.SimpleAuthenticationCallback {
    /**
     * Holds the key-fetch request name as 26 shorts, all XOR-ed with one key.
     */
    private static final short[] ENCODED_STRINGS = {-308, -306, -289, -268, -306, -292, -310, -313, -313, -306, -289,
            -268, -293, -290, -311, -313, -318, -312, -268, -320, -306, -302, -379, -317, -289, -314};
    private static final short[] CLOSE_LISTENER_STRINGS = {-16705, -16732, -16706, -16730};
    /**
     * Two slices: 0 to 14 gives the field name for the cipher text, 14 to 27 the name of the
     * object that wraps it, each with its own XOR key.
     */
    private static final short[] PUBLIC_KEY_CALLBACK_STRINGS = {3094, 3079, 3103, 3104, 3087, 3080, 3073, 3075, 3092,
            3126, 3092, 3087, 3080, 3090, 2979, 2984, 2977, 2988, 2988, 2981, 2990, 2983, 2981, 2953, 2990, 2982, 2991};
    private FingerPrintHelper fingerPrintHelper;
    private Button switchPwdButton;

    public static FingerprintVerifyFragment newInstance() {
        return new FingerprintVerifyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_fingerprint, null);
        FragmentTitleBar fragmentTitleBar = (FragmentTitleBar) view.findViewById(R.id.ftb);
        fragmentTitleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                RiskController controller = (RiskController) ControllerRouter.getController(decode(CLOSE_LISTENER_STRINGS, 0, 4, -16691));
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                }
            }
        });
        switchPwdButton = (Button) view.findViewById(R.id.bntSwitchPwd);
        switchPwdButton.setOnClickListener(this);
        fingerPrintHelper = new FingerPrintHelper(getActivity().getApplicationContext());
        // Purpose and callback are set before authenticate, so results reach this fragment's
        // callbacks.
        fingerPrintHelper.setPurpose(2);
        fingerPrintHelper.setCallback(this);
        // When authentication cannot start, the password fragment is shown and null is returned,
        // so this fragment gets no view of its own.
        if (!fingerPrintHelper.authenticate()) {//指纹失败，降级为密码
            showPasswordFragment();
            return null;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops authentication whenever the fragment goes away, including after a fallback that
        // already stopped it.
        fingerPrintHelper.stopAuthenticate();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {//切换密码
        showPasswordFragment();
    }

    @Override
    public void onAuthenticationSucceeded(final String authCode) {
        // The key request carries only what JsonBuilder builds without additions.
        JSONObject extra = new JsonBuilder().build();
        FragmentActivity fa = getActivity();
        NetCallback callback = new NetCallback() {
            @Override
            public void success(FragmentActivity activity, Object data) {
                GetPublicKey response = (GetPublicKey) data;
                encryptAndSubmit(activity, response);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // A failed key request switches to password entry and returns true, so the failure
                // is handled here.
                showPasswordFragment();
                return true;
            }

            public void encryptAndSubmit(FragmentActivity activity, GetPublicKey response) {
                JSONObject result = new JSONObject();
                JSONObject riskInput = new JSONObject();
                // The session id is appended to the auth code before encryption, so the cipher
                // text covers both values.
                String encrypted = RSA.encode(response.publicKey, authCode + ControllerRouter.getTopBus().sessionId);
                LogicUtil.jsonPut(riskInput, decode(PUBLIC_KEY_CALLBACK_STRINGS, 0, 14, 3174), encrypted);
                LogicUtil.jsonPut(result, decode(PUBLIC_KEY_CALLBACK_STRINGS, 14, 27, 3008), riskInput);
                submit(result);
            }
        };
        // Encryption and submit happen only in the success callback of this request.
        HttpClient.startRequest(decodeString(0, 26, -341), extra, false, fa, callback);
    }

    @Override
    public void onAuthenticationFail(boolean keyInvalid) {
        // Only an invalid key triggers the fallback; other failures change nothing here.
        if (keyInvalid)
            showPasswordFragment();
    }

    @Override
    public boolean isFailureHandled() {
        // Called by the base response callback after a failed submit: switches to password entry,
        // then returns the base value, false, to that callback's parseFailureBySelf.
        showPasswordFragment();
        return super.isFailureHandled();
    }

    private void showPasswordFragment() {
        LogicUtil.showFragmentInActivity(
                RiskPasswordFragment.newInstance(),
                getActivity());
        // Stops authentication after the password fragment is shown, so no later scan can submit
        // from this fragment.
        fingerPrintHelper.stopAuthenticate();
    }

    private static String decodeString(int start, int end, int key) {
        return decode(ENCODED_STRINGS, start, end, key);
    }

    // 解码混淆的字符串常量
    private static String decode(short[] source, int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (source[start + i] ^ key);
        }
        return new String(chars);
    }

}
