/*
 * Lists the banks a card can be added for, parsed from a JSON string in the arguments, and opens
 * the card detail page (through the real-name check) when one is tapped. onCreate reads the
 * arguments, or falls back to the copy onSaveInstanceState stored, and parses them into banks. An
 * empty JSON string sets dataLost, which makes onCreateView back out instead of building the list.
 * After the list and its adapter are set up, updateViews is posted to run once the view exists.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base_card.model.SupportAddBank;

import java.util.ArrayList;

public class CardBankListFragment extends FullSdkFragment {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {-16148, -16135, -16152, -16144, -16170, -16149, -16132, -16153, -16147, -16155, -16148,
            -16170, -16149, -16152, -16153, -16158, -16170, -16157, -16134, -16154, -16153, 28253, 28232, 28249, 28225,
            28263, 28250, 28237, 28246, 28252, 28244, 28253, 28263, 28251, 28240, 28247, 28247, 28235, 28253, 28282,
            28249, 28246, 28243, 28263, 28247, 28246, 28267, 28249, 28238, 28253, 28273, 28246, 28235, 28236, 28249,
            28246, 28251, 28253, 28267, 28236, 28249, 28236, 28253, 31057, 31044, 31061, 31053, 31083, 31062, 31041,
            31066, 31056, 31064, 31057, 31083, 31062, 31061, 31066, 31071, 31083, 31070, 31047, 31067, 31066, -22739,
            -24317, 22260, 19022, -28651, 19050, 11630, 11643, 11626, 11634, 11604, 11625, 11646, 11621, 11631, 11623,
            11630, 11604, 11624, 11619, 11620, 11620, 11640, 11630, 11593, 11626, 11621, 11616, 11604, 11620, 11621,
            11608, 11626, 11645, 11630, 11586, 11621, 11640, 11647, 11626, 11621, 11624, 11630, 11608, 11647, 11626,
            11647, 11630, -20829, -20810, -20825, -20801, -20839, -20828, -20813, -20824, -20830, -20822, -20829,
            -20839, -20828, -20825, -20824, -20819, -20839, -20820, -20811, -20823, -20824, -3263, -3244, -3259, -3235,
            -3205, -3258, -3247, -3254, -3264, -3256, -3263, -3205, -3257, -3252, -3253, -3253, -3241, -3263, -3226,
            -3259, -3254, -3249, -3205, -3253, -3254, -3209, -3259, -3246, -3263, -3219, -3254, -3241, -3248, -3259,
            -3254, -3257, -3263, -3209, -3248, -3259, -3248, -3263};

    /**
     * Computed once when the class loads; protected so subclasses can use the same names.
     */
    protected static String KEY_BANK_JSON = decode(132, 153, -20794);
    protected static String KEY_CHOOSE_BANK_SAVE_DATA = decode(153, 195, -3292);

    /**
     * Stays null when neither the arguments nor the saved state supply a bundle, and the adapter
     * then receives null.
     */
    private ArrayList<SupportAddBank> banks = null;
    private CardBankListAdapter adapter;
    /**
     * Set only when a bundle is found but its JSON string is empty; a missing bundle leaves it
     * false.
     */
    private boolean dataLost = false;

    public static CardBankListFragment getInstance(String bankJsonsString) {
        CardBankListFragment fragment = new CardBankListFragment();
        Bundle bundle = new Bundle();
        // The JSON is stored even when null or empty; onCreate then treats that as lost data.
        bundle.putString(decode(0, 21, -16247), bankJsonsString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The saved copy is used only when getArguments returns null, so normal arguments always
        // take precedence.
        if (bundle == null && savedInstanceState != null)
            bundle = savedInstanceState.getBundle(decode(21, 63, 28216));
        // Cleared before the check so only the bundle read in this onCreate decides the flag.
        dataLost = false;
        if (bundle != null) {
            String bankJsonsString = bundle.getString(decode(63, 84, 31028));
            if (TextUtils.isEmpty(bankJsonsString)) {
                dataLost = true;
                return;
            }
            banks = LogicUtil.json2Array(bankJsonsString, SupportAddBank.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.epaysdk_frag_choose_card_bank, null);
        // With lost data, back is triggered with the back icon and the bare layout is returned
        // without a list or title.
        if (dataLost) {
            back(view.findViewById(R.id.ivBack));
            return view;
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_banks);
        ActivityTitleBar atb = (ActivityTitleBar) view.findViewById(R.id.atb);
        atb.setTitle(decode(84, 90, -15870));
        atb.setSubtitleShow(true);
        adapter = new CardBankListAdapter(getActivity());
        adapter.setData(banks);
        adapter.setOnItemClickListener(new CardBankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SupportAddBank supportAddBank) {
                //跳转到收集卡内容的页面
                jumpToCardBankDetail(supportAddBank.toString());
            }
        });
        listView.setAdapter(adapter);
        // Posting defers updateViews until after onCreateView has returned, so getView() then
        // yields this inflated root instead of null.
        listView.post(new Runnable() {
            @Override
            public void run() {
                updateViews(getView());
            }
        });
        return view;
    }

    /**
     * Protected so a subclass can open a different page for the selected bank.
     */
    protected void jumpToCardBankDetail(String cardBank) {
        addNextFragment2Activity(CardBankDetailFragment.getRealNameInstance(cardBank));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle arguments = getArguments();
        // Stores the arguments under a separate key; onCreate reads this copy back only when
        // getArguments is null.
        outState.putBundle(decode(90, 132, 11531), arguments);
    }

    /**
     * Same scheme as the other decode: characters start to end minus one of ENCODED, each XORed
     * with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
