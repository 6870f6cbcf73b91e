/*
 * Supplies a ListView with prepaid-card rows and inserts one divider row before the first card
 * whose status differs from a fixed value. The constructor scans the list once to find that index.
 * getCount, getItem and getItemViewType all shift positions around it, so changes to the list
 * after construction do not move the divider. Card rows show title, balance, expiry and a
 * description. A card is enabled only when its status matches a second fixed value and the shared
 * PrepayInfo.selected flag is true.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.PrePayCard;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.pay.R;

import java.util.ArrayList;
import java.util.List;

public class PrepayCardAdapter extends BaseAdapter {

    /**
     * Character data for decrypt; each status string is a four-element slice XORed with a key.
     */
    private static short[] ENCRYPTED = {4454, 4461, 4458, 4448, -17493, -17504, -17497, -17491};

    private List<PrePayCard> cards;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Integer.MAX_VALUE means no divider. Otherwise it holds both the adapter position of the
     * divider and the list index of the first non-matching card.
     */
    int firstDividerIndex = Integer.MAX_VALUE;

    public PrepayCardAdapter(Context context, List<PrePayCard> cards) {
        // A null list is treated as empty, which leaves the count at zero and no divider.
        this.cards = cards == null ? new ArrayList<PrePayCard>() : cards;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        int i = 0;
        for (PrePayCard card : this.cards) {
            String status = card.status;
            String resultStatus = decrypt(0, 4, 4388);
            // equals is called on the constant, so a card with a null status counts as
            // non-matching and starts the divider there.
            if (!resultStatus.equals(status)) {
                firstDividerIndex = i;
                break;
            }
            i++;
        }
    }

    @Override
    public int getCount() {
        // Adds the one divider row to the card count.
        if (firstDividerIndex < Integer.MAX_VALUE) {
            return cards.size() + 1;
        } else {
            return cards.size();
        }
    }

    @Override
    public Object getItem(int position) {

        // Positions after the divider shift back by one. With firstDividerIndex 2 and four cards,
        // the count is 5, position 2 is the divider, position 3 maps to card 2 and position 4 to
        // card 3.
        if (position > firstDividerIndex) {
            position--;
        }
        // A position past the end of the list returns null, which getView treats as an empty row.
        if (cards.size() > position) {
            return cards.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Card rows are type 0 and the divider is type 1, so the ListView recycles each kind only
        // into views of its own layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == firstDividerIndex) {
            return 1;// 分割线
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        if (viewType == 1) {
            // The divider has no data, so a recycled divider view is returned unchanged.
            if (convertView == null) {// inflate一次即可
                convertView = inflater.inflate(R.layout.epaysdk_view_prepay_divide, null);
            }
            return convertView;
        }

        CardViewHolder cardViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.epaysdk_pay_item_prepay, null);
            cardViewHolder = new CardViewHolder(convertView);
            // The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
            convertView.setTag(cardViewHolder);
        } else {
            cardViewHolder = (CardViewHolder) convertView.getTag();
        }

        PrePayCard prepayCard = (PrePayCard) getItem(position);
        // With no item, the inflated or recycled row is returned without rebinding its texts.
        if (prepayCard == null)
            return convertView;

        cardViewHolder.titleView.setText(prepayCard.denominationDesc);
        cardViewHolder.moneyView.setText(prepayCard.balance);
        cardViewHolder.deadlineView.setText(prepayCard.expireTime);

        boolean enable = false;
        String status = prepayCard.status;
        // Only this status lets the row follow PrepayInfo.selected and show precardDesc. Any other
        // status keeps the row disabled and shows unavailableReason.
        if (decrypt(4, 8, -17431).equals(status)) {
            enable = PrepayInfo.selected;
            cardViewHolder.descView.setText(prepayCard.precardDesc);
        } else {
            cardViewHolder.descView.setText(prepayCard.unavailableReason);
        }
        cardViewHolder.cardRoot.setEnabled(enable);

        return convertView;
    }

    // 解码混淆字符串
    private static String decrypt(int start, int end, int key) {
        // Same scheme as the other decrypt helpers: end - start chars, each ENCRYPTED[start + i]
        // XOR key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCRYPTED[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Caches the four text views and the root whose enabled state marks a card usable.
     */
    private class CardViewHolder {
        public TextView titleView;
        public TextView moneyView;
        public TextView deadlineView;
        public TextView descView;
        public View cardRoot;

        public CardViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            moneyView = (TextView) itemView.findViewById(R.id.tvMoney);
            descView = (TextView) itemView.findViewById(R.id.tvDesc);
            deadlineView = (TextView) itemView.findViewById(R.id.tvDeadline);
            cardRoot = itemView.findViewById(R.id.rlCardRoot);
        }
    }

}
