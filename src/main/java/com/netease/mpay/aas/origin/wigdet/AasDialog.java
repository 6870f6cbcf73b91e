/*
 * The anti-addiction alert: a title, a message (tags in it become links and coloured spans) and
 * one or two buttons. It is not cancelable, so the player must answer it.
 */
package com.netease.mpay.aas.origin.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

public class AasDialog {
    public static Dialog create(Activity activity, String title, String message, String button,
                                DialogInterface.OnClickListener listener) {
        return create(activity, title, message, null, button, listener, null, null);
    }

    public static Dialog create(Activity activity, String title, String message, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                DialogInterface.OnClickListener negativeListener) {
        return create(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static Dialog create(Activity activity, String title, String content,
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
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.show();
    }
}
