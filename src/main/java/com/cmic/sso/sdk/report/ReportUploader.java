/*
 * Builds and sends one report for a sign-in flow. upload takes the ReportPayload held by the
 * ConfigStore and adds per-call values and values copied from the store through fillReport. It
 * then turns any queued throwables into a JSON array and passes the payload's JSON to
 * RequestManager. When the request finishes, the callback updates a failure counter and a
 * timestamp in SpHelper, using the retry mode and limit from the SdkConfig. The config field
 * carries the ConfigStore from sendReport into that callback.
 */
package com.cmic.sso.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.ConfigStore;
import com.cmic.sso.sdk.config.SdkConfig;
import com.cmic.sso.sdk.request.RequestManager;
import com.cmic.sso.sdk.request.ResultCallback;
import com.cmic.sso.sdk.util.AppInfo;
import com.cmic.sso.sdk.util.TelephonyInfo;
import com.cmic.sso.sdk.util.DeviceInfo;
import com.cmic.sso.sdk.util.Logger;
import com.cmic.sso.sdk.util.SpHelper;
import com.cmic.sso.sdk.util.TokenManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUploader {
	/**
	 * Assigned in sendReport and read both by the request call and, later, by the callback. It
	 * holds the store from the most recent upload.
	 */
	private ConfigStore config;

	/**
	 * Each slice is decoded with its own key by the methods below. The ranges are back to back,
	 * from [0,5) to [280,284), and the last four entries are never read.
	 */
	private static short[] encoded = new short[]{(short)7107, (short)7122, (short)7122, (short)7115, (short)7110, (short)5394, (short)5271, (short)8084, (short)8083, (short)8073, (short)8088, (short)8079, (short)8091, (short)8092, (short)8094, (short)8088, (short)8105, (short)8068, (short)8077, (short)8088, (short)9220, (short)9219, (short)9241, (short)9224, (short)9247, (short)9227, (short)9228, (short)9230, (short)9224, (short)9262, (short)9218, (short)9225, (short)9224, (short)8120, (short)8127, (short)8101, (short)8116, (short)8099, (short)8119, (short)8112, (short)8114, (short)8116, (short)8084, (short)8125, (short)8112, (short)8098, (short)8097, (short)8116, (short)8117, (short)2637, (short)2640, (short)2644, (short)2652, (short)2678, (short)2636, (short)2637, (short)9033, (short)9039, (short)9052, (short)9054, (short)9048, (short)9076, (short)9049, (short)9138, (short)9145, (short)9128, (short)9131, (short)9139, (short)9134, (short)9143, (short)9119, (short)9136, (short)9149, (short)9135, (short)9135, (short)3248, (short)3242, (short)3246, (short)3200, (short)3234, (short)3249, (short)3239, (short)3213, (short)3254, (short)3246, (short)945, (short)942, (short)955, (short)940, (short)959, (short)938, (short)945, (short)940, (short)938, (short)935, (short)942, (short)955, (short)4702, (short)4693, (short)4676, (short)4679, (short)4703, (short)4674, (short)4699, (short)4676, (short)4681, (short)4672, (short)4693, (short)9971, (short)9972, (short)9953, (short)9970, (short)9972, (short)9972, (short)9961, (short)9965, (short)9957, (short)5749, (short)5758, (short)5748, (short)5732, (short)5753, (short)5757, (short)5749, (short)8878, (short)8868, (short)8878, (short)8873, (short)8888, (short)8880, (short)8856, (short)8883, (short)8889, (short)8841, (short)8884, (short)8880, (short)8888, (short)2559, (short)2549, (short)2559, (short)2552, (short)2537, (short)2529, (short)2527, (short)2552, (short)2541, (short)2558, (short)2552, (short)2520, (short)2533, (short)2529, (short)2537, (short)9815, (short)9811, (short)9805, (short)9815, (short)9837, (short)9802, (short)9823, (short)9802, (short)9819, (short)5999, (short)5991, (short)5994, (short)8160, (short)8176, (short)8161, (short)8186, (short)8163, (short)8135, (short)8170, (short)8163, (short)8182, (short)9199, (short)9187, (short)9210, (short)9153, (short)9199, (short)9203, (short)4516, (short)4514, (short)4529, (short)4531, (short)4533, (short)4505, (short)4532, (short)375, (short)369, (short)354, (short)352, (short)358, (short)330, (short)359, (short)5363, (short)5317, (short)5326, (short)5316, (short)5356, (short)5327, (short)5319, (short)7524, (short)7527, (short)7535, (short)7521, (short)7526, (short)7493, (short)7533, (short)7548, (short)7520, (short)7527, (short)7532, (short)7796, (short)7790, (short)7774, (short)7804, (short)7806, (short)7797, (short)7800, (short)7758, (short)7806, (short)7791, (short)7796, (short)7789, (short)8628, (short)8612, (short)8629, (short)8622, (short)8631, (short)8895, (short)8872, (short)8888, (short)5097, (short)5106, (short)5088, (short)5075, (short)5092, (short)5088, (short)5093, (short)5073, (short)5097, (short)5102, (short)5103, (short)5092, (short)5074, (short)5109, (short)5088, (short)5109, (short)5092, (short)5073, (short)5092, (short)5107, (short)5100, (short)5096, (short)5106, (short)5106, (short)5096, (short)5102, (short)5103, (short)1725, (short)6195, (short)1996, (short)2521, (short)2513, (short)2503, (short)2503, (short)2517, (short)2515, (short)2513, (short)349, (short)346, (short)335, (short)333, (short)325, (short)7337, (short)7327, (short)7316, (short)7326, (short)7350, (short)7317, (short)7325, (short)29336, (short)23478, (short)24838, (short)23348};

	// XOR-decodes a slice of the encoded table
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end -start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Copies store values and device info into the payload. A null payload or store returns at
	 * once and leaves the payload unchanged.
	 */
	private static void fillReport(ReportPayload report,ConfigStore datas) {
		if (report == null || datas == null) {
			return;
		}

		report.setAppId(datas.getString(decode(0, 5, 7074), ""));
		// reqId is a one-character value picked by TokenManager.isDisabled(), not a value read
		// from the store.
		report.setReqId(TokenManager.isDisabled() ?
				decode(5, 6, 5411) : decode(6, 7, 5287));
		report.setCallerPackage(DeviceInfo.getBrand());
		report.setSdkVersion(datas.getString(decode(7, 20, 8189), ""));
		report.setHostName(datas.getString(decode(20, 33, 9325), ""));
		report.setCarrierName(datas.getString(decode(33, 49, 8145), ""));
		// These getString calls pass no default, so whatever the store returns for a missing key
		// goes into the payload as is.
		report.setPhoneNumber(datas.getString(decode(49, 56, 2617)));
		report.setSimStatus(datas.getString(decode(56, 63, 9021)));
		report.setEncryptKey(datas.getString(decode(63, 75, 9180)));
		report.setNetworkOperator(datas.getString(decode(75, 85, 3267)));
		report.setAppSignature(datas.getString(decode(85, 97, 990)));
		report.setAuthMode(DeviceInfo.getModel());
		report.setSourceType(DeviceInfo.getOsVersion());
		// A missing int turns into the string "0", never null, so this key is always present in
		// the JSON.
		report.setNonce(String.valueOf(datas.getInt(decode(97, 108, 4656), 0)));
		report.setDeviceModel(datas.getString(decode(108, 117, 9856)));
		report.setSystemName(datas.getString(decode(117, 124, 5648)));
		// The value is the difference of two stored longs, each defaulting to 0. For example,
		// stored values 1500 and 1200 give "300", and if both are missing the result is "0".
		report.setTimestamp(String.valueOf(datas.getLong(decode(124, 137, 8925), 0L) - datas.getLong(decode(137, 152, 2444), 0L)));
		report.setOsVersion(datas.getString(decode(152, 161, 9790)));
		// This value comes from SpHelper's shared preferences, not from the ConfigStore, and
		// defaults to an empty string.
		report.setImsi(SpHelper.getString(decode(161, 164, 5934), ""));
		report.setNetworkType(TelephonyInfo.getInstance().getDataSubscriptionId());
		report.setAccessToken(datas.getString(decode(164, 173, 8083)));
		report.setRedirectUrl(datas.getString(decode(173, 179, 9098)));

		// Only builds a debug log line from a decoded prefix and one stored string. It does not
		// change the payload.
		String str = decode(179, 186, 4560) + datas.getString(decode(186, 193, 259));
		Logger.logDebug(decode(193, 200, 5280), str);
	}

	/**
	 * Any exception inside, including one from a null payload or a failing JSON put, is caught and
	 * printed. The caller is never told whether the report was sent.
	 */
	public void upload(Context context, String bindId, ConfigStore datas) {
		try {
			ReportPayload report = datas.getReportPayload();
			String packageName = AppInfo.getAppIdentifier(context);
			report.setBindId(bindId);
			report.setSessionId(datas.getString(decode(200, 211, 7432), ""));

			// A stored boolean picks one of two decoded constants for pluginVersion. A missing
			// flag counts as false.
			if (datas.getBoolean(decode(211, 223, 7709), false)) {
				report.setPluginVersion(decode(223, 228, 8647));
			} else {
				report.setPluginVersion(decode(228, 231, 8911));
			}

			report.setDeviceId(AppInfo.getAppName(context));
			// An empty or null app identifier becomes an empty string, so the key is still sent.
			report.setClientVersion(TextUtils.isEmpty(packageName) ? "" : packageName);

			boolean isUseCT = datas.getBoolean(decode(231, 258, 4993), false);
			// requestType is one of two single-character constants, chosen by a stored boolean
			// that defaults to false.
			String typeStr = isUseCT ? decode(258, 259, 1676) : decode(259, 260, 6147);
			report.setRequestType(typeStr);
			// fillReport runs after the per-call setters above, and it does not touch bindId,
			// sessionId, pluginVersion, deviceId, clientVersion or requestType.
			fillReport(report, datas);
			JSONArray exceptions = null;
			if (report.errors.size() > 0) {
				exceptions = new JSONArray();
				// Each throwable becomes one JSON object with two entries. The first is its
				// toString() text. The second is all of its stack frames joined into one string.
				for (Iterator<Throwable> it = report.errors.iterator(); it.hasNext(); ) {
					Throwable error = it.next();
					StackTraceElement[] stackTraceElements = error.getStackTrace();
					StringBuffer buffer = new StringBuffer();
					JSONObject exception = new JSONObject();
					for (StackTraceElement node : stackTraceElements) {
						// A one-character separator is added before every frame, including the
						// first. A throwable with no frames gives an empty string.
						buffer.append(decode(260, 261, 1990));
						buffer.append(node.toString());
					}
					exception.put(decode(261, 268, 2484), error.toString());
					exception.put(decode(268, 273, 302), buffer.toString());
					exceptions.put(exception);
				}
				// The queue is emptied once the array is built, so the same throwables are not
				// sent again.
				report.errors.clear();
			}
			// exceptions is only non-null when the list had entries, and each entry adds one
			// object, so a non-null array here always has at least one element.
			if (exceptions != null && exceptions.length() > 0) {
				report.setExceptions(exceptions);
			}
			Logger.logDebug(decode(273, 280, 7418), decode(280, 284, 1251));

			// The JSON is built only now, after fillReport and the exception step, so it includes
			// everything set above.
			sendReport(report.toJson(), datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void sendReport(JSONObject json, ConfigStore datas) {
		// This assignment must come before sendToServer, because the request and its callback both
		// read the field and not a parameter.
		config = datas;
		sendToServer(json);
	}

	private void sendToServer(JSONObject json) {
		// The anonymous callback has its own table and decode method. Its slices are back to back,
		// from [0,6) to [66,78).
		RequestManager.getInstance().requestFromJson(json, config, new ResultCallback(){

			private static short[] encoded = new short[]{(short)8190, (short)8191, (short)8188, (short)8191, (short)8191, (short)8191, (short)3446, (short)3445, (short)3453, (short)3420, (short)3451, (short)3443, (short)3446, (short)3406, (short)3443, (short)3447, (short)3455, (short)3433, (short)5288, (short)5291, (short)5283, (short)5250, (short)5285, (short)5293, (short)5288, (short)5264, (short)5293, (short)5289, (short)5281, (short)5303, (short)4824, (short)4827, (short)4819, (short)4855, (short)4824, (short)4827, (short)4807, (short)4817, (short)4832, (short)4829, (short)4825, (short)4817, (short)7868, (short)7871, (short)7863, (short)7830, (short)7857, (short)7865, (short)7868, (short)7812, (short)7865, (short)7869, (short)7861, (short)7843, (short)5476, (short)5479, (short)5487, (short)5454, (short)5481, (short)5473, (short)5476, (short)5468, (short)5473, (short)5477, (short)5485, (short)5499, (short)6876, (short)6879, (short)6871, (short)6899, (short)6876, (short)6879, (short)6851, (short)6869, (short)6884, (short)6873, (short)6877, (short)6869};

			// XOR-decodes a slice of the encoded table
			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int i = 0; i < end -start; i++) {
					chars[i] = (char) (encoded[start + i] ^ key);
				}
				return new String(chars);
			}

			@Override
			public void onResult(String code,String msg,JSONObject result) {
					SdkConfig sdkConfig = config.getSdkConfig();
					SpHelper.Editor editor = SpHelper.edit();
					// On the success code, a stored int and a stored long are both reset to 0.
					// Mode and retry limit are not checked in that case.
					if (code.equals(decode(0, 6, 8143))){
						editor.putInt(decode(54, 66, 5384), 0);
						editor.putLong(decode(66, 78, 6832), 0L);
					}else {
						// Failures are counted only when the SdkConfig mode is non-zero and the
						// retry limit is non-zero. Otherwise nothing is written before the commit.
						if (sdkConfig.getMode() != 0 && sdkConfig.getMaxRetries() != 0){
							// The count is the stored value plus one. For example, with a limit of
							// 3 and a stored 2, times is 3, so the count is reset to 0 and the
							// current time is saved.
							int times = SpHelper.getInt(decode(6, 18, 3354), 0) + 1;
							if (times >=  sdkConfig.getMaxRetries()){
								editor.putInt(decode(18, 30, 5316), 0);
								long currentTime = System.currentTimeMillis();
								editor.putLong(decode(30, 42, 4788), currentTime);
							}else {
								// Below the limit, only the new count is saved, and the timestamp
								// is left as it was.
								editor.putInt(decode(42, 54, 7888), times);
							}
						}
					}
					// The editor's changes are applied only here. Skipping this call would drop
					// the reset or the counter update.
					editor.commit();
			}
		});
	}
}
