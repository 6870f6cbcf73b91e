/*
 * Result of a verification screen the user quit: the caller gives up the step that needed it.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class QuitResult extends AuthResult {
    public QuitResult() {
        super(Activity.RESULT_CANCELED, null);
    }

    public QuitResult(int resultCode, Intent data) {
        super(resultCode, data);
    }
}
