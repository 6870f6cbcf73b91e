/*
 * Shows a ToastContent as a long toast at its offsets from the top left of the screen.
 */
package com.netease.mpay.aas.origin.wigdet.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastBuilder {
    private final Context context;

    public ToastBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void show(ToastContent content) {
        Toast toast = new Toast(context);
        toast.setView(content.createView());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.START, content.getXOffset(), content.getYOffset());
        toast.show();
    }
}
