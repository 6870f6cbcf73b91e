/*
 * Base of the GM bridge's dialogs: a borderless dialog whose view and size the subclass gives.
 */
package com.netease.unisdk.gmbridge5.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

public abstract class BaseDialog extends Dialog {
    protected final Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract View initDialogView();

    protected abstract View initDialogViewOfOnClickListener(View.OnClickListener listener1, View.OnClickListener listener2);

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    /** Shows the subclass's view with its two buttons' listeners, at its size. */
    public void show(View.OnClickListener listener1, View.OnClickListener listener2) {
        setContentView(initDialogViewOfOnClickListener(listener1, listener2));
        show();
        if (getWindow() != null) {
            getWindow().setLayout(getDialogWidth(), getDialogHeight());
        }
    }
}
