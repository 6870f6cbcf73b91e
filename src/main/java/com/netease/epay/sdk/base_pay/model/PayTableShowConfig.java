/*
 * What the pay table shows for the chosen pay method, as PayTableShowConfigHelper works it out
 * and PayTablePresenter completes with the account switch row.
 */
package com.netease.epay.sdk.base_pay.model;

import java.math.BigDecimal;

public class PayTableShowConfig {
    public boolean showDiscount;
    public int discountColor;
    public String discountDesc;
    public boolean showPaySelectorVisible;
    public boolean showPrePay;
    public boolean showOrderAmount;
    public BigDecimal realPayAmount;
    public BigDecimal orderAmount;
    public BigDecimal discountAmount;
    public BigDecimal prePayAmount;
    /** The chosen pay method's description, and an online bank's label. */
    public String bankCardDesc;
    public String ebankCardLabel;
    /** The account switch row. */
    public boolean showSwitchAccount;
    public boolean canSwitchAccount;
    public String switchAccountDesc;
    public String currentAccount;
    /** The text of the switch row's arrow, a string resource. */
    public int switchAccountArrowRes;
}
