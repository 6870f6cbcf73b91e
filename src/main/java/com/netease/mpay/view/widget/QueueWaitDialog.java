/*
 * The waiting dialog of a login that the server has queued: it counts down the seconds until the
 * server's expire time (measured against the server's clock) and lets the user give up, which
 * runs the callback's onCancel.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.R;

public class QueueWaitDialog {
    public interface Callback {
        void onCancel();
    }

    private final Activity activity;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AlertDialog dialog;
    /**
     * Local time, in milliseconds, at which the wait ends.
     */
    private long endAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            long left = Math.max(0, (endAt - System.currentTimeMillis() + 999) / 1000);
            dialog.setMessage(activity.getString(R.string.netease_mpay__login_queue_waiting, left));
            if (left > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public QueueWaitDialog(Activity activity, long expireTime, long serverTime, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        setTimes(expireTime, serverTime);
    }

    private void setTimes(long expireTime, long serverTime) {
        endAt = System.currentTimeMillis() + Math.max(0, expireTime - serverTime) * 1000;
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("")
                .setCancelable(false)
                .setNegativeButton(R.string.netease_mpay__cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
        tick.run();
    }

    /**
     * The server moved the wait: new expire time, against its clock now.
     */
    public void update(long expireTime, long serverTime) {
        setTimes(expireTime, serverTime);
        handler.removeCallbacks(tick);
        tick.run();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        handler.removeCallbacks(tick);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
