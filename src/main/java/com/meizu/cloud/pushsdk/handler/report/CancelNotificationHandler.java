/*
 * Removes a posted notification when an intent asks for it, and reports the removal to push
 * statistics. interceptIntent accepts an intent only when its action matches and the payload's triplet
 * type, as a decimal string, equals a one-character constant. parseMessage builds an ActionConfig
 * from the intent extras and the target package. showNotification cancels the notification whose id is
 * the ActionConfig's count, in both the system NotificationManager and the SDK's
 * NotificationController. onBeforeHandle sends the cancel statistic. Text constants are rebuilt from
 * the encoded table in the same way as in ReportHandler.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushSdkManager;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.ActionConfig;
import com.meizu.cloud.pushsdk.handler.model.PushPayload;
import com.meizu.cloud.pushsdk.handler.notify.NotificationController;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class CancelNotificationHandler extends BaseMessageHandler {
	/**
	 * This table uses the same contiguous-run layout as ReportHandler's. Offsets in every
	 * decodeString call must stay aligned with it.
	 */
	private static short[] encoded = {6175, 6174, 6149, 6168, 6167, 6168, 6162, 6160, 6149, 6168, 6174, 6175, 3685, 3682, 3703, 3684, 3682, 3638, 3701, 3703, 3704, 3701, 3699, 3706, 3638, 3704, 3705, 3682, 3711, 3696, 3711, 3701, 3703, 3682, 3711, 3705, 3704, 3638, 3711, 3698, 3638, 9325, 9294, 9311, 9304, 9310, 9293, 9295, 9304, 9313, 9289, 9311, 9311, 9293, 9291, 9289, 9316, 9293, 9282, 9288, 9280, 9289, 9310, 4408, 4379, 4362, 4365, 4363, 4376, 4378, 4365, 4404, 4380, 4362, 4362, 4376, 4382, 4380, 4401, 4376, 4375, 4381, 4373, 4380, 4363, 1081, 1086, 1067, 1080, 1086, 1130, 1053, 1059, 1086, 1058, 1038, 1080, 1067, 1085, 1031, 1071, 1081, 1081, 1067, 1069, 1071, 1026, 1067, 1060, 1070, 1062, 1071, 1080, 1130, 1063, 1067, 1086, 1065, 1058, 6201, 6190, 6155, 6180, 6177, 6183, 6204, 6155, 6199, 6203, 6202, 6176, 6182, 6203, 6200, 6155, 6201, 6193, 6183, 6183, 6197, 6195, 6193, 2509, 2497, 2499, 2432, 2499, 2507, 2503, 2516, 2523, 2432, 2504, 2498, 2519, 2499, 2507, 2432, 2526, 2523, 2525, 2502, 2432, 2503, 2496, 2522, 2507, 2496, 2522, 2432, 2531, 2539, 2557, 2557, 2543, 2537, 2539, 2821, 3617, 3638, 3603, 3644, 3641, 3647, 3620, 3603, 3631, 3619, 3618, 3640, 3646, 3619, 3616, 3603, 3617, 3625, 3647, 3647, 3629, 3627, 3625, 8804, 8825, 8821, 8819, 8800, 8798, 8800, 8817, 8817, 8798, 8817, 8820, 8818, 8809, 8798, 8818, 8804, 8816, 8798, 8776, 8805, 7303, 7296, 7317, 7296, 7325, 7303, 7296, 7325, 7319, 7303, 7339, 7325, 7321, 7313, 7325, 7339, 7327, 7313, 7309, 1764, 1761, 1767, 1788, 1753, 1777, 1767, 1767, 1781, 1779, 1777};

	private static String decodeString(int start, int end, int key) {
		char[] charArray = new char[end - start];
		for(int i = 0; i < end - start; i++) {
			charArray[i] = (char)(encoded[start + i] ^ key);
		}
		return new String(charArray);
	}

	public CancelNotificationHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        // This value is eight times the 32768 returned by ReportHandler.
        return 262144;
    }

    /**
     * The first task id comes from the ActionConfig itself. Device id, the second task id, seq id
     * and timestamp come from its target details.
     */
    protected void reportCancel(ActionConfig message) {
        PushStatistics.reportNotificationCancel(getContext(),
                message.getTaskId(),
                message.getTarget().getDetails().getDeviceId(),
                message.getTarget().getDetails().getTaskId(),
                message.getTarget().getDetails().getSeqId(),
                message.getTarget().getDetails().getPushTimestamp());
    }

    protected void cancelNotification(ActionConfig message, NotificationCallback notificationCallback) {
        // If the decoded service name yields no NotificationManager, nothing is cancelled at all,
        // including in the NotificationController.
        NotificationManager nm = (NotificationManager) getContext().getSystemService(decodeString(0, 12, 6257));
        if (nm != null) {
			String s = decodeString(12, 41, 3606);
            s += message.getCount();
			DebugLogger.e(decodeString(41, 63, 9260), s);
            // The count serves as the notification id. The system manager cancels it first, and
            // then the SDK controller does too, but only if PushSdkManager supplies one.
            nm.cancel(message.getCount());

            NotificationController handler = PushSdkManager.getInstance(getContext()).getNotificationController();
            if (handler != null) {
                handler.cancelNotification(message.getCount());
            }
        }
    }

    @Override
    protected void showNotification(Object message, NotificationCallback notificationCallback) {
        // Throws ClassCastException unless message is the ActionConfig built by parseMessage.
        ActionConfig actionConfig = (ActionConfig) message;
        cancelNotification(actionConfig, notificationCallback);
    }

    @Override
    public boolean interceptIntent(Intent intent) {
		DebugLogger.i(decodeString(63, 85, 4473), decodeString(85, 119, 1098));
        // Triplet stays 0 when the content extra is null or empty, or when the parsed payload has
        // no triplet.
        int triplet = 0;
        String content = intent.getStringExtra(decodeString(119, 142, 6228));
        if (!TextUtils.isEmpty(content)) {
            PushPayload payload = PushPayload.parse(content);
            if (payload.getTriplet() != null) {
                triplet = payload.getTriplet().getType();
            }
        }
		String action = intent.getAction();
		// Any other action returns false before the triplet is compared.
		if(decodeString(142, 177, 2478).equals(action)) {
			// The constant spans one entry (177 to 178), so only a single-digit triplet type can
			// ever match.
			return String.valueOf(triplet).equals(decodeString(177, 178, 2865));
		}
		return false;
    }

    @Override
    protected void onBeforeHandle(Object params) {
        reportCancel((ActionConfig) params);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseCancelTask(intent);
    }

    /**
     * The extras are read in the order title, content, seqId, taskId. The constructor takes them
     * as taskId, packageName, title, seqId, content, so keep that argument order when editing. The
     * package comes from getTargetPackage, not from an extra.
     */
    protected ActionConfig parseCancelTask(Intent intent) {
        String title = intent.getStringExtra(decodeString(178, 201, 3660));
        String content = intent.getStringExtra(decodeString(201, 222, 8705));
        String seqId = intent.getStringExtra(decodeString(222, 241, 7412));
        String taskId = intent.getStringExtra(decodeString(241, 252, 1684));
        String packageName = getTargetPackage(intent);
        return new ActionConfig(taskId, packageName, title, seqId, content);
    }
}
