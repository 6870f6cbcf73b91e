/*
 * The push SDK's calls for an app's push settings on the platform: subscribe or drop an alias or
 * tags, turn notifications or pass-through messages on and off, and unregister. Each call builds
 * the platform task and runs it on the SDK's own thread; the result comes back to the app's
 * MzPushMessageReceiver (onSubAliasStatus, onSubTagsStatus, onPushStatus, onUnRegisterStatus).
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.platform.b.UnRegisterTask;
import com.meizu.cloud.pushsdk.platform.request.PlatformRequests;
import com.meizu.cloud.pushsdk.platform.task.PushSwitchTask;
import com.meizu.cloud.pushsdk.platform.task.SubAliasTask;
import com.meizu.cloud.pushsdk.platform.task.SubTagsTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PushManager {
    /** Switch types: notifications, pass-through messages. */
    public static final int SWITCH_NOTIFICATION = 0;
    public static final int SWITCH_THROUGH = 1;

    private static PlatformRequests requests;
    private static ScheduledExecutorService executor;

    private static synchronized PlatformRequests requests(Context context) {
        if (requests == null) {
            requests = new PlatformRequests(context.getApplicationContext());
            executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "mz-push-platform");
                thread.setDaemon(true);
                return thread;
            });
        }
        return requests;
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        aliasTask(context, appId, appKey, pushId, alias, 0);
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        aliasTask(context, appId, appKey, pushId, alias, 1);
    }

    private static void aliasTask(Context context, String appId, String appKey, String pushId, String alias, int mode) {
        SubAliasTask task = new SubAliasTask(context, appId, appKey, pushId, requests(context), executor);
        task.setAlias(alias);
        task.setMode(mode);
        task.execute();
    }

    /** Tags are one comma-separated text. */
    public static void subScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
        tagsTask(context, appId, appKey, pushId, tags, 0);
    }

    public static void unSubScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
        tagsTask(context, appId, appKey, pushId, tags, 1);
    }

    private static void tagsTask(Context context, String appId, String appKey, String pushId, String tags, int type) {
        SubTagsTask task = new SubTagsTask(context, appId, appKey, pushId, requests(context), executor);
        task.setType(type);
        task.setTag(tags);
        task.execute();
    }

    /** Turns one switch (SWITCH_NOTIFICATION or SWITCH_THROUGH) on or off. */
    public static void switchPush(Context context, String appId, String appKey, String pushId, int type, boolean on) {
        PushSwitchTask task = new PushSwitchTask(context, appId, appKey, pushId, requests(context), executor);
        task.setType(type);
        task.setSwitchState(on);
        task.execute();
    }

    public static void unRegister(Context context, String appId, String appKey) {
        new UnRegisterTask(context, appId, appKey, requests(context), executor).execute();
    }
}
