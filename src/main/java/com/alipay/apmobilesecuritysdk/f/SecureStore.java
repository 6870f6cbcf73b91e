/*
 * Encrypts and decrypts strings with the key from CipherHelper.extractKey in two places:
 * SettingsStore entries and fields of a JSON object in a file read through ExternalFileReader. The
 * read methods return null on blank arguments, missing data, bad JSON or decrypt failure, and they
 * swallow every Throwable. The JSON methods lock on the class, so a read and a write for the same
 * path do not interleave.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import com.alipay.sdk.crypto2.CipherHelper;
import com.alipay.sdk.m.storage.ExternalFileReader;
import com.alipay.sdk.m.storage.ExternalStorageUtils;
import com.alipay.sdk.m.storage.SettingsStore;
import com.alipay.sdk.m.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecureStore {
	/**
	 * A masked path segment, decoded in writeJsonField into the directory under external storage.
	 */
	private static short[] encoded = {4508, 4577, 4555, 4545, 4550, 4567, 4575, 4593, 4573, 4572, 4564, 4571, 4565};

	// Decodes the XOR-masked characters encoded[start, end) with the given key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (encoded[start + i] ^ key);
		}
		return new String(chars);
	}

	public static String readEncrypted(Context paramContext,
			String paramString1, String paramString2) {
		// Bad arguments yield null rather than an exception, the same result as a missing value.
		if ((paramContext == null) || (StringUtil.isBlank(paramString1))
				|| (StringUtil.isBlank(paramString2)))
			return null;
		try {
			String str = SettingsStore.get(paramContext, paramString1,
					paramString2, "");
			if (StringUtil.isBlank(str))
				return null;
			// Any decrypt failure is caught below and also yields null.
			return CipherHelper.decrypt(CipherHelper.extractKey(), str);
		} catch (Throwable localThrowable) {
		}
		return null;
	}

	public static String readJsonField(String paramString1, String paramString2) {
		synchronized (SecureStore.class) {
			if ((StringUtil.isBlank(paramString1))
					|| (StringUtil.isBlank(paramString2)))
				return null;
			try {
				JSONObject jsonObject;
				String str1 = ExternalFileReader.readFile(paramString1);
				if (StringUtil.isBlank(str1)) {
					return null;
				}
				jsonObject = new JSONObject(str1);
				// getString throws when the field is absent, which is caught and turned into null.
				String str2 = jsonObject.getString(paramString2);
				if (StringUtil.isBlank(str2))
					return null;
				return CipherHelper.decrypt(CipherHelper.extractKey(), str2);
			} catch (Throwable localThrowable) {
			}
			return null;
		}
	}

	public static void writeEncrypted(Context paramContext,
			String paramString1, String paramString2, String paramString3) {
		// Blank names or a null context make the call return silently, without writing anything.
		if ((StringUtil.isBlank(paramString1))
				|| (StringUtil.isBlank(paramString2)) || (paramContext == null))
			return;
		try {
			String str = CipherHelper.encrypt(CipherHelper.extractKey(),
					paramString3);
			// Each call writes a single-entry map, so only this one key is set.
			Map<String, String> localMap = new HashMap<>();
			localMap.put(paramString2, str);
			SettingsStore.put(paramContext, paramString1, localMap);
		} catch (Throwable localThrowable) {
		}
	}

	// Builds the encrypted JSON, then stores it in the system property and deletes the external file for the key
	public static void writeJsonField(String paramString1,
			String paramString2, String paramString3) {
		String fileRelativePath;
		File file;
		synchronized (SecureStore.class) {
			if ((StringUtil.isBlank(paramString1))
					|| (StringUtil.isBlank(paramString2)))
				return;
			try {
				String str2 = ExternalFileReader.readFile(paramString1);
				// Starts from an empty object when the file is blank or not valid JSON, so
				// unreadable content is replaced rather than merged.
				JSONObject localObject = new JSONObject();
				if (StringUtil.isNotBlank(str2))
					try {
						JSONObject localJSONObject = new JSONObject(str2);
						localObject = localJSONObject;
					} catch (Exception localException2) {
					}
				String str3 = CipherHelper.encrypt(CipherHelper.extractKey(),
						paramString3);
				((JSONObject) localObject).put(paramString2, str3);
				String str4 = ((JSONObject) localObject).toString();
				try {
					System.setProperty(paramString1, str4);
				} catch (Throwable localThrowable2) {
				}
				if (ExternalStorageUtils.isExternalStorageAvailable()) {
					// The path is the external storage directory, then the decoded segment, then
					// the caller's name; the file is deleted only if it exists as a regular file.
					fileRelativePath = decode(0, 13, 4530)
							+ File.separator + paramString1;
					try {
						if (ExternalStorageUtils
								.isExternalStorageAvailable()) {
							file = new File(
									Environment.getExternalStorageDirectory(),
									fileRelativePath);
							if ((file.exists()) && (file.isFile())) {
								file.delete();
							}
						}
					} catch (Exception localException1) {
					}
				}
			} catch (Throwable localThrowable1) {
			}
		}
	}
}
