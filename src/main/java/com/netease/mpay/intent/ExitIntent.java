/*
 * Result of the exit confirmation: the player chose to leave the game.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class ExitIntent extends AuthResult {
    public ExitIntent() {
        super(Activity.RESULT_OK, null);
    }

    public ExitIntent(int resultCode, Intent data) {
        super(resultCode, data);
    }

    public void send(Activity activity) {
        deliver(activity);
    }
}
