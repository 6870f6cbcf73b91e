/*
 * The result a screen hands back to the one that launched it: the Activity result code and the
 * Intent with its extras. deliver sets it as the screen's result, with the name of its class, and
 * closes the screen; parse rebuilds it on the launching side as the same class, through that
 * class's (resultCode, data) constructor. A result whose class has none comes back as an
 * IntentResult when it carries a payment stage.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Constructor;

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
        String type = data != null ? data.getStringExtra(IntentKeys.RESULT_TYPE.getKey()) : null;
        if (type != null) {
            try {
                Constructor<?> constructor = Class.forName(type).getDeclaredConstructor(int.class, Intent.class);
                constructor.setAccessible(true);
                return (AuthResult) constructor.newInstance(resultCode, data);
            } catch (ReflectiveOperationException | ClassCastException e) {
                // A result class without its own reading constructor: read as below.
            }
        }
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
        activity.setResult(resultCode, toIntent().putExtra(IntentKeys.RESULT_TYPE.getKey(), getClass().getName()));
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
