/*
 * Result of the security-code check when it did not pass: failed, timed out, or cancelled.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class VerifyResultIntent extends AuthResult {
    public enum State {
        FAILED,
        TIMEOUT,
        CANCELLED
    }

    public State state;

    public VerifyResultIntent(State state) {
        super(Activity.RESULT_OK, null);
        this.state = state;
    }

    public VerifyResultIntent(int resultCode, Intent data) {
        super(resultCode, data);
        int index = data != null ? data.getIntExtra(IntentKeys.RESULT_CODE.getKey(), -1) : -1;
        state = index >= 0 && index < State.values().length ? State.values()[index] : State.FAILED;
    }

    @Override
    protected Intent toIntent() {
        Intent intent = super.toIntent();
        intent.putExtra(IntentKeys.RESULT_CODE.getKey(), state.ordinal());
        return intent;
    }
}
