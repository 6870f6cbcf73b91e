/*
 * The deductions a new card of a bank gets while paying (Gson model): the coupon and prepaid
 * card amounts and the discount items behind them.
 */
package com.netease.epay.sdk.base_pay.model;

import java.util.List;

public class GetDeductionByBankMsg {
    public String couponDeductionAmount;
    public String precardDeductionAmount;
    public DeductionDetail deductionDetail;

    public static class DeductionDetail {
        public boolean hasRandomPromotion;
        public Cell promotions;
        public Cell vouchers;
        public List<Cell> hongbaos;
    }

    /** One discount item: its id and amount. */
    public static class Cell {
        public String id;
        public String amount;
    }
}
