/*
 * The push client itself. init keeps the context and the device id (made once and kept on the
 * device); startService registers the device with the push server, which answers with the push
 * token, and tells the app's PushClientReceiver the device id. It also keeps the client's
 * settings (sound, vibration, channel ids and keys, server addresses), binds accounts and
 * subscriptions on the server, creates notification channels and reports opened notifications.
 * Reflect reaches every method by name from a JSON call.
 */
package com.netease.pushclient;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.netease.push.utils.PushConstants;
import com.netease.push.utils.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PushManagerImpl {
    private static final String TAG = "NGPush_PushManagerImpl";
    private static final String SDK_VERSION = "1.0.0";
    private static final String PREFS = "ngpush_client";
    /** Where the push server is reached unless an address was set; party.server replaces it. */
    private static final String DEFAULT_SERVER = "https://push.invalid";

    /** The game's project (product) id, sent with every report. */
    public static String project = "";
    /** Who the device is registered for (the bound account), sent with every report. */
    public static String subscriber = "";

    private static Context context;
    private static String devId;
    private static String token;
    private static String serverAddr;
    private static boolean sound = true;
    private static boolean vibrate = false;
    private static boolean light = false;
    private static boolean repeatProtect = false;
    private static int repeatProtectInterval = 0;
    private static boolean multiPack = false;
    private static boolean startOtherService = false;
    private static int niepushMode = 1;
    private static boolean notUsePushPlatform = false;
    private static boolean useSysNotify = false;
    private static boolean cacheMsg = false;
    private static String fcmDefaultChannelId = "";
    private static String refuseStart = "";
    private static String refuseEnd = "";
    private static boolean running = false;
    private static final Map<String, String> senderIds = new HashMap<String, String>();
    private static final Map<String, String> appIds = new HashMap<String, String>();
    private static final Map<String, String> appKeys = new HashMap<String, String>();

    /** Keeps the context and makes (or reads back) this device's id. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences prefs = prefs();
        devId = prefs.getString("devid", "");
        if (TextUtils.isEmpty(devId)) {
            devId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("devid", devId).apply();
        }
        token = prefs.getString("token", "");
        PushLog.i(TAG, "init, devid " + devId);
    }

    public static void initWithProductId(Context ctx, String productId, String sdkgate) {
        project = productId == null ? "" : productId;
        setSdkgate(sdkgate);
        init(ctx);
    }

    public static Context getContext() {
        return context;
    }

    public static void clearContext() {
        context = null;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The push server's address: the one set, else the default. */
    static String getServerAddr() {
        return TextUtils.isEmpty(serverAddr) ? DEFAULT_SERVER : serverAddr;
    }

    /**
     * Registers the device on the push server (on a background thread) and tells the app its
     * device id once the server answered with the token.
     */
    public static void startService() {
        if (context == null) {
            PushLog.e(TAG, "startService before init");
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                register();
            }
        }, "ngpush-register").start();
    }

    /** One registration round with the push server; false when it failed. */
    static boolean register() {
        try {
            JSONObject req = new JSONObject();
            req.put("devid", devId);
            req.put("package", context.getPackageName());
            req.put("project", project);
            req.put("mode", niepushMode);
            JSONObject answer = UploadUtil.post(getServerAddr() + "/push/register", req);
            if (answer == null || TextUtils.isEmpty(answer.optString("token"))) {
                PushLog.e(TAG, "register failed: " + answer);
                return false;
            }
            token = answer.optString("token");
            prefs().edit().putString("token", token).apply();
            PushLog.i(TAG, "registered, token " + token);
            Intent intent = com.netease.inner.pushclient.PushClientReceiver.createNewIDIntent();
            intent.putExtra(PushConstants.EXTRA_DEVID, devId);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            PushLog.e(TAG, "register: " + e);
            return false;
        }
    }

    public static void stopService() {
        running = false;
    }

    /** Stops the client and forgets the token. */
    public static void terminatePush() {
        running = false;
        token = "";
        if (context != null) {
            prefs().edit().remove("token").apply();
        }
    }

    /** True while the client runs. */
    public static boolean find() {
        return running;
    }

    public static String getDevId() {
        return devId;
    }

    public static String getDevId(Context ctx) {
        if (devId == null && ctx != null) {
            init(ctx);
        }
        return devId;
    }

    public static String getToken() {
        return token;
    }

    /** The channel that delivers this device's pushes. */
    public static String getServiceType(Context ctx) {
        return "niepush";
    }

    public static void enableMultiPackSupport(boolean enable) {
        multiPack = enable;
    }

    public static void enableSound(boolean enable) {
        sound = enable;
    }

    public static boolean isSoundEnabled() {
        return sound;
    }

    public static void enableVibrate(boolean enable) {
        vibrate = enable;
    }

    public static boolean isVibrateEnabled() {
        return vibrate;
    }

    public static void enableLight(boolean enable) {
        light = enable;
    }

    public static void setEnableStartOtherService(boolean enable) {
        startOtherService = enable;
    }

    public static void enableRepeatProtect(boolean enable) {
        repeatProtect = enable;
    }

    public static void setRepeatProtectInterval(int interval) {
        repeatProtectInterval = interval;
    }

    public static void setSenderID(String channel, String senderId) {
        senderIds.put(channel, senderId);
    }

    public static String getSenderID(String channel) {
        return senderIds.get(channel);
    }

    public static void setAppID(String channel, String appId) {
        appIds.put(channel, appId);
    }

    public static String getAppID(String channel) {
        return appIds.get(channel);
    }

    public static void setAppKey(String channel, String appKey) {
        appKeys.put(channel, appKey);
    }

    public static String getAppKey(String channel) {
        return appKeys.get(channel);
    }

    public static void setPushAddr(String addr) {
        if (!TextUtils.isEmpty(addr)) {
            serverAddr = addr.startsWith("http") ? addr : "https://" + addr;
        }
    }

    public static void setNiePushAddr(String addr) {
        setPushAddr(addr);
    }

    public static void setSdkgate(String sdkgate) {
        setPushAddr(sdkgate);
    }

    public static void setNiepushMode(int mode) {
        niepushMode = mode;
    }

    /** Pushes only through the client's own server, not a phone maker's platform. */
    public static void setNotUsePushPlatform(String appKey, boolean notUse) {
        notUsePushPlatform = notUse;
    }

    public static void setFeature(boolean sysNotify, boolean cache, String fcmChannelId) {
        useSysNotify = sysNotify;
        cacheMsg = cache;
        fcmDefaultChannelId = fcmChannelId;
    }

    /** No notification is shown between start and end ("HH:mm"). */
    public static void setRefuseTime(String start, String end) {
        refuseStart = start;
        refuseEnd = end;
    }

    public static boolean checkNotifySetting() {
        if (context == null) {
            return false;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }

    public static void goToNotificationSetting() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Creates the notification channel (Android 8 and later). */
    public static void createPushChannel(String channelId, String channelName, String desc, String groupId,
                                         boolean showBadge, boolean withSound, boolean isDefault, String soundName) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                withSound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(desc);
        channel.setShowBadge(showBadge);
        if (!withSound) {
            channel.setSound(null, null);
        }
        nm.createNotificationChannel(channel);
        if (isDefault) {
            prefs().edit().putString("default_channel", channelId).apply();
        }
    }

    /** The channel that local and pushed notifications use. */
    static String getDefaultChannel() {
        return context == null ? "" : prefs().getString("default_channel", "");
    }

    /** Binds (or unbinds) the device to an account on the push server. */
    public static void bindAccount(final String account, final boolean unbind, final boolean newUserToVip) {
        subscriber = unbind ? "" : account;
        send("/push/bind", "account", account, "unbind", unbind, "vip", newUserToVip);
    }

    /** Subscribes the device to a topic on the push server. */
    public static void subscribe(String topic, String type, String region, String lang, String extra) {
        send("/push/subscribe", "topic", topic, "type", type, "region", region, "lang", lang, "extra", extra);
    }

    public static void reportNotificationOpened(Context ctx, String reqid, String ext) {
        report("open", reqid, ext);
    }

    public static void reportClickNotification(Context ctx, String channelId, String trackId, String payload) {
        report("click", trackId, payload);
    }

    static void report(String type, String reqid, String ext) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("reqid", reqid);
            data.put("ext", ext);
            data.put("devid", devId);
            data.put("project", project);
            data.put("subscriber", subscriber);
            UploadUtil.SendRequest(data);
        } catch (Exception e) {
            PushLog.e(TAG, "report: " + e);
        }
    }

    /** POSTs the key-value pairs with the device id, on a background thread. */
    private static void send(final String path, final Object... pairs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject req = new JSONObject();
                    req.put("devid", devId);
                    for (int i = 0; i + 1 < pairs.length; i += 2) {
                        req.put((String) pairs[i], pairs[i + 1]);
                    }
                    PushLog.i(TAG, path + " -> " + UploadUtil.post(getServerAddr() + path, req));
                } catch (Exception e) {
                    PushLog.e(TAG, path + ": " + e);
                }
            }
        }, "ngpush-send").start();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
