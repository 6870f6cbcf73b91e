/*
 * The cashier opened for a credit pay: the same pay flow as PayingActivity, which it starts in its
 * place, since credit pay is offered among the pay methods there.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;

public class CreditPayActivity extends SdkActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CreditPayActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        PayingActivity.start(this);
        finish();
    }
}
