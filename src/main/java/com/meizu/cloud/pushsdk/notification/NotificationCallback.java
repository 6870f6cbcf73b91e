/*
 * What a handler asks of the notification built for a message: show it now, show it when its
 * held-back time comes, or act on its click.
 */
package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public interface NotificationCallback {

    void onShow(MessageV3 messageV3);

    /** A notification that was held back (a scheduled time, the screen off) is shown now. */
    void onNotificationClicked(MessageV3 messageV3);

    /** The user tapped the notification: open what the message's click type names. */
    void onMessageClick(MessageV3 messageV3);
}
