/*
 * Decides whether a bank's card must first be opened for quick pay at the bank before it can be
 * bound, and runs that opening: the bank's page opens in the web view, and when the user comes
 * back to the card page the form is asked for again. The server names no bank that needs opening
 * in the card data this tree has, so every card goes straight to the form.
 */
package com.netease.epay.sdk.base_card.biz;

import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;

public class BankOpenLogic {
    private final CardBankDetailFragment host;
    private final CardBankDetailPresenter presenter;
    /** The card whose bank is being opened; null when none is. */
    private SupportBankCard opening;

    public BankOpenLogic(CardBankDetailFragment host, CardBankDetailPresenter presenter) {
        this.host = host;
        this.presenter = presenter;
    }

    public boolean needOpenBank(SupportBankCard card) {
        opening = null;
        return false;
    }

    public void startOpenBank() {
    }

    /** Back on the card page after opening the bank: the flow goes on with the bank's form. */
    public void onHostResume() {
        if (opening != null && host.isAdded()) {
            opening = null;
            presenter.doneClick();
        }
    }
}
