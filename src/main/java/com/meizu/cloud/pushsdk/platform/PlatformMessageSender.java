/*
 * Hands the result of a platform request to the app: a broadcast, limited to the app's package,
 * that its MzPushMessageReceiver turns into onPushStatus, onSubTagsStatus, onSubAliasStatus,
 * onUnRegisterStatus or onRegisterStatus. A switch command with no push service to take it is kept locally.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.PackageUtils;

public class PlatformMessageSender {

    public static void sendPushStatus(Context context, String packageName, BasicPushStatus status) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_PLATFORM_STATUS);
        intent.setPackage(packageName);
        intent.putExtra(MzPushMessageReceiver.EXTRA_STATUS, status);
        context.sendBroadcast(intent);
    }

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        sendPushStatus(context, packageName, status);
    }

    public static void sendUnRegisterStatus(Context context, String packageName, UnRegisterStatus status) {
        sendPushStatus(context, packageName, status);
    }

    /** Type 0 is the notification switch, 1 the pass-through switch. */
    public static void sendPushSwitch(Context context, int type, boolean on, String packageName) {
        String target = packageName == null ? context.getPackageName() : packageName;
        if (type == 0) {
            PackageUtils.setNotificationOpen(context, target, on);
        } else if (type == 1) {
            PackageUtils.setThroughOpen(context, target, on);
        }
    }
}
