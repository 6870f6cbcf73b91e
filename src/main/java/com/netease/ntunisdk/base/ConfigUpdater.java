/*
 * Fetches per-channel configuration from a remote server in two stages and writes each entry into
 * the SDK's properties. requestConfig and requestAppChannelConfig build a content URL from
 * getBaseUrl, the game id, the channel and the SDK version; the second also adds the app channel.
 * Each then fetches a checksum URL derived from that content URL. ConfigDownloadCallback takes the
 * checksum body as the expected MD5 and fetches the content, and ConfigVerifyCallback applies the
 * content only when md5Hex of it matches. The channel pass runs with isLast false, so it always
 * chains into the app-channel pass, which ends the chain; keys set there overwrite the first pass.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 渠道动态配置更新类
 *
 */
public final class ConfigUpdater {

	/**
	 * 请求获取带应用渠道的配置
	 */
	static void requestAppChannelConfig(final SdkBase sdk){
		// Tags and messages come from this outer class's devideString, whose ranges index the
		// outer table, not the nested classes' tables.
		String TAG = devideString(99, 119, 1971);
		String baseUrl = getBaseUrl();
		// With no base URL nothing is fetched and the chain ends here, so no property changes.
		if(TextUtils.isEmpty(baseUrl)){
			UniSdkUtils.i(TAG, devideString(119, 164, 9101));
			return;
		}
		String gameIdKey = devideString(164, 173, 8090);
		// The format gets four values, the fourth being the app channel, which is what separates
		// this URL from requestConfig's three-value one.
		final String createUrl = baseUrl 
				+ String.format(devideString(173, 189, 578), SdkMgr.getInst().getPropStr(gameIdKey), sdk.getChannel(), sdk.getSDKVersion(), SdkMgr.getInst().getAppChannel());
		// The checksum URL is the content URL plus a suffix and the game id again; createUrl
		// itself is kept for the second fetch.
		final String verifyUrl = createUrl + devideString(189, 201, 2857) + SdkMgr.getInst().getPropStr(gameIdKey);
		UniSdkUtils.d(TAG, devideString(201, 217, 177)+verifyUrl);
		// isLast true makes this the final stage: neither callback starts another request after
		// it.
		NetUtil.wgetIncludeNewLine(verifyUrl, new ConfigDownloadCallback(sdk, createUrl, true));
	}

	/**
	 * 请求获取渠道相关配置
	 */
	static void requestConfig(final SdkBase sdk){
		String TAG = devideString(220, 240, 2755);
		String baseUrl = getBaseUrl();
		if(TextUtils.isEmpty(baseUrl)){
			UniSdkUtils.i(TAG, devideString(240, 288, 702));
			return;
		}
		String gameIdKey = devideString(288, 297, 4115);
		final String createUrl = baseUrl 
				+ String.format(devideString(297, 310, 2094), SdkMgr.getInst().getPropStr(gameIdKey), sdk.getChannel(), sdk.getSDKVersion());
		final String verifyUrl = createUrl + devideString(310, 322, 9166) + SdkMgr.getInst().getPropStr(gameIdKey);
		UniSdkUtils.d(TAG, devideString(322, 338, 1709)+verifyUrl);
		// isLast false means the callbacks chain into requestAppChannelConfig exactly once,
		// whatever the outcome of this pass.
		NetUtil.wgetIncludeNewLine(verifyUrl, new ConfigDownloadCallback(sdk, createUrl, false));
	}


	/**
	 * 获取配置文件的MD5后下载配置文件
	 *
	 */
	final static class ConfigDownloadCallback implements WgetDoneCallback {
		
		/**
		 * Handed on to ConfigVerifyCallback and to requestAppChannelConfig; properties end up
		 * written on this instance.
		 */
		private SdkBase sdk;
		/**
		 * The content URL, fetched only after a non-empty checksum body arrives.
		 */
		private String url;
		/**
		 * When false, even an empty checksum body still leads on to the app-channel request.
		 */
		private boolean isLast;
		
		public ConfigDownloadCallback(SdkBase sdk, String url, boolean isLast){
			this.sdk = sdk;
			this.url = url;
			this.isLast = isLast;
		}

