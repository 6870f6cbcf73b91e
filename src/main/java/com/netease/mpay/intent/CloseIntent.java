/*
 * Result that closes the whole flow the screen belongs to.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class CloseIntent extends AuthResult {
    public CloseIntent() {
        super(Activity.RESULT_CANCELED, null);
    }

    public CloseIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void send(Activity activity) {
        deliver(activity);
    }
}
