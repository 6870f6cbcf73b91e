/*
 * A third-party login request as an Intent carries it: the screen's own launch arguments, or the
 * answer another app sends back to the screen.
 */
package com.netease.mpay.intent;

import android.content.Intent;

public class IntentRequest extends LoginRequest {
    public IntentRequest(Intent intent) {
        super(intent);
    }
}
