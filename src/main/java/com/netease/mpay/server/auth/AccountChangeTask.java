/*
 * Shows a confirmation dialog when the task is started with a non-null type, then finishes the
 * task with the user's choice. A null type confirms at once without a dialog. start switches to
 * the UI thread before calling the static helper, and finish receives true for the OK button and
 * false for cancel. The helper can also be called on its own with any BooleanCallback.
 */
package com.netease.mpay.server.auth;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.R;
import com.netease.mpay.TextHelper;
import com.netease.mpay.widget.DialogHelper;

public class AccountChangeTask extends BaseLoginTask<Integer, Boolean> {

    private static short[] keyTable = {9635, 9633, 9633, 9645, 9655, 9644, 9654, 9629, 9633, 9642, 9635, 9644, 9637, 9639, 9638, 9629, 9635, 9646, 9639, 9648, 9654, 1887, 1884, 1876, 1882, 1885, 219, 217, 214, 219, 221, 212};


    private static String decode(int start, int end, int key) {
        char[] cs = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            cs[index] = (char) (keyTable[start + index] ^ key);
        }
        return new String(cs);
    }

    /**
     * Receives true when the change is accepted or no dialog was needed, and false when the user
     * cancels.
     */
    public interface BooleanCallback {
        void onConfirm(boolean ret);
    }

    public AccountChangeTask(Activity activity, String gameId, String channelId) {
        super(activity, gameId, channelId);
    }

    public static void showAccountChangedDialog(final Activity activity, String gameId, Integer type, final BooleanCallback callback) {
        // Null means there is nothing to confirm, so the callback runs synchronously on the
        // calling thread.
        if (type == null) {
            callback.onConfirm(true);
        } else {
            DialogHelper dialogHelper = new DialogHelper(activity);
            // Three decoded event identifiers are attached to the dialog before it is shown.
            dialogHelper.setEventIds(decode(0, 21, 9666), decode(21, 26, 1843), decode(26, 32, 184));
            // The message is formatted from a string resource with type as its argument, and each
            // button reports its own boolean to the callback.
            dialogHelper.showAlert(TextHelper.formatCurrency(activity, gameId, R.string.netease_mpay__login_account_changed_warning, type), activity.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onConfirm(true);
                }
            }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onConfirm(false);
                }
            }, false);
        }
    }

    @Override
    protected void start(final Integer result) {
        // The dialog is always shown from the UI thread, even when start runs on a worker thread;
        // the task finishes only when a button is pressed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAccountChangedDialog(activity, gameId, result, new BooleanCallback() {
                    @Override
                    public void onConfirm(boolean ret) {
                        finish(ret);
                    }
                });
            }
        });
    }
}
