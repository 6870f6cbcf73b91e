/*
 * The dialog that explains a permission request: a message with an allow and a refuse button
 * (layout netease_permissionkit_sdk__dialog_ui). The buttons close it and tell the listener.
 */
package com.netease.ntunisdk.modules.permission.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.ntunisdk.modules.permission.R;
import com.netease.ntunisdk.permissionkit.LanguageProxy;

public class PermissionDialog {
    private final Dialog dialog;
    private final TextView content;
    private final Button positive;
    private final Button negative;
    private PermissionDialogListener callback;

    public PermissionDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.netease_permissionkit_sdk__dialog_ui);
        dialog.setCancelable(false);
        content = (TextView) dialog.findViewById(R.id.netease_permissionkit_sdk__dialog_ui_content);
        positive = (Button) dialog.findViewById(R.id.netease_permissionkit_sdk__dialog_ui_btn_positive);
        negative = (Button) dialog.findViewById(R.id.netease_permissionkit_sdk__dialog_ui_btn_negative);
        content.setText(LanguageProxy.getString(context, R.string.netease_permissionkit_sdk__dialog_ui_content));
        positive.setText(LanguageProxy.getString(context, R.string.netease_permissionkit_sdk__dialog_ui_allow));
        negative.setText(LanguageProxy.getString(context, R.string.netease_permissionkit_sdk__dialog_ui_refuse));
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.allow();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.refuse();
                }
            }
        });
    }

    public void setCallback(PermissionDialogListener callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            if (callback != null) {
                callback.dismiss();
            }
        }
    }

    public void setMessage(String message) {
        content.setText(message);
    }

    public void setPositiveButtonText(String text) {
        positive.setText(text);
    }

    public void setNegativeButtonText(String text) {
        negative.setText(text);
    }
}
