/*
 * Result of a screen that ended without anything to report.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class DefaultResult extends AuthResult {
    public DefaultResult() {
        super(Activity.RESULT_CANCELED, null);
    }

    public DefaultResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
