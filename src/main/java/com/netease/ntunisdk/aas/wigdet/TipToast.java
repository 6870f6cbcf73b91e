/*
 * Shows a short tip near the top of the screen: the view a ToastContent builds, at its offsets.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class TipToast {

    /** What a tip shows and where. */
    public interface ToastContent {
        int getXOffset();

        int getYOffset();

        View createView();
    }

    /** The tip shown last, for a caller that needs to know. */
    static Toast lastToast;

    public static void show(Context context, ToastContent content) {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(content.createView());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, content.getXOffset(), content.getYOffset());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        lastToast = toast;
    }
}
