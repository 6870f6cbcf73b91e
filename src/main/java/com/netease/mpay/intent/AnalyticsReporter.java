/*
 * Result of a third-party login the user abandoned (cancelled, or the SDK was not ready); the login
 * screen reports it to the caller as a cancel.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class AnalyticsReporter extends AuthResult {
    public AnalyticsReporter() {
        super(Activity.RESULT_CANCELED, null);
    }

    public AnalyticsReporter(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void send(Activity activity) {
        deliver(activity);
    }

    public void report(Activity activity) {
        deliver(activity);
    }
}
