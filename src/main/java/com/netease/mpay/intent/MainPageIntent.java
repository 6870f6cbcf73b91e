/*
 * Result asking the caller to show its main page again.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class MainPageIntent extends AuthResult {
    public MainPageIntent() {
        super(Activity.RESULT_OK, null);
    }

    public MainPageIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void start(Activity activity) {
        deliver(activity);
    }
}
