/*
 * Passes values to one callback.
 */
package com.netease.gl.glidentify.utils;

public class NotifyHelper<T> {
    /** Receives a value; the answer tells whether it was taken. */
    public interface NotifyCallback<T> {
        boolean onNotify(T value);
    }

    private NotifyCallback<T> callback;

    public void setCallback(NotifyCallback<T> callback) {
        this.callback = callback;
    }

    public boolean notify(T value) {
        NotifyCallback<T> cb = callback;
        return cb != null && cb.onNotify(value);
    }
}
