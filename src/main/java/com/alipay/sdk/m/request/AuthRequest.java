/*
 * Sends requests through ApiRequest with fixed settings. The request passes the caller's url on,
 * with a fixed table string and the flag true as further arguments. It also overrides how the
 * common parameters, the JSON body and the final payload are formed. The body starts from two
 * fixed device-info pairs and one fixed extra pair, and the payload is the signed data as given.
 * Extra info is null and debug mode is off.
 */
package com.alipay.sdk.m.request;

import android.content.Context;

import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.m.packet.ApiRequest;
import com.alipay.sdk.m.packet.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequest extends ApiRequest {

	@Override
	public JSONObject getExtraInfo() throws JSONException {
		return null;
	}

	@Override
	public KeyValuePair request(TrackContext track, Context context, String url) throws Throwable {
		// The 33-character slice fills the fourth argument, whose meaning is set by ApiRequest's
		// five-argument request.
		return request(track, context, url, decode(0, 33, 5304), true);
	}

	@Override
	public Map<String, String> buildCommonParams(boolean addSdkParams, String needGzip) {

		Map<String, String> params = new HashMap<>();
		// addSdkParams is kept only as its text, "true" or "false". needGzip is ignored, and the
		// other two entries are constants.
		String str = String.valueOf(addSdkParams);
		params.put(decode(73, 81, 5655), str);
		params.put(decode(81, 93, 1576), decode(93, 117, 5633));
		params.put(decode(117, 125, 9665), decode(125, 128, 2201));
		return params;
	}

	@Override
	public String buildRequestBody(TrackContext track) throws JSONException {

		HashMap<String, String> map = new HashMap<>();
		// Slices 33–72 supply both maps, so the body never depends on caller input except through
		// track.
		map.put(decode(33, 41, 4041), decode(41, 49, 7680));
		map.put(decode(49, 60, 9463), decode(60, 65, 60));

		HashMap<String, String> extra = new HashMap<>();
		extra.put(decode(65, 70, 5013), decode(70, 73, 9734));
		// track is passed on unchanged; only the two maps are fixed here.
		return buildJsonBody(track, map, extra);
	}

	@Override
	public String buildRequestData(TrackContext track, String signedData, JSONObject stringParam) {
		// The signed data is returned as is, so track and stringParam do not change what is sent.
		return signedData;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}

	
	/**
	 * The slices are 0–32 for request, 33–72 for the body maps, 73–127 for the common parameters
	 * and 128–132 for tag.
	 */
	private static short[] stringTable = new short[] { 5328, 5324, 5324, 5320, 5323, 5250, 5271, 5271, 5333, 5339, 5343, 5327, 5270, 5337, 5332, 5329, 5320, 5337, 5313, 5270, 5339, 5335, 5333, 5271, 5323, 5340, 5331, 5332, 5335, 5343, 5270, 5340, 5335, 4008, 4025, 4000, 3990, 4007, 4008, 4004, 4012, 7727, 7795, 7780, 7787, 7727, 7788, 7791, 7783, 9366, 9351, 9374, 9384, 9345, 9362, 9349, 9348, 9374, 9368, 9369, 13, 18,
    12,18,12,5113, 5114, 5106, 5066, 5091, 9783, 9768, 9782, 5754, 5732, 5735, 5690, 5744, 5741, 5758, 5735,1611,1607,1606,1628,1613,1606,1628,1541,1628,1617,1624,1613, 5728, 5745, 5745, 5741, 5736, 5730, 5728, 5749, 5736, 5742, 5743, 5678, 5742, 5730, 5749, 5732, 5749, 5676, 5746, 5749, 5747, 5732, 5728, 5740, 9637, 9636, 9650, 9708, 9644, 9646, 9637, 9636,2266,2267,2266,  6415, 6412, 6404, 6460, 6421};

	// declared after the string table so that it is initialized first
	public static String tag = decode(128, 133, 6499);

	// XOR-decodes the slice [from, to) of the string table
	private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(chars);
    }
}
