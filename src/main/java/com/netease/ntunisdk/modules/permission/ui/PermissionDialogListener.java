/*
 * The choices a user makes in a permission dialog.
 */
package com.netease.ntunisdk.modules.permission.ui;

import android.os.Message;

public interface PermissionDialogListener {
    void allow();

    void refuse();

    void dismiss();

    /** A message posted to the dialog; true when handled. */
    boolean handleMessage(Message msg);
}
