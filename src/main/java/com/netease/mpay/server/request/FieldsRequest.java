/*
 * Sends three caller strings with the value 1 and a fixed decoded string, and turns the reply into
 * a SimpleResponse. buildParams lists the three values in constructor order, each under a decoded
 * key. parseJson forwards the reply to parseResponse, which reads one decoded field.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class FieldsRequest extends ServerRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {2364, 2418, 2403, 2426, 2364, 2406, 2400, 2422, 2401, 2400, 2364, 2420, 2422, 2407,
			2380, 2406, 2401, 2400, 2380, 2431, 2428, 2420, 2426, 2429, 2380, 2407, 2426, 2416, 2424, 2422, 2407, 2380,
			2417, 2410, 2380, 2407, 2428, 2424, 2422, 2429, 7367, 7386, 7376, 7384, 7382, 7367, 9600, 9601, 9618, 9613,
			9607, 9601, 9659, 9613, 9600, 639, 633, 623, 632, 597, 611, 622, 9976, 9955, 9959, 9961, 9954};

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public FieldsRequest(String fieldA, String fieldB, String fieldC) {
		// The fixed string is the single 40-character slice from 0 to 40. No caller value is
		// placed in it, unlike the requests that insert ids into theirs.
		super(1, decode(0, 40, 2323));
		this.fieldA = fieldA;
		this.fieldB = fieldB;
		this.fieldC = fieldC;
	}

	protected SimpleResponse parseResponse(Context context, JSONObject json) {
		// This class reads the field through optStringOrNull, where DeviceRequest uses optString
		// and DetailRequest uses getString, so a missing field is handled the way that helper
		// handles it.
		return new SimpleResponse(optStringOrNull(json, decode(40, 46, 7347)));
	}

	@Override
	public ArrayList<ListItem> buildParams(Context context) {
		ArrayList<ListItem> params = new ArrayList<ListItem>();
		// All three entries are always added, even when a value is null or empty. The list is
		// created anew on each call, so repeated calls do not pile up entries.
		params.add(new RequestKey(decode(46, 55, 9700), fieldA));
		params.add(new RequestKey(decode(55, 62, 522), fieldB));
		params.add(new RequestKey(decode(62, 67, 9868), fieldC));
		return params;
	}

	@Override
	protected Object parseJson(Context context, JSONObject json) {
		return parseResponse(context, json);
	}

	String fieldA;
	String fieldB;
	String fieldC;
}
