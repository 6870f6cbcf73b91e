/*
 * Builds and posts the notification of a push message. onShow assembles it with the platform
 * Notification.Builder: title and content, the app's icon, the
 * alerts and ringtone the message allows, and a click that comes back to the app's MzPushMessageReceiver.
 * Subclasses shape it through four hooks: the large icon, the expanded style, and the collapsed
 * and expanded custom views. A click (onMessageClick) opens what the message's click type names.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.networking.HttpClient;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public abstract class BaseNotificationStyle implements NotificationCallback {
    private static final String TAG = "NotificationStyle";
    /** The channel push notifications are posted on. */
    public static final String CHANNEL_ID = "mz_push_notification";

    protected final Context context;
    protected final PushNotificationBuilder pushBuilder;

    protected BaseNotificationStyle(Context context, PushNotificationBuilder pushBuilder) {
        this.context = context.getApplicationContext();
        this.pushBuilder = pushBuilder;
    }

    protected void applyLargeIcon(Notification.Builder builder, MessageV3 messageV3) {
    }

    protected void applyBigTextStyle(Notification.Builder builder, MessageV3 messageV3) {
    }

    protected void buildContentView(Notification notification, MessageV3 messageV3) {
    }

    protected void buildBigContentView(Notification notification, MessageV3 messageV3, PendingIntent contentIntent) {
    }

    /** Flyme's own layouts exist only on Flyme; elsewhere the styled parts are left out. */
    protected boolean isStyleDisabled() {
        return !MzSystemUtils.isMeizuAndFlyme();
    }

    @Override
    public void onShow(MessageV3 messageV3) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int smallIcon = context.getApplicationInfo().icon;
        NotificationModel model = messageV3.getNotificationModel();
        int notifyId = model != null && model.getNotifyId() != 0 ? model.getNotifyId()
                : (int) (System.currentTimeMillis() & 0x7fffffff);
        PendingIntent contentIntent = clickIntent(messageV3, notifyId);
        builder.setContentTitle(messageV3.getTitle())
                .setContentText(messageV3.getContent())
                .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        AdvanceSetting advance = messageV3.getAdvanceSetting();
        int defaults = 0;
        if (advance == null || advance.getNotifyType().isSound()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (advance == null || advance.getNotifyType().isVibrate()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (advance == null || advance.getNotifyType().isLights()) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        AdvanceSettingEx advanceEx = messageV3.getAdvanceSettingEx();
        if (advanceEx != null && !TextUtils.isEmpty(advanceEx.getSoundTitle())) {
            Uri sound = NotificationHelper.getRingtoneUri(context, advanceEx.getSoundTitle());
            if (sound != null) {
                builder.setSound(sound);
            }
        }
        applyLargeIcon(builder, messageV3);
        applyBigTextStyle(builder, messageV3);
        Notification notification = builder.build();
        buildContentView(notification, messageV3);
        buildBigContentView(notification, messageV3, contentIntent);
        String tag = model != null ? model.getTag() : null;
        DebugLogger.i(TAG, "show notification " + notifyId + " for " + messageV3.getTaskId());
        manager.notify(notifyId, notification);
        NotificationHelper.addNotificationId(context, TextUtils.isEmpty(tag) ? messageV3.getUploadDataPackageName() : tag,
                notifyId);
    }

    @Override
    public void onNotificationClicked(MessageV3 messageV3) {
        onShow(messageV3);
    }

    /**
     * Click type 0 opens the app (or the package the app configured), 1 the named activity, 2 the
     * web address; 3 leaves the click to the app's receiver. The message's own key/values go along
     * as extras.
     */
    @Override
    public void onMessageClick(MessageV3 messageV3) {
        Intent intent = null;
        String packageName = pushBuilder != null && !TextUtils.isEmpty(pushBuilder.getClickPackageName())
                ? pushBuilder.getClickPackageName() : context.getPackageName();
        switch (messageV3.getClickType()) {
            case 0:
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                break;
            case 1:
                if (!TextUtils.isEmpty(messageV3.getActivity())) {
                    intent = new Intent().setComponent(new ComponentName(packageName, messageV3.getActivity()));
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(messageV3.getWebUrl())) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageV3.getWebUrl()));
                }
                break;
            default:
                break;
        }
        if (intent == null) {
            return;
        }
        for (Map.Entry<String, String> e : messageV3.getParamsMap().entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DebugLogger.e(TAG, "cannot open the click target: " + e.getMessage());
        }
    }

    /** The click comes back as a broadcast to this app's MzPushMessageReceiver. */
    private PendingIntent clickIntent(MessageV3 messageV3, int notifyId) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_NOTIFICATION_CLICKED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, messageV3);
        return PendingIntent.getBroadcast(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Loads a picture from its address (off the main thread); null when it cannot be had. */
    protected Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = new URL(HttpClient.pointAtServer(url)).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            DebugLogger.e(TAG, "cannot load " + url + ": " + e.getMessage());
            return null;
        }
    }

    /** The icon of the given package (this app's when it is not installed) as a bitmap. */
    protected Bitmap loadDefaultBitmap(Context context, String packageName) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        }
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int size = Math.max(1, icon.getIntrinsicWidth());
        Bitmap bitmap = Bitmap.createBitmap(size, Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
