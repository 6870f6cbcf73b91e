/*
 * Answer of a plugin executor call: a result code and the reply's data string.
 */
package com.netease.mpay.plugin;

public interface Callback {
    void invoke(int code, String data);
}
