/*
 * Outcome of a GL auth login: success, cancel, or (for an interactive login) the intents of the
 * apps that can sign in, for the caller to start one. Errors reach the callback kinds that take
 * them (AuthDefaultCallback, AuthOrderlyCallback, AuthOrderlyClearCallback).
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

public interface AuthCallback {
    void onSuccess();

    void onCancel();

    void onChoose(List<Intent> intents);
}
