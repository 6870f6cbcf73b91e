/*
 * Parses a real-name lookup response into nullable fields and offers two checks on the result.
 * Boxed types are used so that a missing key stays null and can be told apart from false or 0.
 * build fills only the keys present. isInfoValid and isExistError then read those nulls to decide
 * which case applies.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

public class RealNameInfo {
	public String appealLink;//申诉链接
	public String appealMsg;//申诉信息
	/**
	 * Stays null when the key is absent; isInfoValid needs it to be non-null.
	 */
	public Boolean gte14;//是否年满14岁
	public String idNumMask;//脱敏后的身份证号
	public String nameMask;//脱敏后的用户名
	/**
	 * Any present value, even 0, counts as an error, because isExistError and isInfoValid test
	 * only for null.
	 */
	public Integer errorCode;//返回码
	public String butText;//按钮文字

	/**
	 * Null or empty input, or a null parse result, returns an object with every field null, so
	 * isInfoValid is false and isExistError is false.
	 */
	public static RealNameInfo build(String responseStr) {
		RealNameInfo unite = new RealNameInfo();
		if (!TextUtils.isEmpty(responseStr)) {
			JSONObject jsonObj = JsonOrgUtils.createJsonObject(responseStr);
			if (jsonObj != null) {
				if (jsonObj.has(ptr(0, 10, -16222))) {
					unite.appealLink = JsonOrgUtils.getString(jsonObj, ptr(0, 10, -16222));
				}
				if (jsonObj.has(ptr(10, 19, -15936))) {
					unite.appealMsg = JsonOrgUtils.getString(jsonObj, ptr(10, 19, -15936));
				}
				if (jsonObj.has(ptr(19, 24, -11865))) {
					unite.gte14 = JsonOrgUtils.getBooleanExact(jsonObj, ptr(19, 24, -11865));
				}
				if (jsonObj.has(ptr(24, 33, -11419))) {
					unite.idNumMask = JsonOrgUtils.getString(jsonObj, ptr(24, 33, -11419));
				}
				if (jsonObj.has(ptr(33, 41, -11440))) {
					unite.nameMask = JsonOrgUtils.getString(jsonObj, ptr(33, 41, -11440));
				}
				if (jsonObj.has(ptr(41, 48, -11538))) {
					unite.errorCode = JsonOrgUtils.getInt(jsonObj, ptr(41, 48, -11538));
				}
				if (jsonObj.has(ptr(48, 55, -8213))) {
					unite.butText = JsonOrgUtils.getString(jsonObj, ptr(48, 55, -8213));
				}
			}
		}
		return unite;
	}

	/**
	 * 判断是否有info的内容
	 */
	public boolean isInfoValid() {
		// True only with no error code, both masked values non-empty, and gte14 present. For
		// example, a response with both masks and gte14 but an error code of 0 gives false.
		return (errorCode == null && !TextUtils.isEmpty(idNumMask) && !TextUtils.isEmpty(nameMask) && gte14 != null);
	}

	public boolean isExistError() {
		return errorCode != null;
	}

	/**
	 * Key decoder: end minus start chars, each taken from the table at start + i and XORed with
	 * the key.
	 */
	private static String ptr(int volatileData1, int volatileData2, int volatileData3) {
		char[] data = new char[volatileData2 - volatileData1];
		for (int i = 0; i < volatileData2 - volatileData1; i++) {
			data[i] = (char) (encodedChars[volatileData1 + i] ^ volatileData3);
		}
		return new String(data);
	}

	/**
	 * The slices used by build run back to back from index 0 to 55.
	 */
	private static short[] encodedChars = {-16189, -16174, -16174, -16185, -16189, -16178, -16146, -16181, -16180, -16183, -15967, -15952, -15952, -15963, -15967, -15956, -15987, -15949, -15961, -11840, -11821, -11838, -11882, -11885, -11508, -11519, -11477, -11504, -11512, -11480, -11516, -11498, -11506, -11458, -11471, -11459, -11467, -11491, -11471, -11485, -11461, -11637, -11620, -11620, -11603, -11647, -11638, -11637, -8311, -8290, -8289, -8257, -8306, -8301, -8289};
}
