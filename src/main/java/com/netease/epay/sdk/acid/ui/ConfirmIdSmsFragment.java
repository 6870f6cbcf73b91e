/*
 * Verification-code step of identity confirmation. newInstance stores the phone, button label and
 * mode in the arguments, and onCreateView reads them back. When the view is created the fragment
 * asks its SendSmsButton to send a code at once, and each later send goes through sendSms, which
 * tracks the event and requests a code for the phone. The done button submits the typed code with
 * a request body whose shape depends on bindMode. On success it calls submitIdentity on a hosting
 * ConfirmIDActivity and closes itself; on any failure of either request it resets the button's
 * cold time.
 */
package com.netease.epay.sdk.acid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmIdSmsFragment extends SdkFragment implements View.OnClickListener, SendSmsButton.ISendSmsListener {
    /**
     * Encoded character table for this class's keys, paths and labels, decoded in slices by $.
     */
    private static short[] $ = {5481, 5489, 5494, 5495, 5500, 6408, 6430, 6404, 6457, 6430, 6424, 6403, 6404, 6413,
            8273, 8280, 8285, 8297, 8267, 8278, 8269, 8284, 8282, 8269, -16722, -16711, -16716, -16719, -16708, -16741,
            -16713, -16714, -16724, -16707, -16714, -16724, -30227, -30225, -30222, -30231, -30216, -30210, -30231,
            -30258, -30224, -30226, -30261, -30212, -30223, -30220, -30215, -30252, -30231, -30216, -30224, -26430,
            -26406, -26403, -26404, -26409, -26372, -26403, -30765, -30773, -30772, -30771, -30778, -30738, -30768,
            -30780, -30731, -30782, -30769, -30774, -30777, -30742, -30761, -30778, -30770, -31575, -31554, -31560,
            -31582, -31579, -31570, -31560, -31560, -31585, -31566, -31557, -31570, -32597, -32599, -32578, -32605,
            -32580, -32597, -32578, -32593, -30797, -30811, -30813, -30795, -30798, -30807, -30796, -30791, -30817,
            -30794, -30815, -30804, -30807, -30812, -30815, -30796, -30811, -30738, -30808, -30796, -30803, -17862,
            -17861, -17913, -17863, -17881, -17902, -17882, -17867, -17869, -17863, -17871, -17862, -17888, -13161,
            -13169, -13176, -13175, -13182, -9448, -9458, -9452, -9431, -9458, -9464, -9453, -9452, -9443, -3900, -3891,
            -3896, -3844, -3874, -3901, -3880, -3895, -3889, -3880, -30332, -30321, -21270, 31912, 17572, -28215,
            -32636, 29508, 22199, 22676, -30026, -2977, -684, -682, -697, -667, -682, -703, -678, -683, -678, -688,
            -686, -697, -678, -676, -675, -656, -676, -681, -682, -655, -698, -697, -697, -676, -675, -656, -673, -678,
            -688, -680, -682, -681, -1981, -1953, -1979, -1966, -1966, -1935, -1962, -1964, -1981, -1960, -1979, -13700,
            -13728, -13702, -13715, -13715, -13746, -13719, -13717, -13700, -13721, -13702, -13749, -13715, -13702,
            -13700, -13727, -13714, -13727, -13717, -13719, -13700, -13715, -12938, -12946, -12951, -12952, -12957,
            -12984, -12951, -4738, -4760, -4765, -4759, -4782, -4739, -4763, -4766, -4765, -4760, -4782, -4756, -4744,
            -4743, -4763, -4782, -4754, -4766, -4759, -4760, -4829, -4763, -4743, -4768};

    /**
     * Destination of the code: shown in the hint text and sent with the send request and, outside
     * bind mode, with the verify request.
     */
    private String phone;
    /**
     * Chooses which wrapper key the verification parameters go under, and whether the phone goes
     * with them.
     */
    private boolean bindMode;
    private String buttonText;

    private SendSmsButton smsButton;
    private EditText smsInput;
    private SmsErrorTextView smsErrorText;
    private TextView hintText;
    private Button doneButton;

    /**
     * The values travel in the arguments Bundle rather than through constructor fields, so they
     * survive fragment recreation.
     */
    public static ConfirmIdSmsFragment newInstance(String phone, boolean bindMode, String text) {
        ConfirmIdSmsFragment f = new ConfirmIdSmsFragment();
        Bundle args = new Bundle();
        args.putString($(0, 5, 5401), phone);
        args.putString($(5, 14, 6506), text);
        args.putBoolean($(14, 24, 8249), bindMode);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epaysdk_frag_conf_id_sms, null);
        Bundle bundle = getArguments();
        // Without arguments, phone and buttonText stay null and bindMode stays false.
        if (bundle != null) {
            phone = bundle.getString($(133, 138, -13081));
            buttonText = bundle.getString($(138, 147, -9350));
            bindMode = bundle.getBoolean($(147, 157, -3924));
        }
        smsErrorText = (SmsErrorTextView) root.findViewById(R.id.tv_receiving_sms_error);
        smsInput = (EditText) root.findViewById(R.id.et_input_sms);
        smsButton = (SendSmsButton) root.findViewById(R.id.btn_send_sms);
        hintText = (TextView) root.findViewById(R.id.tv_hint);
        hintText.setVisibility(View.VISIBLE);
        doneButton = (Button) root.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        // A null or empty label falls back to a fixed default text.
        if(!TextUtils.isEmpty(buttonText)) {
            doneButton.setText(buttonText);
        } else {
            doneButton.setText($(157, 160, -14449));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FragmentTitleBar) view.findViewById(R.id.ftb)).setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss means closing does not throw if the host has already saved
                // its state.
                dismissAllowingStateLoss();
            }
        });
        smsErrorText.setOnClickListener(this);
        // Hint is a fixed prefix followed by the formatted phone number.
        hintText.setText($(160, 169, 2885) + LogicUtil.formatPhoneNumber(phone));
        smsButton.setListener(this);
        // The first code is requested as soon as the view exists, with no tap from the user.
        smsButton.sendSms(false);
        // Links the done button to the code input through EditBindButtonUtil.
        new EditBindButtonUtil(doneButton).
                addEditText(smsInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            JSONObject jsonObject = new JsonBuilder().build();

            JSONObject jsonParams = new JSONObject();
            try {
                // The typed code is always included, even if it is empty.
                jsonParams.put($(24, 36, -16680), smsInput.getText().toString());
                // Bind mode sends only the code under one key; otherwise the phone is added and
                // the parameters go under a different key.
                if (bindMode) {
                    jsonObject.put($(36, 55, -30307), jsonParams);
                } else {
                    jsonParams.put($(55, 62, -26446), phone);
                    jsonObject.put($(62, 79, -30813), jsonParams);
                }
                jsonObject.put($(79, 91, -31541), $(91, 99, -32566));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            FragmentActivity activity = getActivity();
            NetCallback callback = new NetCallback<Object>() {
                @Override
                public void success(FragmentActivity activity, Object data) {
                    // submitIdentity is called only when the host is a ConfirmIDActivity; the
                    // fragment is dismissed either way.
                    if (ConfirmIdSmsFragment.this.getActivity() instanceof ConfirmIDActivity) {
                        ((ConfirmIDActivity) ConfirmIdSmsFragment.this.getActivity()).submitIdentity();
                    }
                    dismissAllowingStateLoss();
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse errResp) {
                    super.onUnhandledFail(activity, errResp);
                    // Passes the error response's flagAuthCodeEffective to the button, whereas a
                    // failed send in sendSms resets without an argument.
                    smsButton.resetColdTime(errResp.flagAuthCodeEffective);
                }
            };
            HttpClient.startRequest($(99, 120, -30784), jsonObject, false, activity, callback);

        } else if (v == smsErrorText) {
            // Opens a help dialog whose text includes the service phone number from BaseData.
            NoSmsFragment.getInstance(getString(R.string.epaysdk_acid_no_sms_tips, BaseData.getSerivcePhone()))
                    .show(getFragmentManager(), $(120, 133, -17836));
        }
    }

    @Override
    public void sendSms() {
        String orderInfo = CoreData.biz.getEpayNetReqVal(false);
        // Records the send for tracking together with the current order value from CoreData,
        // before the request goes out.
        DATrackUtil.trackEventWithBizType($(169, 201, -717), $(201, 212, -1993), $(212, 234, -13816), orderInfo);

        JSONObject jsonObject = new JsonBuilder().build();
        // Only the phone is added to the default body.
        LogicUtil.jsonPut(jsonObject, $(234, 241, -13050), phone);
        FragmentActivity activity = getActivity();
        NetCallback callback = new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object data) {

            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse errResp) {
                super.onUnhandledFail(activity, errResp);
                // Only a failed send resets the button's cold time; here no flag from the response
                // is passed.
                smsButton.resetColdTime();
            }
        };
        HttpClient.startRequest($(241, 265, -4851), jsonObject, false, activity, callback);
    }

    /**
     * Same decoder as in PrepareActivity, but reading this class's table: it XORs entries i
     * through i1 - 1 with i2, one character each.
     */
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

}
