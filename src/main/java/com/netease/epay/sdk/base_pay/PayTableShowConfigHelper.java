/*
 * Computes the amounts, flags and labels that the pay table shows for the currently chosen payment
 * method. It reads shared state from PayData, BaseData and PrepayInfo, and writes its result into
 * the Params passed in. calculate first works out the amount left after the discount and the
 * prepaid balance deduction, then adjusts it for card and ebank choosers, picks the discount text
 * and color, and packs everything into a new PayTableShowConfig stored in params.config. It also
 * writes back to shared state, since it may clear PrepayInfo.selected and it updates
 * PayData.prepayInfo.deductionAmount. For that reason it must run after PayData.nowPayChooser,
 * deduction and prepayInfo are set.
 */
package com.netease.epay.sdk.base_pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.train.model.BankJifenDto;

import java.math.BigDecimal;

public class PayTableShowConfigHelper {

    /**
     * Carries both input and output: activity must be non-null before calculate runs because its
     * resources are read, and realPay, hasPrePayDiscount and config are filled in by calculate.
     */
    public static class Params {
        public PayTableShowConfig config;
        public FragmentActivity activity;
        public BigDecimal realPay;
        public boolean hasPrePayDiscount;
    }

    public static void calculate(Params params) {
        boolean isChooserEbank = PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank;
        BigDecimal orderAmount = BaseData.originalAmount;
        BigDecimal discountAmount = PayConstants.getDiscountAmount(false);
        // prePayAmount and defaultAmount both start from the same parsed text, and defaultAmount
        // also stands in for the balance when there is no prepay info.
        String zeroText = decodeString(0, 4, 9538);
        BigDecimal prePayAmount = new BigDecimal(zeroText);
        BigDecimal defaultAmount = new BigDecimal(zeroText);

        // A missing original amount is treated as zero so the arithmetic below never meets null.
        if (orderAmount == null)
            orderAmount = BigDecimal.ZERO;
        // Caps the discount at the order amount, so an order of 10 with a discount of 12 gets a
        // discount of 10 and the remainder below is never negative because of the discount alone.
        if (discountAmount.compareTo(orderAmount) == 1) {
            discountAmount = new BigDecimal(orderAmount.toString());
        }
        BigDecimal mAfterPayment = orderAmount.subtract(discountAmount);
        // When nothing remains after the discount, the remainder is reset and prepaid deduction is
        // switched off globally, since there is nothing left for the balance to cover.
        if (mAfterPayment.compareTo(BigDecimal.ZERO) <= 0) {
            mAfterPayment = defaultAmount;
            PrepayInfo.selected = false;
        }

        BigDecimal balance = defaultAmount;
        if (PayData.prepayInfo != null && !TextUtils.isEmpty(PayData.prepayInfo.totalBalance))
            balance = new BigDecimal(PayData.prepayInfo.totalBalance);
        // The deduction is the smaller of the remainder and the balance: a remainder of 30 with a
        // balance of 20 deducts 20, while a remainder of 15 with a balance of 20 deducts 15.
        BigDecimal realDeductionAmount = mAfterPayment.compareTo(balance) > 0 ? balance : mAfterPayment;

        // hasPrePayDiscount is written only when prepay is selected; otherwise it keeps whatever
        // value the caller left in it.
        if (PrepayInfo.selected) {
            prePayAmount = prePayAmount.add(realDeductionAmount);
            params.hasPrePayDiscount = prePayAmount.compareTo(BigDecimal.ZERO) == 1;
        }

        // realPay starts from PayConstants' own discounted amount rather than from mAfterPayment,
        // then drops the prepay deduction; an ebank chooser ignores both and pays the full order
        // amount.
        params.realPay = PayConstants.getNewDiscountAmount(false);
        params.realPay = params.realPay.subtract(prePayAmount);
        if(isChooserEbank){
            params.realPay = new BigDecimal(orderAmount.toString());
        }

        String minimumPayText = decodeString(4, 8, 9947);
        // When there is a deduction and the payable amount is zero or below, a card chooser has
        // minimumPayText taken off the deduction so that part of the order still goes to the card.
        // The payable amount here is reduced by the deduction only when prepay is not already
        // applied.
        if (realDeductionAmount.compareTo(BigDecimal.ZERO) > 0 && params.realPay.subtract(PrepayInfo.selected ? BigDecimal.ZERO : realDeductionAmount).compareTo(BigDecimal.ZERO) <= 0) {
            if (PayData.nowPayChooser instanceof Card) {
                realDeductionAmount = realDeductionAmount.subtract(new BigDecimal(minimumPayText));
            }
        }
        boolean needMoneyFlag = true;
        // A payable amount of zero or below with a card chooser is raised to minimumPayText.
        // Discount and prepay are then recomputed so that discount plus prepay plus realPay equals
        // the order amount. With any other chooser, needMoneyFlag turns false, which hides the pay
        // selector unless the chooser is an ebank.
        if (params.realPay.compareTo(BigDecimal.ZERO) <= 0) {
            if (PayData.nowPayChooser instanceof Card) {
                needMoneyFlag = true;
                params.realPay = new BigDecimal(minimumPayText);

                if (discountAmount.compareTo(orderAmount) >= 0) {
                    discountAmount = new BigDecimal(orderAmount.toString()).subtract(params.realPay);
                }
                prePayAmount = orderAmount.subtract(params.realPay).subtract(discountAmount);
            } else {
                needMoneyFlag = false;
            }
        }
        // Publishes the final deduction to the shared prepay info, including any reduction made
        // above for a card.
        if (PayData.prepayInfo != null)
            PayData.prepayInfo.deductionAmount = realDeductionAmount.toString();

        // A discount is never shown for an ebank chooser unless the points branch below turns it
        // back on.
        boolean showDiscountFlag = !isChooserEbank && PayData.deduction != null && PayData.deduction.hasDeduction;

        boolean randomDiscountFlag = false;
        // Scans for the first marked promotion whose type equals decodeString(8, 14, 3822);
        // finding one switches the label to the random-discount text.
        if (showDiscountFlag && PayData.deduction.promotionInfo != null && PayData.deduction.promotionInfo.promotions != null) {
            for (int i = 0; i < PayData.deduction.promotionInfo.promotions.size(); i++) {
                Promotion promotion = PayData.deduction.promotionInfo.promotions.get(i);
                if (promotion.isMark && TextUtils.equals(promotion.promotionType, decodeString(8, 14, 3822))) {
                    randomDiscountFlag = true;
                    break;
                }
            }
        }
        String discountTxt = null;
        int discountColor = params.activity.getResources().getColor(R.color.epaysdk_discount_color);

        // A usable points offer on the chosen PayCard forces the discount row on. Its own
        // description is used when it is marked. Otherwise it is shown in the high-primary color
        // only when there is no random discount and no positive discount amount; in every other
        // case the random or money discount text is shown in the default discount color.
        if (PayData.nowPayChooser instanceof PayCard && ((PayCard) PayData.nowPayChooser).getJifen() != null && ((PayCard) PayData.nowPayChooser).getJifen().isUseable()) {
            BankJifenDto bankJifenDto = ((PayCard) PayData.nowPayChooser).getJifen();
            showDiscountFlag = true;
            if (bankJifenDto.isMark) {
                discountTxt = bankJifenDto.getDeductionDesc();
            } else {
                if (!randomDiscountFlag && discountAmount.compareTo(BigDecimal.ZERO) != 1) {
                    discountTxt = bankJifenDto.getDeductionDesc();
                    discountColor = params.activity.getResources().getColor(R.color.epaysdk_high_primary);
                } else {
                    if (randomDiscountFlag)
                        discountTxt = LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount);//随机红包
                    else
                        discountTxt = LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
                }
            }
        } else {
            if (showDiscountFlag) {
                if (randomDiscountFlag)
                    discountTxt = LogicUtil.getStringByRes(R.string.epaysdk_pay_random_discount);//随机红包
                else
                    discountTxt = LogicUtil.getStringByRes(R.string.epaysdk_momey_discount, discountAmount.toString());
            }
        }
        PayTableShowConfig pf = new PayTableShowConfig();
        pf.showDiscount = showDiscountFlag;
        pf.discountColor = discountColor;
        pf.discountDesc = discountTxt;
        // The selector shows when money is still needed or the chooser is an ebank, and the order
        // amount shows only when it exceeds the amount actually paid.
        pf.showPaySelectorVisible = needMoneyFlag||isChooserEbank;
        pf.showPrePay = PayData.prepayInfo != null && PayData.prepayInfo.isShowPrecard&&!isChooserEbank;
        pf.showOrderAmount = orderAmount.compareTo(params.realPay) > 0;
        pf.realPayAmount = params.realPay;
        pf.orderAmount = orderAmount;
        pf.discountAmount = discountAmount;
        pf.prePayAmount = prePayAmount;
        pf.bankCardDesc = getCurrentSelectedPayment();
        // ebankCardLabel stays unset when nothing is chosen.
        if(PayData.nowPayChooser != null){
            pf.ebankCardLabel = PayData.nowPayChooser.getLabel();
        }
        params.config = pf;
    }

    /**
     * A card or balance chooser describes itself and an ebank uses its title. A PayChooserImpl or
     * no chooser falls back to the balance text when the account state matches and
     * BalanceInfo.compareTo accepts the order amount, and otherwise to Card.getSelectedCard(0) if
     * any cards exist. An empty string is returned when nothing applies.
     */
    private static String getCurrentSelectedPayment() {
        if (PayData.nowPayChooser instanceof Card) {
            return Card.getBankCardDesp((Card) PayData.nowPayChooser);
        }
        if(PayData.nowPayChooser instanceof BalanceInfo){
            return BalanceInfo.getBalancePayingDesp();
        }
        if (PayData.nowPayChooser instanceof PayChooserImpl || PayData.nowPayChooser == null) {
            String state = BaseData.accountState;
            if (decodeString(14, 24, 22417).equals(state) && BalanceInfo.compareTo(BaseData.orderAmount))
                return BalanceInfo.getBalancePayingDesp();
            if (Card.hasCards())
                return Card.getBankCardDesp(Card.getSelectedCard(0));

        } else if (PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank) {
            return PayData.nowPayChooser.getTitle();
        }
        return "";
    }

    /**
     * Each decodeString call reads its own index slice of this array, so entries cannot be moved
     * without updating every call's skip and returnSize.
     */
    private static short[] encodedChars = new short[]{9586, 9580, 9586, 9586, 9963, 9973, 9963, 9962, 3772, 3759, 3744, 3754, 3745, 3747, 22495, 22494, 22469, 22478, 22480, 22482, 22469, 22488, 22471, 22484};

    /**
     * Returns the entries at indexes skip to returnSize-1, each XOR-ed with key. A returnSize
     * below skip throws NegativeArraySizeException, and one past the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int skip, int returnSize, int key) {
        char[] result = new char[returnSize - skip];

        for (int i = 0; i < returnSize - skip; i++) {
            result[i] = (char) (key ^ encodedChars[skip + i]);
        }

        return new String(result);
    }
}
