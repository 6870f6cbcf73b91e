/*
 * Told which button of the confirm dialog the user pressed.
 */
package com.netease.payconfirm;

import android.app.Dialog;

public interface DialogStatusChangedListener {
    void onConfirm(Dialog dialog);

    void onCancel(Dialog dialog);
}
