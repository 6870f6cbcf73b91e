/*
 * Result of the QR pay page for a scanned pay URL: the account is ready, and the scanner screen
 * goes on to fetch the order.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class OrderResult extends AuthResult {
    public OrderResult() {
        super(Activity.RESULT_OK, null);
    }

    public OrderResult(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void start(Activity activity) {
        deliver(activity);
    }
}
