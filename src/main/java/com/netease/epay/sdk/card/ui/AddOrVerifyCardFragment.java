/*
 * The form that adds a card (or verifies a bound one) after its number is known: the bank, the
 * holder's name and ID number, the card's own data and the phone. Its presenter, AddOrVerifyCardPresenter,
 * checks and sends the form (PrefillCardPresenter when a bound card is signed again, with the
 * card's phone filled in); the SMS page follows.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.addcard.AddOrVerifyCardPresenter;
import com.netease.epay.sdk.card.addcard.PrefillCardPresenter;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.Map;

public class AddOrVerifyCardFragment extends FullSdkFragment {
    /** Input types of the form's rows, as the presenter reads them. */
    static final int INPUT_CARD_INFO = 2;
    static final int INPUT_PHONE = 3;
    static final int INPUT_ID_NUMBER = 4;
    static final int INPUT_CREDIT_INFO = 5;
    static final int INPUT_NAME = 6;
    /** Argument keys of newInstance: the names AddOrVerifyCardPresenter reads them by, taken from it. */
    private static final String PRESENTER = "com.netease.epay.sdk.card.addcard.AddOrVerifyCardPresenter";
    static final String ARG_DEBIT = ControllerJsonBuilder.keyOf(PRESENTER, "decode", "ENCODED", 17, 34, 7518);
    static final String ARG_BANK_ID = ControllerJsonBuilder.keyOf(PRESENTER, "decode", "ENCODED", 53, 68, 7937);
    static final String ARG_CARD_NO = ControllerJsonBuilder.keyOf(PRESENTER, "decode", "ENCODED", 34, 53, 8905);
    static final String ARG_BANK_NAME = ControllerJsonBuilder.keyOf(PRESENTER, "decode", "ENCODED", 0, 17, 3731);
    static final String ARG_ACCOUNT_NAME = ControllerJsonBuilder.keyOf(PRESENTER, "decode", "ENCODED", 68, 88, 5501);
    static final String ARG_TOKEN = ControllerJsonBuilder.keyOf(PRESENTER, "decode", "ENCODED", 88, 109, 3605);

    /** What the form's buttons ask of its presenter. */
    public interface AddCardView {
        void submit();

        void chooseBank();

        boolean isDebitCard();

        void onBankSelected(SupportBanks supportBanks);

        void setCardPhone(String phone);

        void refreshBankInfo();

        void loadPrefillPhone();
    }

    /** The holder's name row. */
    public InputItemLayout nameInput;
    private InputLayout infoHolder;
    private TextView bankInfoView;
    private String bankId;
    private AddCardView presenter;

    public static AddOrVerifyCardFragment newInstance(boolean isDebitCard, String bankId, String cardNo, String bankName,
                                                      String accountName, String token) {
        AddOrVerifyCardFragment fragment = new AddOrVerifyCardFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DEBIT, isDebitCard);
        args.putString(ARG_BANK_ID, bankId);
        args.putString(ARG_CARD_NO, cardNo);
        args.putString(ARG_BANK_NAME, bankName);
        args.putString(ARG_ACCOUNT_NAME, accountName);
        args.putString(ARG_TOKEN, token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_add_or_verify_card, null);
        bankInfoView = view.findViewById(R.id.tv_card_bank_info);
        infoHolder = view.findViewById(R.id.il_card_inputs);
        boolean isDebit = getArguments() == null || getArguments().getBoolean(ARG_DEBIT, true);
        infoHolder.add(INPUT_NAME);
        infoHolder.add(INPUT_ID_NUMBER);
        infoHolder.add(INPUT_CARD_INFO);
        if (!isDebit) {
            infoHolder.add(INPUT_CREDIT_INFO);
        }
        infoHolder.add(INPUT_PHONE);
        infoHolder.inflate();
        nameInput = infoHolder.getItem(INPUT_NAME);
        Button next = view.findViewById(R.id.btn_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.submit();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // signing a bound card again (config type 8), the form starts from the controller's card
        AddCardConfig config = getActivity() instanceof ICardConfigMade ? ((ICardConfigMade) getActivity()).getConfig() : null;
        presenter = config != null && config.type == AddCardConfig.TYPE_RESIGN ? new PrefillCardPresenter(this) : new AddOrVerifyCardPresenter(this);
        presenter.refreshBankInfo();
        presenter.loadPrefillPhone();
    }

    /** The form's rows, read by type. */
    public InputLayout getInfoHolder() {
        return infoHolder;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankId() {
        return bankId;
    }

    /** Shows the bank's tip and the card's description; highlighted for a debit card. */
    public void showBankInfo(boolean highlight, String tipText, String cardInfoText) {
        bankInfoView.setText(cardInfoText != null ? cardInfoText : tipText);
        bankInfoView.setSelected(highlight);
    }

    public void setCardPhoneText(String phone) {
        setPhoneInput(phone);
    }

    public void setPhoneInput(String phone) {
        InputItemLayout phoneInput = infoHolder.getItem(INPUT_PHONE);
        if (phoneInput != null) {
            phoneInput.setContent(phone);
        }
    }

    /** Hands the form to another presenter, such as the one that knows the card's phone. */
    public void bindPresenter(String name, AddCardView presenter) {
        this.presenter = presenter;
    }

    public void trackEvent(String eventId, AddCardView presenter, Map<String, String> extras) {
        DATrackUtil.trackEvent(eventId, null, null, extras);
    }
}
