/*
 * A short notice shown over an Activity in a PopupWindow near the top of the screen, at the
 * provider's offset, that hides itself after a few seconds.
 */
package com.netease.mpay.widget.alerter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.mpay.Logger;

public class AlerterWindow {
    // How long the notice stays, in milliseconds.
    private static final long SHOW_MILLIS = 3000L;
    private final Activity activity;

    public AlerterWindow(Activity activity) {
        this.activity = activity;
    }

    public void show(AlerterContentProvider provider) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = provider.createView();
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        View anchor = activity.getWindow().getDecorView();
        try {
            window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, provider.getX(), provider.getY());
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                }
            }, SHOW_MILLIS);
        } catch (RuntimeException e) {
            // the Activity's window is gone
            Logger.logException(e);
        }
    }
}
