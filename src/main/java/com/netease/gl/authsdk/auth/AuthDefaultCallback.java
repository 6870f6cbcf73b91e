/*
 * An AuthCallback that takes one error (code and message); a cancel and the app choice are left to
 * callers that want them.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

public abstract class AuthDefaultCallback implements AuthCallback {
    public abstract void onError(int code, String message);

    @Override
    public void onCancel() {
    }

    @Override
    public void onChoose(List<Intent> intents) {
    }
}
