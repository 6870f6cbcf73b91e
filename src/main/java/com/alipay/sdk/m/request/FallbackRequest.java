/*
 * Provides an ApiRequest subclass that only supplies its own wrapped extra-info JSON and keeps
 * debug mode off. Its two strings are slices 0–6 and 7–10 of an 11-entry table, each with its own
 * key.
 */
package com.alipay.sdk.m.request;

import com.alipay.sdk.m.packet.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FallbackRequest extends ApiRequest {
	@Override
	public JSONObject getExtraInfo() throws JSONException {
		return ApiRequest.buildWrappedJson(decode(0, 7, 850), decode(7, 11, 8216));
	}
	@Override
	public boolean isDebugMode() {
		return false;
	}
	
	private static short[] stringTable = new short[] {817, 819, 801, 826, 827, 823, 800, 8309, 8313, 8305, 8310};
	
	// XOR-decodes the slice [from, to) of the string table
	private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(chars);
    }
}
