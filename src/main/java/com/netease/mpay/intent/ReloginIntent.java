/*
 * Result asking the caller to run the login again, for example after a session expired on a
 * message page.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class ReloginIntent extends AuthResult {
    public ReloginIntent() {
        super(Activity.RESULT_OK, null);
    }

    public ReloginIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void start(Activity activity) {
        deliver(activity);
    }
}
