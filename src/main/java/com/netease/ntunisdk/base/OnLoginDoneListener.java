/*
 * The game's listener: a login finished; code 0 is success, other codes are the channel's failure codes.
 */
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
    void loginDone(int code);
}
