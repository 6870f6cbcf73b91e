/*
 * The plain notification: title, content and the app's icon, for messages without a style.
 */
package com.meizu.cloud.pushsdk.notification;

import android.content.Context;

public class DefaultNotification extends BaseNotificationStyle {

    public DefaultNotification(Context context, PushNotificationBuilder pushBuilder) {
        super(context, pushBuilder);
    }
}
