/*
 * Defines the numeric verification outcome codes, 1 through 15, and a predicate that splits them
 * into two groups. It also builds string constants at class initialization: each one is a slice of
 * the shared keys array, XOR-ed with its own key by decode. Nothing here changes these static
 * fields after loading.
 */
package com.netease.gl.glidentify.constant;

/**
 * Identify result fields
 */
public class IdentifyResult {
    //verify result

    //verify success
    //预期结果
    public static final int VERIFY_SUCCESS_PRE = 1;
    //正式结果
    public static final int VERIFY_SUCCESS = 2;
    //limit
    public static final int VERIFY_FAIL_LIMIT = 3;
    //客户端错误
    public static final int VERIFY_FAIL_CLIENT = 4;
    //服务器错误
    public static final int VERIFY_FAIL_SERVER = 5;
    //未成年
    public static final int VERIFY_FAIL_SERVER_MINOR = 6;
    //需要申诉
    public static final int VERIFY_FAIL_SERVER_APPEAL = 7;
    //服务器QPS繁忙
    public static final int VERIFY_FAIL_SERVER_QPS_BUSY = 8;
    //未成年,预期结果
    public static final int VERIFY_FAIL_SERVER_MINOR_PRE = 9;

    //授权过期
    public static final int VERIFY_FAIL_TOKEN_EXPIRED = 10;

    //多种情况不一致
    public static final int VERIFY_FAIL_INCONSISTENT = 11;

    //可疑账号
    public static final int VERIFY_FAIL_SUSPICION = 12;

    //【可疑账号】玩家存在高危行为
    public static final int VERIFY_FAIL_USER_RISK_BEHAVIOR = 13;

    //未定义错误码
    public static final int VERIFY_FAIL_SERVER_UNDEFINE_CODE = 14;
    //渠道不支持
    public static final int VERIFY_FAIL_CHANNEL_NOT_IDENTIFY = 15;

    /**
     * Returns true for codes 1, 2, 6, 7, 10, 11, 12, 13 and 14, and false for everything else,
     * including 3, 4, 5, 8, 9, 15 and any value outside 1 to 15; for example
     * VERIFY_FAIL_SERVER_QPS_BUSY (8) gives false while VERIFY_FAIL_TOKEN_EXPIRED (10) gives true.
     */
    public static boolean isVerifyEndType(int code) {
        return code == VERIFY_SUCCESS
                || code == VERIFY_FAIL_SERVER_MINOR
                || code == VERIFY_SUCCESS_PRE
                || code == VERIFY_FAIL_SERVER_APPEAL
                || code == VERIFY_FAIL_TOKEN_EXPIRED
                || code == VERIFY_FAIL_INCONSISTENT
                || code == VERIFY_FAIL_SUSPICION
                || code == VERIFY_FAIL_USER_RISK_BEHAVIOR
                || code == VERIFY_FAIL_SERVER_UNDEFINE_CODE;
    }

    /**
     * Must stay above the string fields: static initializers run in text order, so moving it below
     * would leave it null when decode runs. The slices used below are contiguous and cover 0 to
     * 136, each with its own key; a new constant needs entries appended and a matching range.
     */
    private static short[] keys = new short[]{25094, 25101, 25150, 25096, 25093, 25092, 25103, 25109, 25096, 25095, 25112, 25150, 25088, 25090, 25109, 25096, 25102, 25103, 25150, 25108, 25107, 25101, 2508, 2503, 2548, 2498, 2511, 2510, 2501, 2527, 2498, 2509, 2514, 2548, 2521, 2510, 2520, 2526, 2503, 2527, 2548, 2510, 2515, 2527, -4441, -4436, -4449, -4439, -4444, -4443, -4434, -4428, -4439, -4442, -4423, -4449, -4430, -4443, -4429, -4427, -4436, -4428, -4449, -4432, -4447, -4429, -4429, -3898, -3891, -3842, -3896, -3899, -3900, -3889, -3883, -3896, -3897, -3880, -3842, -3886, -3883, -3885, -3904, -3883, -3900, -3898, -3880, 3943, 3936, 3942, 3957, 3936, 3953, 3955, 3949, 3947, 3846, 7493, 7490, 7492, 7511, 7490, 7507, 7505, 7503, 7497, 7461, -19681, -19688, -19682, -19699, -19688, -19703, -19701, -19691, -19693, -19687, -19710, -19705, -19710, -19709, -19685, -19710, -25199, -25214, -25195, -25202, -25215, -25186, -25160, -25195, -25214, -25196, -25198, -25205, -25197};

    public static String GL_IDENTIFY_ACTION_URL = decode(0, 22, 25185);

    public static String GL_IDENTIFY_RESULT_EXT = decode(22, 44, 2475);

    public static String GL_IDENTIFY_RESULT_PASS = decode(44, 67, -4416);

    public static String GL_IDENTIFY_STRATEGY = decode(67, 87, -3935);

    public static String GL_IDENTIFY_STRATEGY_2 = decode(87, 97, 3892);

    public static String GL_IDENTIFY_STRATEGY_3 = decode(97, 107, 7446);

    public static String GL_IDENTIFY_STRATEGY_UNKNOWN = decode(107, 123, -19636);

    public static String RESULT = decode(123, 136, -25113);

    /**
     * Copies keys[begin..end) into a char array, XOR-ing every entry with key and keeping the low
     * 16 bits, so the result has end minus begin characters; a range past the array end throws
     * ArrayIndexOutOfBoundsException during class initialization.
     */
    private static String decode(int begin, int end, int key) {
        char[] result = new char[end - begin];
        for(int i = 0; i < end - begin; i++) {
            result[i] = (char) (keys[begin + i] ^ key);
        }
        return new String(result);
    }
}
