/*
 * Posts a notification that was packed into a broadcast intent, unless a cancel-all happened after
 * it was scheduled. The receiver reads the notification, its id and its time from the extras,
 * compares the time with Client.getCancelAllTime() and hands the notification to the system
 * NotificationManager.
 */
package com.netease.party;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    private static short[] encodedData = {27541, 27557, 27566, 27555, 27554, 27571, 27562, 27555, 27528, 27561, 27570, 27567, 27557, 27555, 24823, 24822, 24813, 24816, 24826, 24828, 28483, 28494, 29192, 29193, 29201, 30994, 30995, 30984, 30997, 31002, 30997, 31007, 31005, 30984, 30997, 30995, 30994,};

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Only the one decoded action is handled. The null check runs before equals, so a
        // broadcast with no action is ignored rather than throwing.
        if (action != null && action.equals(decodeString(0, 14, 27590))) {
            Notification notification = (Notification) intent.getExtras().getParcelable(decodeString(14, 20, 24729));
            int id = intent.getExtras().getInt(decodeString(20, 22, 28458));
            long notify_time = intent.getExtras().getLong(decodeString(22, 25, 29286));
            // The comparison is strict: with a cancel-all time of 1000, a notify time of 999 is
            // dropped while a notify time of 1000 is still shown.
            if (Client.getCancelAllTime() > notify_time) {
                return;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(decodeString(25, 37, 31100));
            // Posting with an id already in use replaces the earlier notification with that id
            // instead of adding a second one.
            notificationManager.notify(id, notification);
        }
    }

    /**
     * XORs each entry of encodedData with key, from start up to but not including the second
     * argument, so (14, 20) yields six chars.
     */
    private static String decodeString(int start, int len, int key) {
        char[] data = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            data[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(data);
    }
}
