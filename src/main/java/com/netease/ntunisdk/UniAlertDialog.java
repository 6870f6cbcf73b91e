/*
 * Shows a custom-layout alert dialog with a message and up to two buttons on the activity's UI
 * thread. The alert overloads post the work with runOnUiThread, and alertImpl does it. alertImpl
 * creates and shows the dialog, then swaps its content for a layout resource and wires each button
 * only when its label is non-null. Each button calls its listener, if there is one, and then
 * dismisses the dialog. alertImpl is public and touches views directly, so it must be called on
 * the UI thread.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class UniAlertDialog {
    /**
     * The activity is both the dialog's context and the source of runOnUiThread.
     */
    private Activity mContext;

    public UniAlertDialog(Activity context) {
        mContext = context;
    }

    public void alert(final String text, final String ok_text, final DialogInterface.OnClickListener ok_listener, final boolean cancelable) {
        // A null cancel label hides the negative button, so this overload shows at most the
        // positive one.
        alert(text, ok_text, null, ok_listener, null, cancelable);
    }

    public void alert(final String text, final String ok_text, final String cancel_text, final DialogInterface.OnClickListener ok_listener, final DialogInterface.OnClickListener cancel_listener, final boolean cancelable) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertImpl(text, ok_text, cancel_text, ok_listener, cancel_listener, cancelable);
            }
        });
    }

    public void alertImpl(final String text, final String ok_text, final String cancel_text, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        // Null or empty text shows nothing, and no listener is ever invoked.
        if (TextUtils.isEmpty(text)) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(cancelable);
        final AlertDialog alert = builder.create();
        // The dialog is shown before setContentView, so the layout is applied to a live window. If
        // showing fails, for example with a BadTokenException when the activity's window token is
        // no longer valid, the method returns silently.
        try {
            alert.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        alert.setContentView(com.netease.tiyan.party.R.layout.ntunisdk_scanner_dialog);
        // ColorDrawable(0) is fully transparent, so only the layout's own background is visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alert.getWindow().setGravity(Gravity.CENTER);
        TextView tvMessage = (TextView) alert.findViewById(com.netease.tiyan.party.R.id.ntunisdk_scanner_alert_message);
        tvMessage.setText(text);
        View sep = alert.findViewById(com.netease.tiyan.party.R.id.ntunisdk_scanner_alert_sep);
        final TextView tvPositive = (TextView) alert.findViewById(com.netease.tiyan.party.R.id.ntunisdk_scanner_alert_btn_positive);
        // The separator is hidden whenever either button is absent, so it only appears when both
        // labels are given.
        if (ok_text != null) {
            tvPositive.setText(ok_text);
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (okListener != null) {
                        okListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
                    }
                    // Dismissal follows the listener call, so the listener runs while the dialog
                    // is still showing.
                    alert.dismiss();
                }
            });
            tvPositive.setVisibility(View.VISIBLE);
        } else {
            sep.setVisibility(View.GONE);
            tvPositive.setVisibility(View.GONE);
        }
        final TextView tvNegative = (TextView) alert.findViewById(com.netease.tiyan.party.R.id.ntunisdk_scanner_alert_btn_negative);
        if (cancel_text != null) {
            tvNegative.setText(cancel_text);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
                    }
                    // As with the positive button, the cancel listener runs before the dialog is
                    // dismissed.
                    alert.dismiss();
                    tvNegative.setVisibility(View.VISIBLE);
                }
            });
        } else {
            sep.setVisibility(View.GONE);
            tvNegative.setVisibility(View.GONE);
        }
    }
}
