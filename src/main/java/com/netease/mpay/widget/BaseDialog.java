/*
 * The plain dialog that the SDK's own dialogs start from (the alert frame of
 * CompatUtils.createAlertDialog, the floating input editor), shown in the theme it is given.
 */
package com.netease.mpay.widget;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
