/*
 * Posts a quit event for the hardware path. The parent's base JSON body gets the GameEvent's quit
 * reason added and is sent by POST.
 */
package com.netease.ntunisdk.aas.hardware;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.event.AntiAddictionRequest;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuitHardwareEvent extends AntiAddictionRequest {

	public QuitHardwareEvent(String game, String channel, GameEvent data) {
		super(game, channel, decodeString(0, 12, 4775), data);
	}

	private static String decodeString(int beginIndex, int endIndex, int sk) {
		char[] chars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			chars[i] = (char) (keyTable[beginIndex + i] ^ sk);
		}
		return new String(chars);
	}

	private static short[] keyTable = {4744, 4804, 4811, 4814, 4802, 4809, 4819, 4856, 4822, 4818, 4814, 4819, 25587, 25591,
			25579, 25590, 25565, 25584, 25575, 25571, 25585, 25581, 25580}; // 以上字符串简单异或加密

	@Override
	public final JSONObject createJSONData() {
		try {
			JSONObject json = super.createJSONData();
			// quitReason is read from gameEvent each time the body is built.
			json.put(decodeString(12, 23, 25474), gameEvent.quitReason);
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
