/*
 * Receives the clicks, item clicks and focus changes of tracked views before their own listeners
 * run; answering true stops the original listener.
 */
package com.netease.mcount.listener;

import android.view.View;
import android.widget.AdapterView;

public interface TrackConfig {
    boolean onViewClick(ClickWrappers.ClickEvent e, View v);

    boolean onItemClick(ClickWrappers.ItemClickEvent e, AdapterView<?> adapterView, View v, int position);

    boolean onFocusChange(FocusWatcher.FocusEvent e, View v, boolean hasFocus);
}
