/*
 * Holds an immutable string key and value, parses the value into a JSON object on demand, and
 * formats both through a pattern rebuilt at runtime from an XOR-encoded table.
 */
package com.alipay.sdk.m.packet;

import android.text.TextUtils;

import com.alipay.sdk.image.SdkLogger;

import org.json.JSONObject;

public final class KeyValuePair {

	/**
	 * 编码值。
	 */
	private static short[] encodedChars = {28840, 28888, 28913, 28896, 28896, 28913, 28902, 28852, 28913, 28922, 28898, 28913, 28920, 28923, 28900, 28841, 28849, 28903, 28852, 28918, 28923, 28912, 28909, 28841, 28849, 28903, 28842};
	
	public final String key;
	public final String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	/**
	 * value to json
	 */
	public JSONObject toJson() {
		// A null or empty value returns null without attempting a parse.
		if (TextUtils.isEmpty(value)) {
			return null;
		}

		JSONObject json = null;
		// A value that is not a JSON object is logged and yields null, so callers must null-check.
		try {
			json = new JSONObject(value);
		} catch (Exception e) {
			SdkLogger.logException(e);
		}
		return json;
	}

	@Override
	public String toString() {
        // Decodes all 27 table entries into the format pattern, then fills in key and value in
        // that order.
        return String.format(decryptString(0, 27, 28820), key, value);
	}

    private static String decryptString(int from, int until, int key) {
        // The output length is until minus from, and the range must lie within the table.
        char[] decoded = new char[until - from];
        for (int i = 0; i < until - from; i++) {
            // Each character is the table entry XORed with the key, truncated to 16 bits.
            decoded[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(decoded);
    }
}
