/*
 * Request whose constructor builds its parameter map. When a current ParamsInfo exists, it copies
 * six allowed keys from the dynamic params JSON, sets a version made from the engine and resource
 * versions, copies up to nine device-info fields and adds the branch. Without a ParamsInfo, only
 * the final log runs. call() sends the request synchronously through NetProxy. onResponseHandle
 * then reads the body into one string and passes the status and text to the callback, or -2 when
 * no response arrived.
 */
package com.netease.androidcrashhandler.net;

import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.entity.di.DiProxy;
import com.netease.androidcrashhandler.entity.param.ParamsInfo;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

// 发送字符串
public class NetStringRequest extends NetRequest {

	private static short[] encodedStringRequestChars = { 677, 678, 692, 674, 664, 689, 674, 693, 692, 686, 680, 681, 1138, 1144, 1138, 1141,
			1124, 1132, 1118, 1143, 1124, 1139, 1138, 1128, 1134, 1135, 9077, 9060, 9079, 9061, 9086, 9086, 9059, 9080,
			9058, 9075, 9060, 9033, 9056, 9075, 9060, 9061, 9087, 9081, 9080, 10018, 10033, 10022, 10023, 10045, 10043,
			10042, 9995, 10039, 10043, 10032, 10033, 7568, 7559, 7580, 7574, 7582, 7575, 7597, 7556, 7575, 7552, 7553,
			7579, 7581, 7580, 7349, 7330, 7335, 8627, 8608, 8613, 6544, 6546, 6553, 6552, 6545, 2836, 2836, 6387, 6388,
			887, 879, 886, 878, 883, 874, 891, 872, 878, 821, 892, 885, 872, 887, 823, 894, 891, 878, 891, 8799, 8793,
			8778, 8776, 8782, 7973, 7978, 7983, 7971, 7976, 7986, 7961, 7984, 8310, 8317, 8308, 8315, 8315, 8304, 8313,
			2833, 2835, 2830, 2827, 2820, 2818, 2837, 728, 713, 713, 722, 732, 704, 10074, 10054, 10090, 10049, 10060,
			10053, 10064, 9789, 9787, 9768, 9767, 9786, 9760, 9773, 5310, 6739, 46, 5, 20, 51, 20, 18, 9, 14, 7, 50, 5,
			17, 21, 5, 19, 20, 64, 59, 46, 5, 20, 51, 20, 18, 9, 14, 7, 50, 5, 17, 21, 5, 19, 20, 61, 64, 59, 13, 35,
			21, 18, 18, 5, 14, 20, 48, 1, 18, 1, 13, 19, 41, 14, 6, 15, 61, 64, 37, 24, 3, 5, 16, 20, 9, 15, 14, 64, 93,
			6153, 6169, 6154, 6149, 6152, 6147, 7060, 7103, 7086, 7049, 7086, 7080, 7091, 7092, 7101, 7048, 7103, 7083,
			7087, 7103, 7081, 7086, 7162, 7041, 7060, 7103, 7086, 7049, 7086, 7080, 7091, 7092, 7101, 7048, 7103, 7083,
			7087, 7103, 7081, 7086, 7047, 7162, 7041, 7095, 7065, 7087, 7080, 7080, 7103, 7092, 7086, 7050, 7099, 7080,
			7099, 7095, 7081, 7059, 7092, 7100, 7093, 7047, 7162, 7095, 7050, 7099, 7080, 7099, 7095, 7081, 7063, 7099,
			7082, 7162, 7143, 7162, 25089, 25095, 25108, 25110, 25104, 25521, 25498, 25483, 25516, 25483, 25485, 25494,
			25489, 25496, 25517, 25498, 25486, 25482, 25498, 25484, 25483, 25567, 25508, 25500, 25502, 25491, 25491,
			25506, 17486, 17480, 17499, 17497, 17503, 26426, 26385, 26368, 26407, 26368, 26374, 26397, 26394, 26387,
			26406, 26385, 26373, 26369, 26385, 26375, 26368, 26452, 26415, 26395, 26394, 26429, 26394, 26368, 26385,
			26374, 26374, 26369, 26372, 26368, 26428, 26389, 26394, 26384, 26392, 26385, 26409, 11027, 11029, 11014,
			11012, 11010, 9926, 9965, 9980, 9947, 9980, 9978, 9953, 9958, 9967, 9946, 9965, 9977, 9981, 9965, 9979,
			9980, 9896, 9939, 9959, 9958, 9946, 9965, 9979, 9976, 9959, 9958, 9979, 9965, 9920, 9961, 9958, 9964, 9956,
			9965, 9941, 15113, 15138, 15155, 15124, 15155, 15157, 15150, 15145, 15136, 15125, 15138, 15158, 15154,
			15138, 15156, 15155, 15207, 15132, 15144, 15145, 15125, 15138, 15156, 15159, 15144, 15145, 15156, 15138,
			15119, 15142, 15145, 15139, 15147, 15138, 15130, 15207, 15140, 15144, 15139, 15138, 15226, 8526, 8527, 8541,
			8470, 8451, 14572, 14535, 14550, 14577, 14550, 14544, 14539, 14540, 14533, 14576, 14535, 14547, 14551,
			14535, 14545, 14550, 14466, 14585, 14541, 14540, 14576, 14535, 14545, 14546, 14541, 14540, 14545, 14535,
			14570, 14531, 14540, 14534, 14542, 14535, 14591, 14466, -19627, 21728, 18033, 24382, 14495, 12998, 13037,
			13052, 13019, 13052, 13050, 13025, 13030, 13039, 13018, 13037, 13049, 13053, 13037, 13051, 13052, 12968,
			13011, 13031, 13030, 13018, 13037, 13051, 13048, 13031, 13030, 13051, 13037, 12992, 13033, 13030, 13036,
			13028, 13037, 13013, 12968, 13048, 13033, 13050, 13033, 13029, 12968, 13037, 13050, 13050, 13031, 13050,
			12125, 12096, 12123, 12125, 12104, 12108, 12113, 12119, 12118, 12103, 12125, 12106, 12106, 12119, 12106,
			-5313, -5314, -5332, -5273, -5262, 24532, 24575, 24558, 24521, 24558, 24552, 24563, 24564, 24573, 24520,
			24575, 24555, 24559, 24575, 24553, 24558 };

