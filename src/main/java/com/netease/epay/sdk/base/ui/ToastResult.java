/*
 * A toast that tells the end of an action: a success or a failure mark before the text.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastResult {
    public static Toast makeToast(Context context, boolean success, int resId) {
        String text = (success ? "✓ " : "✗ ") + context.getString(resId);
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }
}
