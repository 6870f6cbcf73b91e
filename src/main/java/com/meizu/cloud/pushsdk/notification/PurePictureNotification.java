/*
 * A notification that is one picture: the message's expandable image shown as the big picture.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class PurePictureNotification extends BaseNotificationStyle {

    public PurePictureNotification(Context context, PushNotificationBuilder pushBuilder) {
        super(context, pushBuilder);
    }

    @Override
    protected void applyBigTextStyle(Notification.Builder builder, MessageV3 messageV3) {
        Bitmap picture = loadBitmap(messageV3.getNotificationStyle().getExpandableImageUrl());
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
    }
}
