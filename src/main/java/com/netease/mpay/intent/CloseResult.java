/*
 * Result of a verification screen closed by the user before or after the check.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class CloseResult extends AuthResult {
    public CloseResult() {
        super(Activity.RESULT_CANCELED, null);
    }

    public CloseResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
