/*
 * Looks up a string property getter once, by reflection, in a static initializer and caches it.
 * get exposes that getter and falls back to the caller's default when the reflective call fails.
 */
package com.netease.ntunisdk.core.notches;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropProxy {
	private static short[] encodedStrings = {
			11651, 11660, 11654, 11664, 11661, 11659, 11654, 11724, 11661, 11665, 11724, 11697,
			11675, 11665, 11670, 11655, 11663, 11698, 11664, 11661, 11666, 11655, 11664, 11670, 11659, 11655, 11665,
			6239, 6237, 6220 };
	private static Method getPropMethod;
	static {
		Class<?> SystemProp = null;
		try {
			SystemProp = Class.forName(decodeString(0, 27, 11746));
			Method[] methods = SystemProp.getMethods();
			for (Method method : methods) {
				String string_MethodName = method.getName();
				if (decodeString(27, 30, 6200).equals(string_MethodName)) {
					getPropMethod = method;
					break;
				}
			}
		} catch (ClassNotFoundException e) {
		}
	}

	private SystemPropProxy() {
	}

	public static String get(String key, String defValue) {
		try {
			// Passing null as receiver requires the cached method to be static. A null
			// getPropMethod throws NullPointerException, which get does not catch; NotchImplMiui's
			// checkModel catches it as a Throwable.
			return (String) getPropMethod.invoke(null, key, defValue);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return defValue;
	}
	// XOR-decodes the range [start, end) of encodedStrings with the given key
	private static String decodeString(int start, int end, int key) {
		char[] val = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			val[i] = (char) (encodedStrings[start + i] ^ (short) key);
		}
		return new String(val);
	}
}
