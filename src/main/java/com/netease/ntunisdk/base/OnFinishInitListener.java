/*
 * The game's listener: init of the SDK and its channels finished with the given code.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
