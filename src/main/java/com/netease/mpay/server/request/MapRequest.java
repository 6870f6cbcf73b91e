/*
 * Exchanges an encrypted key/value map with the server. buildParams sends the game id, channel and
 * payload as plain entries; when extra parameters are given, it also sends a JSON wrapper
 * encrypted with the byte key and hex-encoded. parseResponse reverses the same scheme on the
 * reply: it hex-decodes one field, decrypts it with that key, parses the text as JSON and copies
 * one nested object into a MapResponse. The same key array therefore serves both directions.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.netease.mpay.Logger;
import com.netease.mpay.server.response.MapResponse;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.CryptoHelper;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class MapRequest extends ServerRequest {

	// XOR-masked string table, read through decode()
	private static short[] ENCODED = {258, 332, 349, 324, 258, 329, 332, 345, 332, 258, 344, 349, 321, 322, 332, 329, 6771,
			6756, 6770, 6772, 6765, 6773, 1260, 1265, 1266, 1275, 1217, 1271, 1264, 1272, 1265, 1317, 1336, 1339, 1330,
			1288, 1342, 1337, 1329, 1336, 8758, 8752, 8742, 8753, 8732, 8746, 8743, 3001, 3000, 2987, 2996, 3006, 3000,
			2946, 2996, 3001, 9706, 9713, 9717, 9723, 9712, 5201, 5212, 5205, 5184, 4586, 4603, 4584, 4603, 4599, 4585};

	// Unmasks ENCODED[start..end) with the given XOR mask
	private static String decode(int start, int end, int mask) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ mask);
		}
		return new String(chars);
	}

	public MapRequest(String gameId, String channel, byte[] key, String data, Map<String, String> extraParams) {
		super(1, decode(0, 16, 301));
		this.appId = gameId;
		this.channel = channel;
		this.key = key;
		this.payload = data;
		this.extraParams = extraParams;
	}

	protected MapResponse parseResponse(Context context, JSONObject json) throws JSONException {

		Map<String, String> map = new HashMap<String, String>();

		String encryptedMapString = getString(json, decode(16, 22, 6657));
		// key here is the byte[] field. The hex is decoded and decrypted, and the bytes become a
		// String in the platform default charset.
		String mapString = new String(CryptoHelper.decryptWithKeyBytes(CommonUtils.hexToBytes(encryptedMapString), key));
		// nextValue can return something other than an object. In that case the cast throws
		// ClassCastException, which the throws JSONException clause does not cover.
		JSONObject decoded = (JSONObject) new JSONTokener(mapString).nextValue();
		JSONObject values = getObject(decoded, decode(22, 31, 1182));

		for (Iterator<String> it = values.keys(); it.hasNext();) {
			// This local key hides the byte[] field only inside the loop; the decryption above has
			// already used the field.
			String key = it.next().toString();
			String value = optStringOrNull(values, key);
			// Whatever optStringOrNull returns, null included, is stored, since HashMap accepts
			// null values.
			map.put(key, value);
		}

		return new MapResponse(map);
	}

	@Override
	public ArrayList<ListItem> buildParams(Context context) {
		// wrapperKey is used twice below: once as the value under one fixed key, and once as the
		// key under which the extra payload sits.
		String wrapperKey = decode(31, 40, 1367);
		ArrayList<ListItem> params = new ArrayList<ListItem>();
		params.add(new RequestKey(decode(40, 47, 8771), appId));
		params.add(new RequestKey(decode(47, 56, 3037), channel));
		params.add(new RequestKey(decode(56, 61, 9630), payload));
		// When extraParams is null, the request carries only the three plain entries.
		if (extraParams != null) {
			JSONObject extraPayload = new JSONObject();
			Set<String> keys = extraParams.keySet();
			try {
				for (String key : keys) {
					// Null values are skipped, so {a=1, b=null} gives {"a":"1"}. The order follows
					// the map's own key iteration.
					if (extraParams.get(key) != null) {
						extraPayload.put(key, extraParams.get(key));
					}
				}

				JSONObject jo = new JSONObject();
				jo.put(decode(61, 65, 5157), wrapperKey);
				jo.put(wrapperKey, extraPayload);

				// getBytes uses the platform default charset. The encryption uses the byte[] field
				// key, because the loop's String key is out of scope here.
				String encryptedValue = CommonUtils.bytesToHex(CryptoHelper.encryptWithKeyBytes(jo.toString().getBytes(), key));
				params.add(new RequestKey(decode(65, 71, 4506), encryptedValue));
			} catch (JSONException e) {
				Logger.log(e);
			}
		}
		return params;
	}

	@Override
	protected Object parseJson(Context context, JSONObject json) throws JSONException {
		return parseResponse(context, json);
	}

	Map<String, String> extraParams;
	String appId;
	String channel;
	String payload;
	byte[] key;
}
