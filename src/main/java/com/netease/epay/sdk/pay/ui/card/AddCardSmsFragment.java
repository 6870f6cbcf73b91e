/*
 * Runs the SMS code step of adding a bank card. newInstance packs the card, identity, order,
 * amount, session and token values into the arguments. onCreate picks a concrete
 * AddCardSmsPresenter from the int argument and lets it load its fields from saved state or from
 * those arguments. Once the view exists, the presenter is asked to request a code, and the done
 * button later hands the typed code to its submitSmsCode. Creation, clicks and back presses go
 * through trackEvent, and every bundle key and literal text comes from decode over the class's
 * short table.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;

import java.util.HashMap;
import java.util.Map;

public class AddCardSmsFragment extends FullSdkFragment implements View.OnClickListener {

    private EditText smsInput;
    private Button doneButton;
    private SmsErrorTextView smsErrorView;

    /**
     * Stays null when the source argument is neither 1 nor 2; onViewCreated, onClick and
     * onSaveInstanceState all check for that case.
     */
    AddCardSmsPresenter presenter = null;

    /**
     * Each value goes under its own decoded key; addCardFrom is the selector that onCreate later
     * reads to choose a presenter.
     */
    public static AddCardSmsFragment newInstance(int addCardFrom, String orderId, String userName, String idNumber, String bankName, String cardNumber, AddCardInfoPay.Amount amount, String sessionId, String token) {
        Bundle b = new Bundle();
        b.putInt(decode(0, 28, 3207), addCardFrom);
        b.putString(decode(28, 43, 3906), orderId);
        b.putString(decode(43, 56, 6060), userName);
        b.putString(decode(56, 75, 6233), sessionId);
        b.putString(decode(75, 93, 957), idNumber);
        b.putString(decode(93, 111, 6591), bankName);
        b.putString(decode(111, 127, 4596), cardNumber);
        b.putString(decode(127, 138, 9654), token);
        b.putParcelable(decode(138, 154, 1582), amount);

        AddCardSmsFragment addCardSmsFragment = new AddCardSmsFragment();
        addCardSmsFragment.setArguments(b);
        return addCardSmsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent(decode(271, 276, 25467));
        // A missing argument reads as 0, which falls through to the default branch.
        int openFrom = getArguments().getInt(decode(276, 304, 30909), 0);
        switch (openFrom) {
            case 1:
                presenter = new AddCardPayFragment(this);
                break;
            case 2:
                presenter = new AASLifecycle(this);
                break;
            default:
                // For an unknown source a toast is shown, the host activity is finished, and the
                // early return leaves presenter null and skips restoreState.
                ToastUtil.show(getActivity(), decode(304, 307, 26985));
                getActivity().finish();
                return;
        }
        // On first creation there is no saved state, so the presenter reads the arguments written
        // by newInstance; after recreation it reads the bundle filled in onSaveInstanceState.
        Bundle b = savedInstanceState;
        if (savedInstanceState == null) {
            b = getArguments();
        }
        presenter.restoreState(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_actv_addcard_sms, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is wired when onCreate found no presenter, since the activity is already
        // finishing.
        if (presenter == null) return;
        ActivityTitleBar atb = (ActivityTitleBar) rootView.findViewById(R.id.atb);

        atb.setTitle(decode(307, 312, 478));
        smsInput = (EditText) findV(R.id.et_input_sms);
        doneButton = (Button) findV(R.id.btn_done);
        smsErrorView = (SmsErrorTextView) findV(R.id.tv_receiving_sms_error);
        smsErrorView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        doneButton.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, decode(312, 317, 5121));

        // Ties doneButton's state to the content of smsInput through EditBindButtonUtil.
        new EditBindButtonUtil(doneButton).addEditText(smsInput);
        ((SmsErrorTextView) findV(R.id.tv_receiving_sms_error)).setIsBankSend(true);
        smsInput.requestFocus();
        // The code is requested on every view creation, so a recreated view asks for a new SMS.
        presenter.requestSmsCode();
        LogicUtil.showSoftInput(smsInput);

        updateViews(view);
    }

    public void trackEvent(String event) {
        trackEvent(event, null);
    }

    /**
     * When a map is passed, the entries are added to the caller's own map; only a null map gets a
     * fresh HashMap.
     */
    public void trackEvent(String event, Map<String, String> map) {
        Map<String, String> datacMap = map;
        if (map == null) {
            datacMap = new HashMap<>();
        }
        String bizNetVal = CoreData.biz.getEpayNetReqVal(false);
        datacMap.put(decode(154, 161, 4036), bizNetVal);
        // The first flag key always gets this initial value, while the second gets it only after
        // the real-name check below may replace it.
        String hasRealName = decode(161, 162, 2554);
        datacMap.put(decode(162, 171, 5066), hasRealName);
        if (!BaseData.isRealName()) hasRealName = decode(171, 172, 4452);
        datacMap.put(decode(172, 181, 6791), hasRealName);
        // The shared network value and the flags are merged into every event, so each caller
        // passes only the event name and any extra fields.
        DATrackUtil.trackEvent(event, decode(181, 188, 4277), decode(188, 209, 820), datacMap);
    }


    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            // Reads the field once, so the null check and the call use the same reference.
            AddCardSmsPresenter cardSmsPresenter = presenter;
            if (cardSmsPresenter != null) {
                cardSmsPresenter.submitSmsCode(smsInput.getText().toString());
            } else {
                ToastUtil.show(getActivity(), decode(226, 229, -26356));
            }
        } else if (v == smsErrorView) {
            // Hands the click to the view's own onClick handler, then records the event.
            smsErrorView.onClick(smsErrorView);
            trackEvent(decode(229, 271, -25134));
        }

    }

    @Override
    protected void back(View v) {
        super.back(v);
        // Logged after super.back has already run.
        trackEvent(decode(209, 226, 9958));
    }

    /**
     * Works only after onViewCreated has bound smsInput with a presenter present; before that,
     * smsInput is still null.
     */
    public void clearInput() {
        smsInput.setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no presenter there is nothing to save, and onCreate has already finished the
        // activity.
        if (presenter != null && outState != null) {
            presenter.saveState(outState);
        }
    }

    private static short[] encodedChars = new short[]{3270, 3299, 3299, 3268, 3302, 3317, 3299, 3252, 3284, 3306, 3316, 3270, 3300, 3315, 3310, 3313, 3310, 3315, 3326, 3288, 3301, 3310, 3325, 3288, 3306, 3304, 3299, 3298, 3875, 3878, 3878, 3873, 3875, 3888, 3878, 3869, 3872, 3875, 3884, 3881, 3869, 3883, 3878, 6093, 6088, 6088, 6095, 6093, 6110, 6088, 6131, 6108, 6084, 6083, 6082, 6089, 6187, 6204, 6154, 6204, 6199, 6205, 6154, 6196, 6186, 6163, 6186, 6198, 6199, 6154, 6189, 6187, 6192, 6199, 6206, 988, 985, 985, 990, 988, 975, 985, 994, 972, 968, 980, 990, 982, 1005, 988, 964, 1012, 985, 6622, 6619, 6619, 6620, 6622, 6605, 6619, 6624, 6604, 6610, 6604, 6624, 6622, 6603, 6603, 6622, 6620, 6615, 4501, 4496, 4496, 4503, 4501, 4486, 4496, 4523, 4503, 4508, 4501, 4486, 4499, 4497, 4541, 4496, 9670, 9687, 9679, 9701, 9685, 9694, 9683, 9691, 9687, 9727, 9682, 1630, 1615, 1623, 1649, 1601, 1628, 1610, 1611, 1628, 1649, 1615, 1603, 1601, 1627, 1600, 1626, 4006, 4013, 4030, 3984, 4029, 4020, 4001, 2507, 5039, 5042, 5054, 5013, 5030, 5035, 5032, 5039, 5030, 4436, 6894, 6900, 6857, 6882, 6896, 6866, 6900, 6882, 6901, 4308, 4305, 4305, 4342, 4308, 4295, 4305, 861, 858, 836, 833, 832, 866, 849, 838, 861, 850, 861, 855, 853, 832, 861, 859, 858, 887, 859, 848, 849, 9860, 9863, 9861, 9869, 9892, 9875, 9874, 9874, 9865, 9864, 9893, 9866, 9871, 9861, 9869, 9859, 9858, -14090, 3093, -10358, -25167, -25165, -25156, -25188, -25155, -25178, -25216, -25161, -25167, -25161, -25157, -25180, -25161, -25212, -25161, -25184, -25157, -25164, -25157, -25167, -25165, -25178, -25157, -25155, -25156, -25199, -25155, -25162, -25161, -25200, -25177, -25178, -25178, -25155, -25156, -25199, -25154, -25157, -25167, -25159, -25161, -25162, 25374, 25365, 25359, 25374, 25353, 30972, 30937, 30937, 30974, 30940, 30927, 30937, 30862, 30958, 30928, 30926, 30972, 30942, 30921, 30932, 30923, 30932, 30921, 30916, 30946, 30943, 30932, 30919, 30946, 30928, 30930, 30937, 30936, 14483, -912, 10223, 22965, 20551, -25774, -30177, 31199, 5216, 5218, 5202, 5228, 5234};

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // The result has end - start chars, so decode(0, 28, 3207) yields 28 chars. Casting to
        // char keeps the low 16 bits, which is why negative keys such as -26356 also work.
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            ret[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(ret);
    }
}
