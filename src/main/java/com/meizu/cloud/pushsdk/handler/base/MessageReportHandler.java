/*
 * Handles pass-through message intents. interceptIntent picks out report-type intents after
 * permission check 1. parseMessage either gives the whole intent to the next handler, or builds a
 * MessageV3 from intent extras. onBeforeHandle records a receive statistic for that message.
 * showNotification then passes its through-message text to the next handler twice, once as plain text
 * and once with serialized event data. A null MessageV3 from the forwarding path makes both later
 * steps do nothing.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.model.EventData;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class MessageReportHandler extends BaseMessageHandler {

    public MessageReportHandler(Context context, MessageHandler nextHandler) {
        super(context, nextHandler);
    }

    @Override
    public int getProcessorType() {
        // Type 8, a distinct bit among the handlers' processor types.
        return 8;
    }

    protected void handleThroughMessage(MessageV3 messageV3, NotificationCallback callback) {
        // All three conditions must hold. A null message, which parseReportMessage returns for
        // forwarded intents, or an empty through message delivers nothing.
        if ((getNextHandler() != null) && (messageV3 != null) && (!TextUtils.isEmpty(messageV3.getThroughMessage()))) {
            getNextHandler().onMessage(getContext(), messageV3.getThroughMessage());
            // The same text goes out again, now with an EventData holding the task id, sequence
            // id, push timestamp and device id, serialized to a string.
            getNextHandler().onMessageWithData(getContext(), messageV3.getThroughMessage(),
                    EventData.builder().setTaskId(messageV3.getTaskId()).setSeqId(messageV3.getSeqId()).setPushTimestamp(messageV3.
                            getPushTimestamp()).setDeviceId(messageV3.getDeviceId()).build().serialize());
        }
    }

    @Override
    protected void showNotification(Object message, NotificationCallback callback) {
        // The cast holds because parseMessage returns a MessageV3 or null, and both are accepted
        // by handleThroughMessage.
        handleThroughMessage((MessageV3) message, callback);
    }

    @Override
    public boolean interceptIntent(Intent intent) {
    	DebugLogger.i(decodeString(0,22,6177), decodeString(22,55,1811));
        // An intent whose target package fails check 1 is rejected before any action test,
        // including the final one.
        if (!checkPermission(1, getTargetPackage(intent))) {
            return false;
        }
        String value = intent.getAction();
        // For the first action, an extra message equal to the decoded value is accepted at once.
        // When the extra message is empty, the string extra stored under that same decoded slice
        // (90,97) is read instead. It is accepted if it is non-empty and checkPackageName returns
        // false for it.
        if (decodeString(55,90,5012).equals(value)) {
            value = getExtraMessage(intent);
            if (decodeString(90,97,8055).equals(value)) {
                return true;
            }
            if (TextUtils.isEmpty(getExtraMessage(intent))) {
                value = intent.getStringExtra(decodeString(90,97,8055));
                if ((!TextUtils.isEmpty(value)) && (!checkPackageName(value))) {
                    return true;
                }
            }
        }
        // Reached when the first action's tests fail, and for any other action. Only the second
        // decoded action is then accepted.
        value = intent.getAction();
        return decodeString(97,126,258).equals(value);
    }

    @Override
    protected void onBeforeHandle(Object message) {
        // The cast holds for the same reason as in showNotification; a null message is skipped inside
        // reportThroughMessage.
        reportThroughMessage((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseReportMessage(intent);
    }

    protected void reportThroughMessage(MessageV3 messageV3) {
        // Receive statistics are reported only when both device id and task id are non-empty;
        // otherwise the message is still delivered but not counted.
        if ((messageV3 != null) && (!TextUtils.isEmpty(messageV3.getDeviceId()))
                && (!TextUtils.isEmpty(messageV3.getTaskId()))) {
            // parseField takes a package name from the through-message text. When it yields one,
            // that name is reported instead of the intent's target package, and the early return
            // stops a second report.
            String pkgName = parseField(messageV3.getThroughMessage());
            if (!TextUtils.isEmpty(pkgName)) {
                PushStatistics.trackReceive(getContext(), pkgName,
                        messageV3.getDeviceId(),
                        messageV3.getTaskId(), messageV3.getSeqId(),
                        messageV3.getPushTimestamp());
                return;
            }
            PushStatistics.trackReceive(getContext(), messageV3.getUploadDataPackageName(),
                    messageV3.getDeviceId(),
                    messageV3.getTaskId(), messageV3.getSeqId(),
                    messageV3.getPushTimestamp());
        }
    }

    protected MessageV3 parseReportMessage(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        String action = intent.getAction();
        // Intents with this action are not parsed. The next handler receives the raw intent here,
        // without a null check, and the null return turns the rest of the handling into no-ops.
        if (decodeString(126,155,4468).equals(action)) {
            getNextHandler().onIntentReceived(getContext(), intent);
            return null;
        }
        messageV3.setThroughMessage(intent.getStringExtra(decodeString(155,162,5977)));
        // The task id is taken from getExtraString, the sequence id from getExtraPayload, and the
        // device id from getAppIdFromIntent. Each field is filled from the base-class helper
        // shown.
        messageV3.setTaskId(getExtraString(intent));
        messageV3.setDeviceId(getAppIdFromIntent(intent));
        messageV3.setSeqId(getExtraPayload(intent));
        messageV3.setPushTimestamp(getTimestamp(intent));
        // The upload-data package name is the intent's target package; reportThroughMessage falls
        // back to it when parseField gives nothing.
        messageV3.setUploadDataPackageName(getTargetPackage(intent));
        return messageV3;
    }

    /**
     * XOR-encoded slices. The slice (90,97) with key 8055 serves both as a comparison value and as
     * an extra key in interceptIntent.
     */
    private static short[] ENCODED_STRINGS = new short[] {
            6240, 6211, 6226, 6229, 6227, 6208, 6210, 6229, 6252, 6212, 6226, 6226, 6208, 6214,
            6212, 6249, 6208, 6223, 6213, 6221, 6212, 6227, 1888, 1895, 1906, 1889, 1895, 1843, 1863, 1915, 1889, 1916,
            1894, 1908, 1915, 1886, 1910, 1888, 1888, 1906, 1908, 1910, 1883, 1906, 1917, 1911, 1919, 1910, 1889, 1843,
            1918, 1906, 1895, 1904, 1915, 5111, 5115, 5113, 5050, 5113, 5105, 5117, 5102, 5089, 5050, 5106, 5112, 5101,
            5113, 5105, 5050, 5092, 5089, 5095, 5116, 5050, 5117, 5114, 5088, 5105, 5114, 5088, 5050, 5081, 5073, 5063,
            5063, 5077, 5075, 5073, 7962, 7954, 7940, 7940, 7958, 7952, 7954, 353, 365, 367, 300, 367, 359, 363, 376,
            375, 300, 353, 304, 358, 367, 300, 363, 364, 374, 359, 364, 374, 300, 336, 327, 321, 327, 331, 340, 327,
            4375, 4379, 4377, 4442, 4377, 4369, 4381, 4366, 4353, 4442, 4375, 4422, 4368, 4377, 4442, 4381, 4378, 4352,
            4369, 4378, 4352, 4442, 4390, 4401, 4407, 4401, 4413, 4386, 4401, 5940, 5948, 5930, 5930, 5944, 5950, 5948,
        };

    // XOR-decodes the slice [i, t) of ENCODED_STRINGS with key k
    private static String decodeString(int i, int t, int k) {
        char[] out = new char[t - i];

        for (int iin = 0; iin < t - i; iin ++) {
            out[iin] = (char) (ENCODED_STRINGS[i + iin] ^ k);
        }

        return new String(out);
    }
}
