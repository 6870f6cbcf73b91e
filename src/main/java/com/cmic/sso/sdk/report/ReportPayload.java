/*
 * Collects the values for one report and turns them into a flat JSON object. ReportUploader fills
 * the fields through the setters, and some setters have package access, so only that package can
 * set them. It also drains the errors list before it calls toJson. toJson writes each field under
 * a key decoded from this class's table. The class only supplies that JSON body: getPath and
 * buildUrl return null here.
 */
package com.cmic.sso.sdk.report;

import android.text.TextUtils;

import com.cmic.sso.sdk.payload.RequestPayload;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields map one to one onto JSON entries in toJson, but the names need not describe the content.
 * Go by what ReportUploader.fillReport and upload pass to each setter.
 */
public class ReportPayload extends RequestPayload {

	private String accessToken;
	private String appId;
	private String bindId;
	private String callerPackage;
	private String carrierName;
	private String clientVersion;
	private String deviceId;
	private String deviceModel;
	private JSONArray exceptions;
	private String hostName;
	private String imsi;
	private String networkOperator;
	private String networkType;
	private String osVersion;
	private String phoneNumber;
	private String pluginVersion;
	private String redirectUrl;
	private String reqId;
	private String requestType;
	/**
	 * sdkVersion starts as an empty string and not null, so its key is written even if
	 * setSdkVersion is never called.
	 */
	private String sdkVersion = "";
	private String sessionId;
	/**
	 * org.json drops a key whose value is put as null. Any field still null when toJson runs is
	 * therefore left out of the JSON, not written as null.
	 */
	private String simStatus = null;
	private String encryptKey = null;
	private String authMode = null;
	private String appSignature = null;
	private String sourceType = null;
	private String nonce = null;
	private String timestamp = null;
	private String systemName = null;

	public void setImsi(String imsi){
		this.imsi = imsi;
	}

	public void setNetworkType(String networkType){
		this.networkType = networkType;
	}

	public void setAccessToken(String accessToken){
		this.accessToken = accessToken;
	}

	public void setRedirectUrl(String redirectUrl){
		this.redirectUrl = redirectUrl;
	}

	/**
	 * Set only by ReportUploader, and only when at least one error was turned into JSON. Otherwise
	 * the field keeps its earlier value.
	 */
	void setExceptions(JSONArray exceptions){
		this.exceptions = exceptions;
	}

	public void setAppId(String appId){
		this.appId = appId;
	}

