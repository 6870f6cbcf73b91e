/*
 * The pay page of an online-bank order: the pay table with the chosen bank; done opens the bank,
 * by its app when EbankSchemaHandler finds its scheme, else by its web page.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.flow.EbankSchemaHandler;

public class OrderPayFragment extends BasePayFragment {

    public static OrderPayFragment newInstance() {
        return new OrderPayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_order_pay, null);
        pageType = 3;
        setupViews(view);
        return view;
    }

    @Override
    void onDoneClick() {
        if (PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            new EbankSchemaHandler(this, (HomeData.EbankInfo.Ebank) PayData.nowPayChooser).handleSchemaState(getActivity());
        }
    }
}
