/*
 * The one-click banks as a list on the card number page of the card flows (the pay flow's page
 * uses OneClickAddCardLayout itself).
 */
package com.netease.epay.sdk.card.view;

import android.content.Context;

import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;

public class OneClickBankListLayout extends OneClickAddCardLayout {

    public OneClickBankListLayout(Context context) {
        super(context);
    }
}
