/*
 * Builds a GET request for configuration data. The constructor assembles the full URL once, from a
 * base address and a query of channel, user and token values, and passes it to BaseAasRequest.
 * parseResponse hands replies to parseInfo, which reads four integers into a QueryResult. All
 * keys, headers and URL text come from decodeString over keyTable.
 */
package com.netease.ntunisdk.aas.event;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.AndroidUtils;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.core.network.KeyValuePair;
import com.netease.ntunisdk.core.network.UrlMethod;
import com.netease.ntunisdk.core.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class ConfigRequest extends BaseAasRequest {


	public ConfigRequest(String game, String channel, String gameDataChannel, String channelUid, String sdkUid,
						 String token, String appId) {
		// buildUrl is static because it must run before super. Range 0–17 of keyTable gives the
		// base.
		super(game, channel, buildUrl(decodeString(0, 17, 6202), gameDataChannel, channelUid, sdkUid, token, appId));
	}

	private static String buildUrl(String base, String gameDataChannel, String channelUid,
								   String sdkUid, String token, String appId) {
		try {
			ArrayList<KeyValuePair> data = new ArrayList<>();
			// A null or empty gameDataChannel or appId drops that pair. channelUid, sdkUid and
			// token are always added, in this order, whatever their value.
			if (!TextUtils.isEmpty(gameDataChannel)) {
				data.add(new KeyValuePair(decodeString(17, 32, 9271), gameDataChannel));
			}
			data.add(new KeyValuePair(decodeString(32, 38, 6342), channelUid));
			data.add(new KeyValuePair(decodeString(38, 51, 2663), sdkUid));
			data.add(new KeyValuePair(decodeString(51, 59, 8961), token));
			if (!TextUtils.isEmpty(appId)) {
				data.add(new KeyValuePair(decodeString(59, 67, 2546), appId));
			}
			// If building the query throws, the catch returns base alone, so the request is sent
			// without parameters instead of failing.
			return base + decodeString(67, 68, 173) + AndroidUtils.buildQuery(data);
		} catch (Exception e) {
			AasLogger.logException(e);
			return base;
		}
	}

	private static QueryResult parseInfo(UrlResponse response) {
		// This call sits outside the try, so anything it throws reaches the caller instead of
		// being logged here.
		checkResponse(response);
		QueryResult info = new QueryResult();
		try {
			// optInt gives 0 for a key that is absent or not numeric. A body that is not JSON
			// leaves info at its initial values.
			JSONObject json = new JSONObject(new String(response.content));
			info.code = json.optInt(decodeString(68, 77, 8297));
			info.status = json.optInt(decodeString(77, 86, 6651));
			info.type = json.optInt(decodeString(86, 90, 4059));
			info.value = json.optInt(decodeString(90, 97, 3321));
			info.adultStatus = info.type;
		} catch (Exception ignore) {
			AasLogger.logException(ignore);
		}
		return info;
	}

	@Override
	public final HashMap<String, String> createHeaders() {
		HashMap<String, String> headers = new HashMap<>();
		// Common headers go in first, so the two fixed pairs below replace any common header with
		// the same name.
		addUserAgentHeader(headers);
		headers.put(decodeString(97, 109, -31412), decodeString(109, 142, -18443));
		headers.put(decodeString(142, 148, -32014), decodeString(148, 164, -30321));
		return headers;
	}

	@Override
	public final UrlMethod getMethod() {
		return UrlMethod.GET;
	}

	@Override
	public final Object parseResponse(UrlResponse response) {
		return parseInfo(response);
	}

	/**
	 * Char i is keyTable[beginIndex + i] XOR sk, so the call (0, 17, 6202) yields 17 chars. This
	 * class's ranges run back to back from 0 to 164.
	 */
	private static String decodeString(int beginIndex, int endIndex, int sk) {
		char[] chars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			chars[i] = (char) (keyTable[beginIndex + i] ^ sk);
		}
		return new String(chars);
	}

	private static short[] keyTable = {6165, 6233, 6230, 6227, 6239, 6228, 6222, 6245, 6219, 6223, 6239, 6216, 6211, 6245,
			6235, 6235, 6217, 9300, 9307, 9310, 9298, 9305, 9283, 9320, 9307, 9304, 9296, 9310, 9305, 9320, 9284, 9305,
			6325, 6306, 6317, 6323, 6319, 6306, 2571, 2568, 2560, 2574, 2569, 2616, 2564, 2575, 2566, 2569, 2569, 2562,
			2571, 9073, 9069, 9056, 9077, 9063, 9070, 9075, 9068, 2439, 2433, 2455, 2432, 2460, 2451, 2463, 2455, 146,
			8200, 8200, 8218, 8246, 8206, 8220, 8192, 8205, 8204, 6554, 6556, 6558, 6564, 6537, 6554, 6549, 6556, 6558,
			4024, 4020, 4031, 4030, 3210, 3212, 3227, 3226, 3222, 3229, 3228, -31473, -31453, -31454, -31432, -31447,
			-31454, -31432, -31391, -31432, -31435, -31428, -31447, -18540, -18555, -18555, -18535, -18532, -18538,
			-18540, -18559, -18532, -18534, -18533, -18470, -18547, -18472, -18558, -18558, -18558, -18472, -18541,
			-18534, -18553, -18536, -18472, -18560, -18553, -18535, -18544, -18533, -18538, -18534, -18543, -18544,
			-18543, -32077, -32111, -32111, -32105, -32126, -32122, -30226, -30209, -30209, -30237, -30234, -30228,
			-30226, -30213, -30234, -30240, -30239, -30304, -30235, -30212, -30240, -30239}; // 以上字符串简单异或加密

}
