/*
 * The wallet balance as a pay method of the cashier (Gson model of the server's balance info).
 * The static helpers read the balance of the current payment from PayData.
 */
package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class BalanceInfo implements IPayChooser {
    /** The available balance, in yuan. */
    public String balance;
    /** Whether the balance can pay now; the server's own state word. */
    public String useable;
    /** Why the balance cannot pay, from the server. */
    public String msg;
    public String certificateUrl;
    /** The balance pay needs the user's signed agreement first. */
    public boolean needPaySign;

    /** The text that shows the balance as the pay method. */
    public static String getBalancePayingDesp() {
        String balance = PayData.balanceInfo != null ? PayData.balanceInfo.balance : null;
        return LogicUtil.getStringByRes(R.string.epaysdk_balance_desp, TextUtils.isEmpty(balance) ? "0.00" : balance);
    }

    /** True when the balance covers the amount. */
    public static boolean compareTo(BigDecimal amount) {
        if (PayData.balanceInfo == null || TextUtils.isEmpty(PayData.balanceInfo.balance) || amount == null) {
            return false;
        }
        try {
            return new BigDecimal(PayData.balanceInfo.balance).compareTo(amount) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean isUsable() {
        return (useable == null && TextUtils.isEmpty(msg)) || "1".equals(useable) || "true".equals(useable);
    }

    @Override
    public String getDesp() {
        return isUsable() ? getBalancePayingDesp() : msg;
    }

    @Override
    public String getTitle() {
        return LogicUtil.getStringByRes(R.string.epaysdk_balance);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_balance;
    }
}
