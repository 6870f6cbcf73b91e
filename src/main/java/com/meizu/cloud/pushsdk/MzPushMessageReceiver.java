/*
 * The app's receiver of push messages: an app extends it and overrides the on* callbacks it needs.
 * onReceive sorts what comes in: a tap on a notification the SDK posted (the click type is opened,
 * then onNotificationClicked), the result of a platform request (onPushStatus, onSubTagsStatus,
 * onSubAliasStatus, onUnRegisterStatus, onRegisterStatus), or an intent from the push service,
 * which runs through the message chain with this receiver as the MessageHandler it reports to.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.reflect.ReflectClass;

import java.util.List;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MzPushMessageReceiver";
    /** A notification the SDK posted was tapped; the message comes as EXTRA_MESSAGE. */
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.cloud.pushsdk.action.NOTIFICATION_CLICKED";
    /** A platform request answered; the status comes as EXTRA_STATUS. */
    public static final String ACTION_PLATFORM_STATUS = "com.meizu.cloud.pushsdk.action.PLATFORM_STATUS";
    public static final String EXTRA_MESSAGE = "mz_push_message";
    public static final String EXTRA_STATUS = "mz_push_status";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLogger.i(TAG, "onReceive " + action);
        if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            MessageV3 message = intent.getParcelableExtra(EXTRA_MESSAGE);
            if (message != null) {
                PushNotificationBuilder builder = new PushNotificationBuilder(context);
                onUpdateNotificationBuilder(builder);
                new DefaultNotification(context, builder).onMessageClick(message);
                onNotificationClicked(context, MzPushMessage.fromMessageV3(message));
            }
        } else if (ACTION_PLATFORM_STATUS.equals(action)) {
            dispatchStatus(context, (BasicPushStatus) intent.getSerializableExtra(EXTRA_STATUS));
        } else {
            PushSdkManager.getInstance(context).processMessage(intent, asMessageHandler(context));
        }
    }

    private void dispatchStatus(Context context, BasicPushStatus status) {
        if (status instanceof PushSwitchStatus) {
            onPushStatus(context, (PushSwitchStatus) status);
        } else if (status instanceof SubTagsStatus) {
            onSubTagsStatus(context, (SubTagsStatus) status);
        } else if (status instanceof SubAliasStatus) {
            onSubAliasStatus(context, (SubAliasStatus) status);
        } else if (status instanceof UnRegisterStatus) {
            onUnRegisterStatus(context, (UnRegisterStatus) status);
        } else if (status instanceof RegisterStatus) {
            onRegisterStatus(context, (RegisterStatus) status);
        }
    }

    /** The app's own subclass, as its manifest declares it for the platform results; null without one. */
    static MzPushMessageReceiver findAppReceiver(Context context) {
        Intent probe = new Intent(ACTION_PLATFORM_STATUS).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(probe, 0);
        if (receivers == null || receivers.isEmpty()) {
            return null;
        }
        Object receiver = ReflectClass.forName(receivers.get(0).activityInfo.name).constructor().newInstance().value;
        return receiver instanceof MzPushMessageReceiver ? (MzPushMessageReceiver) receiver : null;
    }

    /** This receiver as the MessageHandler the chain reports to. */
    public MessageHandler asMessageHandler(final Context context) {
        return new MessageHandler() {
            @Override
            public void onMessage(Context c, String message) {
                MzPushMessageReceiver.this.onMessage(c, message);
            }

            @Override
            public void onMessageWithData(Context c, String message, String data) {
                MzPushMessageReceiver.this.onMessage(c, message, data);
            }

            @Override
            public void onIntentReceived(Context c, Intent intent) {
                MzPushMessageReceiver.this.onMessage(c, intent);
            }

            @Override
            public void onPushMessage(Context c, MzPushMessage message) {
                onNotificationArrived(c, message);
            }

            @Override
            public void onNotificationClicked(Context c, MzPushMessage message) {
                MzPushMessageReceiver.this.onNotificationClicked(c, message);
            }

            @Override
            public void onStringResult(Context c, String pushId) {
                onRegister(c, pushId);
            }

            @Override
            public void onStateResult(Context c, boolean unregistered) {
                onUnRegister(c, unregistered);
            }

            @Override
            public void configure(PushNotificationBuilder builder) {
                onUpdateNotificationBuilder(builder);
            }
        };
    }

    /** The push service registered the app with this push id. */
    public void onRegister(Context context, String pushId) {
    }

    public void onMessage(Context context, Intent intent) {
    }

    public void onMessage(Context context, String message) {
    }

    public void onMessage(Context context, String message, String data) {
    }

    public void onUnRegister(Context context, boolean unregistered) {
    }

    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }
}
