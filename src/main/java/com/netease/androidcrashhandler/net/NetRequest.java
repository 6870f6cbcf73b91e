/*
 * Abstract base for a request. It carries the URL, method, headers, two timeouts, a parameter map
 * and an optional callback. Subclasses supply the response and interrupt handlers and call(),
 * which lets a request be submitted as a Callable and run through NetProxy. The fields are
 * protected and mutable, so setters and subclass constructors fill them in before the request
 * runs. toString builds a one-line summary for logging.
 */
package com.netease.androidcrashhandler.net;

import com.netease.androidcrashhandler.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

// 网络请求抽象类
public abstract class NetRequest implements NetResponseImpl, NetInterrupterImpl, Callable<Integer> {

	private static short[] encodedRequestChars = { 5519, 5520, 5516, 5515, -31387, -31410, -31393, -31367, -31410, -31398, -31394, -31410,
			-31400, -31393, -31477, -31376, -31400, -31410, -31393, -31418, -31362, -31399, -31417, -31370, -31477,
			-31394, -31399, -31417, -31477, -31466, -31477, -31906, -31912, -31925, -31927, -31921, 20802, 20841, 20856,
			20830, 20841, 20861, 20857, 20841, 20863, 20856, 20780, 20833, 20825, 20862, 20832, 20785, 17645, 17633,
			17580, 17548, 17572, 17589, 17577, 17582, 17573, 17660, 24097, 24109, 24160, 24133, 24168, 24172, 24169,
			24168, 24191, 24128, 24172, 24189, 24112, 28809, 28805, 28872, 28917, 28868, 28887, 28868, 28872, 28886,
			28824, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104,
			-16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104, -16104,
			-16104, -16031, -16003, -16004, -16026, -16004, -16026, -16003, -16032, -16012, -16005, -16014, -16001,
			-16004, -16016, -16013, -16016, -16005, -16014, 23637, 23636, 23669, 23678, 23620, 23625, 23678, 23658,
			23662, 23678, 23656, 23663 };

	private static String TAG = decode(129, 141, 23579);
	/**
	 * Built once when the class loads from table entries 85 to 128, giving 44 chars, and shared by
	 * every request as a public static field.
	 */
	public static String BOUNDARY = decode(85, 129, -16075);

	/**
	 * Starts as an empty string rather than null, so toString shows nothing here until setmUrl is
	 * called.
	 */
	protected String mUrl = "";
	/**
	 * The default method comes from the first four table entries and applies until setmMethod
	 * replaces it.
	 */
	protected String mMethod = decode(0, 4, 5599);
	protected HashMap<String, Object> mHeaderMap = new HashMap<String, Object>();
	/**
	 * Both timeouts default to 5000 for every request unless their setters change them.
	 */
	protected int mConnectTimeOut = 5000;
	protected int mReadTimeOut = 5000;
	/**
	 * This is the live map that subclasses fill through getmParams().put. Replacing it with null
	 * makes toString skip it, but later put calls would then throw NullPointerException.
	 */
	protected Map<String, Object> mParamsMap = new HashMap<String, Object>();

	/**
	 * Null until a caller sets it, so handlers must check it before invoking it.
	 */
	private NetCallbackImpl mNetCallbackImpl = null;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		// The prefixed new URL is logged before the field is overwritten.
		String mInfo = decode(4, 31, -31445) + mUrl;
		LogUtils.i(decode(31, 36, -31958), mInfo);
		this.mUrl = mUrl;
	}

	public String getmMethod() {
		return mMethod;
	}

	public void setmMethod(String mMethod) {
		this.mMethod = mMethod;
	}

	public int getmConnectTimeOut() {
		return mConnectTimeOut;
	}

	public void setmConnectTimeOut(int mConnectTimeOut) {
		this.mConnectTimeOut = mConnectTimeOut;
	}

	public int getmReadTimeOut() {
		return mReadTimeOut;
	}

	public void setmReadTimeOut(int mReadTimeOut) {
		this.mReadTimeOut = mReadTimeOut;
	}

	/**
	 * Returns the map itself, not a copy, so callers' puts change this request's parameters.
	 */
	public Map<String, Object> getmParams() {
		return mParamsMap;
	}

	public void setmParams(Map<String, Object> mParams) {
		this.mParamsMap = mParams;
	}

	public HashMap<String, Object> getmHeaderMap() {
		return mHeaderMap;
	}

	public void setmHeaderMap(HashMap<String, Object> mHeaderMap) {
		this.mHeaderMap = mHeaderMap;
	}

	public NetCallbackImpl getmNetCallbackImpl() {
		return mNetCallbackImpl;
	}

	public void setmNetCallbackImpl(NetCallbackImpl mNetCallbackImpl) {
		this.mNetCallbackImpl = mNetCallbackImpl;
	}

	@Override
	public String toString() {
		// URL and method are always included. Headers and params are appended only when non-null,
		// and each is printed through HashMap.toString as {key=value, ...}.
		String mString = decode(36, 52, 20748) + mUrl + decode(52, 62, 17601) + mMethod;

		// 打印头文件
		if (mHeaderMap != null)
			mString += (decode(62, 75, 24077) + mHeaderMap.toString());

		// 打印参数
		if (mParamsMap != null) {
			mString += (decode(75, 85, 28837) + mParamsMap.toString());
		}

		return mString;
	}

	// 按区间异或解出字符串
	private static String decode(int start, int end, int key) {
		// Same range-and-key scheme as the other files, read from this class's own table.
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedRequestChars[start + index] ^ key);
		}
		return new String(chars);
	}
}
