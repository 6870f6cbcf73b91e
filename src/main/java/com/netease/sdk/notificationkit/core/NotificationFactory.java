/*
 * Builds the ongoing progress notification the manager posts, choosing the channel-based builder
 * on API 26 and later and the legacy builder before that. Both paths make a content intent that
 * reopens the app, look up a small icon resource by name with the app icon as fallback, and build
 * a notification with an empty text and a progress bar at 0 of 100. The builder, the built
 * notification and the system NotificationManager go back together in a NotificationProxy, which
 * the caller and NotificationTask use to post and rebuild the notification.
 */
package com.netease.sdk.notificationkit.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.netease.sdk.notificationkit.utils.NotificationLogger;

public class NotificationFactory {
    private static short[] encodedStrings = {-19049, -19620, -18292, -19347, -23396, 26090, 31373, -25230, -32104, -21273, -24570, -20233, 29057, 28390, -30439, -26893, -25364, -21405, -23223, -23224, -23213, -23218, -23231, -23218, -23228, -23226, -23213, -23218, -23224, -23223, -23220, -23218, -23213, -29971, -29957, -29976, -29954, -29976, -29973, -29979, -29972, -23475, -23476, -23465, -23478, -23483, -23478, -23488, -23486, -23465, -23478, -23476, -23475, -11869, -4632, -5370, -7225, 14212, -11184, -2835, -17682, -17682, -17682, -19413, -19414, -19407, -19412, -19421, -19412, -19418, -19420, -19407, -19412, -19414, -19413, -19410, -19412, -19407, -20941, -20955, -20938, -20960, -20938, -20939, -20933, -20942, -22844, -22833, -22818, -22833, -22837, -22823, -22833, -22795, -22834, -22843, -22819, -22844, -22842, -22843, -22837, -22834, -22795, -22844, -22843, -22818, -22845, -22836, -22845, -22839, -22837, -22818, -22845, -22843, -22844, -22795, -22845, -22834, -21793, -21804, -21819, -21804, -21808, -21822, -21804, -21778, -21803, -21794, -21818, -21793, -21795, -21794, -21808, -21803, -21778, -21793, -21794, -21819, -21800, -21801, -21800, -21806, -21808, -21819, -21800, -21794, -21793, -21778, -21793, -21808, -21796, -21804, -20125, -20126, -20103, -20124, -20117, -20124, -20114, -20116, -20103, -20124, -20126, -20125, -15319, -1950, -372, -2483, 8718, -15910, -7833, -20636, -20636, -20636};

    public static NotificationProxy createNotification(Context context) {
        NotificationLogger.d(decodeString(0, 9, -5481));
        NotificationProxy notification = null;
        // API level 26 is Android O, where notifications must belong to a channel, so only that
        // path creates one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = getNotificationOnAndroidO(context);
        } else {
            notification = getNotificationOnAndroidJ(context);
        }

        NotificationLogger.d(decodeString(9, 18, -260));
        return notification;
    }

    private static NotificationProxy getNotificationOnAndroidO(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // When the context is an activity, setClass swaps the launcher component for its own
        // class, so tapping the notification targets that class.
        if (context instanceof Activity) {
            intent.setClass(context, context.getClass());
        }
        // An existing instance is reused instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A repeat call with the same request code updates the existing PendingIntent instead of
        // creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 163631, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationProxy proxy = new NotificationProxy();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no such resource exists in the app package, and that 0
        // selects the app-icon branch below.
        int id = resources.getIdentifier(decodeString(63, 78, -19387), decodeString(78, 86, -20905), packageName);
        // Importance 3 is IMPORTANCE_DEFAULT; creating a channel whose id already exists again
        // does not make a duplicate.
        NotificationChannel channel = new NotificationChannel(decodeString(86, 118, -22870), decodeString(118, 152, -21839), 3);
        NotificationManager manager = (NotificationManager)context.getSystemService(decodeString(152, 164, -20211));
        manager.createNotificationChannel(channel);
        // The builder uses the same id slice as the channel, so its notifications land in the
        // channel just created.
        Notification.Builder builder = new Notification.Builder(context, decodeString(86, 118, -22870));
        Notification notification;
        if (0 != id) {
            // setOngoing keeps the user from swiping it away, and setOnlyAlertOnce stops later
            // rebuilds through this builder from alerting again.
            notification = builder.setContentTitle(decodeString(164, 174, -20662)).setContentText("").setSmallIcon(id).setOngoing(true).setContentIntent(pendingIntent).setOnlyAlertOnce(true).setProgress(100, 0, false).setDefaults(8).build();
        } else {
            int iconId = context.getApplicationInfo().icon;
            notification = builder.setContentTitle(decodeString(164, 174, -20662)).setContentText("").setSmallIcon(iconId).setOngoing(true).setContentIntent(pendingIntent).setOnlyAlertOnce(true).setProgress(100, 0, false).setDefaults(8).build();
        }

        // The builder is kept, not just the built notification, because the manager posts
        // proxy.builder.build() and later updates rebuild from it.
        proxy.builder = builder;
        proxy.notification = notification;
        proxy.notificationManager = manager;
        return proxy;
    }

    /**
     * Same as the API 26 path but with no channel; it uses the older one-argument Builder
     * constructor and separate string slices.
     */
    private static NotificationProxy getNotificationOnAndroidJ(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (context instanceof Activity) {
            intent.setClass(context, context.getClass());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 163631, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationProxy proxy = new NotificationProxy();
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // As above, a result of 0 means the named icon is missing and the app icon is used
        // instead.
        int id = resources.getIdentifier(decodeString(18, 33, -23257), decodeString(33, 41, -30071), packageName);
        NotificationManager manager = (NotificationManager)context.getSystemService(decodeString(41, 53, -23517));
        Notification.Builder builder = new Notification.Builder(context);
        Notification notification;
        if (0 != id) {
            notification = builder.setContentTitle(decodeString(53, 63, -17728)).setContentText("").setSmallIcon(id).setOngoing(true).setContentIntent(pendingIntent).setOnlyAlertOnce(true).setProgress(100, 0, false).setDefaults(8).build();
        } else {
            int iconId = context.getApplicationInfo().icon;
            notification = builder.setContentTitle(decodeString(53, 63, -17728)).setContentText("").setSmallIcon(iconId).setOngoing(true).setContentIntent(pendingIntent).setOnlyAlertOnce(true).setProgress(100, 0, false).setDefaults(8).build();
        }

        proxy.builder = builder;
        proxy.notification = notification;
        proxy.notificationManager = manager;
        return proxy;
    }

    // XOR-decodes the slice [start, len) of encodedStrings with the given key
    private static String decodeString(int start, int len, int key) {
        // The array length is end minus start, e.g. (152, 164) gives 12 characters.
        char[] chars = new char[len - start];

        for(int i = 0; i < len - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}
