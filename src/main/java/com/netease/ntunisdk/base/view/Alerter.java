/*
 * A plain SDK alert: an optional title, a message (its markup drawn by MarkupSpanRenderer) and up
 * to two buttons (each shown only when it has text).
 */
package com.netease.ntunisdk.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class Alerter {
    private final Activity activity;

    public Alerter(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog showDialog(String title, String message, String okText, DialogInterface.OnClickListener okListener,
                                  String cancelText, DialogInterface.OnClickListener cancelListener,
                                  DialogInterface.OnCancelListener onCancel) {
        TextView text = new TextView(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        MarkupSpanRenderer.fillTextView(MarkupSpanRenderer.parseSegments(message), text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(text)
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