	private static String CHARSET = decode(556, 561, -5302);
	private static String TAG = decode(561, 577, 24474);
	private String PREFIX = decode(82, 84, 2873);
	private String LINE_END = decode(84, 86, 6398);
	private String CONTENT_TYPE = decode(86, 105, 794);

	public NetStringRequest() {
		super();
		// The eight key names are decoded once here because each one is used twice below, in has()
		// and in put().
		String deviceInfoKey8 = decode(0, 12, 711);
		String deviceInfoKey7 = decode(12, 26, 1025);
		String deviceInfoKey6 = decode(26, 45, 8982);
		String deviceInfoKey5 = decode(45, 57, 10068);
		String deviceInfoKey4 = decode(57, 71, 7666);
		String deviceInfoKey3 = decode(71, 74, 7378);
		String deviceInfoKey2 = decode(74, 77, 8656);
		String deviceInfoKey1 = decode(77, 82, 6653);
		// 获取动态的Params信息
		ParamsInfo mInfo = NTCrashHunterKit.sharedKit().getmCurrentParamsInfo();
		String logTag = decode(105, 110, 8747);
		// With no current ParamsInfo, the map is left as inherited, which is empty for a new
		// request, and only the closing log line runs.
		if (mInfo != null) {
			// 获取动态参数
			JSONObject mParamsJson = mInfo.getmParamsJson();
			// This key is in the allowed set, but the computed version is put after the loop, so
			// it always replaces any value copied from the JSON. The forwarded key is copied again
			// later from device info, so the device-info value wins when both sources have it.
			String versionParam = decode(110, 118, 8006);
			String forwardedParamKey = decode(118, 125, 8213);
			// A null or empty JSON skips the copy loop, but the version, device info and branch
			// are still added.
			if (mParamsJson != null && mParamsJson.length() > 0) {
				// 遍历json的keys，过滤后添加到参数中
				Iterator<String> mKeys = mParamsJson.keys();
				while (mKeys.hasNext()) {
					String key = (String) mKeys.next();
					// optString turns non-string values into text, so a number 3 is stored as "3".
					String value = mParamsJson.optString(key);
					// Only these six keys pass. Every other key in the JSON is dropped, and since
					// JSON keys are unique, no key is put twice here.
					if (key.equals(decode(125, 132, 2913)) || key.equals(decode(132, 138, 697)) || key.equals(decode(138, 145, 10037)) || key.equals(versionParam) || key.equals(decode(145, 152, 9801)) || key.equals(forwardedParamKey)) {
						getmParams().put(key, value);
					}
				}
			}

			// version值使用引擎版本和资源版本拼接
			getmParams().put(versionParam, InitProxy.getInstance().getEngineVersion() + decode(152, 153, 5270) + InitProxy.getInstance().getResVersion() + decode(153, 154, 6778));

			// The try covers only the device-info step. Any exception there is logged, fields
			// copied before the failure stay in the map, and the branch is still added afterward.
			try {

				// 设备信息
				JSONObject diJson = DiProxy.getInstance().getDiInfoJson();
				if (diJson != null) {
					// Each field is copied only when the key is present, so missing keys are left
					// out rather than stored as empty strings.
					if (diJson.has(deviceInfoKey1)) {
						getmParams().put(deviceInfoKey1, diJson.optString(deviceInfoKey1));
					}
					if (diJson.has(deviceInfoKey2)) {
						getmParams().put(deviceInfoKey2, diJson.optString(deviceInfoKey2));
					}
					if (diJson.has(deviceInfoKey3)) {
						getmParams().put(deviceInfoKey3, diJson.optString(deviceInfoKey3));
					}
					if (diJson.has(deviceInfoKey4)) {
						getmParams().put(deviceInfoKey4, diJson.optString(deviceInfoKey4));
					}
					if (diJson.has(deviceInfoKey5)) {
						getmParams().put(deviceInfoKey5, diJson.optString(deviceInfoKey5));
					}
					if (diJson.has(forwardedParamKey)) {
						getmParams().put(forwardedParamKey, diJson.optString(forwardedParamKey));
					}
					if (diJson.has(deviceInfoKey6)) {
						getmParams().put(deviceInfoKey6, diJson.optString(deviceInfoKey6));
					}
					if (diJson.has(deviceInfoKey7)) {
						getmParams().put(deviceInfoKey7, diJson.optString(deviceInfoKey7));
					}
					if (diJson.has(deviceInfoKey8)) {
						getmParams().put(deviceInfoKey8, diJson.optString(deviceInfoKey8));
					}
				}
			} catch (Exception e) {
				LogUtils.i(logTag, decode(154, 222, 96) + e.toString());
				e.toString();
			}

			Map<String, Object> mParams = getmParams();
			// The map is the default HashMap, so a null branch is stored as a null value rather
			// than rejected.
			String branch = InitProxy.getInstance().getmBranch();
			mParams.put(decode(222, 228, 6251), branch);
		}

		// Runs whether or not ParamsInfo existed, logging the final map.
		LogUtils.i(logTag, decode(228, 298, 7130) + getmParams().toString());
	}

