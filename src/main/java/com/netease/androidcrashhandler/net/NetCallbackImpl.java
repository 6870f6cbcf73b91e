/*
 * Hears the outcome of a request: the HTTP status (-2 when no answer came) and the body text.
 */
package com.netease.androidcrashhandler.net;

public interface NetCallbackImpl {
    void onNetCallback(int statusCode, String response);
}
