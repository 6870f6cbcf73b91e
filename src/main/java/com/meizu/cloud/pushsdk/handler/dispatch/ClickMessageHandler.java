/*
 * Handles notification-click broadcasts by filling in NotificationMessageHandler's hooks for
 * MessageV3. interceptIntent accepts an intent only when both its action and its extra message
 * type equal fixed strings. parseMessageV3 then reads the message from a parcelable extra.
 * showNotification does not draw anything: it passes the message to the callback's click handler
 * and then forwards it. Clicks go to PushStatistics, shows are only logged, and the display state
 * is always 0.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ClickMessageHandler extends NotificationMessageHandler {
    /**
     * Character table read by decode; each string is a slice of it, XOR-ed with a per-call key.
     */
    private static short[] encoded = {3795, 3824, 3809, 3814, 3808, 3827, 3825, 3814, 3807, 3831, 3809, 3809, 3827, 3829,
            3831, 3802, 3827, 3836, 3830, 3838, 3831, 3808, 5359, 5352, 5373, 5358, 5352, 5308, 5327, 5375, 5364, 5369,
            5368, 5353, 5360, 5369, 5330, 5363, 5352, 5365, 5370, 5365, 5375, 5373, 5352, 5365, 5363, 5362, 5332, 5373,
            5362, 5368, 5360, 5369, 5358, 5308, 5361, 5373, 5352, 5375, 5364, 1690, 1686, 1684, 1751, 1684, 1692, 1680,
            1667, 1676, 1751, 1695, 1685, 1664, 1684, 1692, 1751, 1673, 1676, 1674, 1681, 1751, 1680, 1687, 1677, 1692,
            1687, 1677, 1751, 1716, 1724, 1706, 1706, 1720, 1726, 1724, 9311, 9295, 9284, 9289, 9288, 9305, 9280, 9289,
            9331, 9282, 9283, 9304, 9285, 9290, 9285, 9295, 9293, 9304, 9285, 9283, 9282, 1140, 1111, 1094, 1089, 1095,
            1108, 1110, 1089, 1144, 1104, 1094, 1094, 1108, 1106, 1104, 1149, 1108, 1115, 1105, 1113, 1104, 1095, 7010,
            6994, 7001, 6996, 6997, 6980, 7005, 6996, 7039, 7006, 6981, 7000, 6999, 7000, 6994, 6992, 6981, 7000, 7006,
            7007, 7033, 6992, 7007, 6997, 7005, 6996, 6979, 6929, 6997, 7006, 7007, 6934, 6981, 6929, 6979, 6996, 6977,
            6996, 6992, 6981, 6929, 6980, 6977, 7005, 7006, 6992, 6997, 6929, 6979, 6996, 6994, 6996, 7000, 6983, 6996,
            6979, 6929, 6977, 6980, 6978, 7001, 6929, 6996, 6983, 6996, 7007, 6981, 9935, 9938, 9950, 9944, 9931, 9973,
            9931, 9946, 9946, 9973, 9946, 9951, 9945, 9922, 9973, 9945, 9929, 9922, 9935, 9934, 9951, 9926, 9935, 9973,
            9924, 9925, 9950, 9923, 9932, 9923, 9929, 9931, 9950, 9923, 9925, 9924, 9973, 9927, 9935, 9945, 9945, 9931,
            9933, 9935};

    /**
     * Returns end - start characters from encoded[start..end), each XOR-ed with key; for example,
     * decode(61, 96, 1785) gives a 35-character action string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public ClickMessageHandler(Context context, MessageHandler nextMessageHandler) {
        // The context and the next handler go unchanged to NotificationMessageHandler.
        super(context, nextMessageHandler);
    }

    @Override
    public int getProcessorType() {
        // A constant (8192, that is 1 << 13) that does not depend on the intent.
        return 8192;
    }

    @Override
    protected void showNotification(MessageV3 messageV3, NotificationCallback notificationCallback) {
        // With a null callback nothing happens at all, and the message is not forwarded either.
        // Otherwise the click callback runs first and forwarding comes after it.
        if (notificationCallback != null) {
            notificationCallback.onNotificationClicked(messageV3);
            forwardMessage(messageV3);
        }
    }

    @Override
    public boolean interceptIntent(Intent intent) {
        final String TAG = decode(0, 22, 3730);
        DebugLogger.i(TAG, decode(22, 61, 5276));

        /* 判断是否可以处理该消息 */
        String action = intent.getAction();
        // Comparing with the constant first makes a null action return false. Both the action and
        // the extra message type must match exactly before this handler takes the intent.
        if (decode(61, 96, 1785).equals(action)) {
            String type = getExtraMessage(intent);
            if (decode(96, 117, 9260).equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void reportShow(MessageV3 messageV3) {
        // A show is never reported as a statistic here; only an error-level log line is written.
        DebugLogger.e(decode(117, 139, 1077), decode(139, 206, 6961));
    }

    @Override
    protected void reportClick(MessageV3 messageV3) {
        // Passes the message's upload package, device, task and sequence ids, its push timestamp
        // and its report delay straight to the click statistic.
        PushStatistics.reportNotificationClick(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
                messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    @Override
    protected int resolveDisplayState(MessageV3 messageV3) {
        // Returns 0 for every message.
        return 0;
    }

    @Override
    protected MessageV3 parseMessageV3(Intent intent) {
        // Returns null when the intent carries no extra under that key.
        return intent.getParcelableExtra(decode(206, 250, 9898));
    }
}
