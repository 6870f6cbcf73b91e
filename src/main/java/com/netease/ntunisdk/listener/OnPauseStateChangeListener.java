/*
 * Hears when the main channel's Activity pauses (true) or resumes (false).
 */
package com.netease.ntunisdk.listener;

public interface OnPauseStateChangeListener {
    void onPauseStateChanged(boolean paused);
}
