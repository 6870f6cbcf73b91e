/*
 * How one progress notification is kept: its listener name (also the notification's id), how
 * often it is refreshed (ms) and the speed model that NotificationTask uses to show the rate.
 */
package com.netease.sdk.notificationkit;

public class NotificationConfig {
    private final int speedModel;
    private final long freshInterval;
    private final String listenerName;

    public NotificationConfig(int speedModel, long freshInterval, String listenerName) {
        this.speedModel = speedModel;
        this.freshInterval = freshInterval;
        this.listenerName = listenerName;
    }

    public int getSpeedModel() {
        return speedModel;
    }

    public long getFreshInterval() {
        return freshInterval;
    }

    public String getListenerName() {
        return listenerName;
    }
}
