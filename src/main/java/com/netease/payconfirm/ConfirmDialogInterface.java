/*
 * The dialog that asks the user to confirm a PC order: shown with the order and button texts, it
 * reports the choice to the listener.
 */
package com.netease.payconfirm;

import android.app.Dialog;

public interface ConfirmDialogInterface {
    void showConfirmDialog(PayQrCodeInfo info, String okText, String cancelText,
                           DialogStatusChangedListener listener, Object extra);

    Dialog getDialog();

    boolean isShowing();

    void dismiss();
}
