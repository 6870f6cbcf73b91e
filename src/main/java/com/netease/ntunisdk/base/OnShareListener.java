/*
 * The game's listener: a share finished.
 */
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void onShareFinished(boolean success);
}
