/*
 * Result of a user-centre page that asks the user centre itself to close.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class CloseCenterResult extends AuthResult {
    public CloseCenterResult() {
        super(Activity.RESULT_OK, null);
    }

    public CloseCenterResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
