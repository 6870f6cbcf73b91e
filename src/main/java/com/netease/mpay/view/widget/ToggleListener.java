/*
 * Hears a password field switch between shown and hidden text.
 */
package com.netease.mpay.view.widget;

public interface ToggleListener {
    void onToggle(boolean visible);
}
