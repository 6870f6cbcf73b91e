/*
 * Asks the user for a verification code in the risk flow, sent either by SMS or by voice call.
 * isVoice is decided in onCreate from a type argument. onCreateView then uses it to pick the
 * title, the tips text and one of two presenters, both used through SmsActions. The submit button
 * calls presenter.submitCode, and the send button's sendSms callback calls presenter.requestSms.
 * updateHint, onAuthCodeEffective and setCardList are public entry points that refresh the hint,
 * the countdown and the input after the view exists. Every string constant is a slice of one
 * XOR-masked table.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;
import com.netease.epay.sdk.risk.presenter.KeyedSmsPresenter;
import com.netease.epay.sdk.risk.presenter.SmsCodePresenter;

import java.util.ArrayList;

public class SmsCodeFragment extends RiskBaseFragment implements View.OnClickListener, SendSmsButton.ISendSmsListener {

    private SendSmsButton smsButton;
    private EditText codeInput;
    private TextView hintView;

    private SmsActions presenter;
    private boolean isVoice;
    private SmsErrorTextView smsErrorView;

    /**
     * Only these three values are written into the arguments. The type string read in onCreate and
     * getSmsType is not among them, so if it is absent, isVoice stays false and getSmsType falls
     * back to its flag.
     */
    public static SmsCodeFragment newInstance(boolean mobileHasChanged, String mobileHasChangedFormat,
                                              String mobile) {
        SmsCodeFragment fragment = new SmsCodeFragment();

        Bundle args = new Bundle();
        args.putBoolean(decodeString(62, 90, 518)
                , mobileHasChanged);
        args.putString(decodeString(90, 108, 9704), mobile);
        args.putString(decodeString(108, 128, 3509)
                , mobileHasChangedFormat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isVoice is true when the type argument equals either of two constants. With no
        // arguments, or with no type string, equals(null) returns false and the SMS mode is used.
        if (getArguments() != null) {
            String smsType = getArguments().getString(decodeString(150,
                    170, 25443));
            isVoice = decodeString(170,
                    184, 29239).equals(smsType) ||
                    decodeString(184,
                            194, 27229).equals(smsType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_verify, null);
        FragmentTitleBar ftb = view.findViewById(R.id.ftb);
        // The title and the tips text both depend on isVoice. onCreate must already have run, or
        // both show their SMS versions.
        ftb.setTitle(isVoice ? decodeString(194,
                202, -16151) : decodeString(202,
                210, -8328));
        ftb.setCloseListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SmsCodeFragment.this.dismissAllowingStateLoss();
                RiskController riskController = (RiskController) ControllerRouter.getController(decodeString(0,
                        4, -17829));
                if (riskController != null) {
                    riskController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
                }
            }

            private static short[] encodedChars = new short[]{-17879
                    , -17870, -17880, -17872};

            private static String decodeString(int start, int end, int mask) {
                int i;
                char[] chars = new char[end - start];
                for (i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedChars[start + i] ^ mask);
                }
                return new String(chars);
            }
        });
        TextView tvRiskTips = view.findViewById(R.id.tv_risk_tips);
        tvRiskTips.setText(isVoice ? decodeString(210,
                230, -3470) : decodeString(230,
                250, -10648));
        smsErrorView = view.findViewById(R.id.tv_receiving_sms_error);
        // The no-SMS help view gets a numeric type from getSmsType and the phone number from the
        // arguments. In voice mode the view is hidden later on.
        if (getArguments() != null) {
            smsErrorView.setNoSmsType(getSmsType());
            smsErrorView.setPhoneNum
                    (getArguments().getString(decodeString(250, 268, -3164)));
        }

        codeInput = view.findViewById(R.id.et_input_sms);
        // This hint is the default for SMS mode. The voice branch below replaces it.
        codeInput.setHint(Html
                .fromHtml(decodeString(268,
                        289, -9439)));

        smsButton = view.findViewById(R.id.btn_send_sms);
        smsButton.setListener(this);


        hintView = view.findViewById(R.id.tv_hint);
        hintView.setVisibility(View.VISIBLE);

        Button btnSubmit = view.findViewById(R.id.btn_done);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText(decodeString(289, 292, -3839));
        // The submit button is bound to codeInput through EditBindButtonUtil.
        EditBindButtonUtil editBindButtonUtil = new EditBindButtonUtil(btnSubmit);
        editBindButtonUtil.addEditText(codeInput);

        // Voice mode only sets the send button's initial text and waits for a tap. SMS mode calls
        // sendSms(true) at once. In both branches the presenter is assigned first, so any sendSms
        // callback from the button finds a non-null presenter.
        if (isVoice) {
            presenter = new KeyedSmsPresenter(this);
            hintView.setText(decodeString(292,
                    303, -10795)
                    + LogicUtil.formatPhoneNumber(((KeyedSmsPresenter) presenter).mobile));
            smsButton.setInitText(decodeString(303,
                    310, -11869));
            view.findViewById(R.id.tv_receiving_sms_error).setVisibility(View.GONE);// 隐藏短信收不到界面
            codeInput.setHint(Html
                    .fromHtml(decodeString(310,
                            331, -3978)));
        } else {
            presenter = new SmsCodePresenter(this);
            hintView.setText(decodeString(331,
                    340, -10482)
                    + LogicUtil.formatPhoneNumber(((SmsCodePresenter) presenter).mobile));
            smsButton.sendSms(true);
        }

        return view;
    }

    private int getSmsType() {
        // A missing first-enter flag defaults to false.
        boolean isFirstEnter = getArguments().
                getBoolean(decodeString(0, 28, 5744), false);
        String smsType = getArguments().getString(decodeString
                (28, 48, 9417));
        // A type equal to the constant returns 3. Any other type, null included, returns 2 on
        // first entry and 1 otherwise. For example, a null type with the flag absent gives 1.
        if (TextUtils.equals(decodeString(48, 62, 7143), smsType)) {
            return 3;
        } else {
            return isFirstEnter ? 2 : 1;
        }
    }

    @Override
    public void onAuthCodeEffective(Boolean side) {
        // The cooldown is reset using the side flag, and the old wrong code is wiped so the next
        // code starts from empty.
        smsButton.resetColdTime(side);
        // 清除之前录入的错误授权码
        codeInput.setText("");
    }

    /**
     * Holds every string this class needs, each one a slice with its own mask. Slices 0–28, 28–48
     * and 48–62 are used only by getSmsType, and slice 128–135 is used twice in updateHint.
     */
    private static short[] encodedChars = new short[]{5653, 5632, 5649, 5641, 5635, 5652, 5659, 5679, 5635
            , 5661, 5635, 5679, 5657, 5635, 5633, 5637, 5657, 5651, 5659, 5632, 5649, 5641, 5661, 5663, 5650
            , 5657, 5660, 5653, 9388, 9401, 9384, 9392, 9402, 9389, 9378, 9366, 9402, 9380, 9402, 9366, 9403
            , 9376, 9402, 9378, 9373, 9392, 9401, 9388, 7058, 7061, 7060, 7096, 7050, 7048, 7045, 7054, 7051
            , 7042, 7096, 7060, 7050, 7060, 611, 630, 615, 639, 629, 610, 621, 601, 629, 619, 629, 601, 623
            , 629, 631, 627, 623, 613, 621, 630, 615, 639, 619, 617, 612, 623, 618, 611, 9613, 9624, 9609
            , 9617, 9627, 9612, 9603, 9655, 9627, 9605, 9627, 9655, 9605, 9607, 9610, 9601, 9604, 9613, 3536
            , 3525, 3540, 3532, 3526, 3537, 3550, 3562, 3526, 3544, 3526, 3562, 3527, 3548, 3526, 3550, 3553
            , 3532, 3525, 3536, 7452, 7507, 7501, 7489, 7500, 7500, 7454, 251, -9660, 2235, -10022, 4480, 205
            , -3315, 29696, -9599, -4573, -14892, 29709, -12380, 2887, -12072, 25350, 25363, 25346, 25370
            , 25360, 25351, 25352, 25404, 25360, 25358, 25360, 25404, 25361, 25354, 25360, 25352, 25399
            , 25370, 25363, 25350, 29252, 29274, 29252, 29288, 29274, 29272, 29269, 29278, 29275, 29266
            , 29288, 29249, 29249, 29268, 27182, 27184, 27182, 27138, 27180, 27181, 27138, 27179, 27179
            , 27198, 19230, 20346, -28276, 19204, 22298, 23141, 19240, -18200, 21647, 20715, -29155, -22379
            , -28519, 17908, 21689, -22663, -17336, -16977, 25838, -27942, -31498, 32566, 25507, -22021
            , -23782, 3454, 31109, 26878, 31155, -27942, -31498, 31135, 25985, 26878, 31155, -30093, -26542
            , -26187, 16628, -18752, -24340, 23340, 18361, -29215, -30976, 10596, 23967, 19684, 23977, -18752
            , -24340, -24187, -26231, 19684, 23977, -20887, -3135, -3116, -3131, -3107, -3113, -3136, -3121
            , -3077, -3113, -3127, -3113, -3077, -3127, -3125, -3130, -3123, -3128, -3135, -9443, -9390, -9396
            , -9408, -9395, -9395, -9441, 20694, -30103, 22678, -30473, 16813, 20704, -23776, -9443, -9390
            , -9396, -9408, -9395, -9395, -9441, -16630, -16639, -26012, -21884, -19514, -31592, 22764, -24352
            , 24072, -30253, -25905, -18627, 21542, 10959, 21012, -32139, 23118, 18000, 19247, 23138, -22110
            , -4022, -4091, -4069, -4073, -4070, -4070, -4024, -4032, -16581, 31643, 26501, 27386, 31671
            , -30601, -4022, -4091, -4069, -4073, -4070, -4070, -4024, -24349, -26385, 19842, 23759, -20721
            , -29944, -31521, 22269, 10260, -24539, 25798, -16551};

    /**
     * The output length is always end - start. For example, (147, 150) gives a three-char toast
     * text, and (0, 28) gives a 28-char key.
     */
    private static String decodeString(int start, int end, int mask) {
        int i;
        char[] chars = new char[end - start];
        for (i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ mask);
        }
        return new String(chars);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            String code = codeInput.getText().toString();
            // A toast is shown and nothing is submitted while the send button's isClick flag is
            // false. Text typed in the field alone is not enough.
            if (!smsButton.isClick) {
                ToastUtil.show(getActivity(), decodeString(135,
                        147, -29940));
                return;
            }
            // A null presenter only leads to a toast, although onCreateView assigns one on every
            // path.
            if (presenter != null) {
                presenter.submitCode(code);
            } else {
                ToastUtil.show(getActivity(), decodeString(147, 150, -24994));
            }
        }
    }

    @Override
    public void sendSms() {
        if (presenter != null) {
            presenter.requestSms();
        } else {
            ToastUtil.show(getActivity(), decodeString(340, 343, -3617));
        }
    }

    /**
     * Both presenters are stored in this field type, so the fragment uses them only through these
     * two calls.
     */
    public interface SmsActions {
        void submitCode(String code);

        void requestSms();
    }

    // 不同的场景对多个TextView操作显示。
    public void updateHint(String sequence, CharSequence text, boolean isClick, boolean keepOldCountDown) {
        // The new hint wraps the sequence between two copies of the same seven-char slice and is
        // parsed as HTML. The keyboard is shown only when isClick is set. The countdown is
        // restarted unless keepOldCountDown is set, and only once smsButton exists.
        codeInput.setHint(Html.fromHtml
                (decodeString
                        (128, 135, 7456) + sequence +
                 decodeString
                                    (128, 135, 7456)));
        hintView.setText(text);
        if (isClick) {
            LogicUtil.showSoftInput(codeInput);
        }
        if (!keepOldCountDown && smsButton != null) {
            smsButton.resetColdTime();
        }
    }

    @Override
    public void setCardList(ArrayList<String> safeBanks) {
        codeInput.setText("");
    }
}
