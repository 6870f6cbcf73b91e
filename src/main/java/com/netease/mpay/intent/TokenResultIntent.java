/*
 * Result of a login screen that ended with a message instead of an account: the message to show
 * (token), and success, which tells the caller the user may go on (log in again) rather than
 * only read the message. It is an IntentResult (code 1, the message as its message), so that a
 * login LoginManager runs without a screen can end with one (ErrorResult) and the login page
 * that asked shows it.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class TokenResultIntent extends IntentResult {
    public String token;
    public boolean success;

    public TokenResultIntent(String token, boolean success) {
        super(LoginStage.DEFAULT, 1, null, token, null, false);
        this.token = token;
        this.success = success;
    }

    public TokenResultIntent(int resultCode, Intent data) {
        super(resultCode, data);
        token = message;
        // Under a key of its own: RETRYABLE is the IntentResult's channel failure.
        success = data.getBooleanExtra(IntentKeys.RELAUNCH.getKey(), false);
    }

    public void start(Activity activity) {
        deliver(activity);
    }

    @Override
    protected Intent toIntent() {
        Intent intent = super.toIntent();
        intent.putExtra(IntentKeys.RESULT_MESSAGE.getKey(), token);
        intent.putExtra(IntentKeys.RELAUNCH.getKey(), success);
        return intent;
    }
}
