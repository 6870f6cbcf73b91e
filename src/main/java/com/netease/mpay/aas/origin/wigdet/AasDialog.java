/*
 * The anti-addiction alert: a title, a message (tags in it become links and coloured spans) and
 * one or two buttons. create shows it at once and returns a handle, through which a caller may
 * make it non-cancelable and take the Dialog (build).
 */
package com.netease.mpay.aas.origin.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

public class AasDialog {
    private final Dialog dialog;

    private AasDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public AasDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public Dialog build() {
        return dialog;
    }

    public static AasDialog create(Activity activity, String title, String message, String button,
                                DialogInterface.OnClickListener listener) {
        return create(activity, title, message, null, button, listener, null, null);
    }

    public static AasDialog create(Activity activity, String title, String message, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                DialogInterface.OnClickListener negativeListener) {
        return create(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static AasDialog create(Activity activity, String title, String content,
                                NtSdkTagParser.OnSpanClickListener contentClickListener, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                DialogInterface.OnClickListener negativeListener) {
        TextView messageView = new TextView(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding / 2, padding, 0);
        NtSdkTagParser.renderSpans(NtSdkTagParser.parse(content), WidgetUtil.getHighlightColor(activity),
                new NtSdkTagParser.SpanTarget(messageView, contentClickListener));
        if (messageView.getText().length() == 0) {
            messageView.setText(content);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(messageView)
                .setPositiveButton(positiveText, positiveListener);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return new AasDialog(builder.show());
    }
}
