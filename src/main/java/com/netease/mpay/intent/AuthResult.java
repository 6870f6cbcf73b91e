/*
 * The result a screen hands back to the one that launched it: the Activity result code and the
 * Intent with its extras. parse rebuilds it on the launching side; a result that carries a payment
 * stage comes back as an IntentResult. deliver sets it as the screen's result and closes the
 * screen.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

public class AuthResult {
    // Activity.RESULT_OK (-1), RESULT_CANCELED (0) or a screen's own code.
    protected int resultCode;
    protected Intent data;

    public AuthResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    // Rebuilds the result an Activity got in onActivityResult.
    public static AuthResult parse(int resultCode, Intent data) {
        if (data != null && data.hasExtra(IntentKeys.RESULT_CODE.getKey())) {
            return new IntentResult(resultCode, data);
        }
        return new AuthResult(resultCode, data);
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    // The extras this result carries; subclasses add theirs.
    protected Intent toIntent() {
        return data != null ? data : new Intent();
    }

    // Sets this result on the screen and closes it.
    public void deliver(Activity activity) {
        activity.setResult(resultCode, toIntent());
        activity.finish();
    }

    public void dispatch(Activity activity) {
        deliver(activity);
    }

    public void apply(Activity activity) {
        deliver(activity);
    }

    public void applyTo(Activity activity) {
        deliver(activity);
    }
}
