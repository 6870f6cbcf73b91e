/*
 * Provides an ApiRequest subclass that changes only two things: its extra info, a wrapped JSON
 * built from two strings in a private table, and debug mode, which it turns off.
 */
package com.alipay.sdk.m.request;

import com.alipay.sdk.m.packet.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonQueryRequest extends ApiRequest {
	@Override
	public JSONObject getExtraInfo() throws JSONException {
		// Each argument is read from its own slice of the table, 0–6 and 7–10, with its own key.
		// The table holds exactly these 11 entries, so the bounds must change if it does.
		return ApiRequest.buildWrappedJson(decode(0, 7, 5339), decode(7, 11, 3813));
	}

	
	private static short[] stringTable = new short[] {5304, 5306, 5288, 5299, 5298, 5310, 5289, 3720, 3716, 3724, 3723};
	
	// XOR-decodes the slice [from, to) of the string table
	private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(chars);
    }
	@Override
	public boolean isDebugMode() {
		return false;
	}
}
