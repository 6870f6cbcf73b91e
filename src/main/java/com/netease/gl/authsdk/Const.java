/*
 * Collects the keys, component names, version codes and status values for a login authorization
 * flow that tells a GL side from an M side. Every String constant is rebuilt during class
 * initialization by XOR-ing a slice of a static short array with its own key, while the int
 * constants are plain literals. The String fields are static but not final, so they are computed
 * at runtime and not inlined into callers.
 */
package com.netease.gl.authsdk;

public class Const {
	/**
	 * Decode ranges run back to back from 0 up to 245, each constant starting where the previous
	 * one ended, so a new string's values go after the last range and its start equals the
	 * previous end.
	 */
	private static short[] encodedChars = {
	        16438, 22900, 26176, 17977, -15350, -15354, -15356, -15289, -15353, -15348, -15331,
	        -15348, -15352, -15334, -15348, -15289, -15356, -15358, -15348, -15344, -15289, -15352, -15332, -15331,
	        -15359, -15289, -15323, -15354, -15346, -15360, -15353, -15320, -15332, -15331, -15359, -15320, -15350,
	        -15331, -15360, -15329, -15360, -15331, -15344, -24879, -24867, -24865, -24932, -24868, -24873, -24890,
	        -24873, -24877, -24895, -24873, -24932, -24865, -24871, -24873, -24885, -24932, -24877, -24889, -24890,
	        -24870, -24932, -24834, -24867, -24875, -24869, -24868, -24845, -24889, -24890, -24870, -24863, -24873,
	        -24896, -24892, -24869, -24879, -24873, -15778, -15790, -15792, -15853, -15789, -15784, -15799, -15784,
	        -15780, -15794, -15784, -15853, -15782, -15791, -12170, -12237, -12234, -12246, -12171, -12236, -12233,
	        -12276, -12241, -12268, -12288, -12273, -12174, -12259, -12258, -12164, -12286, -12240, -12173, -12277,
	        -12238, -12253, -12175, -12287, -12258, -12163, -12276, -12248, -12266, -12266, -12247, -12227, 32269,
	        32259, 32287, 32313, 32266, 32265, 32257, 32271, 32264, 32313, 32277, 32258, 32269, 1837, 604, 14688, 13565,
	        11138, 6993, 7005, 7007, 6940, 7004, 6999, 6982, 6999, 6995, 6977, 6999, 6940, 7007, 7001, 6999, 6987, 6940,
	        6995, 6993, 6982, 7003, 6980, 7003, 6982, 6987, 6940, 7038, 7005, 6997, 7003, 7004, 7027, 6983, 6982, 7002,
	        7027, 6993, 6982, 7003, 6980, 7003, 6982, 6987, -20183, -20187, -20185, -20124, -20188, -20177, -20162,
	        -20177, -20181, -20167, -20177, -20124, -20185, -20191, -20177, -20173, -20124, -20167, -20177, -20168,
	        -20164, -20189, -20183, -20177, -20124, -20218, -20187, -20179, -20189, -20188, -20213, -20161, -20162,
	        -20190, -20199, -20177, -20168, -20164, -20189, -20183, -20177, -30015, -30003, -30001, -30068, -30004,
	        -30009, -29994, -30009, -30013, -29999, -30009, -30068, -30001, -30007, -30009, -29989};
	      /**
	       * Copies end - start values beginning at index start, so xorDecode(95, 127, key) yields
	       * a 32-character string; an end below start would throw NegativeArraySizeException.
	       */
	      private static String xorDecode(int start, int end, int xorKey) {
	      		    char[] result = new char[end - start];	      		
      		    for (int i = 0; i < end - start; i ++) {     
	      		    	// The short and the int key are both sign-extended before the XOR, and the
	      		    	// cast to char keeps only the low 16 bits, so negative array values and
	      		    	// negative keys decode consistently.
	      		    	result[i] = (char) (encodedChars[i + start] ^ xorKey);
      		    }
	      
	      		return new String(result);
      	}

    /**
     * Static fields initialize in textual order, so these calls work only because encodedChars is
     * declared above them; moving a field above the array would throw NullPointerException during
     * class initialization.
     */
    public static String GLKEY_APP = xorDecode(0, 4, 16231);

    public static String GLKEY_LOGIN_AUTH_ACTIVITY = xorDecode(4, 43, -15255);

