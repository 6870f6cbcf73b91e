/*
 * Builds and shows an AlertDialog that neither an outside tap nor the back key can close, with
 * optional positive and negative buttons. showDialog lets createDialogBuilder add the buttons,
 * then sets the title, message and key handling before showing it.
 */
package com.alipay.sdk.m.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alipay.sdk.image.SdkLogger;

public class DialogHelper {
    private static short[] encryptedChars = {};

    public DialogHelper() {
    }

    public static Dialog showDialog(Context context, String title, String message, String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener, String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
        AlertDialog.Builder builder = createDialogBuilder(context, title, negativeButtonText, negativeButtonListener, positiveButtonText, positiveButtonListener);
        builder.setTitle(title);
        builder.setMessage(message);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Consuming keycode 4 (KEYCODE_BACK) stops the back key from dismissing the dialog, while
        // every other key is passed on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return i == 4;
            }
        });
        try {
            dialog.show();
        } catch (Throwable th) {
            SdkLogger.logException(decodeString(0, 4, 5577), decodeString(4, 15, 4203), th);
        }
        return dialog;
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, String title, String negativeButtonText, DialogInterface.OnClickListener negativeButtonListener, String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each button is added only when its text is non-empty and its listener is non-null;
        // otherwise the dialog has no such button.
        if (!TextUtils.isEmpty(positiveButtonText) && positiveButtonListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        }
        if (!TextUtils.isEmpty(negativeButtonText) && negativeButtonListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        }
        return builder;
    }

    private static String decodeString(int i, int i1, int i2) {
        char[] result = new char[i1 - i];
        for (int loop = 0; loop < i1 - i; loop++) {
            result[loop] = (char) (encryptedChars[i + loop] ^ i2);
        }
        return new String(result);
    }
}
