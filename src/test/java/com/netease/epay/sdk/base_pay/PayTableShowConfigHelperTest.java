/*
 * The amounts the pay table shows: a discount larger than the order is capped at the order, and
 * a chosen prepaid balance covers what the discount leaves, up to the balance, while the rest is
 * paid by the chosen method.
 */
package com.netease.epay.sdk.base_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayTableShowConfigHelperTest {

    private static PayTableShowConfigHelper.Params calculate() {
        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayTableShowConfigHelper.calculate(params);
        return params;
    }

    private static void order(String amount) {
        BaseData.originalAmount = new BigDecimal(amount);
        BaseData.orderAmount = BaseData.originalAmount;
    }

    @After
    public void tearDown() {
        PayData.resetData();
    }

    @Test
    public void aDiscountAboveTheOrderIsCappedAtTheOrder() {
        order("10");
        Promotion promotion = new Promotion();
        promotion.promotionAmount = "12";
        promotion.isMark = true;
        HomeData.Deduction deduction = new HomeData.Deduction();
        deduction.hasDeduction = true;
        deduction.promotionInfo = new HomeData.PromotionInfo();
        deduction.promotionInfo.promotions = Collections.singletonList(promotion);
        PayData.deduction = deduction;
        PayData.nowPayChooser = new BalanceInfo();

        PayTableShowConfigHelper.Params params = calculate();

        assertEquals(0, new BigDecimal("10").compareTo(params.config.discountAmount));
        assertEquals(0, BigDecimal.ZERO.compareTo(params.realPay));
        assertTrue(params.config.showDiscount);
        assertFalse(params.config.showPaySelectorVisible);
    }

    @Test
    public void thePrepaidBalanceCoversTheOrderUpToTheBalance() {
        order("30");
        PrepayInfo prepay = new PrepayInfo();
        prepay.totalBalance = "20";
        prepay.isShowPrecard = true;
        PayData.prepayInfo = prepay;
        PrepayInfo.selected = true;
        PayData.nowPayChooser = new BalanceInfo();

        PayTableShowConfigHelper.Params params = calculate();

        assertEquals("20", PayData.prepayInfo.deductionAmount);
        assertEquals(0, new BigDecimal("20").compareTo(params.config.prePayAmount));
        assertEquals(0, new BigDecimal("10").compareTo(params.realPay));
        assertTrue(params.hasPrePayDiscount);
        assertTrue(params.config.showPrePay);
    }
}
