/*
 * Runs the first screen of the forgot-password flow, where the user picks a saved bank card or
 * chooses to add a new one. The card list comes in the arguments, and both the card list and the
 * add-new row are built in setupViews only when the host activity provides a config. Only one
 * choice is marked at a time: a list row through the adapter's selectedIndex, or the add-new row
 * through checkedIcon. The next button opens CardVerifyFragment for a chosen card, or asks
 * ValidateCardActivity to add a card.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.adapter.BankCardListAdapter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForgetPwdHomeFragment extends FullSdkFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds the strings this class uses as fixed slices, read back by decode. Changing the length
     * of any slice shifts every slice after it.
     */
    private static short[] ENCODED = {6169, 6171, 6152, 6174, 6153, 6181, 6166, 6163, 6153, 6158, 4784, 4778, 4746, 4788,
            4778, 4751, 4796, 4779, 4784, 4799, 4784, 4796, 4797, 6761, 6763, 6776, 6766, 6777, 6741, 6758, 6755, 6777,
            6782, 9143, 9120, 9133, 9128, 9125, 9120, 9141, 9124, 9091, 9128, 9135, 9125, 9124, 9125, 9090, 9120, 9139,
            9125, 2168, 2171, 2164, 2161, 2124, 2175, 2152, 2163, 2172, 2147, 7481, 7482, 7480, 7472, 7449, 7470, 7471,
            7471, 7476, 7477, 7448, 7479, 7474, 7480, 7472, 7486, 7487, -31629, -31624, -31643, -31639, -31650, -31631,
            -31628, -31618, -31626, -26716, -26705, -26692, -26734, -26689, -26698, -26717, -30241, -28196, -28211,
            -28198, -28197, -28202, -28213, -29465, -29443, -29475, -29469, -29443, -29480, -29461, -29444, -29465,
            -29464, -29465, -29461, -29462, -29950, 5942, 2956, -12127, -11817, 2984, -13279, -7249, -9022, -8712,
            29643, 29632, 29658, 29643, 29660};

    ListView cardList;

    private BankCardListAdapter cardAdapter;
    private View addNewCardView, checkedIcon;
    private TextView tipsView;

    private AddCardConfig config;

    public static ForgetPwdHomeFragment newInstance(ArrayList<Card> cards, boolean needBioOrPin) {
        Bundle args = new Bundle();
        // A null or empty list is not stored, so setupViews later reads null and shows only the
        // add-new choice.
        if (cards != null && !cards.isEmpty()) {
            args.putParcelableArrayList(decode(0, 10, 6266), cards);
        }
        args.putBoolean(decode(10, 23, 4825), needBioOrPin);
        ForgetPwdHomeFragment f = new ForgetPwdHomeFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first event is sent before config is read; this trackEvent does not use config.
        trackEvent(decode(124, 129, 29614));
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ICardConfigMade) {
            config = ((ICardConfigMade) activity).getConfig();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_actv_forget_pwd_home, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Without config, no view is bound and no listener is set, so the screen shows the bare
        // layout and taps do nothing.
        if (config == null) {
            return;
        }

        addNewCardView = findV(R.id.rl_addnew_card);
        addNewCardView.setOnClickListener(this);
        checkedIcon = findV(R.id.iv_addcard_checked);
        tipsView = (TextView) findV(R.id.tv_addcard_tips);
        tipsView.setText(config.tipsFirstVerifyHomeAddCard);

        ActivityTitleBar atb = rootView.findViewById(R.id.atb);
        atb.setTitle(config.titleFirstPage);

        TextView topGuideView = (TextView) findV(R.id.tv_forgetpwdhome_top_guide_x);
        topGuideView.setText(config.tipsFirstPage);

        cardList = (ListView) findV(R.id.lv_forgetpwdhome_card_list);
        cardList.setOnItemClickListener(this);
        Button nextBtn = (Button) findV(R.id.btn_forgetpwdhome_next_c);
        nextBtn.setOnClickListener(this);
        if (getArguments() != null) {

            ArrayList<Card> cards = getArguments().getParcelableArrayList(decode(23, 33, 6666));
            // With no cards, the divider, guide text and list are hidden, and checkedIcon marks
            // the add-new row as the only choice.
            if (cards == null) {
                findV(R.id.vTitleListDivider).setVisibility(View.GONE);
                topGuideView.setVisibility(View.GONE);
                cardList.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.VISIBLE);

            } else {
                // The adapter owns the selection index that onItemClick, the add-new row and the
                // next button all share.
                cardAdapter = new BankCardListAdapter(getActivity(), cards);
                cardList.setAdapter(cardAdapter);
            }
        }
    }

    @Override
    protected void back(View view) {
        super.back(view);
        trackEvent(decode(61, 78, 7515));
    }

    private void trackEvent(String pageID) {
        trackEvent(pageID, null);
    }

    private void trackEvent(String pageID, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Every event from this screen uses the same two decoded ids; only the page id and params
        // change.
        DATrackUtil.trackEvent(pageID, decode(33, 51, 9153), decode(51, 61, 2074), params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forgetpwdhome_next_c) {
            Card card = null;
            if (cardAdapter != null) {
                // selectedIndex is -1 after the add-new row is tapped. The result then depends on
                // what the adapter's getItem returns for that index.
                card = (Card) cardAdapter.getItem(cardAdapter.selectedIndex);
            }
            if (card != null) {//走验证银行卡
                Map<String, String> params = new HashMap<>();
                params.put(decode(87, 94, -26682), decode(94, 95, -30226));
                trackEvent(decode(78, 87, -31715), params);

                String cardType = card.cardType;
                // True only when the card's type equals one fixed decoded value. A null cardType
                // gives false.
                boolean cardTypeMatched = decode(95, 101, -28225).equals(cardType);

                // The flag from newInstance defaults to false if it is missing, and is passed on
                // to the verify step.
                boolean needBioOrPin = getArguments().getBoolean(decode(101, 114, -29554), false);

                CardVerifyFragment cardVerifyFragment = CardVerifyFragment.newInstance(card.bankId, card.getBankQuickPayId(), cardTypeMatched, cardAdapter.describeCard(card), card.bankAccountName, needBioOrPin);
                addNextFragment2Activity(cardVerifyFragment);
            } else {//走添加银行卡
                // Adding a card is handed to the host only when it is a ValidateCardActivity;
                // otherwise a toast is shown.
                if (getActivity() instanceof ValidateCardActivity) {
                    Map<String, String> params = new HashMap<>();
                    params.put(decode(87, 94, -26682), decode(114, 115, -29904));
                    trackEvent(decode(78, 87, -31715), params);

                    ValidateCardActivity activity = (ValidateCardActivity) getActivity();
                    activity.addNewCard();
                } else {
                    ToastUtil.show(getActivity(), decode(115, 124, -31808));
                }
            }
        } else {
            if (v == addNewCardView) {
                if (cardAdapter != null) {
                    // Clearing the list selection and showing checkedIcon makes the add-new row
                    // the only marked choice.
                    cardAdapter.selectedIndex = -1;
                    cardAdapter.notifyDataSetChanged();
                }
                checkedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is redrawn only when the selection actually changes. Hiding checkedIcon unmarks
        // the add-new row. This assumes cardAdapter exists, which it does whenever the list is
        // visible.
        if (cardAdapter.selectedIndex != position) {
            cardAdapter.selectedIndex = position;
            cardAdapter.notifyDataSetChanged();
        }
        checkedIcon.setVisibility(View.GONE);
    }

    // XOR-decodes the slice [start, end) of ENCODED with the given key
    private static String decode(int start, int end, int key) {
        // Each output char is ENCODED[start + i] XOR key, kept to 16 bits by the char cast. For
        // example, decode(94, 95, ...) gives a one-character string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
}
