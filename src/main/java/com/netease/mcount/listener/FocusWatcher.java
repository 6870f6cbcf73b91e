/*
 * Focus listener wrapper set on tracked views: the TrackConfig sees the change first, then the
 * view's own listener unless it answered true.
 */
package com.netease.mcount.listener;

import android.view.View;

public class FocusWatcher {
    public static class FocusEvent implements View.OnFocusChangeListener {
        private final View.OnFocusChangeListener original;
        private final TrackConfig config;

        public FocusEvent(View.OnFocusChangeListener original, TrackConfig config) {
            this.original = original;
            this.config = config;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!config.onFocusChange(this, v, hasFocus) && original != null) {
                original.onFocusChange(v, hasFocus);
            }
        }
    }
}
