/*
 * Shown once a payment has succeeded: PayActivePoller asks the wallet server for a promotion page
 * for a short while. When one comes, its page opens; either way the payment then ends with
 * success through ExitUtil, which tells the host app.
 */
package com.netease.epay.sdk.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.presenter.PayActivePoller;

public class ActiveFragment extends SdkFragment {
    /** Argument: the payment is still cooling down on the server, so the promotion may lag. */
    static final String ARG_PAYMENT_COOLING = "isPaymentCooling";

    private PayActivePoller poller;

    public static ActiveFragment newInstance(boolean isPaymentCooling) {
        ActiveFragment fragment = new ActiveFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PAYMENT_COOLING, isPaymentCooling);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.epaysdk_pay_success);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        poller = new PayActivePoller(this);
        poller.start();
    }

    /** Opens the promotion page, when there is one, and ends the payment with success. */
    public void showActiveUrl(String activeUrl) {
        if (poller != null) {
            poller.stop();
        }
        if (!TextUtils.isEmpty(activeUrl) && getActivity() != null) {
            WebViewActivity.launch(getActivity(), activeUrl);
        }
        dismissAllowingStateLoss();
        ExitUtil.successCallback();
    }

    @Override
    public void onDestroyView() {
        if (poller != null) {
            poller.stop();
        }
        super.onDestroyView();
    }
}
