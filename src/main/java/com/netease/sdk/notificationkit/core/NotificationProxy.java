/*
 * One notification being shown, as NotificationFactory built it: its builder (to change the
 * progress), the last built Notification and the manager that posts it.
 */
package com.netease.sdk.notificationkit.core;

import android.app.Notification;
import android.app.NotificationManager;

public class NotificationProxy {
    public Notification.Builder builder;
    public Notification notification;
    public NotificationManager notificationManager;
}
