/*
 * Works out the discounts the user has chosen at the cashier from PayData: their amount, what the
 * order then costs, and the ids (and prepaid cards) a pay request names.
 */
package com.netease.epay.sdk.base_pay;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.PrePayCard;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class PayConstants {

    /**
     * The sum of the chosen promotion, red packet and voucher; with withJifen, also the bank
     * points deduction of the chosen card when it is marked.
     */
    public static BigDecimal getDiscountAmount(boolean withJifen) {
        BigDecimal sum = BigDecimal.ZERO;
        HomeData.Deduction deduction = PayData.deduction;
        if (deduction != null) {
            Promotion promotion = getMarkedPromotion();
            if (promotion != null) {
                sum = sum.add(amount(promotion.promotionAmount));
            }
            if (deduction.hongbaoInfo != null && deduction.hongbaoInfo.hongbaos != null) {
                for (RedPaper paper : deduction.hongbaoInfo.hongbaos) {
                    if (paper.isMark) {
                        sum = sum.add(amount(paper.hongbaoAmount));
                    }
                }
            }
            HomeData.Voucher voucher = getMarkedVoucher();
            if (voucher != null) {
                sum = sum.add(amount(voucher.amount));
            }
        }
        if (withJifen && PayData.nowPayChooser instanceof PayCard) {
            PayCard card = (PayCard) PayData.nowPayChooser;
            if (card.getJifen() != null && card.getJifen().isMark) {
                sum = sum.add(amount(card.getJifen().getDeductionAmount()));
            }
        }
        return sum;
    }

    /** What the order costs after getDiscountAmount, never below zero. */
    public static BigDecimal getNewDiscountAmount(boolean withJifen) {
        BigDecimal order = BaseData.originalAmount != null ? BaseData.originalAmount : BigDecimal.ZERO;
        BigDecimal rest = order.subtract(getDiscountAmount(withJifen));
        return rest.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : rest;
    }

    public static String getSelectedPromotionId() {
        Promotion promotion = getMarkedPromotion();
        return promotion != null ? promotion.promotionId : null;
    }

    public static String getSelectedRedPaperId() {
        HomeData.Deduction deduction = PayData.deduction;
        if (deduction == null || deduction.hongbaoInfo == null || deduction.hongbaoInfo.hongbaos == null) {
            return null;
        }
        for (RedPaper paper : deduction.hongbaoInfo.hongbaos) {
            if (paper.isMark) {
                return deduction.hongbaoInfo.hongbaoId;
            }
        }
        return null;
    }

    public static String getSelectedVoucherId() {
        HomeData.Voucher voucher = getMarkedVoucher();
        return voucher != null ? voucher.id : null;
    }

    /** The prepaid cards the payment uses and their deduction; null when they are not chosen. */
    public static JSONObject getSelectedPreCard() {
        PrepayInfo info = PayData.prepayInfo;
        if (!PrepayInfo.selected || info == null || info.precardList == null) {
            return null;
        }
        JSONArray cards = new JSONArray();
        for (PrePayCard card : info.precardList) {
            if (card.isSelected) {
                cards.put(card.precardNo);
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("precardNos", cards);
            json.put("deductionAmount", info.deductionAmount);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    private static Promotion getMarkedPromotion() {
        HomeData.Deduction deduction = PayData.deduction;
        if (deduction == null || deduction.promotionInfo == null || deduction.promotionInfo.promotions == null) {
            return null;
        }
        for (Promotion promotion : deduction.promotionInfo.promotions) {
            if (promotion.isMark) {
                return promotion;
            }
        }
        return null;
    }

    private static HomeData.Voucher getMarkedVoucher() {
        HomeData.Deduction deduction = PayData.deduction;
        if (deduction == null || deduction.voucherInfo == null || deduction.voucherInfo.vouchers == null) {
            return null;
        }
        for (HomeData.Voucher voucher : deduction.voucherInfo.vouchers) {
            if (voucher.isMark) {
                return voucher;
            }
        }
        return null;
    }

    private static BigDecimal amount(String text) {
        if (TextUtils.isEmpty(text)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
