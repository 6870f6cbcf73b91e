/*
 * Sends a string payload over HTTP and returns the reply as text. The string is turned into bytes
 * with a charset named in the table and gzipped through CompressUtils.compress. It is then sent via
 * HttpRequester as an HttpRequest built from a fixed table string, six headers (one of them the
 * package signature from AppEnvironment) and the encoded bytes. The reply body goes through
 * CompressUtils.uncompress only when ApiRequest.hasHeaderValue says so, and is then turned back into a
 * string. Common parameters are empty, the signed data is passed on unchanged, and debug mode is
 * off.
 */
package com.alipay.sdk.m.request;

import android.content.Context;

import com.alipay.sdk.core.crypto.CompressUtils;
import com.alipay.sdk.app.info.AppEnvironment;
import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.net.HttpRequester;
import com.alipay.sdk.net.HttpRequester.HttpRequest;
import com.alipay.sdk.net.HttpRequester.HttpResponse;
import com.alipay.sdk.m.packet.ApiRequest;
import com.alipay.sdk.m.packet.KeyValuePair;
import com.alipay.sdk.image.SdkLogger;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatUploadRequest extends ApiRequest {
	@Override
	public JSONObject getExtraInfo() {
		return null;
	}

	@Override
	public KeyValuePair request(TrackContext track, Context context, String data) throws Throwable {

		SdkLogger.logWarn(decode(0, 4, 2872), decode(4, 13, 2998));

		// The same slice, 13–17 with the same key, names the charset here and when the reply is
		// decoded, so both directions use one character set.
		byte[] encryptedData = CompressUtils.compress(data.getBytes(Charset.forName(decode(13, 18, 8293))));

		Map<String, String> headers = new HashMap<String, String>();

		// The signature is fetched again on every call rather than kept in a field.
		String packageSignature = AppEnvironment.getInstance().getPackageSignature();
		headers.put(decode(18, 23, 9555), packageSignature);
		headers.put(decode(23, 32, 4830), decode(32, 35, 5275));
		headers.put(decode(35, 42, 478), decode(42, 51, 7464));
		headers.put(decode(51, 60, 6365), decode(60, 77, 1974));
		headers.put(decode(77, 93, 9166), decode(93, 97, 6664));
		headers.put(decode(97, 111, 9181), decode(111, 118, 7931));

		HttpRequest request = new HttpRequest(decode(118, 167, 8041), headers, encryptedData);
		// Exceptions thrown while sending pass straight out of request; only a null response is
		// turned into an exception below.
		HttpResponse response = HttpRequester.sendRequest(context, request);
		// The response is logged before the null check, so a missing response is logged as the
		// text null.
		SdkLogger.logWarn(decode(0, 4, 2872), decode(167, 176, 8624)+response);
		if (response == null) {
			// A null response ends the call with a RuntimeException rather than a null pair.
			throw new RuntimeException(decode(176, 192, 3094));
		}

		// This header check alone decides whether the body is passed through CompressUtils.uncompress
		// or used as raw bytes.
		boolean needGzp = ApiRequest.hasHeaderValue(response);
		byte[] bodyData = null;
		String resultStr;
		// Any failure while decoding or building the string is logged and yields null rather than
		// an exception. For example, a null body makes new String throw, and the caller then gets
		// null instead of a pair.
		try {
			bodyData = response.body;

			byte[] result = needGzp ? CompressUtils.uncompress(bodyData) : bodyData;
			resultStr = new String(result, Charset.forName(decode(13, 18, 8293)));

		} catch (Exception e) {
			SdkLogger.logException(e);
			return null;
		}
		// The pair's key is always empty; the decoded text is its value.
		return new KeyValuePair("", resultStr);
	}

	@Override
	public String buildRequestData(TrackContext track, String signedData, JSONObject stringParam) {

		return signedData;
	}

	@Override
	public Map<String, String> buildCommonParams(boolean addSdkParams, String needGzip) {
		// A new empty map is returned on each call, so no common parameters are added.
		return new HashMap<String, String>();
	}
	
	@Override
	public boolean isDebugMode() {
		return false;
	}
	
	private static short[] stringTable = new short[] { 2901, 2891, 2888, 2900, 3035, 3026, 3031, 3014, 2966, 3014, 3033, 3013, 3010, 8240, 8241, 8227, 8264, 8285, 9510, 9511, 9527, 9498, 9527, 4786,4785, 4793, 4758, 4795, 4799, 4794, 4795, 4780, 5321, 5338, 5324,444,439,420,413,433,442,443, 7497, 7492, 7489, 7512, 7497, 7505, 7515, 7500, 7491,
    		6317, 6319, 6322, 6329, 6312, 6334, 6313, 6292, 6329, 2007, 2010, 2015, 1990, 2007, 1999, 1989, 2002, 2013, 2025,2007, 2008, 2002, 1988, 2009, 2015, 2002, 9101, 9121, 9120, 9146, 9131, 9120, 9146, 9187, 9099, 9120, 9133, 9121, 9130, 9127, 9120, 9129, 6735, 6770, 6753, 6776, 9133, 9135,9138,9145,9128,9150,9129,9099,9144, 9135,9134,9140,9138,9139,    		7882, 7886, 7893, 7875, 7893, 7882, 7882, 7937, 7965, 7965, 7961, 7962, 8019, 8006, 8006, 7941, 7942, 7950, 7950, 7966, 8004, 7948, 7953, 7962, 7949, 7938, 8007, 7944, 7941, 7936,
    		7961, 7944, 7952, 8007, 7946, 7942, 7940, 8006, 7941, 7942, 7950, 7950, 7966, 8006, 7941, 7942, 7950, 7996, 7961, 7941, 7942, 7944, 7949, 8007, 7949, 7942, 8669, 8660, 8657, 8640, 8592, 8663, 8671, 8644,8592,   		3140,3187,3173,3174,3193,3192,3173,3187,3126,3199,3173,3126,3192,3171,3194,3194};
	
	// XOR-decodes the slice [from, to) of the string table
	private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (stringTable[from + i] ^ key);
        }
        return new String(chars);
    }

}
