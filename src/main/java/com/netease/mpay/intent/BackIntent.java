/*
 * Result of a screen left with the back key while a caller waits for it: the caller goes back one step
 * instead of closing the flow.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class BackIntent extends AuthResult {
    public BackIntent() {
        super(Activity.RESULT_CANCELED, null);
    }

    public BackIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
