/*
 * A dialog with a tagged message (links to real-name pages and rules) and one button.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class SpanDialog {

    /** Shows the dialog; onClick hears the button. */
    public static Dialog show(Activity activity, String message, NtSdkTagParser.OnSpanClickListener links,
                              final View.OnClickListener onClick) {
        TextView text = new TextView(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(message),
                NtSdkColorReplaceFactory.replace2H22(activity), new NtSdkTagParser.TagTarget(text, links));
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(text).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onClick != null) {
                            onClick.onClick(null);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }
}
