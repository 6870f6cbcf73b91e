/*
 * The app's receiver of the push client's broadcasts: a new device id, a pass-through message and
 * a clicked notification. Subclasses (NXPushClientReceiver) override what they need.
 */
package com.netease.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.PushConstants;
import com.netease.push.utils.PushLog;

public class PushClientReceiver extends BroadcastReceiver {
    private static final String TAG = "NGPush_PushClientReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushLog.i(TAG, "onReceive " + action);
        if (PushConstants.ACTION_NEW_ID.equals(action)) {
            onGetNewDevId(context, intent.getStringExtra(PushConstants.EXTRA_DEVID));
        } else if (PushConstants.ACTION_MESSAGE.equals(action)) {
            onGetNewMessage(context, NotifyMessage.getFrom(intent));
        } else if (PushConstants.ACTION_NOTIFICATION_CLICK.equals(action)) {
            openApp(context, intent.getStringExtra(PushConstants.EXTRA_MESSAGE));
            onNotificationClicked(context, NotifyMessage.getFrom(intent));
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void onGetNewMessage(Context context, NotifyMessage message) {
    }

    public void onNotificationClicked(Context context, NotifyMessage message) {
    }

    /** Opens the app with the clicked message, which the game reads in onCreate or onNewIntent. */
    private static void openApp(Context context, String messageJson) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && messageJson != null) {
            launch.putExtra(PushConstants.EXTRA_MESSAGE, messageJson);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        }
    }
}
