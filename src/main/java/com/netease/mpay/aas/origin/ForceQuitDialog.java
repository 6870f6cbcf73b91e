/*
 * The dialog shown when the server locks play but lets the player answer: go to real-name
 * verification, or quit the game.
 */
package com.netease.mpay.aas.origin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.netease.mpay.R;

public class ForceQuitDialog {
    public static void show(Activity activity, String notice, final View.OnClickListener onVerify,
                            final View.OnClickListener onQuit) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.netease_mpay__anti_addiction_friendly_tip)
                .setMessage(notice)
                .setCancelable(false)
                .setPositiveButton(R.string.netease_mpay__anti_addiction_verify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onVerify.onClick(null);
                    }
                })
                .setNegativeButton(R.string.netease_mpay__anti_addiction_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onQuit.onClick(null);
                    }
                })
                .show();
    }
}
