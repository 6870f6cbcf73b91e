/*
 * The game's callback for binding a mobile number: the user as it is after the screen closed.
 */
package com.netease.mpay;

public interface MobileBindCallback {
    void onFinish(User user);
}
