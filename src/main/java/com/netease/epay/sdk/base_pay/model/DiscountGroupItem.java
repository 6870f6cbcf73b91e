/*
 * One group of the discount list, built from PayData.deduction: a group for each promotion and,
 * when the user has red packets, one group that holds them as its children. setDiscountData marks
 * the chosen group in PayData.deduction (or none, for -1), which the pay request then names.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.Promotion;
import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.R;

import java.util.ArrayList;
import java.util.List;

public class DiscountGroupItem {
    public String name;
    public String amount;
    public String msg;
    public String tag;
    public String deadline;
    public boolean isUseable = true;
    public boolean isMark;
    /** The group holds the red packets as its children. */
    public boolean hasChild;
    public boolean isNeedExpand;

    public static List<DiscountGroupItem> getGroupList() {
        List<DiscountGroupItem> groups = new ArrayList<>();
        HomeData.Deduction deduction = PayData.deduction;
        if (deduction == null) {
            return groups;
        }
        if (deduction.promotionInfo != null && deduction.promotionInfo.promotions != null) {
            for (Promotion promotion : deduction.promotionInfo.promotions) {
                DiscountGroupItem item = new DiscountGroupItem();
                item.name = promotion.promotionName;
                item.amount = promotion.promotionAmount;
                item.msg = promotion.msg;
                item.tag = promotion.tag;
                item.deadline = promotion.deadline;
                item.isMark = promotion.isMark;
                groups.add(item);
            }
        }
        if (deduction.hongbaoInfo != null && deduction.hongbaoInfo.hongbaos != null
                && !deduction.hongbaoInfo.hongbaos.isEmpty()) {
            DiscountGroupItem item = new DiscountGroupItem();
            item.name = LogicUtil.getStringByRes(R.string.epaysdk_hongbao);
            item.hasChild = true;
            item.isNeedExpand = true;
            for (RedPaper paper : deduction.hongbaoInfo.hongbaos) {
                item.isMark |= paper.isMark;
            }
            groups.add(item);
        }
        return groups;
    }

    /** Marks the group at position (in getGroupList's order) and unmarks the others. */
    public static void setDiscountData(int position) {
        HomeData.Deduction deduction = PayData.deduction;
        if (deduction == null) {
            return;
        }
        int index = 0;
        if (deduction.promotionInfo != null && deduction.promotionInfo.promotions != null) {
            for (Promotion promotion : deduction.promotionInfo.promotions) {
                promotion.isMark = index++ == position;
            }
        }
        if (deduction.hongbaoInfo != null && deduction.hongbaoInfo.hongbaos != null
                && !deduction.hongbaoInfo.hongbaos.isEmpty()) {
            boolean chosen = index == position;
            List<RedPaper> papers = deduction.hongbaoInfo.hongbaos;
            for (int i = 0; i < papers.size(); i++) {
                papers.get(i).isMark = chosen && i == 0;
            }
        }
    }
}
