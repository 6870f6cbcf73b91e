/*
 * Posts a quit event. AntiAddictionRequest supplies the base JSON body, and this class adds the
 * event's quit reason and online time and fixes the method to POST.
 */
package com.netease.ntunisdk.aas.event;

import com.netease.ntunisdk.aas.GameEvent;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.UrlMethod;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuitEventPost extends AntiAddictionRequest {

	public QuitEventPost(String game, String channel, GameEvent data) {
		// Range 0–12 of keyTable supplies the parent's third argument.
		super(game, channel, decodeString(0, 12, 1784), data);
	}

	private static String decodeString(int beginIndex, int endIndex, int sk) {
		char[] chars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			chars[i] = (char) (keyTable[beginIndex + i] ^ sk);
		}
		return new String(chars);
	}

	private static short[] keyTable = {1751, 1691, 1684, 1681, 1693, 1686, 1676, 1703, 1673, 1677, 1681, 1676, 32260, 32256,
			32284, 32257, 32298, 32263, 32272, 32276, 32262, 32282, 32283, 29700, 29701, 29703, 29698, 29701, 29710,
			29748, 29727, 29698, 29702, 29710}; // 以上字符串简单异或加密

	@Override
	public final JSONObject createJSONData() {
		JSONObject json = super.createJSONData();
		try {
			// Both fields are read from gameEvent when the body is built, not at construction. If
			// a put throws, the body is still returned with whatever was added before the failure.
			json.put(decodeString(12, 23, 32373), gameEvent.quitReason);
			json.put(decodeString(23, 34, 29803), gameEvent.onlineTime);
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
