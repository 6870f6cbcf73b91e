/*
 * Runs a risk-verification step inside a full-screen dialog fragment in one of three ways: a grid
 * password typed by the user, a key result supplied automatically by the OnlyForMkey listener, or
 * a one-tap sign-in through an installed companion app. newInstance stores three flags that
 * onCreate reads back, and onCreate may fetch a key result at that point. onCreateView then either
 * shows the password form or submits that key result at once behind a progress view. Submission
 * goes through submit from RiskBaseFragment, and the overrides setCardList and isFailureHandled
 * close the dialog and report to the RiskController found through ControllerRouter. The one-tap
 * path requests a token signature, passes it to AuthHelper, and on success posts a confirmation
 * request before reporting success.
 */
package com.netease.epay.sdk.risk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.General;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.IFullScreenDialogFragment;
import com.netease.epay.sdk.base.ui.MockDialogFragmentLayout;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.gridpwd.EpaySdkPasswordChangedListener;
import com.netease.epay.sdk.base.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;
import com.netease.epay.sdk.risk.model.GeneralTokenSign;
import com.netease.epay.sdk.risk.util.mkey.OnlyForMkey;
import com.netease.gl.authsdk.auth.AuthDefaultCallback;
import com.netease.gl.authsdk.auth.AuthHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskGeneralFragment extends RiskBaseFragment implements IFullScreenDialogFragment {

    /**
     * Packed character data for decode: each string is a [start, end) slice paired with a key
     * given at the call site, so the indices and keys in every decode call must stay in step with
     * this array.
     */
    private static short[] encodedStrings = {667, 665, 648, 689, 695, 665, 645, 698, 654, 659, 657, 699, 665, 658, 665, 654, 669,
            656, 701, 652, 652, 9842, 9833, 9843, 9835, 9823, 9833, 9843, 9793, 9845, 9844, 9832, 9814, 9829, 9842,
            9833, 9830, 9849, 8996, 8998, 9009, 9004, 9011, 8996, 9009, 8992, 8986, 9014, 9009, 8996, 9009, 9008, 9014,
            7433, 7435, 7424, 7435, 7452, 7439, 7426, 7482, 7425, 7429, 7435, 7424, 5428, 5439, 5430, 5435, 5435, 5426,
            5433, 5424, 5426, 5406, 5433, 5425, 5432, 6279, 6301, 6315, 6272, 6298, 6283, 6300, 6319, 6301, 6301, 6279,
            6301, 6298, 6334, 6297, 6282, 8338, 8328, 8333, 8324, 8335, 8341, 8354, 8329, 8324, 8322, 8330, 2753, 2778,
            2752, 2776, 4736, 4736, 4736, 4736, 4736, 4736, 7681, 7684, 7681, 7681, 7681, 7680, 3913, 3915, 3904, 3915,
            3932, 3919, 3906, 31049, 31051, 31066, 31075, 31077, 31051, 31063, 31080, 31068, 31041, 31043, 31081, 31051,
            31040, 31051, 31068, 31055, 31042, 31087, 31070, 31070, 27576, 27555, 27577, 27553, 27541, 27555, 27577,
            27531, 27583, 27582, 27554, 27548, 27567, 27576, 27555, 27564, 27571, 27812, 27814, 27825, 27820, 27827,
            27812, 27825, 27808, 27802, 27830, 27825, 27812, 27825, 27824, 27830, -14146, -14158, -14160, -14093,
            -14157, -14152, -14167, -14152, -14148, -14162, -14152, -14093, -14160, -14154, -14152, -14172, -14364,
            -14360, -14358, -14423, -14359, -14366, -14349, -14366, -14362, -14348, -14366, -14423, -14368, -14357};

    /**
     * Key result handed over by the OnlyForMkey listener in onCreate. When it is non-empty, the
     * fragment skips the password form and submits it directly, and setCardList and
     * isFailureHandled branch on whether it is empty.
     */
    private String mkeyResult = null;
    /**
     * Set once setCardList handles the automatic path, so a later isFailureHandled call returns
     * true without showing the failure message.
     */
    private boolean verified = false;

    private CheckBox generalCheckBox;
    private GridPasswordView passwordView;
    /**
     * These defaults match the getBoolean fallbacks in onCreate, so a fragment created without
     * arguments asks the listener for a key result and hides the one-tap option.
     */
    private boolean checkGeneralKey = true;
    private boolean showAuthLogin = false;

    /**
     * Activation type passed to General.hasAppActive and General.mapActivateStatus; onCreate falls
     * back to an empty string when the argument is absent.
     */
    private String activateType;

    /**
     * Stores the three settings in the argument bundle so they survive re-creation. The keys
     * written here are decoded from different slices and keys than the reads in onCreate, so each
     * write and its read must decode to the same name.
     */
    public static RiskGeneralFragment newInstance(boolean checkGeneralKey, boolean showAuthLogin, String activateType) {
        RiskGeneralFragment fragment = new RiskGeneralFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(decode(0, 21, 764), checkGeneralKey);
        arguments.putBoolean(decode(21, 38, 9728), showAuthLogin);
        arguments.putString(decode(38, 53, 9029), activateType);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            checkGeneralKey = bundle.getBoolean(decode(128, 149, 31022), true);
            showAuthLogin = bundle.getBoolean(decode(149, 166, 27594), false);
            activateType = bundle.getString(decode(166, 181, 27845), "");
        }

        // A key result is requested only when checkGeneralKey is set and a listener is registered;
        // otherwise mkeyResult stays null and onCreateView shows the password form.
        if (checkGeneralKey) {
            if (OnlyForMkey.getInstance().getMkeyCalledlistener() != null) {
                mkeyResult = OnlyForMkey.getInstance().getMkeyCalledlistener().called();
            }
        }
    }

    @Override
    public MockDialogFragmentLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MockDialogFragmentLayout dialogFragmentLayout;
        // A null or empty mkeyResult selects the manual form; any other value takes the automatic
        // branch further down.
        if (TextUtils.isEmpty(mkeyResult)) {
            View rootView = inflater.inflate(R.layout.epaysdk_frag_risk_general, null);

            generalCheckBox = rootView.findViewById(R.id.cb_set_general);

            // For business type 905 the set-key option is forced on and hidden, so the password
            // listener always submits agreeToSetKey as true.
            if (CoreData.biz.type() == BizType.CLOSE_GENERAL) {
                generalCheckBox.setChecked(true);
                generalCheckBox.setVisibility(View.GONE);
            }

            LinearLayout checkGeneralKeyLayout =
                    rootView.findViewById(R.id.ll_check_general_key);

            passwordView = rootView.findViewById(R.id.et_general_pwd);
            passwordView.setOnPasswordChangedListener(passwordChangedListener);

            // True when either of the two packages is installed. The first package is checked
            // again for canOneRequest, and the second one decides the logo and name.
            boolean authAppInstalled = AppUtils.isPackageInstalled(decode(181, 197, -14115), getActivity()) ||
                    AppUtils.isPackageInstalled(decode(197, 211, -14457), getActivity());

            // The one-tap layout appears only when a companion app is installed, the caller
            // allowed it and the activation type is active; in every other case it is hidden.
            if (authAppInstalled && showAuthLogin && General.hasAppActive(activateType)) {
                // 是否可以一键验证（激活状态且已安装对应应用）
                boolean canOneRequest = General.mapActivateStatus(activateType) == 2 &&
                        AppUtils.isPackageInstalled(decode(181, 197, -14115), getActivity());

                // The default name and logo stay when canOneRequest holds. They are replaced only
                // when the second package is installed and canOneRequest is false. For example,
                // with activation status 2 and the first package installed, the default is kept
                // even if both packages are present.
                String deviceName = getString(R.string.epaysdk_risk_jiangjunling);
                if (AppUtils.isPackageInstalled(decode(197, 211, -14457), getActivity()) && !canOneRequest) {
                    ((ImageView) rootView.findViewById(R.id.ivGeneral_logo)).setImageResource(R.drawable.epaysdk_icon_dashen);
                    deviceName = getString(R.string.epaysdk_risk_god_like);
                }

                checkGeneralKeyLayout.setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_auto_tips)).setText(getString(R.string.epaysdk_risk_auto_check_tips, deviceName));
                // Tapping starts autoCheckClickListener, which requests a signature and then signs
                // in through AuthHelper.
                rootView.findViewById(R.id.tv_check_general_key).setOnClickListener(autoCheckClickListener);

            } else {
                // Without the one-tap option only the password view remains for input, so in
                // portrait the keyboard opens right away.
                checkGeneralKeyLayout.setVisibility(View.GONE);
                // 竖屏弹软键盘
                if (!UiUtil.isLandScape(getResources())) {
                    passwordView.showKeyBoard();
                }
            }

            // The title bar may be absent from the layout, hence the null check. Closing dismisses
            // the dialog and reports USER_ABORT to the controller so the flow ends.
            FragmentTitleBar ftb = rootView.findViewById(R.id.ftb);
            if (ftb != null) {
                ftb.setCloseListener(new View.OnClickListener() {
                    // Each anonymous class declares its own encodedStrings and decode, which
                    // shadow the outer ones, so the indices used inside refer to this small array.
                    private static short[] encodedStrings = {-32690, -32683, -32689, -32681};

                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                        RiskController riskController = (RiskController) ControllerRouter.getController(decode(0, 4, -32708));
                        if (riskController != null) {
                            riskController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                        }
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
            // Both branches wrap their view in MockDialogFragmentLayout, so the method always
            // returns that type.
            dialogFragmentLayout = new MockDialogFragmentLayout(getActivity(), rootView);

        } else {
            // On the automatic path only a progress view is shown. The key result is submitted
            // immediately with isAutoCheck true, and agreeToSetKey is true only for business type
            // 905.
            View rootView = inflater.inflate(R.layout.epaysdk_actv_progress, null);
            submitPassword(mkeyResult, CoreData.biz.type() == BizType.CLOSE_GENERAL, true);
            dialogFragmentLayout = new MockDialogFragmentLayout(getActivity(), rootView);
            // Shrinks the content frame to wrap its content and gives it the dark background, so
            // the progress view shows as a small box; this is skipped if the wrapper has no such
            // frame.
            FrameLayout frameLayout = dialogFragmentLayout.findViewById(R.id.fl_content);
            if (frameLayout != null) {
                frameLayout.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                frameLayout.setBackgroundResource(R.drawable.epaysdk_bg_black_dialog);
            }
        }

        return dialogFragmentLayout;

    }

    /**
     * Submits only once the grid password reports a completed entry (verifiedToCloseKeyBoard
     * true), so partial input is ignored. The set-key flag is read from the checkbox at that
     * moment.
     */
    EpaySdkPasswordChangedListener passwordChangedListener = new EpaySdkPasswordChangedListener() {
        @Override
        public void onPwdChanged(boolean verifiedToCloseKeyBoard, String password) {
            if (verifiedToCloseKeyBoard) {
                submitPassword(password, generalCheckBox.isChecked(), false);
            }
        }
    };

    /**
     * Builds the request body with the key result inside a nested business-content object and the
     * set-key and auto-check flags at the top level. putOpt leaves the field out when mkeyResult
     * is null. A JSONException is only printed, so nothing is submitted and no error is shown.
     */
    public void submitPassword(String mkeyResult, boolean agreeToSetKey, boolean isAutoCheck) {
        JSONObject param = new JSONObject();
        try {
            JSONObject bizContentJson = new JSONObject();
            bizContentJson.putOpt(decode(53, 65, 7534), mkeyResult);

            param.put(decode(65, 78, 5463), bizContentJson);
            param.put(decode(78, 94, 6382), agreeToSetKey);
            param.put(decode(94, 105, 8417), isAutoCheck);

            submit(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the manual path this only clears the password so the user can retry. On the automatic
     * path, or when the form was never built, it closes the dialog, sends an event with a decoded
     * code to the controller and marks verified; cards is not read.
     */
    @Override
    public void setCardList(ArrayList<String> cards) {
        if (TextUtils.isEmpty(mkeyResult) && passwordView != null) {
            passwordView.clearPassword();
        } else {
            dismissAllowingStateLoss();

            RiskController riskController = (RiskController) ControllerRouter.getController(decode(105, 109, 2739));
            if (riskController != null) {
                riskController.deal(new BaseEvent(decode(109, 115, 4784), null));
            }

            verified = true;
        }
    }

    /**
     * Returns true right after a successful automatic check. Otherwise, on the automatic path it
     * closes this dialog and shows a message fragment. In every unverified case it still returns
     * the base class's answer.
     */
    @Override
    public boolean isFailureHandled() {
        if (verified) {
            return true;
        } else {
            if (!TextUtils.isEmpty(mkeyResult)) {
                dismissAllowingStateLoss();
                String message = getString(R.string.epaysdk_general_self_check_fail);
                // When the message fragment calls back, this forwards msg and the current activity
                // in a new event to the controller, if one is registered.
                OnlyMessageFragment.IOnlyMessageCallback callback = new OnlyMessageFragment.IOnlyMessageCallback() {
                    private static short[] encodedStrings = {1154, 1177, 1155, 1179, 12254, 12251, 12254, 12254, 12254, 12255};

                    @Override
                    public void callback(String fragTAG, String msg) {
                        RiskController riskController = (RiskController) ControllerRouter.getController(decode(0, 4, 1264));
                        if (riskController != null) {
                            riskController.deal(new BaseEvent(decode(4, 10, 12270), msg, getActivity()));
                        }
                    }

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                };

                // The message fragment is shown on this fragment's manager under a decoded tag.
                OnlyMessageFragment.getInstance(decode(115, 121, 7729), message, callback)
                        .show(getFragmentManager(), decode(121, 128, 3886));
            }

            return super.isFailureHandled();
        }
    }

    /**
     * Starts the one-tap check: after a one-second debounce it requests a token signature and
     * feeds it to AuthHelper.loginInBackground, with failures routed to authCallback.onError.
     */
    View.OnClickListener autoCheckClickListener = new View.OnClickListener() {
        private static short[] encodedStrings = {-29567, -29565, -29550, -29511, -29561, -29549, -29550, -29554, -29559, -29548,
                -29553, -29540, -29565, -29566, -29511, -29567, -29565, -29560, -29565, -29548, -29561, -29558, -29518,
                -29559, -29555, -29565, -29560, -29511, -29547, -29553, -29567, -29560, -29496, -29554, -29550, -29557};

        // 设置最小时间间隔
        private final long minTime = 0L;
        // Taps less than 1000 ms apart are dropped. For example, taps at t and t+400 ms: the
        // second returns early, while a tap at t+1200 ms proceeds and resets lastClickTime.
        private final long intervalMillis = 1000L;

        // 上次点击的时间
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {

            // 当前时间
            long currentTime = System.currentTimeMillis();
            // A lastClickTime of zero means no earlier tap, so the first tap always goes through.
            if (lastClickTime != minTime) {
                // 两次间隔时间太短
                if (currentTime - lastClickTime < intervalMillis) {
                    return;
                }
            }
            // Stamped before the request is sent, so repeat taps are throttled by time alone and
            // not by whether the request has finished.
            lastClickTime = currentTime;

            // The request body holds only the default fields from JsonBuilder; nothing from this
            // fragment is added.
            JSONObject jsonObject = new JsonBuilder().build();
            FragmentActivity activity = getActivity();

            NetCallback<GeneralTokenSign> callback = new NetCallback<GeneralTokenSign>() {
                private static short[] encodedStrings = {9212, 9191, 9213, 9189};

                @Override
                public void success(FragmentActivity activity, GeneralTokenSign generalTokenSign) {
                    loginWithSign(activity, generalTokenSign);
                }

                // Passes the signature and pid from the response, the account id, the session id
                // of the bus found under a decoded controller key, and the mapped activation
                // status. The sign-in result arrives in authCallback.
                public void loginWithSign(FragmentActivity activity, GeneralTokenSign generalTokenSign) {
                    AuthHelper.loginInBackground(getContext(), BaseData.accountId, generalTokenSign.pid,
                            ControllerRouter.getBusByCtrlKey(decode(0, 4, 9102)).sessionId, generalTokenSign.sign,
                            General.mapActivateStatus(activateType), authCallback);
                }

                // A failed signature response becomes authCallback.onError with code 0, which
                // falls to the default case and toasts retdesc; returning true marks the failure
                // as handled here.
                @Override
                public boolean parseFailureBySelf(NewBaseResponse resp) {
                    authCallback.onError(0, resp.retdesc);
                    return true;
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };
            HttpClient.startRequest(decode(0, 36, -29466), jsonObject, false, activity, callback);
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Receives the outcome of the AuthHelper sign-in. Every callback first checks that the
     * activity is still usable, because sign-in completes in the background and the fragment may
     * be gone by then.
     */
    AuthDefaultCallback authCallback = new AuthDefaultCallback() {
        private static short[] encodedStrings = {16770, 32732, -27714, 16636, 31349, -30504, 20667, 20641, 20631, 20668, 20646,
                20663, 20640, 20627, 20641, 20641, 20667, 20641, 20646, 20610, 20645, 20662, 22434, 22454, 22455, 22443,
                22444, 22449, 22442, 22457, 22438, 22439, 22428, 22453, 22434, 22447, 22442, 22439, 22434, 22455, 22438,
                22428, 22436, 22438, 22445, 22438, 22449, 22434, 22447, 22423, 22444, 22440, 22438, 22445, 22509, 22443,
                22455, 22446};

        @Override
        public void onSuccess() {

            if (!isActivityAlive()) {
                return;
            }

            JSONObject jsonObject = new JsonBuilder().build();
            // needCheck is false when the form was never inflated, as on the automatic path where
            // generalCheckBox stays null.
            Boolean needCheck = generalCheckBox != null && generalCheckBox.isChecked();
            LogicUtil.jsonPut(jsonObject, decode(6, 22, 20690), needCheck);

            FragmentActivity activity = getActivity();
            NetCallback<Object> callback = new NetCallback<Object>() {
                private static short[] encodedStrings = {23353, 23330, 23352, 23328, 20774, 20774, 20774, 20774, 20774, 20774};

                @Override
                public void success(FragmentActivity activity, Object data) {
                    // Success closes the dialog and sends a success event with a decoded code to
                    // the controller, in the same way as the automatic path in setCardList.
                    dismissAllowingStateLoss();

                    RiskController riskController = (RiskController) ControllerRouter.getController(decode(0, 4, 23371));
                    if (riskController != null) {
                        riskController.deal(new BaseEvent(decode(4, 10, 20758), null));
                    }
                }

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };
            // The confirmation request carries only the default fields plus the set-key flag.
            HttpClient.startRequest(decode(22, 58, 22467), jsonObject, false, activity, callback);

        }

        @Override
        public void onError(int code, String msg) {

            if (!isActivityAlive()) {
                return;
            }

            // Known codes map to fixed messages; any other code, including 0 from
            // parseFailureBySelf, shows the message passed in.
            switch (code) {
                case 6:
                    ToastUtil.show(getActivity(), R.string.epaysdk_auto_risk_low_version);
                    break;
                case 1:
                    ToastUtil.show(getActivity(), R.string.epaysdk_auto_risk_invalid);
                    break;
                case 2:
                    ToastUtil.show(getActivity(), R.string.epaysdk_auto_risk_diff_se_no);
                    break;
                case 7:
                    ToastUtil.show(getActivity(), R.string.epaysdk_error_too_much_wait);
                    break;
                default:
                    ToastUtil.show(getActivity(), msg);
                    break;
            }
        }

        @Override
        public void onCancel() {
            if (!isActivityAlive()) {
                return;
            }

            // Cancelling only shows a short toast; the dialog stays open so the user can try again
            // or type the password.
            ToastUtil.show(getActivity(), decode(0, 6, 4692));
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        // Link choices from the auth library are ignored.
        @Override
        public void onChoose(List<Intent> links) {

        }
    };

    private boolean isActivityAlive() {
        // Requires the host to be present, not finishing and not destroyed; the host is cast to
        // SdkActivity to read isDestroyed.
        return (getActivity() != null && !getActivity().isFinishing() && !((SdkActivity) getActivity()).isDestroyed());
    }

    // 将 encodedStrings 中 [start, end) 的片段按 key 异或还原为字符串
    private static String decode(int start, int end, int key) {
        // Each char is the stored value XORed with key and cut to 16 bits; start must not exceed
        // end or the array allocation throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
