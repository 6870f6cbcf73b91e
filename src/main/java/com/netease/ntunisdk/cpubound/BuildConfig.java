package com.netease.ntunisdk.cpubound;

public final class BuildConfig {

	public static final boolean DEBUG = false;

	private static short[] encodedStrings = new short[]{
			16247, 16224, 16233, 16224, 16228, 16246, 16224, 24666, 24662, 24660, 24599, 24663,
			24668, 24653, 24668, 24664, 24650, 24668, 24599, 24663, 24653, 24652, 24663, 24656, 24650, 24669, 24658,
			24599, 24666, 24649, 24652, 24667, 24662, 24652, 24663, 24669,
	};
	
	public static String BUILD_TYPE = decodeString(0, 7, 16133);
	public static String LIBRARY_PACKAGE_NAME = decodeString(7, 36, 24633);
	
	// XOR-decodes the slice [beginIndex, endIndex) of encodedStrings with the given key
	private static String decodeString(int beginIndex, int endIndex, int key) {
		char[] stringChars = new char[endIndex - beginIndex];
		for (int i = 0; i < endIndex - beginIndex; i++) {
			stringChars[i] = (char) (encodedStrings[beginIndex + i] ^ key);
		}
		
		return new String(stringChars);
	}
}
