/*
 * The small waiting dialog that a screen shows while a request runs: a spinner on the SDK's
 * dialog frame, which the user may cancel (back key) when the caller allows it.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.widget.ProgressBar;

import com.netease.mpay.R;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.NeteaseMpay_AlertDialog);
        setContentView(new ProgressBar(context));
    }

    // A dialog ready to show; cancelable says whether the back key closes it.
    public static LoadingDialog create(Context context, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
