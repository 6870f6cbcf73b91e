/*
 * Receives the outcome of one identity request on the main thread.
 */
package com.netease.gl.glidentify.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
