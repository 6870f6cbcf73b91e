/*
 * Posts a timed event carrying a timestamp fixed at construction. The parent builds the base JSON
 * body from the GameEvent, and this class adds that timestamp and sends it by POST.
 */
package com.netease.ntunisdk.aas.hardware;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.event.AntiAddictionRequest;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimedEventPost extends AntiAddictionRequest {
	/**
	 * Set once in the constructor, so every body built from this object carries the same value.
	 */
	private final long timestamp;

	public TimedEventPost(String game, String channel, GameEvent data, long timestamp) {
		super(game, channel, decodeString(0, 20, 4158), data);
		this.timestamp = timestamp;
	}

	private static String decodeString(int beginIndex, int endIndex, int sk) {
		char[] chars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			chars[i] = (char) (keyTable[beginIndex + i] ^ sk);
		}
		return new String(chars);
	}

	private static short[] keyTable = {4113, 4189, 4178, 4183, 4187, 4176, 4170, 4193, 4187, 4176, 4170, 4187, 4172, 4193,
			4182, 4171, 4191, 4169, 4187, 4183, 30364, 30349, 30346, 30361, 30348, 30353, 30359, 30358}; // 以上字符串简单异或加密

	@Override
	public final JSONObject createJSONData() {
		try {
			JSONObject json = super.createJSONData();
			json.put(decodeString(20, 28, 30456), timestamp);
			return json;
		} catch (JSONException | NullPointerException e) {
			AasLogger.logException(e);
			return new JSONObject();
		}
	}

	@Override
	public final UrlMethod getMethod() {
		return UrlMethod.POST;
	}
}
