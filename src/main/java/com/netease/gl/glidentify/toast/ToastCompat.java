/*
 * Makes a Toast and, on Android 7.1 (where a toast shown after its window token went away crashes),
 * applies ToastNmr1Fix to it.
 */
package com.netease.gl.glidentify.toast;

import android.content.Context;
import android.widget.Toast;

class ToastCompat {
    static Toast makeText(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        if (ToastNmr1Fix.checkIfNeed()) {
            ToastNmr1Fix.fix(toast);
        }
        return toast;
    }
}
