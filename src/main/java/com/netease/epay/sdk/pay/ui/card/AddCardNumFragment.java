/*
 * A card-number entry screen for adding a bank card, which hands input and lifecycle events to a
 * BankCardPresenter and exposes public setters that fill in its views. onCreate logs two tracking
 * events and creates the presenter, onViewCreated starts it, and onDestroy releases it. setupViews
 * binds the view fields, so it must run before the setters that use those fields without null
 * checks. The Next button sends the typed card number to the presenter. All literal text is built
 * at run time by decodeString from one shared static table.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输入银行卡号界面
 */

public class AddCardNumFragment extends FullSdkFragment implements View.OnClickListener {

    /**
     * These view fields stay null until setupViews assigns them.
     */
    TextView topGuideText;
    TextView supportBankInfosView;
    TextView supportBankTipView;
    Button nextButton;
    private View rootView;
    /**
     * Tag under which the message dialog is looked up and shown. It is built from the first 11
     * entries of the table when the field is initialised.
     */
    private String messageFragmentTag = decodeString(0, 11, 1979);
    /**
     * Built at most once by ensureMessageFragment and then reused by every later showMessageDialog
     * call.
     */
    private TitleMessageFragment messageFragment;
    private InputItemLayout nameInput;
    private InputItemLayout cardInput;
    /**
     * Created in onCreate. The null checks in onViewCreated, onDestroy and onClick guard against
     * this still being null.
     */
    private BankCardPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls run before the views exist, so cardInput is null here. If either event id
        // hits the card-flag branch in trackEventWithParams, the card is reported as empty.
        trackEvent(decodeString(228, 233, 27177));
        trackEvent(decodeString(233, 245, 32707));
        presenter = new BankCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied against the container. rootView is kept because later methods call findViewById
        // on it.
        rootView = inflater.inflate(R.layout.epaysdk_frag_addcard1, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.queryIdentity();
        }
    }

    /**
     * Posts a JSON body with one fixed key and value to a fixed endpoint, then feeds the title and
     * description of the resulting MarketData into showAdvertisement.
     */
    private void requestAdvertisement() {
        //network 请求
        JSONObject requestJO = new JsonBuilder().build();
        LogicUtil.jsonPut(requestJO, decodeString(11, 19, 5398), decodeString(19, 20, 6029));
        FragmentActivity activity = getActivity();
        HttpClient.startRequest(decodeString(20, 43, 1094), requestJO, false, activity, new NetCallback<MarketData>() {
            @Override
            public void success(FragmentActivity fragmentActivity, MarketData result) {
                showAdvertisement(result.title, result.desc);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
                // Passing null takes the empty-title branch, so a failed request hides the banner
                // instead of leaving stale content.
                showAdvertisement(null, null);
            }


        }, false);
    }

    /**
     * Three outcomes: an empty title hides the whole banner. A title with an empty detail shows
     * only the title, hides tvDetail and sets no click listener. A title with a detail makes the
     * banner open a message dialog that shows the detail.
     */
    private void showAdvertisement(final String title, final String detail){
        RelativeLayout marketLayout = (RelativeLayout) rootView.findViewById(R.id.llAdvertisement);
        if (TextUtils.isEmpty(title)) {
            marketLayout.setVisibility(View.GONE);
        } else {
            marketLayout.setVisibility(View.VISIBLE);
            ((TextView)marketLayout.findViewById(R.id.tvDesc)).setText(title);
            if (TextUtils.isEmpty(detail)) {
                marketLayout.findViewById(R.id.tvDetail).setVisibility(View.GONE);
            } else {
                marketLayout.setOnClickListener(new View.OnClickListener() {
                    // Private table for the dialog title. It is read only by decodeTitle below,
                    // not by the class-wide decodeString.
                    private final short[] titleChars = {-3163, -13258, 5496, -421};

                    @Override
                    public void onClick(View view) {
                        LogicUtil.showFragmentInActivity(new TitleMessageFragment.Builder()
                                .setTitle(decodeTitle(0, 4, -24930)).setMsg(detail).build(), getActivity());
                    }

                    // Uses the same XOR scheme as decodeString, but over titleChars. The call (0,
                    // 4, key) yields a 4-character title.
                    private String decodeTitle(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (titleChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.unregisterScanReceiver();
        }
    }

    /**
     * Relies on rootView having been set in onCreateView. It ends by firing the advertisement
     * request, whose callback also reads rootView.
     */
    public void setupViews() {
        ((ActivityTitleBar) rootView.findViewById(R.id.atb)).setTitle(decodeString(43, 48, 7406));
        topGuideText = (TextView) findV(R.id.tv_addcardnum_top_guide);
        topGuideText.setText(decodeString(48, 60, 8059));
        nameInput = (InputItemLayout) findV(R.id.input_name);
        cardInput = (InputItemLayout) findV(R.id.input_card);
        // Both inputs get the same label under the risk-label tag key.
        nameInput.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, decodeString(60, 65, 5293));
        cardInput.setTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL, decodeString(60, 65, 5293));
        nextButton = (Button) findV(R.id.btn_addcardnum_next_c);
        nextButton.setOnClickListener(this);
        // Only the card field drives the Next button's enabled state. The name field has no effect
        // on it.
        new EditBindButtonUtil(nextButton).addEditText(cardInput.getEditText());
        // The name row is shown only when BaseData.userName is non-empty. updateViews runs after
        // the visibility change and before the content is filled in, matching setNameInput.
        if (!TextUtils.isEmpty(BaseData.userName)) {
            nameInput.setVisibility(View.VISIBLE);
            updateViews(getView());
            nameInput.setContent(BaseData.userName);
        }
        supportBankTipView = (TextView) findV(R.id.tv_support_bank_tip);
        supportBankInfosView = (TextView) findV(R.id.tv_support_bank_infos);
        requestAdvertisement();
    }

    /**
     * Delegates with no extra parameters, so only the common fields added below are sent.
     */
    public void trackEvent(String eventId) {
        trackEventWithParams(eventId, null);
    }

    /**
     * A null map is replaced by a new one. A map passed in by the caller is changed in place.
     */
    public void trackEventWithParams(String eventId, Map<String, String> bizParams) {
        if (bizParams == null) {
            bizParams = new HashMap<>();
        }

        String netEnv = CoreData.biz.getEpayNetReqVal(false);
        bizParams.put(decodeString(65, 72, 3828), netEnv);

        // A fixed one-character value that is never taken from state. It is reused below as the
        // real-name value and as the value of the event-specific extra key.
        String islogin = decodeString(72, 73, 6223);
        bizParams.put(decodeString(73, 82, 8328), islogin);

        // When BaseData.isRealName() is false, a different fixed one-character value is used.
        String isRealName = BaseData.isRealName() ? islogin : decodeString(82, 83, 3720);
        bizParams.put(decodeString(83, 92, 4422), isRealName);
        // Only these three event ids get the extra entry.
        if (TextUtils.equals(eventId, decodeString(92, 104, 1380)) || TextUtils.equals(eventId, decodeString(104, 115, 8896)) || TextUtils.equals(eventId, decodeString(115, 132, 2213))) {
            bizParams.put(decodeString(132, 137, 2837), islogin);
        }

        // For these two event ids, one of two fixed six-character values is recorded depending on
        // the card field. Both a null cardInput and empty content pick the first value.
        if (TextUtils.equals(eventId, decodeString(137, 150, 3907)) || decodeString(150, 167, 922).equals(eventId)) {
            String cardNo;
            if (TextUtils.isEmpty(cardInput == null ? null : cardInput.getContent())) {
                cardNo = decodeString(167, 173, 8423);
            } else {
                cardNo = decodeString(173, 179, 8357);
            }

            bizParams.put(decodeString(179, 189, 8356), cardNo);
        }

        // The two fixed strings are the same for every event from this screen, so events differ
        // only by id and bizParams.
        DATrackUtil.trackEvent(eventId, decodeString(189, 196, 675), decodeString(196, 208, 5900), bizParams);


    }

    @Override
    protected void back(View backView) {
        // Logged before delegating, so the event is recorded while the fragment is still attached.
        trackEvent(decodeString(208, 225, 424));
        super.back(backView);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard, then disables Next before submitting so repeated taps cannot
        // resubmit. The button is enabled again only through setNextEnabled or the edit binding.
        // When presenter is null, a toast is shown and the button stays enabled.
        if (v.getId() == R.id.btn_addcardnum_next_c) {
            LogicUtil.hideSoftInput(getActivity());
            if (presenter != null){
                nextButton.setEnabled(false);
                presenter.addCardNumber(cardInput.getContent());

            }else {
                ToastUtil.show(getActivity(), decodeString(225, 228, -24961));
            }
        }
    }

    /**
     * The content is used only when the dialog is first built. Later calls reuse the existing
     * fragment and its original message.
     */
    public void showMessageDialog(String content) {
        ensureMessageFragment(content);

        messageFragment.show(getActivity().getSupportFragmentManager(), messageFragmentTag);
    }



    /**
     * Checks the cached field first, then the fragment manager by tag (which can return an
     * instance recreated by the system), and builds a new dialog only if both are empty.
     * Confirming ends the payment with USER_ABORT, but only when the host is CardPayActivity.
     */
    private void ensureMessageFragment(String msg) {
        if (messageFragment != null) {
            return;
        }

        messageFragment = (TitleMessageFragment) getActivity().getSupportFragmentManager().findFragmentByTag(messageFragmentTag);

        if (messageFragment == null) {
            messageFragment = new TitleMessageFragment.Builder().setMsg(msg).setLinkfyAll(true).setCallback(new TitleMessageFragment.ITitleMsgCallback() {
                @Override
                public void doneClick() {
                    //点击确认后，以用户放弃结束支付
                    if (getActivity() instanceof CardPayActivity) {
                        ((CardPayActivity) getActivity()).exitNotify(ErrorConstant.CUSTOM_CODE.USER_ABORT);
                    }
                }
            }).build();
        }
    }



    /**
     * The link span opens the bank-choice list in show mode for the given entrance. It does
     * nothing unless the host activity is a FragmentLayoutActivity.
     */
    public void showSupportBanks(final ArrayList<SupportCardTypeObj> banksObjs, final String entrance) {
        UiUtil.makeSupportBanksShortDisplay(banksObjs, supportBankInfosView, supportBankTipView,
                new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() instanceof FragmentLayoutActivity) {
                            ChooseCardBankFragment fragment = ChooseCardBankFragment.getInstance_ShowMode(entrance);
                            ((FragmentLayoutActivity) getActivity()).setContentFragment(fragment);
                        }

                    }
                });
    }

    /**
     * A null list adds nothing. Each non-null call appends another one-click layout to the root
     * LinearLayout.
     */
    public void showOneClickCards(ArrayList<SupportAddBank> cards) {
        if (cards != null) {
            OneClickAddCardLayout oneClickLayout = new OneClickAddCardLayout(getContext());
            oneClickLayout.update(cards);
            LinearLayout rooGroup = (LinearLayout) rootView.findViewById(R.id.ll_addcard_num_root);
            rooGroup.addView(oneClickLayout, oneClickLayout.getAddCardLayoutParams());
        }
    }

    /**
     * No null check: this and setNextEnabled require setupViews to have run first.
     */
    public void setCardHint(String cardHint) {
        cardInput.setHint(cardHint);
    }

    public void setNextEnabled(boolean isNextEnable) {
        nextButton.setEnabled(isNextEnable);
    }

    /**
     * An empty or null name hides the row. A non-empty name shows it and fills it in.
     */
    public void setNameInput(String name) {
        if (nameInput != null) {
            nameInput.setVisibility(!TextUtils.isEmpty(name) ? View.VISIBLE : View.GONE);
            updateViews(getView());
            nameInput.setContent(name);
        }
    }

    /**
     * Skipped silently if the views are not bound yet.
     */
    public void showCardInputKeyboard() {
        //为卡号输入框弹出软键盘
        if (cardInput != null) {
            LogicUtil.showSoftInput(cardInput.getEditText());
        }
    }

    /**
     * Sets the text on the EditText directly, which also triggers the Next-button binding added in
     * setupViews.
     */
    public void setCardNumber(String cardNo) {
        if (cardInput != null) {
            cardInput.getEditText().setText(cardNo);
        }
    }

    /**
     * Each decodeString call reads a half-open slice [start, end) of this table. The slices used
     * by the calls in this class follow one another from index 0 to 245.
     */
    private static short[] encryptedChars = {1995, 1993, 2004, 2006, 1995, 1999, 2007, 2002, 2006, 2002, 1999, 5478, 5497, 5477, 5503, 5474, 5503, 5497, 5496, 6077, 1057, 1059, 1074, 1049, 1067, 1063, 1076, 1069, 1059, 1074, 1049, 1078, 1065, 1077, 1071, 1074, 1071, 1065, 1064, 1128, 1070, 1074, 1067, 28949, 20046, -30696, -27486, 20367, -27508, 29312, 19931, 31866, 19482, 20929, 30807, 20929, 27135, -29811, -26825, 19482, 5324, 5326, 5347, 5336, 5312, 3734, 3741, 3726, 3744, 3725, 3716, 3729, 6270, 8429, 8432, 8444, 8407, 8420, 8425, 8426, 8429, 8420, 3768, 4399, 4405, 4360, 4387, 4401, 4371, 4405, 4387, 4404, 1283, 1281, 1296, 1318, 1293, 1290, 1280, 1303, 1296, 1285, 1297, 1303, 8867, 8865, 8882, 8868, 8835, 8879, 8878, 8870, 8873, 8882, 8877, 2251, 2240, 2269, 2257, 2279, 2256, 2257, 2257, 2250, 2251, 2278, 2249, 2252, 2246, 2254, 2240, 2241, 2918, 2913, 2932, 2913, 2928, 3872, 3884, 3885, 3877, 3882, 3889, 3886, 3844, 3884, 3841, 3874, 3872, 3880, 1016, 1019, 1017, 1009, 984, 1007, 1006, 1006, 1013, 1012, 985, 1014, 1011, 1017, 1009, 1023, 1022, -19439, -22357, 29574, 17671, -20620, 29058, -19373, -22295, 29636, 18348, -20682, 29120, 8406, 8385, 8407, 8401, 8392, 8400, 8384, 8385, 8407, 8391, 706, 711, 711, 736, 706, 721, 711, 5989, 5986, 6012, 6009, 6008, 5967, 5997, 6014, 5992, 5954, 6009, 5985, 458, 457, 459, 451, 490, 477, 476, 476, 455, 454, 491, 452, 449, 459, 451, 461, 460, -12411, 2918, -12039, 27212, 27207, 27229, 27212, 27227, 32676, 32678, 32695, 32641, 32682, 32685, 32679, 32688, 32695, 32674, 32694, 32688};

    /**
     * Returns a string of end - start characters. Each one is the table entry XOR key, narrowed to
     * a char. For example, (0, 11, key) gives the 11-character dialog tag.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int index = 0; index < end - start; ++index) {
            chars[index] = (char)(encryptedChars[start + index] ^ key);
        }

        return new String(chars);
    }
}
