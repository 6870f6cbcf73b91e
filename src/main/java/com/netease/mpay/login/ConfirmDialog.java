/*
 * Asks the user what to do when the phone number they entered has not passed the mobile check:
 * go on with it (onConfirm), log in another way (onSwitch, for example by SMS code), or stay
 * (onCancel).
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.mpay.R;

public class ConfirmDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();

        void onSwitch();
    }

    private final Activity activity;
    private final Listener listener;

    public ConfirmDialog(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Does nothing once the activity is finishing; closing the dialog by back counts as cancel.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.netease_mpay__mobile_unverified_message)
                .setPositiveButton(R.string.netease_mpay__confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNeutralButton(R.string.netease_mpay__mobile_unverified_switch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSwitch();
                    }
                })
                .setNegativeButton(R.string.netease_mpay__cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
