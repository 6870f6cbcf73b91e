/*
 * Called by NetCenter while a request's body is being sent, with the connection's output
 * stream as extro, so that a request can write more of its body (such as file parts).
 */
package com.netease.androidcrashhandler.net;

public interface NetInterrupterImpl {
    void onInterruptHandle(String errorInfo, Object extro);
}
