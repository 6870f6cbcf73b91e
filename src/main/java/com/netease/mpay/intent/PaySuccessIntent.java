/*
 * Result of a payment that went through.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class PaySuccessIntent extends AuthResult {
    public PaySuccessIntent() {
        super(Activity.RESULT_OK, null);
    }

    public PaySuccessIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void start(Activity activity) {
        deliver(activity);
    }
}
