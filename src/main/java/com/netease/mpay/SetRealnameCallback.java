/*
 * The game's callback for real-name verification: the verification's status code (999 when the
 * screen closed without one).
 */
package com.netease.mpay;

public interface SetRealnameCallback {
    void onFinish(int status);
}
