/*
 * Handles received-message broadcasts for the push SDK's notification flow by filling in
 * NotificationMessageHandler's hooks for the MessageV3 type. interceptIntent accepts an intent
 * only when both its action and its extra message type match fixed strings. parseMessageV3 then
 * reads the message from a parcelable extra. A click is reported through PushStatistics, while a
 * show is only logged, and the display state is always 0.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ReceiveMessageHandler extends NotificationMessageHandler {
	/**
	 * Character table read by decode; each string is a slice of it, XOR-ed with the key given at
	 * the call site.
	 */
	private static short[] encoded = {6613, 6646, 6631, 6624, 6630, 6645, 6647, 6624, 6617, 6641, 6631, 6631, 6645, 6643,
			6641, 6620, 6645, 6650, 6640, 6648, 6641, 6630, 6608, 6615, 6594, 6609, 6615, 6531, 6625, 6609, 6602, 6596,
			6603, 6615, 6637, 6604, 6615, 6602, 6597, 6602, 6592, 6594, 6615, 6602, 6604, 6605, 6635, 6594, 6605, 6599,
			6607, 6598, 6609, 6531, 6606, 6594, 6615, 6592, 6603, 491, 487, 485, 422, 485, 493, 481, 498, 509, 422, 494,
			484, 497, 485, 493, 422, 504, 509, 507, 480, 422, 481, 486, 508, 493, 486, 508, 422, 453, 461, 475, 475,
			457, 463, 461, 2750, 2734, 2741, 2747, 2740, 2728, 2691, 2738, 2739, 2728, 2741, 2746, 2741, 2751, 2749,
			2728, 2741, 2739, 2738, 2691, 2737, 2745, 2735, 2735, 2749, 2747, 2745, 4921, 4890, 4875, 4876, 4874, 4889,
			4891, 4876, 4917, 4893, 4875, 4875, 4889, 4895, 4893, 4912, 4889, 4886, 4892, 4884, 4893, 4874, 9252, 9236,
			9231, 9217, 9230, 9234, 9256, 9225, 9234, 9231, 9216, 9231, 9221, 9223, 9234, 9231, 9225, 9224, 9262, 9223,
			9224, 9218, 9226, 9219, 9236, 9286, 9218, 9225, 9224, 9281, 9234, 9286, 9236, 9219, 9238, 9219, 9223, 9234,
			9286, 9235, 9238, 9226, 9225, 9223, 9218, 9286, 9236, 9219, 9221, 9219, 9231, 9232, 9219, 9236, 9286, 9238,
			9235, 9237, 9230, 9286, 9219, 9232, 9219, 9224, 9234, 6316, 6321, 6333, 6331, 6312, 6294, 6312, 6329, 6329,
			6294, 6329, 6332, 6330, 6305, 6294, 6315, 6331, 6304, 6318, 6305, 6333, 6294, 6311, 6310, 6333, 6304, 6319,
			6304, 6314, 6312, 6333, 6304, 6310, 6311, 6294, 6308, 6316, 6330, 6330, 6312, 6318, 6316};

	/**
	 * Returns end - start characters taken from encoded[start..end), each XOR-ed with key; for
	 * example, decode(0, 22, 6548) gives the 22-character log tag.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	public ReceiveMessageHandler(Context context, MessageHandler nextMessageHandler) {
		// The context and the next handler go unchanged to NotificationMessageHandler.
		super(context, nextMessageHandler);
	}

	@Override
	public int getProcessorType() {
		// A constant (524288, that is 1 << 19) that does not depend on the intent.
		return 524288;
	}

	@Override
	public boolean interceptIntent(Intent intent) {
		final String TAG = decode(0, 22, 6548);
		DebugLogger.i(TAG, decode(22, 59, 6563));

        /* 判断是否可以处理该消息 */
		String action = intent.getAction();
		// The constant is the receiver of equals, so a null action gives false instead of
		// throwing. Both the action and the extra message type must match exactly, with case
		// counting.
		if (decode(59, 94, 392).equals(action)) {
			String type = getExtraMessage(intent);
			if (decode(94, 121, 2780).equals(type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void reportShow(MessageV3 messageV3) {
		// No statistics are sent for a show; the call only writes an error-level log line.
		DebugLogger.e(decode(121, 143, 4984), decode(143, 208, 9318));
	}

	@Override
	protected void reportClick(MessageV3 messageV3) {
        // Every id comes from the message itself, including the delay value for the report, so a
        // message that is missing fields passes them on as they are.
        PushStatistics.reportNotificationClick(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(), messageV3.getSeqId(),
				messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
	}

	@Override
	protected int resolveDisplayState(MessageV3 messageV3) {
		// Returns 0 for every message, whatever its content.
		return 0;
	}

	@Override
	protected MessageV3 parseMessageV3(Intent intent) {
		// Returns null when the intent has no extra under that key.
		return intent.getParcelableExtra(decode(208, 250, 6345));
	}
}
