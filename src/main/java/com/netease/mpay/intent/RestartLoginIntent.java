/*
 * Result asking the caller to restart the login from its first screen.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class RestartLoginIntent extends AuthResult {
    public RestartLoginIntent() {
        super(Activity.RESULT_OK, null);
    }

    public RestartLoginIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void start(Activity activity) {
        deliver(activity);
    }
}
