/*
 * The push client as the game calls it (PluginNGPush): init with a callback, start, the device id
 * and token, settings, channels, account binding and reports. Each call is handed to
 * PushManagerImpl.
 */
package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.PushLog;

public class PushManager {
    private static final String TAG = "NGPush_PushManager";
    /** True while the game is in the foreground. */
    private static volatile boolean onFront = false;

    /** Told whether init worked. */
    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String errorMsg);
    }

    public static void init(Context context, PushManagerCallback callback) {
        if (context == null) {
            callback.onInitFailed("no context");
            return;
        }
        try {
            PushManagerImpl.init(context);
        } catch (Exception e) {
            callback.onInitFailed(String.valueOf(e));
            return;
        }
        callback.onInitSuccess();
    }

    public static void startService() {
        PushManagerImpl.startService();
    }

    public static String getDevId() {
        return PushManagerImpl.getDevId();
    }

    public static String getToken() {
        return PushManagerImpl.getToken();
    }

    public static String getSdkVersion() {
        return PushManagerImpl.getSdkVersion();
    }

    public static boolean checkNotifySetting() {
        return PushManagerImpl.checkNotifySetting();
    }

    public static void goToNotificationSetting() {
        PushManagerImpl.goToNotificationSetting();
    }

    public static void enableSound(boolean enable) {
        PushManagerImpl.enableSound(enable);
    }

    public static void enableVibrate(boolean enable) {
        PushManagerImpl.enableVibrate(enable);
    }

    public static void enableRepeatProtect(boolean enable) {
        PushManagerImpl.enableRepeatProtect(enable);
    }

    public static void setRepeatProtectInterval(int interval) {
        PushManagerImpl.setRepeatProtectInterval(interval);
    }

    public static void setNiepushMode(int mode) {
        PushManagerImpl.setNiepushMode(mode);
    }

    public static void createPushChannel(String channelId, String channelName, String desc, String groupId,
                                         boolean showBadge, boolean withSound, boolean isDefault, String soundName) {
        PushManagerImpl.createPushChannel(channelId, channelName, desc, groupId, showBadge, withSound, isDefault, soundName);
    }

    public static void bindAccount(String account, boolean unbind, boolean newUserToVip) {
        PushManagerImpl.bindAccount(account, unbind, newUserToVip);
    }

    public static void reportNotificationOpened(Context context, String reqid) {
        PushManagerImpl.reportNotificationOpened(context, reqid, null);
    }

    public static void reportNotificationOpened(Context context, String reqid, String ext) {
        PushManagerImpl.reportNotificationOpened(context, reqid, ext);
    }

    /** Reports the opening of the notification that the intent carries, if any. */
    public static void autoClickReport(Context context, Intent intent) {
        NotifyMessage msg = NotifyMessage.getFrom(intent);
        if (msg != null) {
            PushManagerImpl.report("click", msg.getReqid(), msg.getNgpushJson());
        }
    }

    public static void setOnFront(boolean front) {
        onFront = front;
    }

    public static boolean isOnFront() {
        return onFront;
    }

    /** The notification permission answer (Android 13 and later). */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PushLog.d(TAG, "permission result " + requestCode);
    }
}
