/*
 * Parses a verification response string into a flat result object. build always returns a new
 * object. Each field is set only when its key is present, so missing keys leave Java defaults: 0,
 * false or null. Keys are produced by the local ptr helper from its own table.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IDVerifyResult {

	public int errCode;//错误码
	public boolean match;//是否一致
	public String msg;//验证提示
	public int remainNum;//剩余次数
	public String actionUrl;
	public String actionContent;

	/**
	 * An empty or null string, or a parse that gives a null JSONObject, returns an object with
	 * every field at its default.
	 */
	public static IDVerifyResult build(String responseStr) {
		IDVerifyResult unite = new IDVerifyResult();
		if (!TextUtils.isEmpty(responseStr)) {
			JSONObject jsonObj = JsonOrgUtils.createJsonObject(responseStr);
			if(jsonObj!=null) {
				// Each key is decoded twice, once for has and once for the read, with identical
				// arguments, so both calls use the same name.
				if (jsonObj.has(ptr(0, 7, -15227))) {
					unite.errCode = JsonOrgUtils.getInt(jsonObj, ptr(0, 7, -15227));
				}
				if (jsonObj.has(ptr(7, 12, -6291))) {
					unite.match = JsonOrgUtils.getBoolean(jsonObj, ptr(7, 12, -6291));
				}
				if (jsonObj.has(ptr(12, 15, -7461))) {
					unite.msg = JsonOrgUtils.getString(jsonObj, ptr(12, 15, -7461));
				}
				if (jsonObj.has(ptr(15, 24, -9478))) {
					unite.remainNum = JsonOrgUtils.getInt(jsonObj, ptr(15, 24, -9478));
				}
				if (jsonObj.has(ptr(24, 31, -12298))) {
					JSONArray actionArr = JsonOrgUtils.getJsonArray(jsonObj, ptr(24, 31, -12298));
					// Only the first element of the action array is read. An empty array or a
					// non-object first element leaves actionUrl and actionContent null.
					if (actionArr != null && actionArr.length() > 0) {
						JSONObject object = JsonOrgUtils.getJsonObject(actionArr, 0);
						if (object != null) {
							if (object.has(ptr(31, 37, -15958))) {
								unite.actionUrl = JsonOrgUtils.getString(object, ptr(31, 37, -15958));
							}
							if (object.has(ptr(37, 41, -10759))) {
								unite.actionContent = JsonOrgUtils.getString(object, ptr(37, 41, -10759));
							}
						}
					}
				}
			}
		}
		return unite;
	}

	/**
	 * Returns end minus start chars, each table[start + i] XOR key; for example, ptr(0, 7, k)
	 * reads indices 0 to 6.
	 */
	private static String ptr(int volatileData1, int volatileData2, int volatileData3) {
		char[] data = new char[volatileData2 - volatileData1];
		for (int i = 0; i < volatileData2 - volatileData1; i++) {
			data[i] = (char) (encodedChars[volatileData1 + i] ^ volatileData3);
		}
		return new String(data);
	}

	private static short[] encodedChars = {-15136, -15113, -15113, -15162, -15126, -15135, -15136, -6400, -6388, -6375, -6386, -6395, -7498, -7512, -7492, -9592, -9569, -9577, -9573, -9581, -9580, -9548, -9585, -9577, -12396, -12413, -12414, -12414, -12391, -12392, -12411, -15906, -15925, -15912, -15923, -15921, -15906, -10867, -10852, -10879, -10867};
}
