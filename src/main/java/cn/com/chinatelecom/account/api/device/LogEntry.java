/*
 * Builds one telemetry record for a single tagged operation. The constructor captures the start
 * uptime, a formatted wall-clock timestamp, the app id and device and OS details. Chained setters
 * fill in outcome fields as the operation proceeds, stop() fixes the duration, and toString()
 * flattens every field into one JSON string. Fixed strings such as the platform label, the date
 * pattern and all JSON keys are rebuilt at run time by decode, so each call must pass the matching
 * start, end and key.
 */
package cn.com.chinatelecom.account.api.device;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.ClientUtils;
import cn.com.chinatelecom.account.api.CtAuth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class LogEntry {

	/**
	 * Each decode call site reads its own half-open slice from start to end with its own key, so
	 * inserting or removing values here shifts every later slice and breaks the call sites that
	 * read them.
	 */
	private static short[] encoded = {4301, 4306, 4302, 7643, 7668, 7678, 7656, 7669, 7667, 7678, 2343, 8553, 8553, 8553,
			8553, 8509, 8541, 8541, 8509, 8564, 8564, 8496, 8536, 8536, 8490, 8573, 8573, 8490, 8547, 8547, 8510, 8515,
			8515, 8515, 9767, 17711, 18911, 19808, 19829, 19827, 18899, 18907, 28855, 28858, 17722, 17703, 22198, 22182,
			29849, 29848, 23081, 23093, 22853, 22876, 16587, 16590, 21207, 21196, 29295, 29310, 29287, 16579, 30305,
			30311, 19708, 19682, 19702, 17583, 17576, 30314, 30314, 29732, 29759, 18972, 18955, 18957, 20412, 20393};

	private int code;
	private long endTime;
	private String eventName = "";
	/**
	 * -1 means stop() has not yet measured a duration, so an entry serialized before stopping
	 * reports -1.
	 */
	private long elapsedTime = -1;
	/**
	 * Every appended message is followed by one decoded separator, so the serialized text ends
	 * with a separator whenever anything was appended.
	 */
	private StringBuffer messages = new StringBuffer();
	private long requestTime;
	private int retryCount;
	private String tag;

	private String network = "";

	private String apiName = "";
	private String version = "";
	private String protocol = "";

	private String platform = decode(0, 3, 4348);
	private String timestamp;
	private String appId;
	private String carrier = "";

	private String brand;
	private String model;
	private String osName;
	private String osVersion;

	private String sdkVersion;
	private String result;
	/**
	 * Uptime does not jump when the wall clock is changed, so elapsedTime = endTime - startUptime
	 * stays meaningful; for example, a start of 10000 and a stop at 10350 give 350.
	 */
	private long startUptime;

	// Decodes an XOR-masked slice of the encoded table
	private static String decode(int start, int end, int key) {
		// The result has end - start characters; end below start or beyond the table length
		// throws, so the slice bounds must match the table.
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	public LogEntry(String tag) {
		this.tag = tag;
		this.startUptime = SystemClock.uptimeMillis();
		// Formatted once here, so the JSON timestamp shows when the entry was created, not when it
		// was serialized.
		this.timestamp = formatTime(System.currentTimeMillis());
		// Read once at construction; later changes to CtAuth.mAppId do not reach this entry.
		this.appId = CtAuth.mAppId;
		this.brand = Build.BRAND;
		this.model = Build.MODEL;
		this.osName = decode(3, 10, 7578);
		this.osVersion = Build.VERSION.RELEASE;
		this.sdkVersion = ClientUtils.getSdkVersion();
		// Starts with a decoded default that setResult replaces only with non-empty text.
		this.result = decode(10, 11, 2327);
	}

	private static String formatTime(long time) {
		String pattern = decode(11, 34, 8464);
		try {
			// Locale.CHINA makes locale-sensitive fields independent of the device locale; any
			// failure, such as a bad pattern, yields "" instead of propagating.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			Date date = new Date(time);
			return sdf.format(date);
		} catch (Throwable t) {
			t.printStackTrace();
			return "";
		}
	}

	public final LogEntry setCode(int code) {
		this.code = code;
		return this;
	}

	public final LogEntry setRequestTime(long requestTime) {
		// Zero and negative values are ignored, so the field keeps 0 or the last positive value.
		if (requestTime > 0) {
			this.requestTime = requestTime;
		}
		return this;
	}

	public final LogEntry setEventName(String eventName) {
		this.eventName = eventName;
		return this;
	}

	public final String getTag() {
		return tag;
	}

	public final LogEntry setRetryCount(int retryCount) {
		this.retryCount = retryCount;
		return this;
	}

	public final LogEntry setCarrier(String carrierName) {
		this.carrier = carrierName;
		return this;
	}

	public final void stop() {
		this.endTime = SystemClock.uptimeMillis();
		// Only the first stop() sets the duration; later calls move endTime but leave elapsedTime
		// unchanged.
		if (elapsedTime == -1) {
			elapsedTime = endTime - startUptime;
		}
	}

	public final LogEntry setVersion(String version) {
		this.version = version;
		return this;
	}

	public final LogEntry setApiName(String apiName) {
		this.apiName = apiName;
		return this;
	}

	public final LogEntry setProtocol(String protocol) {
		this.protocol = protocol;
		return this;
	}

	public final LogEntry setResult(String result) {
		// Null or empty text is ignored, so the existing result is never blanked out.
		if (!TextUtils.isEmpty(result)) {
			this.result = result;
		}
		return this;
	}

	public final LogEntry appendMessage(String prefixMsg) {
		if (!TextUtils.isEmpty(prefixMsg)) {
			this.messages.append(prefixMsg).append(decode(34, 35, 9756));
		}
		return this;
	}

	// Values that the auth flow records beside the serialized ones
	private String deviceId;

	public final LogEntry setMessage(String message) {
		return appendMessage(message);
	}

	public final LogEntry setDetail(String detail) {
		return appendMessage(detail);
	}

	public final LogEntry setElapsedTime(long elapsed) {
		this.elapsedTime = elapsed;
		return this;
	}

	public final LogEntry setNetworkType(String networkType) {
		this.network = networkType;
		return this;
	}

	public final LogEntry setServiceType(String serviceType) {
		this.apiName = serviceType;
		return this;
	}

	private String fileName;

	public final LogEntry setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public final LogEntry setAction(String action) {
		return setApiName(action);
	}

	public final LogEntry setOperator(String operator) {
		return setCarrier(operator);
	}

	public final LogEntry setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	public final String toString() {
		// Numeric fields such as code, requestTime, elapsedTime and retryCount go in as JSON
		// numbers; if any put fails, the whole record becomes "" rather than a partial object.
		try {
			JSONObject json = new JSONObject();

			json.put(decode(35, 36, 17753), platform);
			json.put(decode(36, 37, 18859), timestamp);
			json.put(decode(37, 40, 19732), network);
			json.put(decode(40, 42, 18866), appId);
			json.put(decode(42, 44, 28883), eventName);
			json.put(decode(44, 46, 17748), carrier);
			json.put(decode(46, 48, 22228), brand);
			json.put(decode(48, 50, 29940), model);
			json.put(decode(50, 52, 23110), osName);
			json.put(decode(52, 54, 22826), osVersion);
			json.put(decode(54, 56, 16568), sdkVersion);
			json.put(decode(56, 58, 21157), tag);
			json.put(decode(58, 61, 29198), version);
			json.put(decode(61, 62, 16563), apiName);
			json.put(decode(62, 64, 30227), code);
			json.put(decode(64, 67, 19601), protocol);
			json.put(decode(67, 69, 17628), requestTime);
			json.put(decode(69, 71, 30238), elapsedTime);
			json.put(decode(71, 73, 29771), result);
			json.put(decode(73, 76, 19054), retryCount);
			json.put(decode(76, 78, 20441), messages.toString());

			return json.toString();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return "";
	}

}
