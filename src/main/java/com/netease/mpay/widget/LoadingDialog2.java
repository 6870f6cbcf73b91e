/*
 * The small waiting dialog that a screen shows while a request runs: a spinner on the SDK's
 * dialog frame, which the user may cancel (back key) when the caller allows it.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.widget.ProgressBar;

import com.netease.mpay.R;

public class LoadingDialog2 extends BaseDialog {

    public LoadingDialog2(Context context) {
        super(context, R.style.NeteaseMpay_AlertDialog);
        setContentView(new ProgressBar(context));
    }

    // A dialog ready to show; cancelable says whether the back key closes it.
    public static LoadingDialog2 create(Context context, boolean cancelable) {
        LoadingDialog2 dialog = new LoadingDialog2(context);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
