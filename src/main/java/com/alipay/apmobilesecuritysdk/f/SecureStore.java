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

	public static String readEncrypted(Context context,
			String name, String key) {
		// Bad arguments yield null rather than an exception, the same result as a missing value.
		if ((context == null) || (StringUtil.isBlank(name))
				|| (StringUtil.isBlank(key)))
			return null;
		try {
			String encrypted = SettingsStore.get(context, name,
					key, "");
			if (StringUtil.isBlank(encrypted))
				return null;
			// Any decrypt failure is caught below and also yields null.
			return CipherHelper.decrypt(CipherHelper.extractKey(), encrypted);
		} catch (Throwable e) {
		}
		return null;
	}

	public static String readJsonField(String fileName, String key) {
		synchronized (SecureStore.class) {
			if ((StringUtil.isBlank(fileName))
					|| (StringUtil.isBlank(key)))
				return null;
			try {
				JSONObject jsonObject;
				String fileContent = ExternalFileReader.readFile(fileName);
				if (StringUtil.isBlank(fileContent)) {
					return null;
				}
				jsonObject = new JSONObject(fileContent);
				// getString throws when the field is absent, which is caught and turned into null.
				String encrypted = jsonObject.getString(key);
				if (StringUtil.isBlank(encrypted))
					return null;
				return CipherHelper.decrypt(CipherHelper.extractKey(), encrypted);
			} catch (Throwable e) {
			}
			return null;
		}
	}

	public static void writeEncrypted(Context context,
			String name, String key, String value) {
		// Blank names or a null context make the call return silently, without writing anything.
		if ((StringUtil.isBlank(name))
				|| (StringUtil.isBlank(key)) || (context == null))
			return;
		try {
			String encrypted = CipherHelper.encrypt(CipherHelper.extractKey(),
					value);
			// Each call writes a single-entry map, so only this one key is set.
			Map<String, String> values = new HashMap<>();
			values.put(key, encrypted);
			SettingsStore.put(context, name, values);
		} catch (Throwable e) {
		}
	}

	// Builds the encrypted JSON, then stores it in the system property and deletes the external file for the key
	public static void writeJsonField(String fileName,
			String key, String value) {
		String fileRelativePath;
		File file;
		synchronized (SecureStore.class) {
			if ((StringUtil.isBlank(fileName))
					|| (StringUtil.isBlank(key)))
				return;
			try {
				String fileContent = ExternalFileReader.readFile(fileName);
				// Starts from an empty object when the file is blank or not valid JSON, so
				// unreadable content is replaced rather than merged.
				JSONObject jsonObject = new JSONObject();
				if (StringUtil.isNotBlank(fileContent))
					try {
						jsonObject = new JSONObject(fileContent);
					} catch (Exception e) {
					}
				String encrypted = CipherHelper.encrypt(CipherHelper.extractKey(),
						value);
				jsonObject.put(key, encrypted);
				String json = jsonObject.toString();
				try {
					System.setProperty(fileName, json);
				} catch (Throwable e) {
				}
				if (ExternalStorageUtils.isExternalStorageAvailable()) {
					// The path is the external storage directory, then the decoded segment, then
					// the caller's name; the file is deleted only if it exists as a regular file.
					fileRelativePath = decode(0, 13, 4530)
							+ File.separator + fileName;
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
					} catch (Exception e) {
					}
				}
			} catch (Throwable e) {
			}
		}
	}
}
