/*
 * Builds a request body in three steps: it merges the caller's extras with parameters that
 * RequestHelper derives from the track context, logs the merged map, then hands off to
 * ApiRequest.buildJsonBody. The extra info, product name and log texts all come from one keyed
 * table, and debug mode is on.
 */
package com.alipay.sdk.m.request;

import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.m.packet.ApiRequest;
import com.alipay.sdk.image.RequestHelper;
import com.alipay.sdk.image.SdkLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequest extends ApiRequest {

	@Override
	public JSONObject getExtraInfo() throws JSONException {
		return ApiRequest.buildWrappedJson(decode(7, 16, 9194), decode(16, 22, 6936));
	}

	@Override
	public String buildJsonBody(TrackContext track, HashMap<String, String> deviceInfo, HashMap<String, String> extras)
        throws JSONException {
		
      // When extras is null a fresh map is used, so putAll never sees null. When the caller passes
      // a map, that map is changed in place, and the helper's entries replace any caller entries
      // with the same key.
      HashMap<String, String> params = extras;
      if (params == null) {
          params = new HashMap<String, String>();
      }
      params.putAll(RequestHelper.buildParams(track));
      // The whole merged map, every value included, goes to the warning log.
      SdkLogger.logWarn(decode(3, 7, 1652), decode(0, 3, 9730) + params);

      return super.buildJsonBody(track, deviceInfo, params);
  }
	
	@Override
	public String getProductName() {
		return decode(22, 27, 544);
	}
	
	@Override
	public boolean isDebugMode() {
		return true;
	}
	
	/**
	 * The 27 entries split into slices: 0–2 and 3–6 for the log call, 7–15 and 16–21 for extra
	 * info, and 22–26 for the product name.
	 */
	private static short[] stringTable = new short[] {9825, 9828, 9762, 1561, 1543, 1540, 1560, 9113,9102, 9089, 9129, 9093, 9092, 9100, 9091, 9101, 7031, 7034, 7020, 7033, 7025, 7030, 533, 526, 528,526,528};

    // XOR-decodes the slice [from, to) of the string table
    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(chars);
    }
}