	@Override
	public void onResponseHandle(NetResponse mResponse) {
		// This local TAG shadows the static one for the rest of the method.
		String TAG = decode(367, 372, 11111);
		LogUtils.i(TAG, decode(372, 407, 9864));
		// 回调
		NetCallbackImpl mCallback = getmNetCallbackImpl();
		if (mResponse != null) {
			int statusCode = mResponse.getmStatusCode();
			LogUtils.i(TAG, decode(407, 448, 15175) + statusCode);
			// 进行流的读取，并返回给上层进行是否是否成功处理
			InputStream mInputStream = mResponse.getmInputStream();
			// Starting from an empty string means the callback receives "" when there is no stream
			// or reading fails.
			String mResponseInfo = "";
			if (mInputStream != null) {
				try {
					// If the decoded charset name is not supported, UnsupportedEncodingException
					// is caught below and the text stays empty.
					InputStreamReader mInputStreamReader = new InputStreamReader(mInputStream, decode(448, 453, 8507));
					BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
					StringBuilder sb = new StringBuilder();
					String line = "";
					// readLine strips line terminators and lines are appended with no separator,
					// so a body of "a\nb" becomes "ab".
					while ((line = mBufferedReader.readLine()) != null) {
						sb.append(line);
					}
					// Assigned only after the whole stream is read. An IOException partway through
					// drops the partial text.
					mResponseInfo = sb.toString();
					LogUtils.i(TAG, decode(453, 494, 14498) + mResponseInfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				LogUtils.i(TAG, decode(494, 541, 12936));
			}

			// The status is forwarded even when there was no stream. Nothing is called when no
			// callback is set.
			if (mCallback != null)
				mCallback.onNetCallback(statusCode, mResponseInfo);
		} else {
			// A null response is reported with the fixed code -2 and a fixed message.
			if (mCallback != null)
				mCallback.onNetCallback(-2, decode(541, 556, 12056));
		}
	}

	@Override
	public void onInterruptHandle(String errorInfo, Object extro) {
		// Only logs. errorInfo and extro are ignored and the callback is not invoked.
		LogUtils.i(decode(326, 331, 17466), decode(331, 367, 26484));
	}

	@Override
	public Integer call() throws Exception {
		// Blocks the calling thread until the response handler finishes. It always returns 1
		// whatever the outcome, and exceptions from sendRequest propagate to the caller, such as a
		// Future.
		LogUtils.i(decode(298, 303, 25205), decode(303, 326, 25599));
		NetProxy.getInstance().sendRequest(this);
		return 1;
	}

	// 按区间异或解出字符串
	private static String decode(int start, int end, int key) {
		// All decode calls in this class read ranges of the same table. Each range and key pair
		// must stay matched to its entries.
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedStringRequestChars[start + index] ^ key);
		}
		return new String(chars);
	}
}
