/*
 * The game's callback for signing a pay channel (sign-and-pay): the result code (2 when the screen
 * closed without one).
 */
package com.netease.mpay;

public interface SignPayChannelCallback {
    void onFinish(int code);
}
