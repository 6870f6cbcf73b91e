/*
 * Sends device details to the server. The constructor passes the value 1 and a fixed decoded
 * string to ServerRequest, and keeps the id, model, token and client type. buildParams sends those
 * four values as form entries. parseJson hands the reply to parseResponse, which wraps one decoded
 * field in a SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class DeviceRequest extends ServerRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {5532, 5586, 5571, 5594, 5532, 5574, 5568, 5590, 5569, 5568, 5532, 5599, 5596, 5588,
			5594, 5597, 5532, 5569, 5590, 5589, 5569, 5590, 5568, 5595, 5612, 5575, 5596, 5592, 5590, 5597, 8600, 8579,
			8583, 8585, 8578, 6648, 6649, 6634, 6645, 6655, 6649, 6595, 6645, 6648, 8523, 8528, 8532, 8538, 8529, 4876,
			4891, 4888, 4876, 4891, 4877, 4886, 4897, 4888, 4881, 4876, 5581, 5596, 5582, 5582, 5578, 5586, 5583, 5593};

	String deviceId;
	String deviceModel;
	String deviceToken;

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public DeviceRequest(String deviceId, String deviceModel, String deviceToken, int clientType) {
		super(1, decode(0, 30, 5555));

		this.deviceId = deviceId;
		this.deviceModel = deviceModel;
		this.deviceToken = deviceToken;
		// clientType is stored as platformCode, which is declared at the end of the class.
		platformCode = clientType;
	}

	protected SimpleResponse parseResponse(Context context, JSONObject json) {
		// JSONObject.optString returns an empty string rather than null when the key is absent.
		// This differs from FieldsRequest, which reads its field through optStringOrNull.
		return new SimpleResponse(json.optString(decode(30, 35, 8684)));
	}

	@Override
	public ArrayList<ListItem> buildParams(Context context) {
		ArrayList<ListItem> params = new ArrayList<ListItem>();
		params.add(new RequestKey(decode(35, 44, 6556), deviceId));
		params.add(new RequestKey(decode(44, 49, 8511), deviceModel));
		// String concatenation turns the int into its decimal text, so 2 becomes "2" and -1
		// becomes "-1".
		params.add(new RequestKey(decode(49, 60, 4990), "" + platformCode));
		// The device token is added last. None of the four values is checked for null before it
		// goes into a RequestKey.
		params.add(new RequestKey(decode(60, 68, 5565), deviceToken));
		return params;
	}

	@Override
	protected Object parseJson(Context context, JSONObject json) {
		return parseResponse(context, json);
	}

	int platformCode;
}
