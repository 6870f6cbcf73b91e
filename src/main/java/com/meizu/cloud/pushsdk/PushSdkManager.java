/*
 * The process-wide push message chain: every Intent from the push service is offered to each
 * handler in turn (notification, click, report, string, switch, scheduled, screen-on, result,
 * cancel); the first that takes it handles it and tells the app through the MessageHandler.
 * It also holds the notification controller and the dispatcher of held-back notifications.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.PushHandler;
import com.meizu.cloud.pushsdk.handler.base.MessageClickHandler;
import com.meizu.cloud.pushsdk.handler.base.MessageReportHandler;
import com.meizu.cloud.pushsdk.handler.base.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.SwitchStateHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.PendingIntentDispatcher;
import com.meizu.cloud.pushsdk.handler.dispatch.ReceiveMessageHandler;
import com.meizu.cloud.pushsdk.handler.notify.NotificationController;
import com.meizu.cloud.pushsdk.handler.report.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.report.ReportHandler;

public class PushSdkManager {
    private static final String TAG = "PushSdkManager";
    private static PushSdkManager instance;

    private final Context context;
    private final NotificationController notificationController;
    private final PendingIntentDispatcher pendingIntentDispatcher;

    private PushSdkManager(Context context) {
        this.context = context.getApplicationContext();
        this.notificationController = new NotificationController(this.context);
        this.pendingIntentDispatcher = new PendingIntentDispatcher(this.context);
    }

    public static synchronized PushSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushSdkManager(context);
        }
        return instance;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    public PendingIntentDispatcher getPendingIntentDispatcher() {
        return pendingIntentDispatcher;
    }

    /** Runs the intent through the chain; false when no handler takes it. */
    public boolean processMessage(Intent intent, MessageHandler app) {
        PushHandler[] handlers = {
                new NotificationMessageHandler(context, app),
                new MessageClickHandler(context, app),
                new MessageReportHandler(context, app),
                new StringMessageHandler(context, app),
                new SwitchStateHandler(context, app),
                new ClickMessageHandler(context, app),
                new ReceiveMessageHandler(context, app),
                new ReportHandler(context, app),
                new CancelNotificationHandler(context, app)
        };
        for (PushHandler handler : handlers) {
            if (handler.interceptIntent(intent)) {
                DebugLogger.i(TAG, "intent taken by handler " + handler.getProcessorType());
                handler.handleIntent(intent);
                return true;
            }
        }
        DebugLogger.e(TAG, "no handler takes " + intent.getAction());
        return false;
    }
}
