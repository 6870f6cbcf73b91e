/*
 * The game's listener: a logout finished; code 0 is success.
 */
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
