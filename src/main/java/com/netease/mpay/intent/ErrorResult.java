/*
 * Outcome of a login LoginManager2 ran without a screen that failed: the message, and whether the
 * whole login is to be closed.
 */
package com.netease.mpay.intent;

public class ErrorResult extends IntentResult {
    public ErrorResult(String message, boolean closeAll) {
        super(LoginStage.DEFAULT, 1, null, message, null, closeAll);
    }
}
