/*
 * The plain dialog that the SDK's own dialogs start from (the alert frame of
 * CompatUtils.createAlertDialog, the floating input editor), shown in the theme it is given.
 */
package com.netease.mpay.widget;

import android.app.Dialog;
import android.content.Context;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Whether this dialog is the floating input editor; only that one says so.
    public boolean isFloatEditor() {
        return false;
    }

    // The plug-in whose resources the dialog shows; null for the SDK's own.
    public PluginHandler getPluginHandler() {
        return null;
    }
}
