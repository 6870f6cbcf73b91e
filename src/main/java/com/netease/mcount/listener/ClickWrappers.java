/*
 * Listener wrappers set on tracked views: each hands the click to the TrackConfig first and then,
 * unless it answered true, to the view's own listener.
 */
package com.netease.mcount.listener;

import android.view.View;
import android.widget.AdapterView;

public class ClickWrappers {
    public static class ClickEvent implements View.OnClickListener {
        private final View.OnClickListener original;
        private final TrackConfig config;

        public ClickEvent(View.OnClickListener original, TrackConfig config) {
            this.original = original;
            this.config = config;
        }

        @Override
        public void onClick(View v) {
            if (!config.onViewClick(this, v) && original != null) {
                original.onClick(v);
            }
        }
    }

    public static class ItemClickEvent implements AdapterView.OnItemClickListener {
        private final AdapterView.OnItemClickListener original;
        private final TrackConfig config;

        public ItemClickEvent(AdapterView.OnItemClickListener original, TrackConfig config) {
            this.original = original;
            this.config = config;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!config.onItemClick(this, parent, view, position) && original != null) {
                original.onItemClick(parent, view, position, id);
            }
        }
    }
}
