/*
 * The game's listener: a channel answers an extend function with a JSON message.
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void extendFuncCall(String json);
}
