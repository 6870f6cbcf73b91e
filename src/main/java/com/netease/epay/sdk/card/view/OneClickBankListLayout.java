/*
 * The banks a card may be added at, on the card number page of the card flows (the pay flow's page
 * lists them with OneClickAddCardLayout itself): one row that opens the page of the banks
 * (CardBankListFragment), where a bank leads to the choice of its cards.
 */
package com.netease.epay.sdk.card.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.ui.CardBankListFragment;
import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;
import com.netease.epay.sdk.card.R;

import org.json.JSONArray;

import java.util.ArrayList;

public class OneClickBankListLayout extends OneClickAddCardLayout {

    public OneClickBankListLayout(Context context) {
        super(context);
    }

    /** Shows the row for the banks, in place of the one shown before. */
    @Override
    public void update(ArrayList<SupportAddBank> banks) {
        removeAllViews();
        if (banks == null) {
            return;
        }
        // the banks go to their page as the JSON list it reads
        JSONArray list = new JSONArray();
        for (SupportAddBank bank : banks) {
            list.put(bank.toJSONObject());
        }
        final String banksJson = list.toString();
        TextView row = new TextView(getContext());
        row.setText(R.string.epaysdk_add_card_by_bank);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof FragmentLayoutActivity) {
                    ((FragmentLayoutActivity) getContext()).addNextFragment(CardBankListFragment.getInstance(banksJson));
                }
            }
        });
        addView(row);
    }
}
