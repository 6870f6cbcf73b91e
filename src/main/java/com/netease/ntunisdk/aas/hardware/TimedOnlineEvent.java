/*
 * Posts an online event with a timestamp fixed at construction. The parent's base JSON body gets
 * three extra fields (a constant 0, the timestamp and a constant 1) and is sent by POST.
 */
package com.netease.ntunisdk.aas.hardware;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.event.AntiAddictionRequest;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimedOnlineEvent extends AntiAddictionRequest {
	/**
	 * Set once in the constructor and reused by every body this object builds.
	 */
	private final long timestamp;

	public TimedOnlineEvent(String game, String channel, GameEvent data, long timestamp) {
		super(game, channel, decodeString(0, 21, 3608), data);
		this.timestamp = timestamp;
	}

	private static String decodeString(int beginIndex, int endIndex, int sk) {
		char[] chars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			chars[i] = (char) (keyTable[beginIndex + i] ^ sk);
		}
		return new String(chars);
	}

	private static short[] keyTable = {3639, 3707, 3700, 3697, 3709, 3702, 3692, 3655, 3692, 3697, 3701, 3697, 3702, 3711,
			3655, 3696, 3693, 3705, 3695, 3709, 3697, 26722, 26723, 26721, 26724, 26723, 26728, 26706, 26745, 26724,
			26720, 26728, 27266, 27283, 27284, 27271, 27282, 27279, 27273, 27272, 27675, 27654, 27650, 27654, 27649,
			27656, 27696, 27677, 27658, 27662, 27676, 27648, 27649}; // 以上字符串简单异或加密

	@Override
	public final JSONObject createJSONData() {
		try {
			JSONObject json = super.createJSONData();
			// Unlike OnlineEventPost, nothing is read from gameEvent here. Both constants are
			// fixed, so among the added fields only the timestamp varies between instances.
			json.put(decodeString(21, 32, 26637), 0);
			json.put(decodeString(32, 40, 27366), timestamp);
			json.put(decodeString(40, 53, 27759), 1);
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
