/*
 * Turns notification-click intents into a click callback and show and click statistics, as one
 * link in a chain of message handlers. interceptIntent claims an intent only when permission check
 * 0 passes for its target package, its action equals one decoded string and its extra message
 * equals another. parseMessage builds a MessageV3 from the serialized MPushMessage in the intent.
 * The onBeforeHandle and onAfterHandle hooks pass that same message to reportShow and reportClick.
 * showNotification gives it to the callback and then to the next handler.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class MessageClickHandler extends NotificationMessageHandler {

    public MessageClickHandler(Context context, MessageHandler nextHandler) {
        super(context, nextHandler);
    }

    @Override
    public int getProcessorType() {
        // Each handler here returns a different power of two (2 here, 16, 8 and 32 in the others),
        // so the value can serve as a bit flag.
        return 2;
    }

    @Override
    protected void showNotification(MessageV3 messageV3, NotificationCallback callback) {
        // Without a callback neither the callback nor the next handler hears of the click. The
        // next handler is used without a null check, so a chain that reaches this line must have
        // one.
        if (callback != null) {
            callback.onMessageClick(messageV3);
            // The next handler gets an MzPushMessage converted from the MessageV3, not the
            // MessageV3 itself.
            getNextHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
        }
    }

    @Override
    public boolean interceptIntent(Intent intent) {
        DebugLogger.i(decodeString(0,22,9835), decodeString(22,50,3147));
        String value = getTargetPackage(intent);
        boolean flag = false;
        // The permission check runs before the action is read, so an intent for a package that
        // fails check 0 is refused whatever its action.
        if (!checkPermission(0, value)) {
            return false;
        }
        value = intent.getAction();
        // Both tests must pass for flag to become true; a matching action with any other extra
        // message still yields false.
        if (decodeString(50,85,845).equals(value)) {
            value = getExtraMessage(intent);
            if (decodeString(85,102,3372).equals(value)) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onBeforeHandle(Object message) {
        // The cast holds because parseMessage always returns the MessageV3 built by
        // parseNotificationMessage.
        reportShow((MessageV3)message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseNotificationMessage(intent);
    }

    @Override
    protected void onAfterHandle(Object message) {
        reportClick((MessageV3)message);
    }

    @Override
    protected void reportShow(MessageV3 messageV3) {
        // The show is reported under the message's upload-data package name, together with its
        // delayed-report interval.
        PushStatistics.trackShow(getContext(), messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    @Override
    protected void reportClick(MessageV3 messageV3) {
        // Uses the same arguments as reportShow, so a show and a click for one message share their
        // identifiers and timestamp.
        PushStatistics.trackClick(getContext(), messageV3.getUploadDataPackageName(),
                messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
                messageV3.getPushTimestamp(),
                messageV3.getDelayedReportMillis());
    }

    protected MessageV3 parseNotificationMessage(Intent intent) {
        // The intent must carry this serializable extra. If it is absent, pushMessage is null and
        // the next statement throws NullPointerException.
        MPushMessage pushMessage = (MPushMessage)intent.getSerializableExtra(decodeString(102,113,3547));
        return MessageV3.parse(getTargetPackage(intent),
                getAppIdFromIntent(intent), pushMessage.getTaskId(), pushMessage);
    }

    /**
     * Holds every decoded string of this class as contiguous slices, each XORed with its own key.
     * Callers pass the start index, the end index and the key of one slice.
     */
    private static short[] ENCODED_STRINGS = new short[] {
            9770, 9737, 9752, 9759, 9753, 9738, 9736, 9759, 9766, 9742, 9752, 9752, 9738, 9740,
            9742, 9763, 9738, 9733, 9743, 9735, 9742, 9753, 3128, 3135, 3114, 3129, 3135, 3179, 3078, 3118, 3128, 3128,
            3114, 3116, 3118, 3101, 3193, 3075, 3114, 3109, 3119, 3111, 3118, 3129, 3179, 3110, 3114, 3135, 3112, 3107,
            814, 802, 800, 867, 800, 808, 804, 823, 824, 867, 811, 801, 820, 800, 808, 867, 829, 824, 830, 805, 867,
            804, 803, 825, 808, 803, 825, 867, 768, 776, 798, 798, 780, 778, 776, 3394, 3395, 3416, 3397, 3402, 3397,
            3407, 3405, 3416, 3397, 3395, 3394, 3443, 3423, 3396, 3395, 3419, 3499, 3502, 3496, 3507, 3478, 3518, 3496,
            3496, 3514, 3516, 3518,
        };

    // XOR-decodes the slice [i, t) of ENCODED_STRINGS with key k
    private static String decodeString(int i, int t, int k) {
        // The result length is t - i; for example, the slice (85,102) gives a 17-character string.
        char[] out = new char[t - i];

        for (int iin = 0; iin < t - i; iin ++) {
            out[iin] = (char) (ENCODED_STRINGS[i + iin] ^ k);
        }

        return new String(out);
    }
}
