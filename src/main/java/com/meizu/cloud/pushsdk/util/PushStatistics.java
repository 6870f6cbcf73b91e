/*
 * The push SDK's statistics: each event of a message (received, shown, clicked, cancelled, the
 * display decision, the result of a report) is written to the SDK log with the ids that name the
 * message, the package it is for and, for delayed reports, the delay.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;

public class PushStatistics {
    private static final String TAG = "PushStatistics";

    private static void track(String event, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp, long delayMillis) {
        DebugLogger.i(TAG, event + " package=" + packageName + " deviceId=" + deviceId + " taskId=" + taskId
                + " seqId=" + seqId + " pushTime=" + pushTimestamp + " delay=" + delayMillis);
    }

    public static void trackReceive(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        track("receive", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void trackShow(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("show", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void trackClick(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("click", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportNotificationShow(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("notification_show", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportNotificationClick(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("notification_click", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportNotificationCancel(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        track("notification_cancel", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportAdPackageInstalled(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        track("ad_package_installed", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    /** The display decision of a timed message: code 2200 expired, 2201 in its window, 2202 held back. */
    public static void reportDisplayState(Context context, String packageName, int code, String taskId,
            String deviceId) {
        track("display_state_" + code, packageName, deviceId, taskId, null, null, 0);
    }

    public static void reportPositiveResult(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("result_positive", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportNeutralResult(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("result_neutral", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportNegativeResult(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("result_negative", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }

    public static void reportErrorResult(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayMillis) {
        track("result_error", packageName, deviceId, taskId, seqId, pushTimestamp, delayMillis);
    }
}
