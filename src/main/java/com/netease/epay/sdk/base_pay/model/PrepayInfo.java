/*
 * The prepaid cards of the user and how much of the order they cover (Gson model). selected tells
 * whether the user pays with them; PayTableShowConfigHelper writes deductionAmount.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.PrePayCard;

import java.util.List;

public class PrepayInfo {
    /** Whether the user pays with the prepaid cards in this payment. */
    public static boolean selected;

    public String totalBalance;
    public String deductionAmount;
    public boolean isUseable;
    public boolean isShowPrecard;
    public List<PrePayCard> precardList;
}
