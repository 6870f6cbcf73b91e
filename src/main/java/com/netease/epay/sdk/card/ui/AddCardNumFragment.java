/*
 * Runs the first add-card screen, where the user enters a card number and the fragment passes it
 * to a presenter chosen in onCreate. When the host activity supplies an AddCardConfig, its type
 * picks an upgrade, resign or plain add-card presenter. Without a config, the fragment instead
 * sends an event to the controller from ControllerRouter and creates no presenter of its own. The
 * presenter drives the screen through public methods such as initViews, setUserName,
 * showSupportBanks and setNextEnabled, and onClick hands the typed number to
 * presenter.submitCardNum. Analytics go through trackEventWithExtras, which adds common fields,
 * and every fixed string is built at runtime by decode from ENCODED_CHARS.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.addcard.AddCardPresenter;
import com.netease.epay.sdk.card.addcard.ResignCardPresenter;
import com.netease.epay.sdk.card.addcard.UpgradeCardNumPresenter;
import com.netease.epay.sdk.card.view.OneClickBankListLayout;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCardNumFragment extends FullSdkFragment implements View.OnClickListener {

    /**
     * Holds every fixed text this class uses, packed as contiguous slices; each decode call names
     * a half-open index range and the key for that range, so editing or reordering entries shifts
     * every later range.
     */
    private static short[] ENCODED_CHARS = {314, 8695, 8700, 8687, 8641, 8684, 8677, 8688, 8798, 9554, 429, 439, 394, 417, 435, 401,
            439, 417, 438, 7487, 7458, 7470, 7429, 7478, 7483, 7480, 7487, 7478, 8057, 8059, 8042, 8028, 8055, 8048,
            8058, 8045, 8042, 8063, 8043, 8045, 159, 157, 142, 152, 191, 147, 146, 154, 149, 142, 145, 882, 889, 868,
            872, 862, 873, 872, 872, 883, 882, 863, 880, 885, 895, 887, 889, 888, 9890, 9893, 9904, 9893, 9908, 2876,
            2878, 2861, 2875, 2945, 2946, 2957, 2952, 2954, 2951, 7824, 7828, 7816, 7810, 7818, 7825, 7808, 7832, 7816,
            7813, 6677, 5725, 5713, 5712, 5720, 5719, 5708, 5715, 5753, 5713, 5756, 5727, 5725, 5717, 1527, 1524, 1526,
            1534, 1495, 1504, 1505, 1505, 1530, 1531, 1494, 1529, 1532, 1526, 1534, 1520, 1521, -32682, -25364, 18369,
            28992, -25805, 17861, -25450, -32724, 23297, 28521, -30733, 22789, 4953, 4942, 4952, 4958, 4935, 4959, 4943,
            4942, 4952, 4936, 3485, 3480, 3480, 3519, 3485, 3470, 3480, 2127, 2120, 2134, 2131, 2130, 2149, 2119, 2132,
            2114, 2152, 2131, 2123, 7526, 7526, 7526, 7526, 7532, 7526, 7526, 7526, 7526, 7532, 7526, 7526, 7526, 7526,
            7532, 8804, 8807, 8805, 8813, 8772, 8819, 8818, 8818, 8809, 8808, 8773, 8810, 8815, 8805, 8813, 8803, 8802,
            -4457, 10868, -3605, 21114, 21105, 21099, 21114, 21101, 25869, 25871, 25886, 25896, 25859, 25860, 25870,
            25881, 25886, 25867, 25887, 25881, 30914, 30912, 30931, 30917, 27547, 27550, 27629, 27624, 27629, 27630,
            24799, 24776, 24775, 12553, -3996, 12662, 4924, -2667, -5277, -3956, 12662};

    /**
     * The card-number and name rows, the next button and the tip views below are assigned only in
     * initViews, and only when a config exists; until then they are null.
     */
    private InputItemLayout nameInput;
    private InputItemLayout cardNumInput;
    Button nextButton;

    TextView upgradeTipView;
    TextView supportBankTipView;
    TextView supportBankInfosView;

    /**
     * Chosen once in onCreate from config.type; it stays null when no config was found, and
     * onClick and the lifecycle methods check for that.
     */
    private AddCardNumView presenter;

    // 这里保存了来自集成方的配置信息
    private AddCardConfig config = null;

    /**
     * Inflated in onCreateView and used by initViews and showOneClickBanks for view lookups, so
     * those must run after the view exists.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // At this point config has not been read yet, so trackEventWithExtras fills the label
        // field with its no-config default for these two events.
        trackEvent(decode(200, 205, 21023));
        trackEvent(decode(205, 217, 25962));
        // 如果来自集成方，探测是否有对应的config，如果有，配置可种类很多，作相应处理
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }

        if (config != null) {
            // Type 4 selects UpgradeCardNumPresenter and type 8 selects ResignCardPresenter; any
            // other value, including unknown ones, falls back to AddCardPresenter.
            if (config.type == AddCardConfig.TYPE_UPGRADE) {
                presenter = new UpgradeCardNumPresenter(this);
            } else if (config.type == AddCardConfig.TYPE_RESIGN) {
                presenter = new ResignCardPresenter(this);
            } else {
                presenter = new AddCardPresenter(this);
            }
        } else {
            // 常规流程
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(217, 221, 30881));
            // The controller may be absent, in which case nothing is sent and the fragment runs
            // with no presenter.
            if (controller != null) {
                controller.deal(new BaseEvent(decode(221, 227, 27613), decode(227, 238, 24716), getActivity()));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the returned view is what
        // the fragment manager adds.
        rootView = inflater.inflate(R.layout.epaysdk_actv_addcard_num, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // Passes true unless a config exists whose isShowNameFirstPage is false, so the
            // identity request is skipped in that case.
            presenter.init(config == null || config.isShowNameFirstPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Lets the presenter drop whatever it holds once the fragment is destroyed.
            presenter.release();
        }
    }

    public void showCardNumKeyboard() {
        if (cardNumInput != null) {
            LogicUtil.showSoftInput(cardNumInput.getEditText());
        }
    }

    /**
     * Returns before touching any view when no config exists; setNextEnabled, setUserName,
     * setUpgradeTip and setCardNumHint dereference the fields set here without a null check, so
     * they rely on this having run with a config.
     */
    public void initViews() {
        if (config == null) {
            return;
        }
        ((ActivityTitleBar) rootView.findViewById(R.id.atb)).setTitle(config.titleFirstPage);
        ((TextView) findV(R.id.tv_addcardnum_top_guide)).setText(config.tipsFirstPage);

        if (!config.isShowStepView) {
            findV(R.id.step_show_view).setVisibility(View.GONE);
        }

        nextButton = (Button) findV(R.id.btn_addcardnum_next_c);
        nextButton.setOnClickListener(this);

        EditBindButtonUtil button = new EditBindButtonUtil(nextButton);

        nameInput = (InputItemLayout) findV(R.id.input_name);
        cardNumInput = (InputItemLayout) findV(R.id.input_card);

        // The name row is shown and prefilled only when a stored user name is non-empty and the
        // config asks for the name on the first page; otherwise it keeps its layout visibility.
        if(!TextUtils.isEmpty(BaseData.userName) && config.isShowNameFirstPage){
            nameInput.setVisibility(View.VISIBLE);
            updateViews(getView());
            nameInput.setContent(BaseData.userName);
        }

        // Ties the card input to the next button through the EditBindButtonUtil wrapper created
        // above.
        cardNumInput.bindButton(button);

        upgradeTipView = (TextView) findV(R.id.tvUpgradeTip);
        supportBankTipView = (TextView) findV(R.id.tv_support_bank_tip);
        supportBankInfosView = (TextView) findV(R.id.tv_support_bank_infos);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_addcardnum_next_c) {
            LogicUtil.hideSoftInput(getActivity());
            if (presenter != null) {
                // The button is disabled before submitting so a second tap cannot resubmit; it
                // stays disabled until something calls setNextEnabled(true).
                nextButton.setEnabled(false);
                presenter.submitCardNum(cardNumInput.getContent());
            } else {
                // With no presenter, a short fixed message is shown and nothing is submitted.
                ToastUtil.show(getActivity(), decode(197, 200, -16531));
            }
        }
    }

    @Override
    protected void back(View v) {
        super.back(v);
        // Tracked after super.back, so the event is recorded on every back press.
        trackEvent(decode(180, 197, 8710));
    }

    public void trackEvent(String eventName) {
        trackEventWithExtras(eventName, (Map) null);
    }

    /**
     * A non-null extras map is filled in place and then sent, so a caller that reuses it sees the
     * added keys; null gets a fresh HashMap.
     */
    public void trackEventWithExtras(String eventName, Map<String, String> extras) {
        Map<String, String> extra = extras;
        if (extra == null) {
            extra = new HashMap<String, String>();
        }

        String flagValue = decode(0, 1, 264);
        extra.put(decode(1, 8, 8597), flagValue);

        String realNameValue = decode(8, 9, 8815);
        // The same one-character value stands for a real-name user here and is reused below as the
        // default label and type value.
        String realNameState = BaseData.isRealName() ? realNameValue : decode(9, 10, 9570);
        extra.put(decode(10, 19, 452), realNameState);

        String labelKey = decode(19, 28, 7514);
        // With a config the label comes from config.getDCExtLabel; without one it falls back to
        // realNameValue.
        if (config != null) {
            extra.put(labelKey, config.getDCExtLabel());
        } else {
            extra.put(labelKey, realNameValue);
        }

        // Only these three event names get a type field, and only when a config exists.
        if (TextUtils.equals(eventName, decode(28, 40, 7966)) || TextUtils.equals(eventName, decode(40, 51, 252)) || TextUtils.equals(eventName, decode(51, 68, 796))) {
            if (config != null) {
                String typeKey = decode(68, 73, 9937);
                if (config.type == AddCardConfig.TYPE_UPGRADE) {
                    extra.put(typeKey, realNameValue);
                } else if (config.type == AddCardConfig.TYPE_RESIGN) {
                    // For type 8 the controller's card decides the value: with a card, its bankId
                    // and quick-pay id are recorded and a complete card yields flagValue. With no
                    // controller or no card, cardComplete stays false and the other value is used.
                    AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController(decode(73, 77, 2911));
                    boolean cardComplete = false;
                    if (controller != null && controller.card != null) {
                        cardComplete = controller.card.cardComplete();
                        String cardBankCode = controller.card.bankId;
                        extra.put(decode(77, 83, 3043), cardBankCode);
                        String cardBankIdString = controller.card.getBankQuickPayId();
                        extra.put(decode(83, 93, 7905), cardBankIdString);
                    }
                    extra.put(typeKey, !cardComplete ? decode(93, 94, 6694) : flagValue);
                } else {
                    extra.put(typeKey, realNameValue);
                }
            }
        }

        if (TextUtils.equals(eventName, decode(94, 107, 5694))||decode(107, 124, 1429).equals(eventName)) {
            InputItemLayout input;
            // A null card-number row counts the same as an empty one, so before initViews these
            // two events always report the empty-input value.
            String result = TextUtils.isEmpty((input = cardNumInput) != null ? input.getContent() : null) ? decode(124, 130, 5280) : decode(130, 136, 2144);
            extra.put(decode(136, 146, 4907), result);
        }

        // Every event is sent with the same two fixed category strings plus the collected extras.
        DATrackUtil.trackEvent(eventName, decode(146, 153, 3580), decode(153, 165, 2086), extra);

    }

    public void showSupportBanks(ArrayList<SupportCardTypeObj> validBanks, final String cardTypes) {
        // The clickable span in the support-bank text opens ChooseCardBankFragment in show mode
        // for the given card types; if the host is not a FragmentLayoutActivity, the tap does
        // nothing.
        UiUtil.makeSupportBanksShortDisplay(validBanks, supportBankInfosView, supportBankTipView, new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            @Override
            public void onClick(View widget) {
                if (AddCardNumFragment.this.getActivity() instanceof FragmentLayoutActivity) {
                    ChooseCardBankFragment fragment = ChooseCardBankFragment.getInstance_ShowMode(cardTypes);
                    ((FragmentLayoutActivity) AddCardNumFragment.this.getActivity()).setContentFragment(fragment);
                }
            }
        });
    }

    public void showOneClickBanks(ArrayList<SupportAddBank> oneClickBanks) {
        // A null list adds nothing, while each non-null call appends a new OneClickBankListLayout,
        // so calling twice shows two lists.
        if (oneClickBanks != null) {
            OneClickAddCardLayout oneClickAddCardLayout = new OneClickBankListLayout(getContext());
            oneClickAddCardLayout.update(oneClickBanks);
            ((LinearLayout) rootView.findViewById(R.id.ll_addcard_num_root)).addView(oneClickAddCardLayout, oneClickAddCardLayout.getAddCardLayoutParams());
        }
    }

    public void setCardNumHint(String hint) {
        cardNumInput.setHint(hint);
    }

    public void showTailCardNum(String tailCardNum, boolean showIfCallapp) {
        if (cardNumInput != null) {
            // When showIfCallapp is true, the input is filled with a fixed prefix plus the tail
            // digits, editing is disabled and the tip icon is hidden. Otherwise only the hint
            // shows the tail through a string resource.
            if (showIfCallapp) {
                cardNumInput.setContent(decode(165, 180, 7500) + tailCardNum);
                cardNumInput.disEnabledEditText();
                cardNumInput.findViewById(R.id.ivTips).setVisibility(View.GONE);
            } else {
                cardNumInput.setHint(getString(R.string.epaysdk_pls_input_tail_cardnum, tailCardNum));
            }
        }
    }

    public void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    public void setUserName(String userName) {
        // An empty or null name hides the row but is still written into it.
        nameInput.setVisibility(TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
        nameInput.setContent(userName);
        updateViews(getView());
    }

    public void setUpgradeTip(String upgradeTip, String upgradeHighLight) {
        if (!TextUtils.isEmpty(upgradeTip)) {
            upgradeTipView.setVisibility(View.VISIBLE);

            // The highlight is styled only when it occurs in the tip; for example, tip "abcdef"
            // with highlight "cd" gives start 2 and end 4, styling characters 2 and 3. A missing
            // or absent highlight shows plain text.
            if (!TextUtils.isEmpty(upgradeHighLight) && upgradeTip.contains(upgradeHighLight)) {
                int start = upgradeTip.indexOf(upgradeHighLight);
                int end = start + upgradeHighLight.length();
                SpannableString spannableString = new SpannableString(upgradeTip);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.epaysdk_upgrade_highlight), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                upgradeTipView.setText(spannableString);
            } else {
                upgradeTipView.setText(upgradeTip);
            }
        } else {
            // An empty tip hides the view instead of showing blank text.
            upgradeTipView.setVisibility(View.GONE);
        }
    }

    public void setCardNumText(String content) {
        if (cardNumInput != null) {
            // Writes straight into the EditText, so any text watchers on it run as if the user had
            // typed the content.
            cardNumInput.getEditText().setText(content);
        }
    }

    // Rebuilds an obfuscated string from ENCODED_CHARS[start, end) using the given XOR key
    private static String decode(int start, int end, int key) {
        // Builds one char per index in the range, for example decode(197, 200, key) reads entries
        // 197 to 199 and returns three chars. Each short is sign-extended, XORed with the int key,
        // and the cast to char keeps the low 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_CHARS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The contract each presenter meets: submitCardNum receives the raw text from the card input
     * on a next tap, release is called from onDestroy, and init is called once from
     * onViewCreated.
     */
    public interface AddCardNumView {
        void submitCardNum(String cardNum);

        void release();

        void init(boolean registerInit);
    }

}
