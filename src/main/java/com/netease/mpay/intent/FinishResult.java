/*
 * Result of a user-centre page that found no usable account: the caller finishes the user centre.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class FinishResult extends AuthResult {
    public FinishResult() {
        super(Activity.RESULT_CANCELED, null);
    }

    public FinishResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
