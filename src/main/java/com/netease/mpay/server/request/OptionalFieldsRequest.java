/*
 * Passes EncryptedRequest a string built around userId and cpGameProductId, together with fieldA
 * and the byte key, and stores three strings and an int. parseResponse writes these into the
 * JSONObject it receives, and adds the int only when it is not negative.
 */
package com.netease.mpay.server.request;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionalFieldsRequest extends EncryptedRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {5168, 5240, 5246, 5234, 5242, 5228, 5168, 3877, 3950, 3951, 3964, 3939, 3945, 3951,
			3961, 3877, 3454, 3364, 3362, 3380, 3363, 3362, 1289, 1295, 1305, 1294, 1298, 1309, 1297, 1305, 6124, 6141,
			6127, 6127, 6123, 6131, 6126, 6136, 6246, 6269, 6266, 6242, 6246, 6262, 6220, 6266, 6263, 3772, 3757, 3775,
			3775, 3771, 3747, 3774, 3752, 3731, 3744, 3753, 3770, 3753, 3744};

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public OptionalFieldsRequest(String userId, String cpGameProductId, byte[] key, String fieldA, String fieldB, String fieldC, int fieldD) {
		super(decode(0, 7, 5151) + userId + decode(7, 16, 3850) + cpGameProductId + decode(16, 22, 3409), fieldA, key);

		// fieldA goes both to the superclass and into the field fieldD, so parseResponse writes it
		// again. The int argument named fieldD becomes count.
		this.fieldD = fieldA;
		this.fieldE = fieldB;
		this.fieldF = fieldC;
		this.count = fieldD;
	}

	@Override
	void parseResponse(JSONObject object) throws JSONException {

		object.put(decode(22, 30, 1404), fieldD);
		object.put(decode(30, 38, 6044), fieldE);
		object.put(decode(38, 47, 6163), fieldF);
		// A negative count such as -1 leaves the entry out; 0 and above are put as numbers.
		if (count >= 0) {
			object.put(decode(47, 61, 3788), count);
		}
	}

	String fieldD;
	String fieldE;
	String fieldF;

	int count;
}
