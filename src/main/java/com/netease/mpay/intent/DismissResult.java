/*
 * Result of a login view the user closed; handled like a cancel, and the caller also drops the view's
 * state.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class DismissResult extends AuthResult {
    public DismissResult() {
        super(Activity.RESULT_CANCELED, null);
    }

    public DismissResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
