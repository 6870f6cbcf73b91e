/*
 * Shows a six-digit grid password entry as a full-screen mock dialog for the risk flow and submits
 * the entered password once the grid is full. When entry finishes, the listener digests the
 * password and nests it inside two JSON objects before calling submit. The title bar's close
 * button and the forgot-password link leave the screen through ControllerRouter. After a failure,
 * or after the reset flow returns, the grid is cleared. Each class here, including the anonymous
 * ones, builds its string constants from its own encodedChars table.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import org.json.JSONObject;

/**
 * Java binds each unqualified decodeString call to the nearest enclosing class that declares one,
 * so each call only indexes that class's own table and mask.
 */
public class RiskPasswordFragment extends RiskBaseFragment implements View.OnClickListener, IFullScreenDialogFragment {
    private GridPasswordView passwordView;

    public static RiskPasswordFragment newInstance() {
        return new RiskPasswordFragment();
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and then wrapped in MockDialogFragmentLayout on
        // return, which is what gives the full-screen dialog look.
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_short_pwd, null);
        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is dismissed first and then the risk controller is told the user
                // aborted. The null check covers the case where no controller is registered under
                // that name, in which case closing only dismisses.
                RiskPasswordFragment.this.dismissAllowingStateLoss();
                RiskController riskController = (RiskController) ControllerRouter.getController(decodeString(0,
                        4, -25867));
                if (riskController != null) {
                    riskController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                }
            }

            // These four entries make up the only string this anonymous listener needs: the
            // controller name it looks up.
            private static short[] encodedChars = new short[]{-25977
                    , -25956, -25978, -25954};

            // Each entry in [start, end) is XORed with mask into one char, so the result has end -
            // start chars. Here (0, 4) reads all four entries.
            private static String decodeString(int start, int end, int mask) {
                int i;
                char[] chars = new char[end - start];
                for (i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ mask);
                }
                return new String(chars);
            }
        });
        passwordView = view.findViewById(R.id.et_payshorty_pwd);
        passwordView.setOnPasswordChangedListener(passwordListener);
        // The soft keyboard opens by itself only in portrait. In landscape the user must tap the
        // grid.
        if (!UiUtil.isLandScape(getResources())) {
            passwordView.showKeyBoard();
        }

        TextView tvForgetPwd = view.findViewById(R.id.tvForgetPwd);
        tvForgetPwd.setOnClickListener(this);
        return new MockDialogFragmentLayout(getActivity(), view);
    }

    @Override
    public boolean isFailureHandled() {
        // Clearing the grid before deferring to the base class lets the user retype straight after
        // a failed attempt.
        passwordView.clearPassword();
        return super.isFailureHandled();
    }

    EpaySdkPasswordChangedListener passwordListener = new EpaySdkPasswordChangedListener() {
        @Override
        public void onPwdChanged(boolean finished, String password) {
            // Partial input is ignored. Only a complete password leads to a digest and a submit
            // call.
            if (finished) {
                JSONObject phoneJson = new JSONObject();
                JSONObject extendInfo = new JSONObject();
                // The digest depends on the top bus passed in, and only this digested value goes
                // into the JSON, never the plain password.
                String md5Pwd = DigestUtil.encode(password, ControllerRouter.getTopBus());
                LogicUtil.jsonPut(extendInfo, decodeString(0,
                        16, -7102), md5Pwd);
                LogicUtil.jsonPut(phoneJson, decodeString(16,
                        29, -6094), extendInfo);
                // The request built here is an outer object holding one inner object, and that
                // inner object holds one entry: the digest.
                submit(phoneJson);
            }
        }

        private static short[] encodedChars = new short[]{-7118
                , -7133, -7109, -7151, -7126, -7123, -7120, -7114, -7150, -7133, -7119, -7119, -7115, -7123, -7120,
                -7130, -6063, -6054, -6061, -6050, -6050, -6057, -6052, -6059, -6057, -6021, -6052, -6060, -6051};

        private static String decodeString(int start, int end, int mask) {
            int i;
            char[] chars = new char[end - start];
            for (i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars[start + i] ^ mask);
            }
            return new String(chars);
        }
    };


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvForgetPwd) {
            FragmentActivity activity = getActivity();
            // The reset-password route gets a JSON built with the arguments false and 1.
            JSONObject router = ControllerJsonBuilder.getResetPwdJson(false,
                    1);
            ControllerCallback callback = new ControllerCallback() {

                @Override
                public void dealResult(ControllerResult result) {
                    // The grid is cleared whatever result the reset flow returns.
                    passwordView.clearPassword();
                }
            };
            ControllerRouter.route(decodeString(0, 8, -31832)
                    , activity, router, callback);
        }

    }

    /**
     * These eight entries decode to the route name used by the forgot-password click.
     */
    private static short[] encodedChars = new short[]{-31782
            , -31795, -31781, -31795, -31780, -31752, -31777, -31796};

    private static String decodeString(int start, int end, int mask) {
        int i;
        char[] chars = new char[end - start];
        for (i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ mask);
        }
        return new String(chars);
    }
}
