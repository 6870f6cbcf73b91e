/*
 * Static helpers shared by the counting code: timestamps built from a time offset kept in
 * DnsConfig, Base64 encoding and decoding, a message digest rendered as hex, checks on permission
 * and network state, conversion of maps to JSON, and verbose logging switched on per app key.
 * Every string literal is stored as masked shorts in encryptedData and rebuilt by decrypt at the
 * point of use. Every method is static and stateless apart from reading DnsConfig, so calls can
 * come in any order.
 */
package com.netease.mcount.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.mcount.DnsConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class McountUtils {
	
	private static short[] encryptedData = {6445,6445,6445,6445,6521,6425,6425,6521,6448,6448,6516,6428,6428,6510,6457,6457,6510,6439,6439,6984,4222,5290,5284,5256,5266,5257,5267,5283,5250,5253,5266,5248,5319,5322,5319,6213,4506,4501,4511,4489,4500,4498,4511,4565,4491,4510,4489,4502,4498,4488,4488,4498,4500,4501,4565,4530,4533,4527,4542,4521,4533,4542,4527,1024,1036,1037,1037,1030,1024,1047,1034,1045,1034,1047,1050,7309,7315,7324,7315,2976,2979,3007,3000,3052,3004,2985,3006,2977,2981,3007,3007,2981,2979,2978,3062,3052,2989,2978,2984,3006,2979,2981,2984,3042,3004,2985,3006,2977,2981,3007,3007,2981,2979,2978,3042,2949,2946,2968,2953,2974,2946,2953,2968,9542,9551,9534};
	
	/**
	 * Rebuilds a string by XOR-ing each short in encryptedData[begin, end) with key. The end index
	 * is exclusive, so decrypt(19, 20, k) yields one character, and a range past the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String decrypt(int begin, int end, int key) {
		char [] chars = new char[end - begin];
		for(int i = 0; i < end - begin; i++) {
			chars[i] = (char)(encryptedData[begin + i] ^ key);
		}
		return new String(chars);
	}

	public static String currentTimeString() {
		return new SimpleDateFormat(decrypt(0, 19, 6484), Locale.CHINA).format(new Date(
				getServerTime()));
	}

	/**
	 * Base64加密
	 */
	public static String encodeBase64(String input) {
		if (input == null) {
			return null;
		}
		return Base64Codec.encodeToString(input.getBytes(), 2);
	}

	/**
	 * 获取系统服务器时间
	 */
	public static long getServerTime() {
		// The device wall clock is used until DnsConfig.lastRequestTime is positive. After that
		// the time comes from the monotonic clock: with elapsedRealtime 5000, lastRequestTime
		// 1000000 and lastFailureTime 3000, the result is 1002000.
		if (DnsConfig.lastRequestTime <= 0) {
			return System.currentTimeMillis();
		} else {
			return SystemClock.elapsedRealtime()
					+ DnsConfig.lastRequestTime
					- DnsConfig.lastFailureTime;
		}
	}

	/**
	 * 压缩摘要
	 */
	public static byte[] computeDigest(byte[] message) {
		MessageDigest digest;
		try {
			// The algorithm name is decoded from the table. If no provider supports it the method
			// returns null, so callers must check before handing the result to toHexString.
			digest = MessageDigest.getInstance(decrypt(123, 126, 9483));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		digest.update(message);
		return digest.digest();
	}

	public static void handleException(Throwable t) {
	}

	/**
	 * 判断当前网络是否可用并且类型匹配
	 */
	public static boolean isNetworkConnected(Context context) {
		if (!hasPermission(context, decrypt(36, 63, 4603))) {			
			logWarning(decrypt(79, 123, 3020));
			return false;
		}
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(decrypt(63, 75, 1123));
		NetworkInfo info = null;
		try{
			info = connManager.getActiveNetworkInfo();
			if (info == null)
				return false;
			if (!info.isAvailable())
				return false;
			// Returns true only when an active network exists, is available, and its type name
			// equals one fixed decoded value. Any other type, or any exception from the
			// connectivity service, yields false.
			return decrypt(75, 79, 7386).equals(info.getTypeName());
		}catch(Exception e){
			handleException(e);
		}
		return false;
	}

	/**
	 * 检查权限
	 */
	public static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			handleException(e);
		}
		return false;
	}

	/**
	 * 日志警告输出（空实现）
	 */
	public static final void logWarning(String msg) {
	}

	/**
	 * Base64后解密
	 */
	public static String decodeBase64(String value) {
		if (value == null)
			return null;
		return new String(Base64Codec.decode(value, 2));
	}

	/**
	 * 根据传入的字符串链接
	 */
	public static String joinWithSeparator(String first, String second) {
		return first + decrypt(19, 20, 6935) + second;
	}

	/**
	 * 将字节数组转换为十六进制形式的数据
	 */
	public static String toHexString(byte[] strByte) {
		StringBuffer sb = new StringBuffer();
		String strHex = null;
		for (int i = 0; i < strByte.length; i++) {
			// Masking with 0xFF maps negative bytes into 0..255, so -1 becomes ff rather than
			// ffffffff. A one-digit result such as 5 gets a one-character prefix, so each byte
			// contributes two characters.
			strHex = Integer.toHexString(strByte[i] & 0xFF);
			if (strHex.length() == 1) {
				sb.append(decrypt(20, 21, 4174)).append(strHex);
			} else {
				sb.append(strHex);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 将map装换为json对象
	 */
	public static JSONObject mapToJson(Map<String, Object> map){
		JSONObject params = new JSONObject();
		for(Map.Entry<String, Object> entry : map.entrySet()){
			try {
				// Keys are trimmed, so " a" and "a" collide and the later entry wins. A null map
				// or null key throws NullPointerException, while an entry rejected by put is
				// dropped and the rest are still added.
				params.put(entry.getKey().trim(), entry.getValue());
			} catch (JSONException e) {
				handleException(e);
			}
		}
		return params;
	}
	public  static final void logVerbose(String appkey, String prefix, String msg ){
		// Keys shorter than six characters skip the config lookup because the tag below takes the
		// first six. For example, appkey "abcdefgh" with prefix P is tagged as the decoded text,
		// then P, then "abcdef".
		if(TextUtils.isEmpty(appkey)||appkey.length()<6){
			logWarning(appkey + decrypt(35, 36, 6245) + msg );
		}else{
			if(DnsConfig.getInstance(appkey, prefix).enabled){
				Log.v(decrypt(21, 35, 5351)+prefix+appkey.substring(0, 6), msg);
			}
		}
	}

}
