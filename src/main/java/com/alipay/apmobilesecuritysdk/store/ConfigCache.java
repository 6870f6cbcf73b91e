/*
 * Holds the current device identity values in static fields, plus a small string map, and clearAll
 * resets all of them. applyBase and applyFull copy values in from record objects, and snapshot
 * rebuilds a DeviceRecord from the fields. putCached and getCached key their map entries as a
 * decoded prefix plus the caller's key. isFresh combines DeviceStore.getExpireTime and
 * DeviceStore.getTimestamp to decide whether a stored timestamp still falls within the expiry
 * window.
 */
package com.alipay.apmobilesecuritysdk.store;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.c.LogWriter;
import com.alipay.sdk.m.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class ConfigCache {
	/**
	 * The getters lock on the class, but the setters and direct writes to these public fields do
	 * not.
	 */
	public static String apdid = "";

	
	public static String apdidToken = "";

	
	public static String clientKey = "";

	
	public static String deviceInfo = "";


	public static String extraInfo = "";

	private static short[] encoded = {3824, 3809, 3829, 3832, 3829, 3781, 3838, 3834, 3828, 3839, 3794, 3824, 3826, 3833,
			3828, 6870, 6855, 6867, 6878, 6867, 6883, 6872, 6876, 6866, 6873, 6900, 6870, 6868, 6879, 6866};

	/**
	 * Keys are a decoded prefix followed by the caller's key.
	 */
	public static Map<String, String> cache = new HashMap<>();

	// Decodes the XOR-masked characters encoded[start, end) with the given key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	public static synchronized void initialize() {
	}

	/**
	 * Only the three shared fields are replaced, so deviceInfo and extraInfo keep their values; a
	 * null record changes nothing.
	 */
	public static synchronized void applyBase(CacheRecord record) {
		if (record != null) {
			setApdid(record.apdid);
			setApdidToken(record.apdidToken);
			setClientKey(record.clientKey);
		}
	}

	public static synchronized void applyFull(DeviceRecord record) {
		if (record != null) {
			setApdid(record.apdid);
			setApdidToken(record.apdidToken);
			setDeviceInfo(record.deviceInfo);
			setExtraInfo(record.extraInfo);
			setClientKey(record.clientKey);
		}
	}

	public static synchronized void putCached(String name,
			String value) {
		String key = new StringBuilder(decode(15, 30, 6839)).append(name)
				.toString();
		if (cache.containsKey(key))
			cache.remove(key);
		cache.put(key, value);
	}

	public static synchronized String getCached(String name) {
		String key = new StringBuilder(decode(0, 15, 3729)).append(name)
				.toString();
		String value = "";
		// A blank stored value returns "" just like a missing key, so callers cannot tell the two
		// apart.
		if (cache.containsKey(key)) {
			value = cache.get(key);
			if (StringUtil.isNotBlank(value))
				return value;
		}
		return "";
	}

	public static synchronized boolean isFresh(Context context,
			String name) {
		// The window falls back to 24 hours when the stored expiry is negative or reading it
		// throws.
		long window = 86400000L;
		try {
			window = DeviceStore.getExpireTime(context);
			if (window < 0L)
				window = 86400000L;
		} catch (Throwable e) {
			window = 86400000L;
		}
		try {
			long timestamp = DeviceStore.getTimestamp(context, name);
			long now = System.currentTimeMillis();
			// Math.abs also accepts timestamps in the future. For example, with a window of
			// 86,400,000 and a value stored one hour ago, the difference of 3,600,000 is fresh,
			// while a stored 0 gives roughly the current epoch milliseconds and is not fresh.
			if (Math.abs(now - timestamp) < window)
				return true;
		} catch (Throwable e) {
			LogWriter.logThrowable(e);
		}
		return false;
	}

	public static synchronized String getApdid() {
		return apdid;
	}

	public static void setApdid(String value) {
		apdid = value;
	}

	public static synchronized String getApdidToken() {
		return apdidToken;
	}

	public static void setApdidToken(String value) {
		apdidToken = value;
	}

	public static synchronized String getClientKey() {
		return clientKey;
	}

	public static void setClientKey(String value) {
		clientKey = value;
	}

	public static synchronized String getDeviceInfo() {
		return deviceInfo;
	}

	public static void setDeviceInfo(String value) {
		deviceInfo = value;
	}

	public static synchronized String getExtraInfo() {
		return extraInfo;
	}

	public static void setExtraInfo(String value) {
		extraInfo = value;
	}

	public static synchronized DeviceRecord snapshot() {
		// Taking the snapshot under the class lock gives all five values from a single
		// synchronized read.
		return new DeviceRecord(apdid, apdidToken, clientKey, deviceInfo,
				extraInfo);
	}

	/**
	 * Like the getters, this method locks on the class; it empties the map and sets every field to
	 * the empty string.
	 */
	public static synchronized void clearAll() {
		cache.clear();
		setApdid("");
		setApdidToken("");
		setDeviceInfo("");
		setExtraInfo("");
		setClientKey("");
	}
}
