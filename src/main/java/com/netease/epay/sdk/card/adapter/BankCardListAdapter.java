/*
 * List adapter that shows one row per card, with a text description and a check mark on the row at
 * selectedIndex. getView reuses rows through a ViewHolder stored in the view tag, so the text and
 * icon views are looked up only when a row is first inflated. Each bind rewrites both the text and
 * the icon visibility, because a reused row still carries the state of its previous card.
 */
package com.netease.epay.sdk.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.card.R;

import java.util.ArrayList;

/**
 * desc :银行卡列表adapter
 */
public class BankCardListAdapter extends BaseAdapter {

    /**
     * Not range-checked. A value outside 0 to count - 1 simply leaves every row without a check
     * mark.
     */
    public int selectedIndex = 0;
    /**
     * Kept by reference. A null list is treated as empty by getCount and getItem.
     */
    private ArrayList<Card> cards;
    private LayoutInflater inflater;

    public BankCardListAdapter(Context contex, ArrayList<Card> cardList) {
        // The service name comes from decodeString, and the returned object is cast to
        // LayoutInflater.
        this.inflater = (LayoutInflater) contex.getSystemService(decodeString(0, 15, 2512));
        this.cards = cardList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        Card card = cards != null ? cards.get(position) : null;
        // A null card returns convertView unchanged, without binding any data.
        if (card == null) {
            return convertView;
        }

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent view.
            view = inflater.inflate(R.layout.epaysdk_item_bank_card, null);
            LightDarkSupport.setLightOrDarkMode(view.getContext(), view);
            holder.infoText = (TextView) view.findViewById(R.id.tv_item_cards_card_info);
            holder.checkedIcon = (ImageView) view.findViewById(R.id.iv_item_cards_checked);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        String cardInfo = describeCard(card);
        holder.infoText.setText(cardInfo);

        //save selectedVal and display
        if (selectedIndex == position) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object ret = null;
        // Out-of-range or negative positions return null instead of throwing.
        if (cards != null && cards.size() > position && position >= 0) {
            ret = cards.get(position);
        }
        return ret;
    }

    public String describeCard(Card card) {
        if (card != null) {
            // Joins the bank name, the card type description and the card number tail, with
            // decoded separators between them and one after the tail.
            return card.bankName + decodeString(15, 16, 2476) + Card.getCardDesFromCardType(card.cardType) + decodeString(16, 20, 2876) + card.cardNoTail + decodeString(20, 21, 6170);
        }
        return "";
    }


    class ViewHolder {
        public TextView infoText;
        public ImageView checkedIcon;
    }
    private static short[] encodedStrings = new short[]{2492, 2481, 2473, 2495, 2469, 2468, 2447, 2489, 2494, 2486, 2492, 2481, 2468, 2485, 2466, 2444, 2844, 2836, 22274, 22731, 6195};

    /**
     * Rebuilds a string from entries i to i4 - 1, each XOR-ed with i5.
     */
    private static String decodeString(int i, int i4, int i5) {
        int i2 = i4 - i;
        char[] charArray = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            charArray[i3] = (char) (encodedStrings[i + i3] ^ i5);
        }
        return new String(charArray);
    }
}
