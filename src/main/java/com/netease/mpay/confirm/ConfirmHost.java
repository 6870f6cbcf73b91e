/*
 * mpay's side of the order-confirmation SDK (com.netease.payconfirm): the ConfirmCallback that
 * MpayApi hands to ConfirmApi.init when mpay starts for a game. It adds no request parameters of
 * its own (RequestLoader already sends the game, device, SDK and app values), shows the SDK's
 * toasts, names the Activity in front through mpay's ActivityTracker, and gives ConfirmManager a
 * two-button dialog for a pushed order that stays open until the server has answered the choice.
 */
package com.netease.mpay.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.netease.mpay.widget.ActivityTracker;
import com.netease.mpay.widget.DialogHelper;
import com.netease.payconfirm.ConfirmCallback;
import com.netease.payconfirm.ConfirmDialogInterface;
import com.netease.payconfirm.DialogStatusChangedListener;
import com.netease.payconfirm.PayQrCodeInfo;
import com.netease.payconfirm.R;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.List;

public class ConfirmHost implements ConfirmCallback {
    @Override
    public List<NameValuePair> getCommonParams() {
        return null;
    }

    @Override
    public void showToast(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached only in the notify-game mode, which nothing in the tree turns on
     * (disableAutoPcOrderConfirmAlert has no caller): the SDK then shows each order itself.
     */
    @Override
    public void notifyGameEventReached() {
    }

    @Override
    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    @Override
    public ConfirmDialogInterface obtainConfirmDialog(Activity activity) {
        return new ConfirmDialog(activity);
    }

    /**
     * Asks to confirm the pending order with the SDK's OK and cancel texts (ConfirmManager's
     * lookup reads no order details, so info is null); a button does not close the dialog,
     * ConfirmManager does once the server has answered.
     */
    static class ConfirmDialog implements ConfirmDialogInterface {
        private final Activity activity;
        private Dialog dialog;

        ConfirmDialog(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void showConfirmDialog(PayQrCodeInfo info, String okText, String cancelText,
                                      final DialogStatusChangedListener listener, Object extra) {
            String message = activity.getString(R.string.netease_push_manage__please_confirm_with_correct_client);
            dialog = new DialogHelper(activity, false).showChoice(message, okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onConfirm(dialog);
                }
            }, cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onCancel(dialog);
                }
            }, false);
        }

        @Override
        public Dialog getDialog() {
            return dialog;
        }

        @Override
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        @Override
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
