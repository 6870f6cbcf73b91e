/*
 * Cancels the notifications a message names on behalf of the package they were posted for: by
 * tag (every id posted under it) or by a list of notification ids.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;

public class PlatformClient {
    private static PlatformClient instance;
    private final Context context;

    private PlatformClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PlatformClient getInstance(Context context) {
        if (instance == null) {
            instance = new PlatformClient(context);
        }
        return instance;
    }

    public void cancelNotificationsByTag(String packageName, String tag) {
        NotificationHelper.cancelNotificationsByTag(context, tag);
    }

    public void cancelNotificationsByIds(String packageName, int[] ids) {
        for (int id : ids) {
            NotificationHelper.cancelNotification(context, packageName, id);
        }
    }
}
