/*
 * The anti-addiction alerts: a title, a tagged message and one or two buttons.
 */
package com.netease.ntunisdk.aas.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class Alerter {

    public static AlertDialog showSimpleDialog(Activity activity, String title, String message, String button,
                                               DialogInterface.OnClickListener onClick) {
        return showDialog(activity, title, message, null, button, onClick, null, null);
    }

    public static AlertDialog showDialog(Activity activity, String title, String message,
                                         NtSdkTagParser.OnSpanClickListener links, String positiveText,
                                         DialogInterface.OnClickListener onPositive, String negativeText,
                                         DialogInterface.OnClickListener onNegative) {
        TextView text = new TextView(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(message),
                NtSdkColorReplaceFactory.replace2H22(activity), new NtSdkTagParser.TagTarget(text, links));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(text)
                .setCancelable(false).setPositiveButton(positiveText, onPositive);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, onNegative);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
