/*
 * The rows of the bank list on the add-card page: one row a bank, with its name (and a note when
 * the bank is under maintenance); a tap hands the bank to the listener.
 */
package com.netease.epay.sdk.base_card.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.sdk.base_card.R;
import com.netease.epay.sdk.base_card.model.SupportAddBank;

import java.util.ArrayList;
import java.util.List;

public class CardBankListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(SupportAddBank supportAddBank);
    }

    private final Context context;
    private final List<SupportAddBank> data = new ArrayList<>();
    private OnItemClickListener listener;

    public CardBankListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SupportAddBank> banks) {
        data.clear();
        if (banks != null) {
            data.addAll(banks);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SupportAddBank getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final SupportAddBank bank = getItem(position);
        row.setText(bank.maintain ? context.getString(R.string.epaysdk_bank_maintain, bank.bankName) : bank.bankName);
        row.setEnabled(!bank.maintain);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !bank.maintain) {
                    listener.onItemClick(bank);
                }
            }
        });
        return row;
    }
}
