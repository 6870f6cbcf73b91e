/*
 * Posts an online-time event. The parent builds the base JSON body from the GameEvent, and this
 * class adds the online time plus a constant flag and sends it by POST.
 */
package com.netease.ntunisdk.aas.event;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineEventPost extends AntiAddictionRequest {

	public OnlineEventPost(String game, String channel, GameEvent data) {
		super(game, channel, decodeString(0, 14, 4830), data);
	}

	private static String decodeString(int beginIndex, int endIndex, int sk) {
		char[] chars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			chars[i] = (char) (keyTable[beginIndex + i] ^ sk);
		}
		return new String(chars);
	}

	private static short[] keyTable = {4849, 4797, 4786, 4791, 4795, 4784, 4778, 4737, 4778, 4791, 4787, 4791, 4784, 4793,
			24540, 24541, 24543, 24538, 24541, 24534, 24556, 24519, 24538, 24542, 24534, 24725, 24712, 24716, 24712,
			24719, 24710, 24766, 24723, 24708, 24704, 24722, 24718, 24719}; // 以上字符串简单异或加密

	@Override
	public final JSONObject createJSONData() {
		JSONObject json = super.createJSONData();
		try {
			// onlineTime is read when the body is built, and the second key is always set to 1. A
			// failed put is logged, and the partly filled body is still returned.
			json.put(decodeString(14, 25, 24499), gameEvent.onlineTime);
			json.put(decodeString(25, 38, 24801), 1);
		} catch (JSONException e) {
			AasLogger.logException(e);
		}
		return json;
	}

	@Override
	public final UrlMethod getMethod() {
		return UrlMethod.POST;
	}

}
