/*
 * Reads system properties through a method found once by reflection, when the class loads. The
 * static block looks up a class by a decoded name and keeps the first public method whose name
 * matches a decoded string. get then calls that method statically with a key and a default.
 */
package com.netease.ntunisdk.core.others;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 使用系统隐藏属性方式获取内容
 * 
 */
public class SystemPropProxy {

	private static short[] encoded = {3541, 3546, 3536, 3526, 3547, 3549, 3536, 3482, 3547, 3527, 3482, 3559, 3533, 3527, 3520, 3537, 3545, 3556, 3526, 3547, 3524, 3537, 3526, 3520, 3549, 3537, 3527, 11262, 11260, 11245};

	// Decodes an XOR-masked slice of the encoded table
	private static String decode(int i, int i2, int i3) {
		char[] chars = new char[i2 - i];
		for (int i4 = 0; i4 < i2 - i; i4++) {
			chars[i4] = (char) (encoded[i + i4] ^ i3);
		}
		return new String(chars);
	}

	private static Method propGetMethod = null;// 属性获取methed


	//加载属性获取类和获取方法
	static {
		// The do-while(false) lets break leave the block early, which leaves propGetMethod null
		// when the class is missing.
		do {
			Class<?> propClass;
			try {
				propClass = Class.forName(decode(0, 27, 3508));
			} catch (ClassNotFoundException e) {
				break;
			}

			Method[] methods = propClass.getMethods();
			for (Method method : methods) {
				String vMethodName = method.getName();
				if (decode(27, 30, 11161).equals(vMethodName)) {
					propGetMethod = method;
					break;
				}
			}
		}while (false);
	}

	private SystemPropProxy() {

	}

	/**
	 * 获取系统属性
	 */
	public static String get(String key, String def) {
		try {
			// The null receiver means a static method is called. Reflection and invocation
			// failures are printed, and def is returned.
			return (String) propGetMethod.invoke(null, key, def);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		return def;
	}

}
