/*
 * Holds public string codes, each built once at class load by taking a four-element slice of a
 * shared short table and XOR-ing it with its own key.
 */
package com.netease.epay.sdk.base.util;

public class ErrorCode {
    /**
     * Declared before the code fields because static initializers run in text order; if it were
     * moved below them, decode would read a null table.
     */
    private static short[] encryptedChars ={-22819, -22847, -22848, -22841, 2031, 2035, 2034, 2036, -29312, -29284, -29284, -29281, 27502, 27506, 27507, 27511, 2816, 2844, 2845, 2844, 994, 1022, 1023, 1020, 32426, 32438, 32439, 32439,};

    public static String FAIL_USER_ABORT_CODE = decode(24,28,32391);

    public static String FAIL_ERROR_PARAM = decode(0,4,-22800);

    public static String FAIL_ERROR_SERVER_SIGN = decode(4,8,1986);

    public static String FAIL_SDK_ERROR_CODE = decode(16,20,2861);

    public static String FAIL_SERVER_RESPONSE_ERROR = decode(20,24,975);

    public static String FAIL_NO_PERMISSION_CODE = decode(12,16,27459);

    public static String FAIL_NETWORK_HTTP_ERROR = decode(8,12,-29267);

    /**
     * Returns end minus start chars, each being the table entry at start+i XOR-ed with offset;
     * start and end must fall within the table.
     */
    private static String decode(int start,int end,int offset){
        char[] cs = new char[end - start];
        for(int i = 0; i < (end - start); i++) {
            cs[i] = (char) (encryptedChars[start + i] ^ offset);
        }
        return new String(cs);
    }

}
