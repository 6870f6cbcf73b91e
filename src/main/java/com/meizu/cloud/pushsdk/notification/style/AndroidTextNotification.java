/*
 * The Android look with a long text: the standard large icon and a BigTextStyle holding the
 * message's expandable text.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidTextNotification extends LargeIconStyle {

    public AndroidTextNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyBigTextStyle(Notification.Builder builder, MessageV3 message) {
        builder.setStyle(new Notification.BigTextStyle()
                .setBigContentTitle(message.getTitle())
                .bigText(message.getNotificationStyle().getExpandableText()));
    }
}
