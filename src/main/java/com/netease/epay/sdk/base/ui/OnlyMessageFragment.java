/*
 * A dialog with one message and one button: the button closes it and hands the code and message it
 * was made with to the callback.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import android.app.AlertDialog;

public class OnlyMessageFragment extends SdkFragment {

    /** Hears the button with the dialog's code and message. */
    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }

    private String code;
    private String msg;
    private String btnText;
    private IOnlyMessageCallback callback;

    /** A message with no code and no callback. */
    public static OnlyMessageFragment getInstance(String msg) {
        return newInstance(null, msg, null, null);
    }

    public static OnlyMessageFragment getInstance(String code, String msg, IOnlyMessageCallback callback) {
        return newInstance(code, msg, null, callback);
    }

    public static OnlyMessageFragment newInstance(String code, String msg, String btnText, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        fragment.code = code;
        fragment.msg = msg;
        fragment.btnText = btnText;
        fragment.callback = callback;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(msg)
                .setPositiveButton(btnText != null ? btnText : "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.callback(code, msg);
                        }
                    }
                })
                .create();
    }
}
