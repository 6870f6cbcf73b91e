/*
 * Shows a wallet request's loading view on an activity while the request waits, and takes it away
 * when the reply comes. One view an activity; a second show on the same activity counts up, so the
 * view stays until the last request is done.
 */
package com.netease.epay.sdk.base.network;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class LoadingHandler {
    private static final LoadingHandler instance = new LoadingHandler();
    // the shown view of each activity, with the number of requests waiting on it
    private final Map<Activity, ProgressDialog> dialogs = new HashMap<>();
    private final Map<Activity, Integer> counts = new HashMap<>();

    public static LoadingHandler getInstance() {
        return instance;
    }

    public void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Integer count = counts.get(activity);
        counts.put(activity, count == null ? 1 : count + 1);
        if (!dialogs.containsKey(activity)) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage("加载中…");
            dialog.show();
            dialogs.put(activity, dialog);
        }
    }

    /** Counts one request done; the view goes when none waits any more. */
    public void dismissRightNow(Activity activity) {
        Integer count = counts.get(activity);
        if (count != null && count > 1) {
            counts.put(activity, count - 1);
            return;
        }
        counts.remove(activity);
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
