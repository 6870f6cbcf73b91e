/*
 * The plain dialog that the SDK's own dialogs start from (the alert frame of
 * CompatUtils.createAlertDialog, the floating input editor), shown in the theme it is given; as a
 * PluginDialogProxy it takes the dynamic texts and skin ids of the plug-in it names.
 */
package com.netease.mpay.widget;

import android.content.Context;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.proxy.PluginDialogProxy;

public class BaseDialog extends PluginDialogProxy {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Whether this dialog is the floating input editor; only that one says so.
    public boolean isFloatEditor() {
        return false;
    }

    // The plug-in whose resources the dialog shows; null for the SDK's own.
    @Override
    public PluginHandler getPluginHandler() {
        return null;
    }
}
