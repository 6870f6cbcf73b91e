/*
 * Builds a vertical list of tappable bank-card rows and tracks which card is selected. update()
 * inflates one row per card through addCardView, which also picks the initial selection, then
 * calls updateCheckedState to mark the chosen row and notify the listener. Each row carries its
 * SupportBankCard as its view tag, so onClick and updateCheckedState find the card from the view
 * without a separate index.
 */
package com.netease.epay.sdk.base_card.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;

public class BankCardChooseLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Compared by reference against row tags; stays null until a card that is not under
     * maintenance is added.
     */
    private SupportBankCard selectedCard;

    public BankCardChooseLayout(Context context) {
        this(context, null);
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    private void addCardView(SupportBankCard card) {
        // Cards with an empty type get no row, so they can never be selected.
        if (TextUtils.isEmpty(card.cardType)) {
            return;
        }
        View view = inflate(getContext(), R.layout.epaysdk_item_bank_card_type, null);
        view.setClickable(true);
        view.setTag(card);
        view.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_item_bank_card_name)).setText(card.bankName);
        String cardTypeStr = card.cardType;
        // Only an exact match with the first decoded label gets the first display text; every
        // other non-empty type gets the second.
        if (codedString(0, 5, -6142).equals(cardTypeStr)) {
            cardTypeStr = codedString(5, 8, -13393);
        } else {
            cardTypeStr = codedString(8, 11, -11437);
        }
        ((TextView) view.findViewById(R.id.tv_item_bank_card_type)).setText(cardTypeStr);
        ((NetLoadImageView) view.findViewById(R.id.iv_item_bank_card_icon)).defaultRes(R.drawable.epaysdk_icon_bankdefault)
                .setImageUrl(card.getIconUrl());
        // Measuring with unspecified specs gives the row's natural height, which is then fixed in
        // its layout params.
        view.measure(0, 0);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, view.getMeasuredHeight()));

        // The first available card becomes selected, and any later available card flagged
        // defaultSelect replaces it. For cards A (maintain), B and C (defaultSelect), the result
        // is C; if several carry the flag, the last one wins.
        if (card.maintain) {
            setItemUnavailable(view);
        } else if (selectedCard == null) {
            selectedCard = card;
        } else if (card.defaultSelect) {
            selectedCard = card;
        }
    }

    /**
     * Disabling the row keeps its click listener from firing, so a maintained card cannot become
     * selected by a tap.
     */
    private void setItemUnavailable(View view) {
        ((TextView) view.findViewById(R.id.tv_item_bank_card_name)).setTextColor(getResources().getColor(R.color.epaysdk_low_primary));
        ((TextView) view.findViewById(R.id.tv_item_bank_card_type)).setTextColor(getResources().getColor(R.color.epaysdk_low_primary));
        view.findViewById(R.id.iv_item_bank_card_icon).setAlpha(0.5f);
        view.findViewById(R.id.iv_item_bank_card_choose).setVisibility(GONE);
        view.findViewById(R.id.tv_item_bank_card_tip).setVisibility(VISIBLE);
        view.setEnabled(false);
    }

    private void updateCheckedState() {
        if (selectedCard == null) {
            return;
        }
        // The listener runs before the indicators are redrawn, on every update and on every tap,
        // even a repeat tap on the same card.
        if (onCardSelectListener != null) {
            onCardSelectListener.onSelect(selectedCard);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            View chooseView = view.findViewById(R.id.iv_item_bank_card_choose);

            if (selectedCard == view.getTag()) {
                chooseView.setSelected(true);
            } else {
                chooseView.setSelected(false);
            }
        }
    }

    public void update(SupportAddBank bankCardList) {
        // Rows are appended without removing earlier ones, so a second call adds a second set of
        // rows.
        if (bankCardList == null || bankCardList.bankCardList == null || bankCardList.bankCardList.isEmpty()) {
            return;
        }
        for (SupportBankCard item : bankCardList.bankCardList) {
            addCardView(item);
        }
        updateCheckedState();
    }

    public SupportBankCard getSelectedCard() {
        return selectedCard;
    }

    @Override
    public void onClick(View v) {
        // The tag is always the SupportBankCard stored in addCardView.
        selectedCard = (SupportBankCard) v.getTag();
        updateCheckedState();
    }

    public interface OnCardSelectListener {
        void onSelect(SupportBankCard card);
    }

    private OnCardSelectListener onCardSelectListener;

    public void setOnItemSelectedListener(OnCardSelectListener listener) {
        onCardSelectListener = listener;
    }


    private static short[] codedNorString = {-6042,-6041,-6048,-6037,-6026,-25849,20331,-26418,-25422,-22917,-32718,};

    // XOR-decodes the slice [a, b) of the encoded table with key c
    private static String codedString(int a,int b,int c) {
        // Returns b − a chars, each table entry XORed with key c and cut to 16 bits.
        char[] dest = new char[(b - a)];
        for (int i = 0; i < (b - a); i++) {
            dest[i] = (char) (codedNorString[a + i] ^ c);
        }
        return new String(dest);
    }
}