		/**
		 * A non-empty body is passed to the verifier unchanged, untrimmed, as the expected MD5; an
		 * empty body skips the content fetch entirely.
		 */
		@Override
		public final void ProcessResult(String result) {
			String TAG = devideString(24, 44, 8629);
			UniSdkUtils.d(TAG, devideString(0, 24, 5646)+result);
			if (!TextUtils.isEmpty(result)) {
				UniSdkUtils.d(TAG, devideString(44, 56, 14531)+this.url);
				//请求校验
				NetUtil.wgetIncludeNewLine(this.url, new ConfigVerifyCallback(this.sdk, result, isLast));
				return;
			}
			//如果标记为最后的url直接返回
			if(!isLast){
				requestAppChannelConfig(this.sdk);
			}
		}

		/**
		 * Builds ed - st chars, each the table entry at st + i XORed with secret and narrowed to
		 * char; ed past the table end, or st greater than ed, makes the array access or allocation
		 * throw.
		 */
		private static String devideString(int st, int ed, int secret){
			int len = ed - st;
			char[] re = new char[len];
			for (int i = 0; i < len; i++) {
				re[i] = (char)(encodedStrings[st + i] ^ secret);
			}
			return new String(re);
		}

		/**
		 * Table read only by this class's devideString; each call takes one contiguous slice.
		 */
		private static short[] encodedStrings = {5736, 5739, 5743, 5754, 5755, 5756, 5739, 5757, 5678, 5731, 5738, 5691, 5678, 5743,
				5758, 5735, 5678, 5756, 5739, 5757, 5755, 5730, 5754, 5684, 8672, 8667, 8668, 8678, 8689, 8702, 8597,
				8691, 8656, 8660, 8641, 8640, 8647, 8656, 8672, 8645, 8657, 8660, 8641, 8656, 14501, 14502, 14498,
				14519, 14518, 14513, 14502, 14563, 14518, 14513, 14511, 14585};
		
	}

	/**
	 * 处理下载的内部动态配置的信息，设置相应渠道的属性值
	 *
	 */
	final static class ConfigVerifyCallback  implements WgetDoneCallback{
		
		/**
		 * Receives setPropStr or setPropInt for every accepted entry.
		 */
		private SdkBase sdk;
		/**
		 * Expected digest from the checksum fetch, compared case-insensitively against md5Hex, so
		 * the letter case of its hex does not matter.
		 */
		private String md5Str;
		/**
		 * Same meaning as in ConfigDownloadCallback: when false the chain continues afterwards.
		 */
		private boolean isLast;

		public ConfigVerifyCallback(SdkBase sdk, String md5Str, boolean isLast) {
			super();
			this.sdk = sdk;
			this.md5Str = md5Str;
			this.isLast = isLast;
		}

