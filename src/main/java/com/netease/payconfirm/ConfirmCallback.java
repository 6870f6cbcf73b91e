/*
 * What the host app gives the confirm SDK: common request parameters, toasts, the top activity,
 * the confirm dialog to show, and a notice when a confirmation waits for the game to show it.
 */
package com.netease.payconfirm;

import android.app.Activity;

import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.List;

public interface ConfirmCallback {
    List<NameValuePair> getCommonParams();

    void showToast(Activity activity, String msg);

    void notifyGameEventReached();

    Activity getTopActivity();

    ConfirmDialogInterface obtainConfirmDialog(Activity activity);
}
