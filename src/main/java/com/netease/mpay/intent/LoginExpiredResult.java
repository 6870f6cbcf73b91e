/*
 * Result of a page whose login expired: the caller asks the user to log in again.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class LoginExpiredResult extends AuthResult {
    public LoginExpiredResult() {
        super(Activity.RESULT_OK, null);
    }

    public LoginExpiredResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
