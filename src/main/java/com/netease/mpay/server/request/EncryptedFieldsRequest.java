/*
 * Passes EncryptedRequest a string built around userId and cpGameProductId, together with fieldA
 * and the byte key, and keeps four more strings. parseResponse is the hook that writes those four
 * into the JSONObject it receives, each under its own decoded key.
 */
package com.netease.mpay.server.request;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptedFieldsRequest extends EncryptedRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {1932, 1988, 1986, 1998, 1990, 2000, 1932, 2248, 2179, 2178, 2193, 2190, 2180, 2178,
			2196, 2248, 10152, 10226, 10228, 10210, 10229, 10228, 10152, 10213, 10238, 10200, 10226, 10229, 10228,
			10200, 10212, 10216, 10216, 10220, 10222, 10210, 8337, 8331, 8325, 8332, 8323, 8342, 8343, 8336, 8327, 9724,
			9723, 9722, 9686, 9706, 9702, 9702, 9698, 9696, 9708, 1990, 1984, 2006, 1985, 2028, 2010, 1987, 3342, 3347,
			3359, 3353, 3338};

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public EncryptedFieldsRequest(String userId, String cpGameProductId, byte[] key, String fieldA, String fieldB, String fieldC, String fieldD, String fieldE) {
		// The superclass receives fieldA directly, and this class does not keep fieldA.
		super(decode(0, 7, 1955) + userId + decode(7, 16, 2279) + cpGameProductId + decode(16, 36, 10119), fieldA, key);

		// The names shift: constructor arguments fieldB through fieldE are stored in the fields
		// fieldD through fieldG.
		this.fieldD = fieldB;
		this.fieldE = fieldC;
		this.fieldF = fieldD;
		this.fieldG = fieldE;
	}

	@Override
	void fillJson(JSONObject object) throws JSONException {

		// put replaces any existing value for the key. In org.json, putting a null value removes
		// the key instead of storing it.
		object.put(decode(36, 45, 8418), fieldD);
		object.put(decode(45, 55, 9609), fieldE);
		object.put(decode(55, 62, 1971), fieldF);
		object.put(decode(62, 67, 3435), fieldG);
	}

	String fieldD;
	String fieldE;
	String fieldF;
	String fieldG;
}
