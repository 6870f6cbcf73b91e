/*
 * Tries the signing apps of a background login one after another: getTargetIntent is the app now
 * being asked; an error moves on to the next app, and when none is left the collected errors go
 * to the caller's callback in the form it takes. Success or cancel ends at once.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {
    private final AuthCallback callback;
    private final List<Intent> intents;
    private final List<ErrorResult> errors = new ArrayList<>();
    private int index;
    private boolean completed;

    public CallbackManager(AuthCallback callback, List<Intent> intents) {
        this.callback = callback;
        this.intents = intents == null ? new ArrayList<Intent>() : intents;
    }

    /** The app now being asked, or null when all have been tried. */
    public synchronized Intent getTargetIntent() {
        return index < intents.size() ? intents.get(index) : null;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized void onSuccess() {
        completed = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void onCancel() {
        completed = true;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public synchronized void onError(int code, String message) {
        errors.add(new ErrorResult(getTargetIntent(), code, message, true));
        index++;
        if (index < intents.size() || completed) {
            return;
        }
        completed = true;
        if (callback instanceof AuthOrderlyClearCallback) {
            ((AuthOrderlyClearCallback) callback).onError(new ArrayList<>(errors));
        } else if (callback instanceof AuthOrderlyCallback) {
            List<Pair<Integer, String>> list = new ArrayList<>();
            for (ErrorResult e : errors) {
                list.add(new Pair<>(e.getCode(), e.getMessage()));
            }
            ((AuthOrderlyCallback) callback).onError(list);
        } else if (callback instanceof AuthDefaultCallback) {
            ((AuthDefaultCallback) callback).onError(code, message);
        }
    }
}
