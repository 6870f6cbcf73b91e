/*
 * Inflates a deduction panel from a ViewStub and shows a coupon row and a gift row when their
 * amounts are non-empty. Each shown row starts checked and flips its icon and flag on every tap.
 * The voucher, promotion and hongbao ids come from deductionDetail, but the getters return them
 * only while the coupon row is checked. The gift state is exposed as a flag.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base_pay.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.pay.R;

/**
 * 功能: 优惠抵扣展示
 */
public class DeductionViewBinder {

    /**
     * Single entry decoded by decode(0, 1, 361) into the one-character separator placed between
     * hongbao ids.
     */
    private static short[] STRING_DATA = {325};

    private ImageView giftIcon;
    private ImageView couponIcon;
    /**
     * Both flags default to false and become true only when their row is shown, so a hidden row
     * always reads as unchecked.
     */
    private boolean couponChecked;
    private boolean giftChecked;
    private View couponView;
    private View giftView;
    private String voucherId;
    private String promotionId;
    private String hongbaoIds;
    private boolean randomPromotion=false;

    /**
     * A ViewStub can be inflated only once, so calling this twice on the same stub fails;
     * deductionMsg must be non-null.
     */
    public void bindDeduction(ViewStub viewStub, GetDeductionByBankMsg deductionMsg){
        View deductionView=viewStub.inflate();
        int count=0;
        if(!TextUtils.isEmpty(deductionMsg.couponDeductionAmount)){
            count++;
            couponChecked=true;
            couponView=deductionView.findViewById(R.id.ll_coupon);
            couponView.setVisibility(View.VISIBLE);
            // The icon is set from the state before the flip: a checked row shows
            // epaysdk_icon_not_choose, then becomes unchecked. couponIcon is assigned below,
            // before any click can fire.
            couponView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    couponIcon.setImageResource(couponChecked ? R.drawable.epaysdk_icon_not_choose : R.drawable.epaysdk_icon_choose);
                    couponChecked=!couponChecked;
                }
            });
            TextView tvCouponDeductionAmount = deductionView.findViewById(R.id.tvCouponTip);
            // A random promotion shows fixed text instead of the amount and records
            // randomPromotion for isRandomCouponChecked.
            if(deductionMsg.deductionDetail!=null&&deductionMsg.deductionDetail.hasRandomPromotion){
                randomPromotion=true;
                tvCouponDeductionAmount.setText(R.string.epaysdk_use_epay_random_youhui);
            }else{
                tvCouponDeductionAmount.setText(deductionMsg.couponDeductionAmount);
            }

            couponIcon = deductionView.findViewById(R.id.ivCouponTip);
        }
        if(!TextUtils.isEmpty(deductionMsg.precardDeductionAmount)){
            count++;
            giftChecked=true;
            giftView=deductionView.findViewById(R.id.ll_gift);
            giftView.setVisibility(View.VISIBLE);
            giftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giftIcon.setImageResource(giftChecked ? R.drawable.epaysdk_icon_not_choose : R.drawable.epaysdk_icon_choose);
                    giftChecked=!giftChecked;
                }
            });
            TextView tvGiftDeductionAmount = deductionView.findViewById(R.id.tvGiftTip);
            tvGiftDeductionAmount.setText(deductionMsg.precardDeductionAmount);
            giftIcon = deductionView.findViewById(R.id.ivGiftTip);
        }

        //两个都展示，才显示分割线
        if(count==2){
            deductionView.findViewById(R.id.v_divier_disc).setVisibility(View.VISIBLE);
        }

        // Ids are stored even when the coupon row is hidden; they stay unreachable because
        // couponChecked is then false.
        if(deductionMsg.deductionDetail!=null){
            voucherId=deductionMsg.deductionDetail.vouchers!=null?deductionMsg.deductionDetail.vouchers.id:null;
            promotionId=deductionMsg.deductionDetail.promotions!=null?deductionMsg.deductionDetail.promotions.id:null;
            if (deductionMsg.deductionDetail.hongbaos != null) {
                StringBuilder builder=new StringBuilder();
                // Each id is followed by the separator and the trailing one is removed: ids a and
                // b give "a", sep, "b". An empty list gives "", while a null list leaves
                // hongbaoIds unchanged.
                for(GetDeductionByBankMsg.Cell cell:deductionMsg.deductionDetail.hongbaos){
                    builder.append(cell.id).append(decode(0, 1, 361));
                }
                if(builder.length()>0){
                    builder.deleteCharAt(builder.length()-1);
                }
                hongbaoIds=builder.toString();
            }
        }


        if (deductionView != null) {
            // The light or dark theme is applied after all rows are configured, so rows made
            // visible above are included.
            LightDarkSupport.setLightOrDarkMode(deductionView.getContext(),deductionView);
        }
    }

    public String getPromotionId(){
        // Promotion, voucher and hongbao ids are all gated by the coupon checkbox alone.
        return couponChecked?promotionId:null;
    }

    public String getVoucherId(){
        return couponChecked?voucherId:null;
    }

    public String getHongbaoIds(){
        return couponChecked?hongbaoIds:null;
    }

    public boolean isGiftChecked() {
        return giftChecked;
    }

    public boolean isRandomCouponChecked() {
        // True only when the coupon row is both shown with random-promotion text and still
        // checked.
        return couponChecked&&randomPromotion;
    }

    // 还原以异或方式存储的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}
