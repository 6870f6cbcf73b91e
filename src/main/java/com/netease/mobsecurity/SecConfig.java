/*
 * Holds the module's constant settings, including three key strings decoded from a masked table
 * when the class is first initialised.
 */
package com.netease.mobsecurity;

/**
 * 安全配置类
 */
public final class SecConfig {

    private static short[] encryptedData = {5229,5217,5219,5152,5216,5227,5242,5227,5231,5245,5227,5152,5219,5217,5228,5245,5227,5229,5243,5244,5223,5242,5239,2064,2055,2062,2055,2051,2065,2055,1248,1277,1249,1277,1259};
	private static String decrypt(int begin, int end, int key) {
		char [] chars = new char[end - begin];
		for(int i = 0; i < end - begin; i++) {
			chars[i] = (char)(encryptedData[begin + i] ^ key);
		}
		return new String(chars);
	}

    /**
     * Static fields initialise in textual order, so encryptedData must stay declared above these
     * fields or decrypt would see null. These keys are not final and can be reassigned.
     */
    public static String primaryKey = decrypt(0, 23, 5134);
    
    public static String secondaryKey = decrypt(23, 30, 2146);

    public static String tertiaryKey = decrypt(30, 35, 1235);
    
    /**
     * DEBUG
     */
    public static final boolean DEBUG = false;
    
    /**
     * EMPTY
     */
    public static final String EMPTY = "";
    
    /**
     * BUILD_NUMBER
     */
    public static final int BUILD_NUMBER = 36;
}
