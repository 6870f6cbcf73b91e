/*
 * Provides an ApiRequest subclass that differs from the base only in its wrapped extra-info JSON
 * and product name, and in having debug mode on. All of its strings are decoded from one private
 * table.
 */
package com.alipay.sdk.m.request;

import com.alipay.sdk.m.packet.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequest extends ApiRequest {
	@Override
	public JSONObject getExtraInfo() throws JSONException {
		// Slices 0–6 and 7–12 feed the extra info and 13–17 the product name, which covers all 18
		// entries. Changing a string means changing these bounds.
		return ApiRequest.buildWrappedJson(decode(0, 7, 3524), decode(7, 13, 4773));
	}
	@Override
	public boolean isDebugMode() {
		return true;
	}
	@Override
	public String getProductName() {
		return decode(13, 18, 4388);
	}
	
	private static short[] stringTable = new short[] { 3495, 3493, 3511, 3500, 3501, 3489, 3510, 4802, 4800, 4811, 4817, 4812, 4801, 4369, 4362, 4372, 4362, 4372 };

	// XOR-decodes the slice [from, to) of the string table
	private static String decode(int from, int to, int key) {
		char[] chars = new char[to - from];
		for (int i = 0; i < to - from; i++) {
			chars[i] = (char) (stringTable[from + i] ^ key);
		}
		return new String(chars);
	}

}
