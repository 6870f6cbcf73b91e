/*
 * A short tip in a small window near the bottom of the screen: show puts the text up (no wider
 * than the given width, raised by the given offset), hide takes it down. Showing again replaces
 * the text.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class Tooltip {
    // The window on the screen, null while hidden.
    private PopupWindow window;

    public void show(Activity activity, String text, int offsetY, int maxWidth) {
        hide();
        TextView view = new TextView(activity);
        view.setText(text);
        if (maxWidth > 0) {
            view.setMaxWidth(maxWidth);
        }
        View anchor = activity.getWindow().getDecorView();
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            window.showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, offsetY);
        } catch (RuntimeException e) {
            // The activity's window is not attached (it is closing): no tip.
            window = null;
        }
    }

    public void hide() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