		@Override
		public final void ProcessResult(String result) {
			String TAG = devideString(16, 36, 4312);
			UniSdkUtils.d(TAG,  devideString(0, 16, 12910)+result);
			if (!TextUtils.isEmpty(result)) {
				// getBytes uses the platform default charset, so the server's checksum must be
				// over those same bytes of the body.
				String validMd5 = md5Hex(result.getBytes());
				UniSdkUtils.d(TAG, devideString(36, 64, 13430)+validMd5);
				// On a mismatch nothing is applied, but the chain below still continues.
				if (this.md5Str.equalsIgnoreCase(validMd5)) {
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						// A top-level value that is not an object throws ClassCastException, and a
						// missing nested object makes configs null so keys() throws; both reach
						// the catch, and properties already set in the loop stay set.
						JSONObject jsonBody = (JSONObject) jsonParser.nextValue();
						JSONObject configs = jsonBody.optJSONObject(devideString(64, 72, 4918));
						for (Iterator iterator = configs.keys(); iterator.hasNext();) {
							String key = (String) iterator.next();
							JSONObject obj = configs.optJSONObject(key);
							if(obj != null){
								UniSdkUtils.d(TAG, key+devideString(72, 81, 10919)+obj.toString());
								// One type name selects setPropStr; every other type, including a
								// missing one, falls to setPropInt, where optInt gives 0 for a
								// missing or non-numeric value.
								String type = obj.optString(devideString(81, 85, 5092));
								if(devideString(85, 91, 8542).equals(type)){
									String value = obj.optString(devideString(91, 96, 11741));
									this.sdk.setPropStr(key, value);
								}else{
									// 其余类型都按int处理
									devideString(96, 99, 13265).equals(type);
									int value = obj.optInt(devideString(91, 96, 11741));
									this.sdk.setPropInt(key, value);
								}
							}else{
								// Entries whose value is not a JSON object are only logged and
								// skipped.
								UniSdkUtils.d(TAG, devideString(99, 107, 12258)+key+devideString(107, 112, 13335));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						UniSdkUtils.d(TAG, devideString(112, 141, 4352));
					}
				} else {
					UniSdkUtils.d(TAG, devideString(141, 167, 9976));
				}
			}
			
			// Runs after success, mismatch, empty body or parse failure alike, so the app-channel
			// pass always follows the channel pass.
			if(!isLast){
				requestAppChannelConfig(this.sdk);
			}
		}

		/**
		 * Same XOR slice decoding as the other devideString, but over this class's own table.
		 */
		private static String devideString(int st, int ed, int secret){
			int len = ed - st;
			char[] re = new char[len];
			for (int i = 0; i < len; i++) {
				re[i] = (char)(encodedStrings[st + i] ^ secret);
			}
			return new String(re);
		}

		/**
		 * Table read only by this class's devideString; each call takes one contiguous slice.
		 */
		private static short[] encodedStrings = {12808, 12811, 12815, 12826, 12827, 12828, 12811, 12829, 12878, 12828, 12811, 12829,
				12827, 12802, 12826, 12884, 4237, 4278, 4273, 4235, 4252, 4243, 4344, 4254, 4285, 4281, 4268, 4269,
				4266, 4285, 4237, 4264, 4284, 4281, 4268, 4285, 13328, 13331, 13335, 13314, 13315, 13316, 13331, 13317,
				13398, 13333, 13337, 13336, 13314, 13331, 13336, 13314, 13398, 13339, 13330, 13379, 13398, 13316, 13331,
				13317, 13315, 13338, 13314, 13388, 4944, 4947, 4951, 4930, 4931, 4932, 4947, 4933, 10887, 10945, 10946,
				10950, 10963, 10962, 10965, 10946, 10909, 5008, 5021, 5012, 4993, 8461, 8490, 8492, 8503, 8496, 8505,
				11691, 11708, 11697, 11688, 11704, 13240, 13247, 13221, 12164, 12167, 12163, 12182, 12183, 12176, 12167,
				12226, 13367, 13433, 13410, 13435, 13435, 4454, 4453, 4449, 4468, 4469, 4466, 4453, 4384, 4466, 4453,
				4467, 4469, 4460, 4468, 4384, 4458, 4467, 4463, 4462, 4384, 4453, 4472, 4451, 4453, 4464, 4468, 4457,
				4463, 4462, 9886, 9885, 9881, 9868, 9869, 9866, 9885, 9867, 9944, 9877, 9884, 9933, 9944, 9873, 9867,
				9944, 9884, 9873, 9886, 9886, 9885, 9866, 9885, 9878, 9883, 9885};
		
	}

	/**
	 * base链接
	 */
	private static String getBaseUrl(){
		String baseUrl = null;
		if(SdkMgr.getInst() != null) {
			// A configured base URL takes priority over both built-in ones.
			baseUrl = SdkMgr.getInst().getPropStr(devideString(0, 18, 8382));
		}
		
		if(TextUtils.isEmpty(baseUrl)){
			// The int property defaults to -1 when unset; only the exact value 1 picks the first
			// built-in URL, any other value the second, and neither gets the path segment added
			// below.
			if(SdkMgr.getInst().getPropInt(devideString(18, 20, 6962), -1) == 1){
				baseUrl = devideString(20, 55, 6411);
			} else {
				baseUrl = devideString(55, 90, 3419);
			}
		}else{
			// The one-character separator is added only when missing, so a configured base already
			// ending in it is not doubled before the fixed path segment.
			String separator = devideString(90, 91, 10086);
			baseUrl = baseUrl + (baseUrl.endsWith(separator) ? "" : separator) + devideString(91, 99, 1277);
		}
		return baseUrl;
	}

