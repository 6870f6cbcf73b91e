/*
 * Adds a new card while paying: starts with the card number page (AddCardNumFragment), whose
 * next pages (CardConfirmFragment, AddCardSmsFragment) pay the order with the new card. Leaving it
 * returns to the cashier, or, when the flow was launched to add a card and pay, ends the payment
 * with the exit code.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.model.BizType;

public class CardPayActivity extends FragmentLayoutActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CardPayActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Fragment getFirstFragment() {
        return new AddCardNumFragment();
    }

    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE exitCode) {
        finish();
        if (CoreData.biz != null && CoreData.biz.type() == BizType.ADD_CARD_PAY) {
            ExitUtil.failCallback(exitCode.getCode(), exitCode.getMsg());
        }
    }
}
