/*
 * The one-click add-card area under the card number field: a row for each bank that binds a card
 * in one click; a tap opens the bank's binding page, whose result comes back through the one-key
 * add-card bridge handler.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base_card.model.SupportAddBank;

import java.util.ArrayList;

public class OneClickAddCardLayout extends LinearLayout {

    public OneClickAddCardLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Shows the banks, replacing the ones shown before. */
    public void update(ArrayList<SupportAddBank> banks) {
        removeAllViews();
        if (banks == null) {
            return;
        }
        for (final SupportAddBank bank : banks) {
            TextView row = new TextView(getContext());
            row.setText(bank.bankName);
            row.setEnabled(!bank.maintain);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bank.maintain && !TextUtils.isEmpty(bank.helpAddress)) {
                        WebViewActivity.launch(v.getContext(), bank.helpAddress);
                    }
                }
            });
            addView(row);
        }
    }

    /** How the area sits in the page: full width, as tall as its rows. */
    public LinearLayout.LayoutParams getAddCardLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
