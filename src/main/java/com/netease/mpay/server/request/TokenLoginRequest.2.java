/*
 * Sends a signed request identified by device id, account name and token, then adjusts the
 * AccountResponse2 that SignedBaseParams parses. The constructor puts those three values into the
 * string it passes up with the value 0, and stores the rest. withExtraInfo can add an optional
 * value before addSubclassItems builds this class's entries. parseResponse takes the superclass
 * result, overwrites phone, fills an empty token and marks the response as needing verification.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class TokenLoginRequest extends SignedBaseParams {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {2755, 2699, 2701, 2689, 2697, 2719, 2755, 4882, 4953, 4952, 4939, 4948, 4958, 4952,
			4942, 4882, 749, 695, 689, 679, 688, 689, 749, 3203, 3224, 3228, 3218, 3225, 9259, 9261, 9275, 9260, 9264,
			9279, 9267, 9275, 4327, 8582, 9638, 9653, 9634, 9657, 9654, 9641, 9615, 9635, 9636, 9649, 9636, 9637, 9635,
			1128, 1131, 1123, 1133, 1130, 1115, 1122, 1131, 1142};

	String token;
	String displayName;
	String extraInfo;
	int flags;
	boolean enabled;

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public TokenLoginRequest(String deviceId, String token, String accountName, String displayName, String signedValue, int flags, boolean enabled) {
		// The caller values appear in this order: deviceId, accountName, then token. Each one
		// follows its own decoded fragment, which is seven, nine and seven characters long.
		super(0, decode(0, 7, 2796) + deviceId + decode(7, 16, 4925) + accountName + decode(16, 23, 706) + token);
		this.token = token;
		this.displayName = displayName;
		// extraInfo starts as null, so its entry is left out unless withExtraInfo is called first.
		extraInfo = null;
		this.signedValue = signedValue;
		this.flags = flags;
		this.enabled = enabled;
	}

	@Override
	protected AccountResponse2 parseResponse(Context context, JSONObject json) throws JSONException {
		AccountResponse2 response = super.parseResponse(context, json);
		response.phone = token;

		// TextUtils.isEmpty is true for both null and an empty string, so displayName fills in
		// either case.
		if (TextUtils.isEmpty(response.token)) {
			response.token = displayName;
		}
		// needVerify is set to true on every response, whatever the reply contains.
		response.needVerify = true;

		return response;
	}

	@Override
	protected Object parseJson(Context context, JSONObject json) throws JSONException {
		return parseResponse(context, json);
	}

	@Override
	void addSubclassItems(ArrayList<ListItem> params) {
		params.add(new RequestKey(decode(23, 28, 3319), displayName));
		if (!TextUtils.isEmpty(extraInfo)) {
			params.add(new RequestKey(decode(28, 36, 9310), extraInfo));
		}
		// enabled chooses between two one-character values: true sends the slice at index 36 and
		// false sends the slice at index 37.
		String flagsValue = enabled ? decode(36, 37, 4310) : decode(37, 38, 8630);
		params.add(new RequestKey(decode(38, 51, 9680), flagsValue));
		// signedValue is sent after passing through ServerConfig.convert, not as it was stored.
		params.add(new RequestKey(decode(51, 60, 1028), ServerConfig.convert(signedValue)));
	}

	/**
	 * Returns this so the call can be chained right after the constructor. It must run before the
	 * parameters are built to have any effect.
	 */
	public TokenLoginRequest withExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	String signedValue;
}
