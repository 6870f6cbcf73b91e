/*
 * Takes back notifications the SDK posted, by their notification id.
 */
package com.meizu.cloud.pushsdk.handler.notify;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationController {
    private final Context context;

    public NotificationController(Context context) {
        this.context = context.getApplicationContext();
    }

    public void cancelNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }
}
