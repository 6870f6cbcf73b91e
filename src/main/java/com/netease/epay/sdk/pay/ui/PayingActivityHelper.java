/*
 * The pay method chooser of the cashier: lists the balance, the bound cards and the online banks
 * of the current payment. Picking a usable one makes it PayData.nowPayChooser and lets
 * PayingActivity go on to its pay page; an unusable one that offers a way out (sign again,
 * forward or download the balance, see its certificate) runs that through
 * PayChooserClickListener. The last row adds a new card and pays with it (CardPayActivity).
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.click.PayChooserClickListener;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.ArrayList;
import java.util.List;

public class PayingActivityHelper extends FullSdkFragment {

    /** Shows the chooser in the activity. */
    public static void showPayChooser(FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(new PayingActivityHelper(), activity);
    }

    /** Shows the chooser again so that the user picks another pay method. */
    public static void changePayMethod(FragmentActivity activity) {
        showPayChooser(activity);
    }

    /** The pay methods of the current payment, in the order they are listed. */
    static List<IPayChooser> getChoosers() {
        List<IPayChooser> choosers = new ArrayList<>();
        if (PayData.balanceInfo != null) {
            choosers.add(PayData.balanceInfo);
        }
        if (Card.cards != null) {
            choosers.addAll(Card.cards);
        }
        if (PayData.ebankInfo != null && PayData.ebankInfo.ebanks != null) {
            for (HomeData.EbankInfo.Ebank ebank : PayData.ebankInfo.ebanks) {
                choosers.add(ebank);
            }
        }
        return choosers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.epaysdk_choose_paymethod);
        list.addView(title);
        TextView addCard = new TextView(inflater.getContext());
        addCard.setText(R.string.epaysdk_add_new_card);
        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                CardPayActivity.start(v.getContext());
            }
        });
        for (final IPayChooser chooser : getChoosers()) {
            TextView row = new TextView(inflater.getContext());
            String desp = chooser.getDesp();
            row.setText(TextUtils.isEmpty(desp) ? chooser.getTitle() : chooser.getTitle() + "  " + desp);
            row.setEnabled(chooser.isUsable());
            if (chooser.isUsable()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(chooser);
                    }
                });
            } else {
                row.setOnClickListener(new PayChooserClickListener(chooser));
            }
            list.addView(row);
        }
        list.addView(addCard);
        return scrollView;
    }

    /** Makes the chooser the pay method and goes on to its pay page. */
    void choose(IPayChooser chooser) {
        PayData.nowPayChooser = chooser;
        FragmentActivity activity = getActivity();
        dismissAllowingStateLoss();
        if (activity instanceof PayingActivity) {
            ((PayingActivity) activity).checkFingerprintThenPay();
        }
    }
}
