/*
 * The Android look with a picture: the standard large icon and a BigPictureStyle holding the
 * message's expandable image, when it can be loaded.
 */
package com.meizu.cloud.pushsdk.notification.style;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public class AndroidPicNotification extends LargeIconStyle {

    public AndroidPicNotification(Context context, PushNotificationBuilder pushNotificationBuilder) {
        super(context, pushNotificationBuilder);
    }

    @Override
    protected void applyBigTextStyle(Notification.Builder builder, MessageV3 message) {
        Bitmap picture = loadBitmap(message.getNotificationStyle().getExpandableImageUrl());
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
    }
}
