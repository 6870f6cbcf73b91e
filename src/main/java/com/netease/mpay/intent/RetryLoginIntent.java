/*
 * Result asking the caller to retry the login with the account it already chose.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class RetryLoginIntent extends AuthResult {
    public RetryLoginIntent() {
        super(Activity.RESULT_OK, null);
    }

    public RetryLoginIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void start(Activity activity) {
        deliver(activity);
    }
}
