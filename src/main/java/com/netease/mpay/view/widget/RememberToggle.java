/*
 * A two-image check box: the "selected" view shows while checked and the "unselected" view while
 * not; tapping either flips it and tells the listener the new state.
 */
package com.netease.mpay.view.widget;

import android.view.View;

public class RememberToggle {
    public interface OnToggleListener {
        void onToggle(boolean checked);
    }

    private final View selectedView;
    private final View unselectedView;
    private boolean checked;
    private OnToggleListener listener;

    public RememberToggle(View selectedView, View unselectedView, boolean checked) {
        this.selectedView = selectedView;
        this.unselectedView = unselectedView;
        View.OnClickListener flip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!RememberToggle.this.checked);
                if (listener != null) {
                    listener.onToggle(RememberToggle.this.checked);
                }
            }
        };
        if (selectedView != null) {
            selectedView.setOnClickListener(flip);
        }
        if (unselectedView != null) {
            unselectedView.setOnClickListener(flip);
        }
        setChecked(checked);
    }

    public RememberToggle setListener(OnToggleListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (selectedView != null) {
            selectedView.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
        if (unselectedView != null) {
            unselectedView.setVisibility(checked ? View.GONE : View.VISIBLE);
        }
    }
}