    public static String GLKEY_LOGIN_AUTH_SERVICE = xorDecode(43, 81, -24910);

    public static String GLKEY_PACKAGE = xorDecode(81, 95, -15811);

    /**
     * This and the other static final int literals are compile-time constants, so callers embed
     * the value and must be recompiled to see a change.
     */
    public static final int GLKEY_SUPPORT_VERSION_CODE = 6500;

    public static final int LOGIN_AUTH_REQUEST_CODE = 4097;

    public static String LOGIN_AUTH_UNIQUE_CODE = xorDecode(95, 127, -12220);

    public static String LOG_TAG = xorDecode(127, 140, 32358);

    public static String MEKY_APP = xorDecode(140, 145, 25958);

    public static String MKEY_LOGIN_AUTH_ACTIVITY = xorDecode(145, 188, 6962);

    public static String MKEY_LOGIN_AUTH_SERVICE = xorDecode(188, 229, -20150);

    public static String MKEY_PACKAGE = xorDecode(229, 245, -30046);

    public static final int MKEY_SUPPORT_VERSION_CODE = 40;

    /**
     * BOTH_GL_AND_M equals ONLY_GL_KEY | ONLY_M_KEY (1 | 2 = 3), and NONE (4) shares neither bit,
     * so status & ONLY_M_KEY is nonzero for 2 and 3 only; no status is 0.
     */
    public static final class ActivationStatus {

        public static final int BOTH_GL_AND_M = 3;

        public static final int NONE = 4;

        public static final int ONLY_GL_KEY = 1;

        public static final int ONLY_M_KEY = 2;
    }


    /**
     * Its private encodedChars and xorDecode shadow the outer ones, its ranges restart at 0 and
     * run back to back up to 79, and it initializes on first use, independently of Const.
     */
    public static final class ExtraKeys {
    	  private static short[] encodedChars = {
    		  	        3392, 3423, 23181, 23186, 23229, 23178, 23179, 23173, 23178, 23182, 23179, 23173, 23178,
    		  	        23190, 20423, 20440, 20471, 20417, 20421, 20431, 20471, 20445, 20442, 20420, 15588, 15611,
    		  	        15572, 15615, 15594, 15609, 15596, 15598, 15615, 15572, 15608, 15614, 15593, 15615,15586,
    		  	        15615, 15591, 15598, -1680, -1681, -1728, -1685, -1666, -1683, -1672, -1670, -1685, -1728,
    		  	        -1685, -1674, -1685, -1677, -1670, 19728, 19727, 19744, 19723, 19742, 19725, 19736, 19738,
    		  	        19723, 19744, 19723, 19734, 19723, 19731, 19738, 19744, 19725, 19738, 19730, 19742, 19725,
    		  	        19732};
    	  		 private static String xorDecode(int start, int end, int xorKey) {
    	  	     	 char[] result = new char[end - start];
    	  	     	 for (int i = 0; i < end - start; i ++) {
    	  	     		 result[i] = (char) (encodedChars[i + start] ^ xorKey);
    	  	     	 }
    	  	     	 return new String(result);
    	  		 }
        public static String OP = xorDecode(0, 2, 3375);

        public static String OP_HIGHLIGHT = xorDecode(2, 14, 23266);

        public static String OP_IMG_URL = xorDecode(14, 24, 20392);

        public static String OP_TARGET_SUBTITLE = xorDecode(24, 42, 15499);

        public static String OP_TARGET_TITLE = xorDecode(42, 57, -1761);

        public static String OP_TARGET_TITLE_REMARK = xorDecode(57, 79, 19839);
    }


    /**
     * The codes cover 0 to 10 with no gaps or duplicates, and only SUCCESS is 0, so a zero check
     * separates SUCCESS from every other code.
     */
    public static final class ResultCode {
        public static final int BIND_FAILED = 4;

        public static final int CANCELED = 8;

        public static final int DE_ACTIVATE = 1;

        public static final int INVALID_SIGN = 3;

        public static final int LOCKED_BY_GESTURE = 10;

        public static final int MKEY_NEED_UPDATE = 6;

        public static final int MKEY_NOT_INSTALLED = 5;

        public static final int SUCCESS = 0;

        public static final int TOO_FREQUENT = 7;

        public static final int UNKNOWN_ERROR = 9;

        public static final int URS_NOT_BOUND = 2;
    }
}
