/*
 * Shows a one-time code screen: it asks for a code by text message or phone call, records the
 * user's entry and submits it. newInstance picks the class and fills the arguments bundle.
 * onCreate reads the bundle back and chooses one SmsAction from the freePhone flag and whether
 * accountId is empty. onViewCreated wires the views and may send a code at once; the done button
 * goes to action.verify and the send button goes to action.requestCode. The requester then calls
 * updateHint to refresh the hint, focus and cooldown. Tracking events are recorded only when the
 * instance is a VoiceVerifyDialog.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base.view.TitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.psw.R;

import java.util.HashMap;
import java.util.Map;

public class SmsVerifyDialog extends SmsRequestFragment implements View.OnClickListener, SendSmsButton.ISendSmsListener {
    /**
     * Character table read in slices by decode, with each slice XORed with the key given at the
     * call site. Every call site fixes its slice by start and end index, so inserting or removing
     * values here shifts every later slice.
     */
    private static short[] encoded = {7995, 7993, 7988, 7999, 7994, 7987, 4808, 4808, 4820, 4825, 2727, 2746, 2723, 2720,
            5644, 5654, 5683, 5642, 5644, 5638, 5632, 5116, 5112, 5092, 5102, 5094, 5085, 5100, 5108, 5060, 5097, 6345,
            6366, 6344, 6350, 6359, 6351, 9820, 9818, 9804, 9804, 9802, 9820, 9820, 6952, 6948, 6949, 6957, 6946, 6969,
            6950, 6921, 6974, 6975, 6975, 6948, 6949, 6920, 6951, 6946, 6952, 6944, 6958, 6959, 9967, 9976, 9966, 9960,
            9969, 9961, 4365, 4362, 4354, 4359, 5367, 5344, 5366, 5360, 5353, 5361, 5345, 5344, 5366, 5350, 1607, 1611,
            1610, 1602, 1613, 1622, 1609, 1638, 1617, 1616, 1616, 1611, 1610, 1639, 1608, 1613, 1607, 1615, 1601, 1600,
            6948, 7019, 7029, 7033, 7028, 7028, 6950, 486, 484, 505, 482, 499, 501, 482, 475, 505, 500, 511, 506, 499,
            448, 499, 484, 511, 496, 495, 8125, 8122, 8100, 8097, 8096, 8066, 8113, 8102, 8125, 8114, 8125, 8119, 8117,
            8096, 8125, 8123, 8122, 8087, 8123, 8112, 8113, -14763, 694, -9943, -29868, -29866, -29863, -29831, -29864,
            -29885, -29851, -29870, -29868, -29870, -29858, -29887, -29870, -29855, -29870, -29883, -29858, -29871,
            -29858, -29868, -29866, -29885, -29858, -29864, -29863, -29836, -29864, -29869, -29870, -29835, -29886,
            -29885, -29885, -29864, -29863, -29836, -29861, -29858, -29868, -29860, -29870, -29869, 24899, 24897, 24908,
            24903, 24898, 24907, 32047, 32053, 32016, 32041, 32047, 32037, 32035, 21654, 21650, 21646, 21636, 21644,
            21687, 21638, 21662, 21678, 21635, 24744, 24739, 24761, 24744, 24767, 2448, 2527, 2497, 2509, 2496, 2496,
            2450, -32165, 22756, -30181, 23162, -27872, -32147, 29101, 2448, 2527, 2497, 2509, 2496, 2496, 2450, 5711,
            5714, 5707, 5704, -6154, -6156, -6171, -6201, -6156, -6173, -6152, -6153, -6152, -6158, -6160, -6171, -6152,
            -6146, -6145, -6190, -6146, -6155, -6156, -6189, -6172, -6171, -6171, -6146, -6145, -6190, -6147, -6152,
            -6158, -6150, -6156, -6155, -22523, 27878, -18567};

    /**
     * Strategy chosen in onCreate. Code requests, verification and the title and tip wording all
     * go through it, so initTitleBar and onViewCreated depend on onCreate having run first.
     */
    private SmsAction action;

    private String accountId;
    private String phone;
    /**
     * Read from the arguments in onCreate, and false when there are none. When true, the
     * call-based requesters are used, the hint shows the call text and the no-SMS error view is
     * hidden.
     */
    private boolean freePhone;
    private TextView tipView;
    private TextView hintView;
    private EditText codeInput;
    private SendSmsButton sendSmsButton;
    protected SmsErrorTextView errorView;

    /**
     * The freePhone argument only selects the class. The bundle receives phone, accountId,
     * tipText, the isCvvExist boolean and specialValue, and onCreate, onViewCreated and
     * SmsCodeRequester read these back.
     */
    public static SmsVerifyDialog newInstance(boolean freePhone, String phone, String accountId, String tipText, boolean isCvvExist, String specialValue) {
        SmsVerifyDialog smsVerifyDialog;
        if (freePhone) {
            smsVerifyDialog = new VoiceVerifyDialog();
        } else
            smsVerifyDialog = new SmsVerifyDialog();
        Bundle bundle = new Bundle();
        bundle.putString(decode(0, 6, 8022), phone);
        bundle.putString(decode(6, 10, 4797), accountId);
        bundle.putString(decode(10, 14, 2771), tipText);
        bundle.putBoolean(decode(14, 21, 5733), isCvvExist);
        bundle.putString(decode(21, 31, 5005), specialValue);
        smsVerifyDialog.setArguments(bundle);
        return smsVerifyDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, phone and accountId stay null and freePhone stays false.
        if (getArguments() != null) {
            phone = getArguments().getString(decode(196, 202, 24878));
            freePhone = getArguments().getBoolean(decode(202, 209, 32070));
            accountId = getArguments().getString(decode(209, 219, 21735));
        }

        // An empty or null accountId selects the plain requesters. For example, freePhone false
        // with accountId "" gives SmsCodeRequester, and freePhone true with a non-empty accountId
        // gives SmsCodeFragment.
        if (freePhone) {
            action = TextUtils.isEmpty(accountId) ? new VoiceCodeRequester(this) : new SmsCodeFragment(this);
        } else {
            action = TextUtils.isEmpty(accountId) ? new SmsCodeRequester(this) : new SmsTokenFragment(this);
        }
        trackEvent(decode(219, 224, 24781));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        initTitleBar(view);
        return view;
    }

    /**
     * Subclasses can override this and getTitleBarId to use their own layout; the view ids looked
     * up in onViewCreated must still exist in it.
     */
    protected int getLayoutId() {
        return R.layout.epaysdk_frag_verify_sms;
    }

    protected int getTitleBarId() {
        return R.id.ftb;
    }

    /**
     * A layout without the title bar is tolerated and returns null. The title needs action, which
     * is set in onCreate.
     */
    protected TitleBar initTitleBar(View view) {
        TitleBar mTitleBar = view.findViewById(getTitleBarId());
        if (mTitleBar != null) {
            mTitleBar.setTitle(getString(R.string.epaysdk_input_xx, action.getTarget()));
            mTitleBar.setCloseListener(closeListener);
        }
        return mTitleBar;
    }

    /**
     * Consulted only when freePhone is false. A subclass returning false leaves the first request
     * to the user pressing the send button.
     */
    protected boolean needAutoSend() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeInput = view.findViewById(R.id.et_input_sms);
        sendSmsButton = view.findViewById(R.id.btn_send_sms);
        tipView = view.findViewById(R.id.tv);
        hintView = view.findViewById(R.id.tv_hint);
        Button done = view.findViewById(R.id.btn_done);
        // This initial hint is replaced by updateHint once a request completes.
        codeInput.setHint(Html.fromHtml(decode(224, 245, 2476)));
        hintView.setText(getString(R.string.epaysdk_xx_will_send2_xx, action.getTarget(), phone));
        tipView.setText(getString(R.string.epaysdk_input_xx_2verify_id, action.getTarget()));
        done.setText(R.string.epaysdk_ok);
        sendSmsButton.setListener(this);
        hintView.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        new EditBindButtonUtil(done).addEditText(codeInput);

        // A tip argument overrides the default tip text only when it is present and non-empty.
        if (getArguments() != null) {
            String tipKey = decode(245, 249, 5691);
            if (getArguments().containsKey(tipKey)) {
                String tipText = getArguments().getString(tipKey);
                if (!TextUtils.isEmpty(tipText)) {
                    tipView.setText(tipText);
                }
            }
        }
        errorView = view.findViewById(R.id.tv_receiving_sms_error);
        // The call branch overwrites the hint set above and never auto-sends. The text branch
        // sends at once and tells the error view type 1 when there is no account id and type 2
        // otherwise, the same split onCreate uses to pick the requester.
        if (freePhone) {
            hintView.setText(getString(R.string.epaysdk_ne_freephone_call_xx, phone));
            errorView.setVisibility(View.GONE);
        } else {
            if (needAutoSend()) {
                sendSmsButton.sendSms(true);
            }
            int type = TextUtils.isEmpty(accountId) ? 1 : 2;
            errorView.setNoSmsType(type);
            errorView.setPhoneNum(phone);
        }
        // Clicks on the error view come back to onClick, which matches them by identity with
        // errorView and only records an event.
        errorView.setOuterOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            String code = codeInput.getText().toString();
            // The warning depends on the send button's isClick flag, not on the typed text. The
            // code content is not checked here before it goes to verify.
            if (!sendSmsButton.isClick) {
                ToastUtil.show(getActivity(), R.string.epaysdk_verify_code_empty_warning);
            } else {
                if (action != null) {
                    action.verify(code);
                } else {
                    ToastUtil.show(getActivity(), decode(151, 154, -26705));
                }
            }
        } else if (v == errorView) {
            trackEvent(decode(154, 196, -29897));
        }

    }

    @Override
    public void sendSms() {
        trackEvent(decode(249, 281, -6255));
        if (action != null) {
            action.requestCode();
        } else {
            ToastUtil.show(getActivity(), decode(281, 284, -1537));
        }
    }

    /**
     * Called from SmsCodeRequester's callback. On success it passes clear=true and
     * isTokenRefresh=true, which focuses the input, opens the keyboard and keeps the cooldown
     * running. On failure it passes false for both, which resets the cooldown so the user can
     * resend. The first argument, which those calls fill with getTarget(), is wrapped on both
     * sides with the same string.
     */
    public void updateHint(String latest_phoneNum, CharSequence hint, boolean clear, boolean isTokenRefresh) {
        String wrapper = decode(104, 111, 6936);
        codeInput.setHint(Html.fromHtml(wrapper + latest_phoneNum + wrapper));
        hintView.setText(hint);
        if (clear) {
            codeInput.requestFocus();
            LogicUtil.showSoftInput(codeInput);
        }

        // The null check covers calls that arrive before onViewCreated has found the button.
        if (!isTokenRefresh && sendSmsButton != null) {
            sendSmsButton.resetColdTime();
        }
    }

    @Override
    public void onRequestFailed(NewBaseResponse newBaseResponse) {
        codeInput.setText("");
        Map<String, String> attrs = new HashMap<>(4);
        attrs.put(decode(64, 70, 9885), decode(70, 74, 4459));
        String response = newBaseResponse != null ? newBaseResponse.toString() : "";
        attrs.put(decode(74, 84, 5253), response);
        trackEvent(decode(84, 104, 1572), attrs);
    }

    @Override
    protected void onSmsSuccess() {
        super.onSmsSuccess();
        Map<String, String> attrs = new HashMap<>(4);
        attrs.put(decode(31, 37, 6331), decode(37, 44, 9775));
        trackEvent(decode(44, 64, 6987), attrs);
    }

    /**
     * Records an event and dismisses the dialog without needing saved state. It then reports a
     * user abort to the registered VerifySmsController, or calls ExitUtil.failCallback when no
     * such controller is found.
     */
    protected View.OnClickListener closeListener = new View.OnClickListener() {
        // This table belongs to the listener; its decode shadows the outer one, so the indexes in
        // onClick refer to this array.
        private final short[] encoded = {-27684, -27681, -27683, -27691, -27652, -27701, -27702, -27702, -27695, -27696,
                -27651, -27694, -27689, -27683, -27691, -27685, -27686, -17557, -17544, -17553, -17548, -17541, -17564,
                -17586, -17552, -17554, -31883, -31888, -31997, -31997, -31997, -31997, -13634, -8799, -8739, -4802,
                12182, -4500, 13427, -3700, -4809};

        @Override
        public void onClick(View v) {
            trackEvent(decode(0, 17, -27714));
            dismissAllowingStateLoss();
            VerifySmsController cashierController = (VerifySmsController) ControllerRouter.getController(decode(17, 26, -17635));
            if (cashierController != null) {
                cashierController.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, getActivity()));
            } else {
                ExitUtil.failCallback(decode(26, 32, -31949), decode(32, 41, -16490));
            }
        }

        // XOR-decodes a slice of this listener's string table
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Events from any class other than VoiceVerifyDialog are dropped silently. When attrs is null,
     * no attributes are attached to the data point.
     */
    protected void trackEvent(String eventId, Map<String, String> attrs) {
        if (this instanceof VoiceVerifyDialog) {
            SdkDataPointWrapper wrapper = new SdkDataPointWrapper();
            wrapper.category(decode(111, 130, 406))
                    .label(decode(130, 151, 8148))
                    .eventId(eventId);
            if (null != attrs) {
                wrapper.attrs(attrs);
            }
            DataCollect.append(wrapper.build());
        }
    }

    protected void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    // XOR-decodes a slice of the string table
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, and each is the table value XORed with key and
        // cut to 16 bits by the char cast. Equal start and end give an empty string; an end past
        // the table throws ArrayIndexOutOfBoundsException, and an end below start throws
        // NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Contract between the dialog and its requesters: requestCode asks for a new code, verify
     * submits the entered code, and getTarget names the kind of code used in the title, tip and
     * hint text.
     */
    interface SmsAction {
        void requestCode();

        void verify(String smsCode);

        String getTarget();

    }
}
