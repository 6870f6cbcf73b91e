/*
 * The page that lists the banks the wallet supports for a card kind. The list is the one the
 * server last gave (LogicUtil.getSupportBanks keeps it). Show mode only lists the banks of the
 * given card types; select mode lists those under the selection key and closes on a tap, leaving
 * the chosen bank in selectedBank.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardBankFragment extends FullSdkFragment {
    // the bank the user picked last in select mode
    public static SupportCardTypeObj selectedBank;
    // card types to list in show mode; the selection key in select mode
    private String filter;
    private boolean selectMode;

    public static ChooseCardBankFragment getInstance_ShowMode(String cardTypes) {
        ChooseCardBankFragment fragment = new ChooseCardBankFragment();
        fragment.filter = cardTypes;
        return fragment;
    }

    public static ChooseCardBankFragment getInstance_SeclectMode(String listKey, String selectKey) {
        ChooseCardBankFragment fragment = new ChooseCardBankFragment();
        fragment.filter = listKey;
        fragment.selectMode = true;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<SupportCardTypeObj> banks = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (SupportCardTypeObj bank : LogicUtil.getLastSupportBanks()) {
            if (filter == null || bank.cardType == null || filter.contains(bank.cardType)) {
                banks.add(bank);
                names.add(bank.bankName);
            }
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        if (selectMode) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedBank = banks.get(position);
                    back(view);
                }
            });
        }
        return list;
    }
}
