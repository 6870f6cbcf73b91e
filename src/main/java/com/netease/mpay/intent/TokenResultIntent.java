/*
 * Result of a login screen that ended with a message instead of an account: the message to show
 * (token), and success, which tells the caller the user may go on (log in again) rather than
 * only read the message.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class TokenResultIntent extends AuthResult {
    public String token;
    public boolean success;

    public TokenResultIntent(String token, boolean success) {
        super(Activity.RESULT_OK, null);
        this.token = token;
        this.success = success;
    }

    public TokenResultIntent(int resultCode, Intent data) {
        super(resultCode, data);
        token = data != null ? data.getStringExtra(IntentKeys.RESULT_MESSAGE.getKey()) : null;
        success = data != null && data.getBooleanExtra(IntentKeys.RETRYABLE.getKey(), false);
    }

    public void start(Activity activity) {
        deliver(activity);
    }

    @Override
    protected Intent toIntent() {
        Intent intent = super.toIntent();
        intent.putExtra(IntentKeys.RESULT_MESSAGE.getKey(), token);
        intent.putExtra(IntentKeys.RETRYABLE.getKey(), success);
        return intent;
    }
}
