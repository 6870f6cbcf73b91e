/*
 * Runs the screen where the user types the SMS code the bank sends while a card is added or
 * signed. newInstance packs the card and user data into the arguments. onCreate picks a presenter
 * from the fromWhere value and hands it that Bundle. onViewCreated binds the views and asks the
 * presenter to send the SMS straight away. The done button passes the typed code back to the
 * presenter. Every key, label and tracking id comes from decode, which reads slices of ENCODED.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.addcard.AddCardSmsPresenter;
import com.netease.epay.sdk.card.addcard.CardInfoPresenter;
import com.netease.epay.sdk.card.addcard.SignCardSmsPresenter;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.HashMap;
import java.util.Map;

public class AddCardSmsFragment extends FullSdkFragment implements View.OnClickListener {
    /**
     * Every string this class uses is a fixed slice of this array, read back by decode with its
     * own key. The bounds in each decode call must match, so adding or removing entries here
     * shifts every later slice.
     */
    private static short[] ENCODED = {7416, 7389, 7389, 7418, 7384, 7371, 7389, 7306, 7402, 7380, 7370, 7416, 7386, 7373,
            7376, 7375, 7376, 7373, 7360, 7398, 7387, 7376, 7363, 7398, 7380, 7382, 7389, 7388, 8039, 8034, 8034, 8037,
            8039, 8052, 8034, 8025, 8036, 8039, 8040, 8045, 8025, 8047, 8034, 3069, 3064, 3064, 3071, 3069, 3054, 3064,
            3011, 3071, 3069, 3054, 3064, 3011, 3058, 3049, 3057, 3070, 3065, 3054, 7530, 7535, 7535, 7528, 7530, 7545,
            7535, 7508, 7547, 7523, 7524, 7525, 7534, 9103, 9094, 9115, 9102, 9100, 9117, 9142, 9113, 9118, 9101, 9114,
            9092, 9114, 9142, 9098, 9100, 9115, 9117, 9127, 9116, 9092, 8472, 8477, 8477, 8474, 8472, 8459, 8477, 8486,
            8472, 8474, 8474, 8470, 8460, 8471, 8461, 8486, 8471, 8472, 8468, 8476, 7095, 7090, 7090, 7093, 7095, 7076,
            7090, 7049, 7093, 7076, 7091, 7090, 7103, 7074, 7059, 7086, 7078, 7103, 7076, 7091, 3753, 3756, 3756, 3755,
            3753, 3770, 3756, 3735, 3755, 3774, 3774, 3834, 9492, 9489, 9489, 9494, 9492, 9479, 9489, 9514, 9476, 9472,
            9500, 9494, 9502, 9509, 9492, 9484, 9532, 9489, 353, 356, 356, 355, 353, 370, 356, 351, 371, 365, 371, 351,
            353, 372, 372, 353, 355, 360, 9367, 9362, 9362, 9365, 9367, 9348, 9362, 9385, 9365, 9374, 9367, 9348, 9361,
            9363, 9407, 9362, 456, 461, 461, 458, 456, 475, 461, 474, 452, 474, 502, 452, 476, 474, 477, 502, 474, 460,
            477, 502, 473, 478, 461, 451, 449, 470, 469, 474, 479, 479, 492, 478, 476, 465, 474, 479, 470, 492, 451,
            475, 476, 477, 470, 455, 458, 451, 470, 8234, 8232, 8255, 8252, 8243, 8246, 8246, 8197, 8247, 8245, 8248,
            8243, 8246, 8255, 8197, 8235, 8239, 8243, 8249, 8241, 8234, 8251, 8227, 8243, 8254, 2709, 1028, 1049, 1045,
            1086, 1037, 1024, 1027, 1028, 1037, 4039, 4044, 4063, 4081, 4060, 4053, 4032, 9847, 900, 926, 931, 904, 922,
            952, 926, 904, 927, 7226, 7199, 7199, 7224, 7194, 7177, 7199, 7240, 7208, 7190, 7176, 7226, 7192, 7183,
            7186, 7181, 7186, 7183, 7170, 7204, 7193, 7186, 7169, 7204, 7190, 7188, 7199, 7198, 7809, 7830, 7835, 7838,
            7827, 7830, 7811, 7826, 7861, 7838, 7833, 7827, 7826, 7827, 7860, 7830, 7813, 7827, 2829, 2824, 2824, 2863,
            2829, 2846, 2824, 856, 863, 833, 836, 837, 871, 852, 835, 856, 855, 856, 850, 848, 837, 856, 862, 863, 882,
            862, 853, 852, 6728, 6731, 6729, 6721, 6760, 6751, 6750, 6750, 6725, 6724, 6761, 6726, 6723, 6729, 6721,
            6735, 6734, -8315, 7014, -16135, -29188, -29186, -29199, -29231, -29200, -29205, -29235, -29190, -29188,
            -29190, -29194, -29207, -29190, -29239, -29190, -29203, -29194, -29191, -29194, -29188, -29186, -29205,
            -29194, -29200, -29199, -29220, -29200, -29189, -29190, -29219, -29206, -29205, -29205, -29200, -29199,
            -29220, -29197, -29194, -29188, -29196, -29190, -29189, 32509, 32502, 32492, 32509, 32490, 30853, 30880,
            30880, 30855, 30885, 30902, 30880, 30967, 30871, 30889, 30903, 30853, 30887, 30896, 30893, 30898, 30893,
            30896, 30909, 30875, 30886, 30893, 30910, 30875, 30889, 30891, 30880, 30881, 1925, -15514, 6393, 23481,
            21067, -26274, -30701, 31699, 3609, 3611, 3592, 3614};

    private EditText smsInput;
    CardInfoPresenter presenter = null;
    private Button doneButton;
    private SmsErrorTextView smsErrorView;
    private AddCardConfig config;

    /**
     * Stores all fourteen values under keys built by decode. fromWhere is later read by onCreate
     * and trackEvent, which handle only 2 and 3; any other value closes the screen in onCreate.
     */
    public static AddCardSmsFragment newInstance(int fromWhere, String bankId, String cardType, String cardNo, String certType,
                                                 String certNo, String realName, String userName, String mobile, String header, String bindingId, boolean hasSuccess, String orderId, String riskWay) {
        Bundle args = new Bundle();
        args.putInt(decode(0, 28, 7353), fromWhere);
        args.putString(decode(28, 43, 7942), bankId);
        args.putString(decode(43, 62, 2972), cardType);
        args.putString(decode(62, 75, 7435), cardNo);
        args.putString(decode(75, 96, 9193), certType);
        args.putString(decode(96, 116, 8569), certNo);
        args.putString(decode(116, 136, 7126), realName);
        args.putString(decode(136, 148, 3784), userName);
        args.putString(decode(148, 166, 9589), mobile);
        args.putString(decode(166, 184, 256), header);
        args.putString(decode(184, 200, 9462), bindingId);
        args.putBoolean(decode(200, 223, 425), hasSuccess);
        args.putString(decode(223, 247, 435), orderId);
        args.putString(decode(247, 272, 8282), riskWay);
        AddCardSmsFragment f = new AddCardSmsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before config is set below, so the first event always takes the no-config
        // branch of trackEvent: false goes to getEpayNetReqVal and the default label is used.
        trackEvent(decode(435, 440, 32408));
        int fromWhere = getArguments().getInt(decode(440, 468, 30916), 0);
        // A value of 2 gives the sign-card presenter and 3 gives the add-card presenter; both
        // receive this fragment as their view.
        switch (fromWhere) {
            case 2:
                presenter = new SignCardSmsPresenter(this);
                break;
            case 3:
                presenter = new AddCardSmsPresenter(this);
                break;
            // The presenter stays null here and the return skips restoreState. onViewCreated and
            // onClick check for null because of this path.
            default:
                ToastUtil.show(getActivity(), decode(468, 471, 22143));
                getActivity().finish();
                return;
        }
        FragmentActivity activity = getActivity();
        // config stays null when the host activity does not implement ICardConfigMade. The title,
        // the step view and the tracking params then fall back to decoded defaults.
        if (activity != null && activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }
        // The presenter reads its fields from the same Bundle that newInstance filled, so the
        // argument keys and the presenter must agree.
        presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_actv_addcard_sms, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null presenter means onCreate hit an unsupported fromWhere and the activity is
        // finishing. Returning here leaves smsInput, doneButton and smsErrorView unbound.
        if (presenter == null) {
            return;
        }
        ActivityTitleBar atb = rootView.findViewById(R.id.atb);
        atb.setTitle(config != null ? config.titleThirdPage : decode(471, 476, 978));
        smsInput = (EditText) findV(R.id.et_input_sms);
        doneButton = (Button) findV(R.id.btn_done);
        smsErrorView = (SmsErrorTextView) findV(R.id.tv_receiving_sms_error);
        smsErrorView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // When a controller is registered under this decoded name and its orderId is not empty,
        // that value replaces the done button's label.
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(476, 480, 3706));
        if (controller != null && !TextUtils.isEmpty(controller.orderId)) {
            doneButton.setText(controller.orderId);
        }
        // 设置btn初始状态，绑定editText状态
        new EditBindButtonUtil(doneButton).addEditText(smsInput);
        ((SmsErrorTextView)findV(R.id.tv_receiving_sms_error)).setIsBankSend(true);
        smsInput.requestFocus();
        if (config != null && !config.isShowStepView){
            findV(R.id.step_show_view).setVisibility(View.GONE);
        }
        // The SMS request is sent as soon as the view is built, before the soft keyboard is shown
        // for the code field.
        presenter.onSendSmsClicked();
        LogicUtil.showSoftInput(smsInput);
    }

    @Override
    protected void back(View view) {
        // The parent handles the back navigation first, and only then is the back event recorded.
        super.back(view);
        trackEvent(decode(373, 390, 6698));
    }

    public void trackEvent(String pageID)
    {
        trackEvent(pageID, null);
    }

    /**
     * Always sends three params plus any passed in. With config, for example, the entries come
     * from isForgetPwdOrSetPwd and getDCExtLabel. Without config, the same keys get
     * getEpayNetReqVal(false) and a one-character default.
     */
    public void trackEvent(String pageID, Map<String, String> params)
    {
        if (params == null)
        {
            params = new HashMap<>();
        }
        String defaultValue = decode(272, 273, 2724);
        if (config != null) {
            params.put(decode(282, 289, 4005), CoreData.biz.getEpayNetReqVal(config.isForgetPwdOrSetPwd()));
            params.put(decode(273, 282, 1121), config.getDCExtLabel());
        } else {
            params.put(decode(282, 289, 4005), CoreData.biz.getEpayNetReqVal(false));
            params.put(decode(273, 282, 1121), defaultValue);
        }
        // A real-name user gets the same default value; any other user gets a different
        // one-character value.
        params.put(decode(290, 299, 1005), BaseData.isRealName() ? defaultValue : decode(289, 290, 9799));
        String eventId = null;
        // This needs the arguments set by newInstance. For fromWhere values other than 2 and 3,
        // eventId stays null and is passed on as null.
        switch (getArguments().getInt(decode(299, 327, 7291), 0)) {
            case 2:
                eventId = decode(345, 352, 2924);
                break;
            case 3:
                eventId = decode(327, 345, 7927);
                break;
        }
        DATrackUtil.trackEvent(pageID, eventId, decode(352, 373, 817), params);
    }

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            if (presenter != null) {
                // The typed text is passed unchecked. The done button's enabled state is tied to
                // the field by EditBindButtonUtil.
                presenter.onSmsCodeSent(smsInput.getText().toString());
            } else {
                // This is reached only when onCreate found no presenter for fromWhere.
                ToastUtil.show(getActivity(), decode(390, 393, -29057));
            }
        } else if (v == smsErrorView) {
            // The error view's own click handling runs first, and then the tap is tracked.
            smsErrorView.onClick(smsErrorView);
            trackEvent(decode(393, 435, -29281));
        }
    }

    /**
     * Public so that other classes can empty the code field. It only works after onViewCreated has
     * bound smsInput, which needs a presenter.
     */
    public void clearInput() {
        smsInput.setText("");
    }

    // XOR-decodes the slice [start, end) of ENCODED with the given key
    private static String decode(int start, int end, int key) {
        // The result has end - start characters; decode(272, 273, ...) gives one character. The
        // XOR is done on int values and then cast to char, which keeps the low 16 bits, so
        // negative entries and negative keys still give valid chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
