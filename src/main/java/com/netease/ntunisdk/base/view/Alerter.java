/*
 * A plain SDK alert: an optional title, a message and up to two buttons (each shown only when it
 * has text).
 */
package com.netease.ntunisdk.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Alerter {
    private final Activity activity;

    public Alerter(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog showDialog(String title, String message, String okText, DialogInterface.OnClickListener okListener,
                                  String cancelText, DialogInterface.OnClickListener cancelListener,
                                  DialogInterface.OnCancelListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(onCancel != null).setOnCancelListener(onCancel);
        if (okText != null) {
            builder.setPositiveButton(okText, okListener);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
