/*
 * The second page of adding a card while paying: the card's bank, the holder's name, the card's
 * own data (for a credit card also its validity and security code) and the phone, with the
 * discounts the bank's card gets. AddCardPresenter reads the page and sends it; its answer leads
 * on to the SMS page (AddCardSmsFragment).
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.base_pay.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.R;

import java.util.Map;

public class CardConfirmFragment extends FullSdkFragment {
    /** Input types of the page's rows, as InputLayout and AddCardPresenter name them. */
    static final int INPUT_BANK = 1;
    static final int INPUT_CARD_INFO = 2;
    static final int INPUT_NAME = 4;
    static final int INPUT_CREDIT_INFO = 5;
    /** Argument keys of newInstance: the names AddCardPresenter reads them by, taken from it. */
    private static final String PRESENTER = "com.netease.epay.sdk.pay.ui.card.AddCardPresenter";
    static final String ARG_CREDIT = ControllerJsonBuilder.keyOf(PRESENTER, "decode", null, 17, 34, 29);
    static final String ARG_BANK_ID = ControllerJsonBuilder.keyOf(PRESENTER, "decode", null, 53, 68, 1642);
    static final String ARG_CARD_NO = ControllerJsonBuilder.keyOf(PRESENTER, "decode", null, 34, 53, 9974);
    static final String ARG_CARD_TYPE = ControllerJsonBuilder.keyOf(PRESENTER, "decode", null, 0, 17, 4602);
    static final String ARG_TRUE_NAME = ControllerJsonBuilder.keyOf(PRESENTER, "decode", null, 68, 88, 4133);
    static final String ARG_BANK_LIST = ControllerJsonBuilder.keyOf(PRESENTER, "decode", null, 88, 109, 2047);

    /** The bank row, which AddCardPresenter reads the bank's name from. */
    InputItemLayout bankNameView;
    /** Phone type and quick pay id of the card, sent with the card. */
    final CardPayInfo cardPayInfo = new CardPayInfo();
    /** The chosen discounts; null until the bank's deductions are shown. */
    PromotionSelector promotionSelector;

    private InputLayout inputGroup;
    private TextView bankInfoView;
    private ViewStub deductionStub;
    private AddCardPresenter presenter;

    public static CardConfirmFragment newInstance(boolean isCredit, String bankId, String cardNo, String cardType,
                                                  String trueName, String bankListInfo) {
        CardConfirmFragment fragment = new CardConfirmFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CREDIT, isCredit);
        args.putString(ARG_BANK_ID, bankId);
        args.putString(ARG_CARD_NO, cardNo);
        args.putString(ARG_CARD_TYPE, cardType);
        args.putString(ARG_TRUE_NAME, trueName);
        args.putString(ARG_BANK_LIST, bankListInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_card_confirm, null);
        bankInfoView = view.findViewById(R.id.tv_card_bank_info);
        deductionStub = view.findViewById(R.id.vs_card_deduction);
        inputGroup = view.findViewById(R.id.il_card_inputs);
        boolean isCredit = getArguments() != null && getArguments().getBoolean(ARG_CREDIT);
        inputGroup.add(INPUT_BANK);
        inputGroup.add(INPUT_NAME);
        inputGroup.add(INPUT_CARD_INFO);
        if (isCredit) {
            inputGroup.add(INPUT_CREDIT_INFO);
        }
        inputGroup.inflate();
        bankNameView = inputGroup.getItem(INPUT_BANK);
        Button next = view.findViewById(R.id.btn_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new AddCardPresenter(this);
        presenter.showBankInfo();
        if (getArguments() != null) {
            presenter.getDeductionByBank(getArguments().getString(ARG_CARD_NO));
        }
    }

    public InputLayout getInputGroup() {
        return inputGroup;
    }

    /** Shows the bank's description; highlighted for a credit card. */
    public void updateBankInfo(boolean highlight, String cardSource, String bankDesc) {
        bankInfoView.setText(bankDesc);
        bankInfoView.setSelected(highlight);
    }

    /** Shows the deductions the bank's card gets and lets the user choose them. */
    public void showDeduction(GetDeductionByBankMsg deductionMsg) {
        DeductionViewBinder binder = new DeductionViewBinder();
        binder.bindDeduction(deductionStub, deductionMsg);
        promotionSelector = new PromotionSelector(binder);
    }

    /** Another bank was picked: its discounts are asked for again. */
    public void onBankChanged(String bankId) {
        promotionSelector = null;
    }

    public void trackEvent(String eventId, Map<String, String> extras) {
        DATrackUtil.trackEvent(eventId, null, null, extras);
    }

    /** The card's phone type and quick pay id. */
    public static class CardPayInfo {
        public String phoneType;
        public String quickPayId;
    }

    /** The discounts the user keeps checked on the deduction panel. */
    public static class PromotionSelector {
        private final DeductionViewBinder binder;

        PromotionSelector(DeductionViewBinder binder) {
            this.binder = binder;
        }

        /** The red packets chosen. */
        public String getSelectedIds() {
            return binder.getHongbaoIds();
        }

        public String getSelectedVoucherId() {
            return binder.getVoucherId();
        }

        /** The promotion the server chose for the card. */
        public String getAutoSelection() {
            return binder.getPromotionId();
        }

        public Boolean isRandomEnabled() {
            return binder.isRandomCouponChecked();
        }

        public boolean hasRandomPromotion() {
            return binder.isRandomCouponChecked();
        }
    }
}