	/**
	 * 字节数组转MD5
	 * @param input 字节数组
	 * @return md5字符串
	 */
	private static String md5Hex(byte[] input) {
		/**
		 * 创建信息摘要对象
		 */
		String result;
		MessageDigest digest = null;
		try {
			// If the algorithm is unavailable the catch returns an empty string, which never
			// equals the non-empty expected digest, so the content is rejected.
			digest = MessageDigest.getInstance(devideString(217, 220, 2317));
			digest.update(input);
			// 获取密文
			byte[] output = digest.digest();

			// Sixteen-entry digit table indexed by a nibble value from 0 to 15.
			final char[] HEX = new char[] { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62,
					0x63, 0x64, 0x65, 0x66 };
			char[] resultBytes = new char[output.length * 2];
			int index = 0;
			for (byte b : output) {
				// b is sign-extended to int, but >>> 4 then & 0xf keeps only the high nibble: byte
				// 0xAB (-85) becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 10, while the
				// next line gives 11; a 16-byte digest yields 32 chars.
				resultBytes[index++] = HEX[b >>> 4 & 0xf];
				resultBytes[index++] = HEX[b & 0xf];
			}
			result = new String(resultBytes);
		} catch (NoSuchAlgorithmException e) {
			result = "";
		}
		return result;
	}
	/**字符串解码*/
	private static String devideString(int st , int ed , int secret){
		// Each char is the table entry at st + i XORed with secret; the slice is half-open, so ed
		// itself is never read.
		int len = ed - st;
		char[] re = new char[len];
		for (int i = 0; i < len; i++) {
			re[i] = (char)(encodedStrings[st + i] ^ secret);
		}
		return new String(re);
	}

	/**
	 * Table read by the outer class's devideString only; slices for tags, messages, URL parts and
	 * the digest name sit end to end.
	 */
	private static short[] encodedStrings = {8429, 8442, 8437, 8417, 8427, 8432, 8439, 8417, 8427, 8430, 8442, 8447, 8426, 8443,
			8417, 8427, 8428, 8434, 7031, 7024, 6499, 6527, 6527, 6523, 6520, 6449, 6436, 6436, 6508, 6459, 6437, 6508,
			6520, 6509, 6437, 6510, 6506, 6520, 6510, 6505, 6506, 6521, 6437, 6504, 6500, 6502, 6436, 6509, 6510, 6506,
			6527, 6526, 6521, 6510, 6436, 3379, 3375, 3375, 3371, 3368, 3425, 3444, 3444, 3388, 3435, 3445, 3388, 3368,
			3389, 3445, 3381, 3390, 3375, 3390, 3386, 3368, 3390, 3445, 3384, 3380, 3382, 3444, 3389, 3390, 3386, 3375,
			3374, 3369, 3390, 3444, 10057, 1179, 1176, 1180, 1161, 1160, 1167, 1176, 1234, 2022, 2013, 2010, 2016, 2039,
			2040, 1939, 2037, 2006, 2002, 1991, 1990, 1985, 2006, 2022, 1987, 2007, 2002, 1991, 2006, 9187, 9208, 9185,
			9185, 9133, 9186, 9215, 9133, 9192, 9184, 9213, 9209, 9204, 9133, 9208, 9215, 9185, 9121, 9133, 9198, 9213,
			9214, 9133, 9195, 9192, 9196, 9209, 9208, 9215, 9192, 9133, 9210, 9188, 9185, 9185, 9133, 9187, 9186, 9209,
			9133, 9194, 9186, 9133, 9186, 9187, 8144, 8156, 8133, 8157, 8155, 8151, 8159, 8147, 8158, 615, 561, 620,
			615, 561, 620, 615, 561, 620, 615, 561, 620, 552, 561, 557, 556, 2823, 2884, 2893, 2844, 2838, 2894, 2888,
			2884, 2892, 2880, 2893, 2836, 215, 212, 208, 197, 196, 195, 212, 145, 220, 213, 132, 145, 196, 195, 221,
			139, 2368, 2377, 2360, 2710, 2733, 2730, 2704, 2695, 2696, 2787, 2693, 2726, 2722, 2743, 2742, 2737, 2726,
			2710, 2739, 2727, 2722, 2743, 2726, 720, 715, 722, 722, 670, 721, 716, 670, 731, 723, 718, 714, 711, 670,
			715, 716, 722, 658, 670, 715, 718, 730, 735, 714, 731, 670, 728, 731, 735, 714, 715, 716, 731, 670, 713,
			727, 722, 722, 670, 720, 721, 714, 670, 729, 721, 670, 721, 720, 4185, 4181, 4172, 4180, 4178, 4190, 4182,
			4186, 4183, 2059, 2141, 2048, 2059, 2141, 2048, 2059, 2141, 2048, 2116, 2141, 2113, 2112, 9184, 9123, 9130,
			9211, 9201, 9129, 9135, 9123, 9131, 9127, 9130, 9203, 1739, 1736, 1740, 1753, 1752, 1759, 1736, 1677, 1728,
			1737, 1688, 1677, 1752, 1759, 1729, 1687};
	
}
