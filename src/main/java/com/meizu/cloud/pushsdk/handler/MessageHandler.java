/*
 * What the message chain tells the app: the callbacks a handler hands a message, a click, a
 * register or switch result to. MzPushMessageReceiver implements it on behalf of the app's
 * receiver and turns each call into the receiver's own on* method.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;

public interface MessageHandler {

    /** A pass-through (not shown) message. */
    void onMessage(Context context, String message);

    /** The same message with its task data as JSON. */
    void onMessageWithData(Context context, String message, String data);

    /** An intent the chain itself does not read, handed to the app as it came. */
    void onIntentReceived(Context context, Intent intent);

    /** A notification that was shown. */
    void onPushMessage(Context context, MzPushMessage message);

    void onNotificationClicked(Context context, MzPushMessage message);

    /** The push id the service registered (an empty one when it was dropped). */
    void onStringResult(Context context, String pushId);

    /** The result of an unregister. */
    void onStateResult(Context context, boolean unregistered);

    /** Lets the app set the icons and click package of the notifications about to be built. */
    void configure(PushNotificationBuilder builder);
}
