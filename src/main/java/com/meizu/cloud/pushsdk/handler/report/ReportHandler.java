/*
 * Handles incoming report intents for push messages: it decides whether an intent is a report,
 * turns it into a MessageRecord, and acts on it in two ways. parseMessage reads the intent extras
 * into a MessageV3, which is wrapped in a MessageRecord that also carries progress, label and
 * status. showNotification takes that record and registers its progress as a notification id.
 * onBeforeHandle sends one of four statistics reports, chosen by the status. Both hooks cast their
 * argument back to MessageRecord, so they expect the object built by parseMessage. Every log tag,
 * log text and extra key is rebuilt at runtime from the shared encoded table.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.model.MessageRecord;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.util.NotificationHelper;
import com.meizu.cloud.pushsdk.util.PushStatistics;

public class ReportHandler extends BaseMessageHandler {
    /**
     * Each text constant of this class is one contiguous run in this table, and the runs follow
     * each other with no gaps (0–22, 22–64, 64–107 and so on). Editing or inserting a constant
     * means re-encoding it and shifting the start and end offsets of every later decodeString
     * call.
     */
    private static short[] encoded = {895, 860, 845, 842, 844, 863, 861, 842, 883, 859, 845, 845, 863, 857, 859, 886, 863, 848, 858, 850, 859, 844, 2465, 2464, 2491, 2470, 2473, 2470, 2476, 2478, 2491, 2470, 2464, 2465, 2543, 2460, 2459, 2446, 2459, 2442, 2448, 2433, 2432, 2459, 2438, 2441, 2438, 2444, 2446, 2459, 2438, 2432, 2433, 2448, 2460, 2439, 2432, 2456, 2448, 2441, 2435, 2432, 2446, 2459, 9374, 9375, 9348, 9369, 9366, 9369, 9363, 9361, 9348, 9369, 9375, 9374, 9424, 9379, 9380, 9393, 9380, 9397, 9391, 9406, 9407, 9380, 9401, 9398, 9401, 9395, 9393, 9380, 9401, 9407, 9406, 9391, 9379, 9400, 9407, 9383, 9391, 9406, 9407, 9378, 9405, 9393, 9404, 3630, 3631, 3636, 3625, 3622, 3625, 3619, 3617, 3636, 3625, 3631, 3630, 3680, 3603, 3604, 3585, 3604, 3589, 3615, 3598, 3599, 3604, 3593, 3590, 3593, 3587, 3585, 3604, 3593, 3599, 3598, 3615, 3603, 3592, 3599, 3607, 3615, 3593, 3598, 3586, 3599, 3608, 1186, 1187, 1208, 1189, 1194, 1189, 1199, 1197, 1208, 1189, 1187, 1186, 1260, 1183, 1176, 1165, 1176, 1161, 1171, 1154, 1155, 1176, 1157, 1162, 1157, 1167, 1165, 1176, 1157, 1155, 1154, 1171, 1183, 1156, 1155, 1179, 1171, 1165, 1167, 1167, 1161, 1183, 1183, 1171, 1160, 1161, 1154, 1173, 9026, 9029, 9054, 9027, 9044, 8977, 9055, 9054, 9029, 9048, 9047, 9048, 9042, 9040, 9029, 9048, 9054, 9055, 8977, 9048, 9045, 8977, 2525, 2558, 2543, 2536, 2542, 2557, 2559, 2536, 2513, 2553, 2543, 2543, 2557, 2555, 2553, 2516, 2557, 2546, 2552, 2544, 2553, 2542, 3815, 3780, 3797, 3794, 3796, 3783, 3781, 3794, 3819, 3779, 3797, 3797, 3783, 3777, 3779, 3822, 3783, 3784, 3778, 3786, 3779, 3796, 4153, 4158, 4139, 4152, 4158, 4202, 4100, 4133, 4158, 4131, 4140, 4131, 4137, 4139, 4158, 4131, 4133, 4132, 4121, 4158, 4139, 4158, 4143, 4103, 4143, 4153, 4153, 4139, 4141, 4143, 4098, 4139, 4132, 4142, 4134, 4143, 4152, 4202, 4135, 4139, 4158, 4137, 4130, 6691, 6703, 6701, 6766, 6701, 6693, 6697, 6714, 6709, 6766, 6694, 6700, 6713, 6701, 6693, 6766, 6704, 6709, 6707, 6696, 6766, 6697, 6702, 6708, 6693, 6702, 6708, 6766, 6669, 6661, 6675, 6675, 6657, 6663, 6661, 603, 602, 577, 604, 595, 604, 598, 596, 577, 604, 602, 603, 618, 582, 577, 596, 577, 592, 4083, 4082, 4073, 4084, 4091, 4084, 4094, 4092, 4073, 4084, 4082, 4083, 4034, 4088, 4069, 4073, 4079, 4092, 4034, 4078, 4085, 4082, 4074, 4034, 4077, 4092, 4094, 4086, 4092, 4090, 4088, 4034, 4083, 4092, 4080, 4088, 4269, 4268, 4279, 4266, 4261, 4266, 4256, 4258, 4279, 4266, 4268, 4269, 4252, 4262, 4283, 4279, 4273, 4258, 4252, 4279, 4258, 4272, 4264, 4252, 4266, 4263, 1760, 1761, 1786, 1767, 1768, 1767, 1773, 1775, 1786, 1767, 1761, 1760, 1745, 1771, 1782, 1786, 1788, 1775, 1745, 1789, 1771, 1791, 1745, 1767, 1770, 2981, 2980, 3007, 2978, 2989, 2978, 2984, 2986, 3007, 2978, 2980, 2981, 2964, 2990, 2995, 3007, 3001, 2986, 2964, 2991, 2990, 3005, 2978, 2984, 2990, 2964, 2978, 2991, 5107, 5106, 5097, 5108, 5115, 5108, 5118, 5116, 5097, 5108, 5106, 5107, 5058, 5112, 5093, 5097, 5103, 5116, 5058, 5101, 5096, 5102, 5109, 5058, 5097, 5108, 5104, 5112, 5102, 5097, 5116, 5104, 5101, 4934, 4935, 4956, 4929, 4942, 4929, 4939, 4937, 4956, 4929, 4935, 4934, 4983, 4955, 4956, 4937, 4956, 4941, 4983, 4933, 4941, 4955, 4955, 4937, 4943, 4941, 4120, 4111, 4138, 4101, 4096, 4102, 4125, 4138, 4098, 4125, 4124, 4097, 4112, 4138, 4121, 4124, 4102, 4097, 5736, 5759, 5722, 5749, 5744, 5750, 5741, 5722, 5729, 5728, 5737, 5732, 5756, 5728, 5729, 5722, 5751, 5728, 5749, 5738, 5751, 5745, 5722, 5736, 5740, 5737, 5737, 5740, 5750, 2535, 2545, 2550, 2550, 2529, 2538, 2544, 2468, 2544, 2533, 2551, 2543, 2509, 2528, 2468, 6775, 6692, 6706, 6694, 6686, 6707, 6775, 3664, 3604, 3605, 3590, 3609, 3603, 3605, 3641, 3604, 3664, 3632, 3680, 3697, 3699, 3707, 3697, 3703, 3701, 3678, 3697, 3709, 3701, 3632, 6390, 6357, 6340, 6339, 6341, 6358, 6356, 6339, 6394, 6354, 6340, 6340, 6358, 6352, 6354, 6399, 6358, 6361, 6355, 6363, 6354, 6341, 1252, 1262, 1275, 1263, 1255, 1208, 1260, 1261, 1270, 1259, 1252, 1259, 1249, 1251, 1270, 1259, 1261, 1260, 1245, 1266, 1257, 1253, 9670, 9676, 9689, 9677, 9669, 9626, 9678, 9679, 9684, 9673, 9670, 9673, 9667, 9665, 9684, 9673, 9679, 9678, 9727, 9673, 9668, 3684, 3694, 3707, 3695, 3687, 3640, 3692, 3693, 3702, 3691, 3684, 3691, 3681, 3683, 3702, 3691, 3693, 3692, 3677, 3697, 3702, 3683, 3702, 3687};

	/**
	 * Returns a new String of end minus start characters, made by XOR-ing each short in
	 * encoded[start..end) with key and keeping the low 16 bits as a char. For example, (0, 22,
	 * 830) reads indexes 0 to 21 and yields 22 characters. If end is less than start, it throws
	 * NegativeArraySizeException. If end is past the table, it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String decodeString(int start, int end, int key) {
		char[] charArray = new char[end - start];
		for(int i = 0; i < end - start; i++) {
			charArray[i] = (char)(encoded[start + i] ^ key);
		}
		return new String(charArray);
	}

	public ReportHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 32768;
    }

    /**
     * Picks a PushStatistics call by status and logs a distinct message first. Every branch passes
     * the same six fields from the wrapped MessageV3: upload package, device id, task id, seq id,
     * push timestamp and delayed-report delay.
     */
    protected void reportResult(MessageRecord message) {
        final int code = message.getStatus();
		final String TAG = decodeString(0, 22, 830);
        // The status is the opeFlag extra stored by parseReportTask, which defaults to 0. So an
        // intent without that extra is reported as neutral, not skipped.
        switch (code) {
            case 1:
				DebugLogger.e(TAG, decodeString(22, 64, 2511));
                PushStatistics.reportPositiveResult(getContext(), message.getMessage().getUploadDataPackageName(),
						message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
						message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(), message.getMessage().getDelayedReportMillis());
                break;
            case 0:
				DebugLogger.e(TAG, decodeString(64, 107, 9456));
                PushStatistics.reportNeutralResult(getContext(), message.getMessage().getUploadDataPackageName(),
						message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
						message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(), message.getMessage().getDelayedReportMillis());
                break;
            case -1:
				DebugLogger.e(TAG, decodeString(107, 149, 3648));
                PushStatistics.reportNegativeResult(getContext(), message.getMessage().getUploadDataPackageName(),
						message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
						message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(), message.getMessage().getDelayedReportMillis());
                break;
            case -2:
				DebugLogger.e(TAG, decodeString(149, 197, 1228));
                PushStatistics.reportErrorResult(getContext(), message.getMessage().getUploadDataPackageName(),
						message.getMessage().getDeviceId(), message.getMessage().getTaskId(),
						message.getMessage().getSeqId(), message.getMessage().getPushTimestamp(), message.getMessage().getDelayedReportMillis());
                break;
            // Any other status, such as 2 or -3, produces neither a log line nor a report.
            default:
                break;
        }
    }

    /**
     * Logs the record's progress after a decoded prefix. It then hands that progress to
     * NotificationHelper as a notification id for the upload-data package.
     */
    protected void processReportTask(MessageRecord message, NotificationCallback notificationCallback) {
		String s = decodeString(197, 219, 9009);
        s += message.getProgress();
		DebugLogger.e(decodeString(219, 241, 2460), s);
        // Progress is the int extra read in parseReportTask, defaulting to 0. An intent lacking it
        // therefore registers id 0.
        NotificationHelper.addNotificationId(getContext(), message.getMessage().getUploadDataPackageName(), message.getProgress());
    }

    @Override
    protected void showNotification(Object message, NotificationCallback notificationCallback) {
        // Throws ClassCastException unless message is a MessageRecord, as produced by
        // parseMessage.
        MessageRecord reportMessage = (MessageRecord) message;
        processReportTask(reportMessage, notificationCallback);
    }

    @Override
    public boolean interceptIntent(Intent intent) {
		DebugLogger.i(decodeString(241, 263, 3750), decodeString(263, 306, 4170));
        String action = intent.getAction();
		// Both the action and the extra message must equal their decoded constants. Because equals
		// is called on the constant, a null action or a null extra gives false instead of a
		// NullPointerException.
		return decodeString(306, 341, 6720).equals(action) && decodeString(341, 359, 565).equals(getExtraMessage(intent));
    }

    @Override
    protected void onBeforeHandle(Object params) {
        reportResult((MessageRecord) params);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseReportTask(intent);
    }

    protected MessageRecord parseReportTask(Intent intent) {
        // Missing string extras come back as null and are passed on unchanged to MessageV3.parse.
        String title = intent.getStringExtra(decodeString(359, 395, 3997));
        String content = intent.getStringExtra(decodeString(395, 421, 4291));
        String packageName = intent.getStringExtra(decodeString(421, 446, 1678));
        String deviceId = intent.getStringExtra(decodeString(446, 474, 3019));
        String taskId = intent.getStringExtra(decodeString(474, 507, 5021));
        String seqId = intent.getStringExtra(decodeString(507, 533, 4904));
        // When absent, the delayed-report flag defaults to false and its delay to 0 ms.
        boolean delayedReport = intent.getBooleanExtra(decodeString(533, 551, 4213), false);
        long delayedReportMillis = intent.getLongExtra(decodeString(551, 580, 5637), 0L);
		// Builds one debug line from content, package, device id and title. Any null extra appears
		// as the text "null" through string concatenation.
		String s = decodeString(580, 595, 2436) + content + decodeString(595, 602, 6743) + packageName + decodeString(602, 612, 3696) + deviceId + decodeString(612, 625, 3600) + title;
        DebugLogger.i(decodeString(625, 647, 6327), s);
        // The first argument is this app's own package name from the Context. The packageName read
        // from the intent is passed separately.
        MessageV3 message = MessageV3.parse(getContext().getPackageName(), title, taskId, deviceId, content, packageName, seqId, delayedReport, delayedReportMillis);
        MessageRecord recordMessage = new MessageRecord(message);
        String label = intent.getStringExtra(decodeString(647, 669, 1154));
        // Both progress and opeFlag default to 0. opeFlag becomes the status that reportResult
        // switches on.
        int progress = intent.getIntExtra(decodeString(669, 690, 9632), 0);
        int opeFlag = intent.getIntExtra(decodeString(690, 714, 3586), 0);
        recordMessage.setProgress(progress);
        recordMessage.setLabel(label);
        recordMessage.setStatus(opeFlag);
        return recordMessage;
    }
}