	public void setRequestType(String requestType){
		this.requestType = requestType;
	}

	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}

	public void setBindId(String bindId){
		this.bindId = bindId;
	}

	public void setReqId(String reqId){
		this.reqId = reqId;
	}

	public void setCallerPackage(String callerPackage){
		this.callerPackage = callerPackage;
	}

	public void setCarrierName(String carrierName){
		this.carrierName = carrierName;
	}

	public void setHostName(String hostName){
		this.hostName = hostName;
	}

	public void setSdkVersion(String sdkVersion){
		this.sdkVersion = sdkVersion;
	}

	public void setDeviceId(String deviceId){
		this.deviceId = deviceId;
	}

	public void setClientVersion(String clientVersion){
		this.clientVersion = clientVersion;
	}

	public void setOsVersion(String osVersion){
		this.osVersion = osVersion;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	void setNetworkOperator(String networkOperator){
		this.networkOperator = networkOperator;
	}

	void setAppSignature(String appSignature){
		this.appSignature = appSignature;
	}

	void setNonce(String nonce){
		this.nonce = nonce;
	}

	void setSourceType(String sourceType){
		this.sourceType = sourceType;
	}

	public void setPluginVersion(String pluginVersion){
		this.pluginVersion = pluginVersion;
	}

	void setSimStatus(String simStatus){
		this.simStatus = simStatus;
	}

	public void setDeviceModel(String deviceModel){
		this.deviceModel = deviceModel;
	}

	void setEncryptKey(String encryptKey){
		this.encryptKey = encryptKey;
	}

	public void setSystemName(String systemName){
		this.systemName = systemName;
	}

	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	void setAuthMode(String authMode){
		this.authMode = authMode;
	}

	/**
	 * Both overrides return null. This payload gives its JSON to RequestManager.requestFromJson
	 * and does not build its own path or URL.
	 */
	@Override
	public String getPath() {
		return null;
	}

	@Override
	protected String buildUrl(String paramsStr) {
		return null;
	}

	/**
	 * toJson reads this table in back-to-back slices, from [0,5) up to [343,346). A new entry
	 * needs its own characters appended at the end and a matching start, end and key.
	 */
	private static short[] encoded = new short[]{(short)776, (short)793, (short)793, (short)768, (short)781, (short)6451, (short)6453, (short)6438, (short)6436, (short)6434, (short)6414, (short)6435, (short)4487, (short)4502, (short)4502, (short)4520, (short)4487, (short)4491, (short)4483, (short)1241, (short)1224, (short)1224, (short)1262, (short)1245, (short)1226, (short)1227, (short)1233, (short)1239, (short)1238, (short)5289, (short)5310, (short)5297, (short)5260, (short)5311, (short)5288, (short)5289, (short)5299, (short)5301, (short)5300, (short)2209, (short)2213, (short)2233, (short)2227, (short)2235, (short)2191, (short)2236, (short)2239, (short)2231, (short)2233, (short)2238, (short)2191, (short)2225, (short)2238, (short)2228, (short)2210, (short)2239, (short)2233, (short)2228, (short)2191, (short)2281, (short)2302, (short)2277, (short)2302, (short)2272, (short)945, (short)958, (short)955, (short)951, (short)956, (short)934, (short)902, (short)939, (short)930, (short)951, (short)6545, (short)6558, (short)6548, (short)6530, (short)6559, (short)6553, (short)6548, (short)2894, (short)2899, (short)2903, (short)2911, (short)2933, (short)2895, (short)2894, (short)3089, (short)3078, (short)3090, (short)3094, (short)3078, (short)3088, (short)3095, (short)3127, (short)3082, (short)3086, (short)3078, (short)4274, (short)4261, (short)4275, (short)4272, (short)4271, (short)4270, (short)4275, (short)4261, (short)4244, (short)4265, (short)4269, (short)4261, (short)1402, (short)1395, (short)1406, (short)1391, (short)1388, (short)1402, (short)1403, (short)1355, (short)1398, (short)1394, (short)1402, (short)4300, (short)4315, (short)4303, (short)4299, (short)4315, (short)4301, (short)4298, (short)4330, (short)4295, (short)4302, (short)4315, (short)1419, (short)1420, (short)1430, (short)1415, (short)1424, (short)1412, (short)1411, (short)1409, (short)1415, (short)1462, (short)1435, (short)1426, (short)1415, (short)8418, (short)8421, (short)8447, (short)8430, (short)8441, (short)8429, (short)8426, (short)8424, (short)8430, (short)8392, (short)8420, (short)8431, (short)8430, (short)5911, (short)5904, (short)5898, (short)5915, (short)5900, (short)5912, (short)5919, (short)5917, (short)5915, (short)5947, (short)5906, (short)5919, (short)5901, (short)5902, (short)5915, (short)5914, (short)7677, (short)7678, (short)7670, (short)7672, (short)7679, (short)7621, (short)7656, (short)7649, (short)7668, (short)8513, (short)8540, (short)8519, (short)8513, (short)8532, (short)8528, (short)8525, (short)8523, (short)8522, (short)8567, (short)8528, (short)8517, (short)8519, (short)8527, (short)8560, (short)8534, (short)8517, (short)8519, (short)8513, (short)9396, (short)9387, (short)9406, (short)9385, (short)9402, (short)9391, (short)9396, (short)9385, (short)9359, (short)9378, (short)9387, (short)9406, (short)5486, (short)5477, (short)5492, (short)5495, (short)5487, (short)5490, (short)5483, (short)5460, (short)5497, (short)5488, (short)5477, (short)2299, (short)2288, (short)2273, (short)2274, (short)2298, (short)2279, (short)2302, (short)2262, (short)2297, (short)2292, (short)2278, (short)2278, (short)3315, (short)3299, (short)3312, (short)3327, (short)3317, (short)6805, (short)6786, (short)6806, (short)6819, (short)6786, (short)6801, (short)6798, (short)6788, (short)6786, (short)9324, (short)9339, (short)9327, (short)9293, (short)9319, (short)9325, (short)9322, (short)9339, (short)9331, (short)4713, (short)4723, (short)4727, (short)4697, (short)4731, (short)4712, (short)4734, (short)4692, (short)4719, (short)4727, (short)8448, (short)8452, (short)8474, (short)8448, (short)8506, (short)8477, (short)8456, (short)8477, (short)8460, (short)3501, (short)3514, (short)3500, (short)3498, (short)3507, (short)3499, (short)3484, (short)3504, (short)3515, (short)3514, (short)8891, (short)8865, (short)8845, (short)8864, (short)8893, (short)8893, (short)8870, (short)8303, (short)8309, (short)8281, (short)8310, (short)8302, (short)8297, (short)8296, (short)8291, (short)8277, (short)8306, (short)8295, (short)8306, (short)8291, (short)8278, (short)8291, (short)8308, (short)8299, (short)8303, (short)8309, (short)8309, (short)8303, (short)8297, (short)8296, (short)6384, (short)6392, (short)6389, (short)8384, (short)8394, (short)8384, (short)8444, (short)8387, (short)8406, (short)8385, (short)8423, (short)8394, (short)8387, (short)8406, (short)6949, (short)6965, (short)6948, (short)6975, (short)6950, (short)6914, (short)6959, (short)6950, (short)6963, (short)6658, (short)6670, (short)6679};

	// XOR-decodes a slice of the encoded table
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		// Each output char is encoded[start + i] XOR key, so start must be at least 0, end must be
		// at most the table length, and end must be at least start.
		for (int i = 0; i < end -start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Thread-safe list of throwables waiting for the next upload. ReportUploader.upload turns them
	 * into JSON and then clears the list. Iterating it works on a snapshot, so adding from another
	 * thread does not throw.
	 */
	public CopyOnWriteArrayList<Throwable> errors = new CopyOnWriteArrayList<>();

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Every put uses the next slice of the table with its own key. Changing a range or a
			// key changes the JSON name sent for that field.
			json.put(decode(0, 5, 873), appId);
			json.put(decode(5, 12, 6471), simStatus);
			json.put(decode(12, 19, 4582), deviceId);
			json.put(decode(19, 29, 1208), clientVersion);
			// Unlike the other entries, these two values are not fields. Both key and value are
			// decoded constants, so they are the same in every report.
			json.put(decode(29, 39, 5338), decode(39, 64, 2256));
			json.put(decode(64, 74, 978), decode(74, 81, 6640));
			json.put(decode(81, 88, 2874), phoneNumber);
			json.put(decode(88, 99, 3171), deviceModel);
			json.put(decode(99, 111, 4288), systemName);
			json.put(decode(111, 122, 1311), timestamp);
			json.put(decode(122, 133, 4286), sessionId);
			json.put(decode(133, 146, 1506), sdkVersion);
			json.put(decode(146, 159, 8331), hostName);
			json.put(decode(159, 175, 6014), carrierName);
			json.put(decode(175, 184, 7569), pluginVersion);
			// Holds the JSONArray built by ReportUploader.upload, with one object per throwable.
			// If no array was ever set, the field is null and the key is left out.
			json.put(decode(184, 203, 8484), exceptions);
			json.put(decode(203, 215, 9435), appSignature);
			json.put(decode(215, 226, 5376), nonce);
			json.put(decode(226, 238, 2197), encryptKey);
			// callerPackage holds whatever fillReport passes in, which is DeviceInfo.getBrand(),
			// not a package name.
			json.put(decode(238, 243, 3217), this.callerPackage);
			json.put(decode(243, 252, 6887), authMode);
			json.put(decode(252, 261, 9246), sourceType);
			json.put(decode(261, 271, 4634), networkOperator);
			json.put(decode(271, 280, 8553), osVersion);
			json.put(decode(280, 290, 3551), bindId);
			json.put(decode(290, 297, 8914), reqId);
			json.put(decode(297, 320, 8198), requestType);
			json.put(decode(320, 323, 6321), imsi);
			json.put(decode(323, 334, 8371), networkType);
			json.put(decode(334, 343, 6998), accessToken);
			// redirectUrl is the only field checked here. An empty string is left out as well as
			// null, while every other empty string is still written.
			if (!TextUtils.isEmpty(redirectUrl)) {
				json.put(decode(343, 346, 6759), redirectUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result reflects the field values at the moment of the call, so all setters must run
		// before this.
		return json;
	}
}
