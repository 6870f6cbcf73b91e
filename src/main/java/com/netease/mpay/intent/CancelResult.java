/*
 * Result of a login screen the user cancelled; the caller ends the login without an account.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class CancelResult extends AuthResult {
    public CancelResult() {
        super(Activity.RESULT_CANCELED, null);
    }

    public CancelResult(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void returnTo(Activity activity) {
        deliver(activity);
    }
}
