/*
 * The identity pages' busy dialog: a spinner with a message (loading), or a status mark with a
 * text (status). switchState shows the status part in place of the spinner.
 */
package com.netease.gl.glidentify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    /** Status marks: 0 success, anything else failure. */
    public static final int STATUS_SUCCESS = 0;

    private final ProgressBar progress;
    private final ImageView statusImg;
    private final TextView text;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(48, 48, 48, 48);
        progress = new ProgressBar(context);
        statusImg = new ImageView(context);
        statusImg.setVisibility(android.view.View.GONE);
        text = new TextView(context);
        root.addView(progress);
        root.addView(statusImg);
        root.addView(text);
        setContentView(root);
    }

    public LoadingDialog loading(Context context, String message, boolean indeterminate, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        progress.setIndeterminate(indeterminate);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setMessage(message);
        return this;
    }

    public LoadingDialog status(int status, String message, boolean cancelable, boolean canceledOnTouchOutside,
                                DialogInterface.OnCancelListener cancelListener) {
        setStatusImg(status);
        setStatusText(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setOnCancelListener(cancelListener);
        switchState();
        return this;
    }

    public void setMessage(String message) {
        text.setText(message);
    }

    public void setStatusImg(int status) {
        statusImg.setImageResource(status == STATUS_SUCCESS
                ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete);
    }

    public void setStatusText(String message) {
        text.setText(message);
    }

    /** Shows the status mark instead of the spinner. */
    public void switchState() {
        progress.setVisibility(android.view.View.GONE);
        statusImg.setVisibility(android.view.View.VISIBLE);
    }
}
