/*
 * Parses a server verification response and supplies a preset fallback. build fills only the
 * fields whose keys are present. fail returns a fixed negative result whose message and action
 * text are decoded from the local table and whose action URL comes from HttpConstant. The getters
 * turn null strings into empty strings, so display code never needs a null check.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerVerifyResult {

	public boolean adult;//是否成年
	public boolean check;//是否检测
	public String msg;//提示信息
	public boolean valid;//是否验证
	public String actionContent;//action 文案
	/**
	 * Filled by build from the first action element, or by fail from HttpConstant.getAppealUrl.
	 */
	public String actionUrl;

	/**
	 * Integer.MIN_VALUE marks that no code was received; build keeps it when the key is missing,
	 * and fail sets it explicitly.
	 */
	public int errCode = Integer.MIN_VALUE;

	/**
	 * msg and actionContent are decoded from table slices 42 to 57 and 57 to 65, which lie after
	 * the key slices that build uses.
	 */
	public static ServerVerifyResult fail() {
		ServerVerifyResult unite = new ServerVerifyResult();
		unite.adult = false;
		unite.check = false;
		unite.msg = ptr(42, 57, -3114);
		unite.valid = false;
		unite.actionContent = ptr(57, 65, -9076);
		unite.actionUrl = HttpConstant.getAppealUrl();
		unite.errCode = Integer.MIN_VALUE;
		return unite;
	}

	/**
	 * Unlike fail, this leaves a missing field at false or null, leaves actionUrl null when no
	 * action is present, and returns all defaults for empty or unparsable input.
	 */
	public static ServerVerifyResult build(String responseStr) {
		ServerVerifyResult unite = new ServerVerifyResult();
		if (!TextUtils.isEmpty(responseStr)) {
			JSONObject jsonObj = JsonOrgUtils.createJsonObject(responseStr);
			if (jsonObj != null) {
				if (jsonObj.has(ptr(0, 5, -6691))) {
					unite.check = JsonOrgUtils.getBoolean(jsonObj, ptr(0, 5, -6691));
				}
				if (jsonObj.has(ptr(5, 10, -15750))) {
					unite.valid = JsonOrgUtils.getBoolean(jsonObj, ptr(5, 10, -15750));
				}
				if (jsonObj.has(ptr(10, 13, -15471))) {
					unite.msg = JsonOrgUtils.getString(jsonObj, ptr(10, 13, -15471));
				}
				if (jsonObj.has(ptr(13, 18, -11562))) {
					unite.adult = JsonOrgUtils.getBoolean(jsonObj, ptr(13, 18, -11562));
				}
				if (jsonObj.has(ptr(18, 25, -16214))) {
					unite.errCode = JsonOrgUtils.getInt(jsonObj, ptr(18, 25, -16214));
				}
				if (jsonObj.has(ptr(25, 32, -7274))) {
					// Only the first array element is used; an empty array or a non-object first
					// element leaves both action fields unset.
					JSONArray actionArr = JsonOrgUtils.getJsonArray(jsonObj, ptr(25, 32, -7274));
					if (actionArr != null && actionArr.length() > 0) {
						JSONObject object = JsonOrgUtils.getJsonObject(actionArr, 0);
						if (object != null) {
							if (object.has(ptr(32, 38, -8637))) {
								unite.actionUrl = JsonOrgUtils.getString(object, ptr(32, 38, -8637));
							}
							if (object.has(ptr(38, 42, -13253))) {
								unite.actionContent = JsonOrgUtils.getString(object, ptr(38, 42, -13253));
							}
						}
					}
				}
			}
		}
		return unite;
	}

	/**
	 * Never returns null, so callers can pass the result straight to text display.
	 */
	public String getMsg() {
		if (msg == null) {
			return "";
		}
		return msg;
	}

	public String getActionContent() {
		if (actionContent == null) {
			return "";
		}
		return actionContent;
	}

	public String getActionUrl() {
		if (actionUrl == null) {
			return "";
		}
		return actionUrl;
	}

	/**
	 * Decodes a slice as table[start + i] XOR key; ptr(0, 5, k) gives five chars from indices 0 to
	 * 4.
	 */
	private static String ptr(int volatileData1, int volatileData2, int volatileData3) {
		char[] data = new char[volatileData2 - volatileData1];
		for (int i = 0; i < volatileData2 - volatileData1; i++) {
			data[i] = (char) (encodedChars[volatileData1 + i] ^ volatileData3);
		}
		return new String(data);
	}

	/**
	 * Indices 0 to 41 feed the response keys read by build, and 42 to 64 feed the two fixed
	 * strings set in fail.
	 */
	private static short[] encodedChars = {-6722, -6731, -6728, -6722, -6730, -15860, -15845, -15850, -15853, -15842, -15364, -15390, -15370, -11593, -11598, -11613, -11590, -11614, -16177, -16168, -16168, -16151, -16187, -16178, -16177, -7180, -7197, -7198, -7198, -7175, -7176, -7195, -8649, -8670, -8655, -8668, -8666, -8649, -13233, -13218, -13245, -13233, 32125, -17109, 30743, -17353, -27719, 26319, 30777, 3290, 30753, 31746, -23288, 25115, -27034, -20533, 30723, -28106, 23988, 22346, -29017, -22081, 22341, -16501, -31847};
}
