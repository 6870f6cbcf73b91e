/*
 * Asks the player to let the game install apps; the positive button opens the system setting for
 * this app's unknown-source installs.
 */
package com.netease.ntunisdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.netease.tiyan.party.R;

public class ConfirmDialog {
    private final AlertDialog dialog;

    public ConfirmDialog(final Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.unisdk_install_permission_message)
                .setPositiveButton(R.string.unisdk_install_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
