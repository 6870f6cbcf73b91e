/*
 * Opens the cashier for PayingActivity: asks the wallet server for the home data of the order
 * (the amount, the balance, the cards, the discounts and the online banks), keeps it in PayData,
 * BaseData and Card, and lets the activity go on to the pay page through checkFingerprintThenPay.
 * A failed request ends the payment through the PayController's deal, or the SDK exit when there
 * is none.
 */
package com.netease.epay.sdk.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayFlow {
    /** The wallet server's cashier home endpoint. */
    static final String URL_HOME_DATA = "pay_home_data.htm";

    private final PayingActivity activity;

    public PayFlow(PayingActivity activity) {
        this.activity = activity;
    }

    public void start() {
        JSONObject params = new JsonBuilder().build();
        HttpClient.startRequest(URL_HOME_DATA, params, true, activity, new NetCallback<HomeData>() {
            @Override
            public void success(FragmentActivity fragmentActivity, HomeData homeData) {
                if (homeData == null) {
                    return;
                }
                keep(homeData);
                activity.checkFingerprintThenPay();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                if (activity.payController != null) {
                    activity.payController.deal(new BaseEvent(response, activity));
                } else {
                    ExitUtil.failCallback(response.retcode, response.retdesc);
                }
                return true;
            }
        });
    }

    /** Keeps the home data where the pay pages read it. */
    static void keep(HomeData homeData) {
        PayData.setHomeData(homeData);
        PayData.mainOrderId = BaseData.getBus().orderId;
        Card.cards = homeData.cards != null ? new ArrayList<Card>(homeData.cards) : new ArrayList<Card>();
        if (!TextUtils.isEmpty(homeData.orderAmount)) {
            BaseData.originalAmount = new BigDecimal(homeData.orderAmount);
            BaseData.orderAmount = BaseData.originalAmount;
        }
        BaseData.hasShortPwd = homeData.hasShortPwd;
        BaseData.accountState = homeData.accountState;
    }
}
