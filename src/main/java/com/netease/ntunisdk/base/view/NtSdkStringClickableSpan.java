/*
 * The clickable part of a marked-up SDK string: a click hands the segment's action to the
 * listener, which opens it (a link or an SDK function).
 */
package com.netease.ntunisdk.base.view;

import android.text.style.ClickableSpan;
import android.view.View;

public class NtSdkStringClickableSpan extends ClickableSpan {
    /** Hears the action of a clicked segment. */
    public interface OnActionListener {
        void onAction(String action);
    }

    final OnActionListener listener;
    private String action;

    public NtSdkStringClickableSpan(OnActionListener listener) {
        this.listener = listener;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null && action != null) {
            listener.onAction(action);
        }
    }
}
