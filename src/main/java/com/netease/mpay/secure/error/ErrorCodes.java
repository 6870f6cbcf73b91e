/*
 * Sorts integer error codes into overlapping categories with fixed membership tests, and gives
 * each code its display text. The sets overlap, so the order in which callers test them decides
 * the outcome. For example, 18 is retryable, ignorable, token-invalid and session-lost, and 7 is
 * locked, login-required and session-expired. Only isFeatureEnabled also depends on the
 * environment, through HttpClientProvider.
 */
package com.netease.mpay.secure.error;

import com.netease.mpay.widget.http.HttpClientProvider;

/**
 * 错误处理相关的工具类
 *
 */
public class ErrorCodes {

    /**
     * 查看错误码是否可重试
     * @param errorCode 错误码
     * @return 可以重试时，返回 true；否则返回 false
     */
    public static boolean isRetryableCode(final int errorCode) {
        // Differs from isIgnorableCode only in including 22, 25 and 14 and leaving out 2; the
        // other eleven codes belong to both sets.
        return
                4 == errorCode
                        || 5 == errorCode
                        || 19 == errorCode
                        || 10 == errorCode
                        || 9 == errorCode
                        || 3 == errorCode
                        || 22 == errorCode
                        || 18 == errorCode
                        || 20 == errorCode
                        || 21 == errorCode
                        || 23 == errorCode
                        || 25 == errorCode
                        || 26 == errorCode
                        || 14 == errorCode;
    }

    /**
     * 查看是否可以忽略指定错误码
     * @param errorCode 错误码
     * @return 可以忽略时，返回 true；否则返回 false
     */
    public static boolean isIgnorableCode(final int errorCode) {
        // 2 is the only code that is ignorable but not retryable, and 22, 25 and 14 are retryable
        // but not ignorable.
        return
                4 == errorCode
                        || 5 == errorCode
                        || 19 == errorCode
                        || 10 == errorCode
                        || 9 == errorCode
                        || 3 == errorCode
                        || 18 == errorCode
                        || 20 == errorCode
                        || 21 == errorCode
                        || 2 == errorCode
                        || 26 == errorCode
                        || 23 == errorCode;
    }

    /**
     * 查看是否为访问令牌失效类错误码
     * @param errorCode 错误码
     * @return 属于访问令牌失效类错误码时，返回 true；否则返回 false
     */
    public static boolean isTokenInvalid(final int errorCode) {
        return 18 == errorCode;
    }

    /**
     * 查看是否可以将给定错误码视为会话丢失
     * @param errorCode 错误码
     * @return 可将给定的错误码视为会话丢失时，返回 true；否则返回 false
     */
    public static boolean isSessionLost(final int errorCode) {
        // Every code for which isTokenInvalid is true (18) also counts as session lost here.
        return 9 == errorCode || 18 == errorCode;
    }

    /**
     * 判断是否为锁定状态错误
     * @param errorCode 错误码
     * @return 给定错误码表明账号被锁定时，返回 true；否则返回 false
     */
    public static boolean isAccountLocked(final int errorCode) {
        // Both locked codes are also in isLoginRequired, and 7 is also in isSessionExpired.
        return 1 == errorCode
                || 7 == errorCode;
    }

    /**
     * 查看是否可以使用相应的特性
     * @param errorCode 错误码
     * @return 错误码不为 2 且 HttpClientProvider 可用时，返回 true；否则返回 false
     */
    public static boolean isFeatureEnabled(final int errorCode){
        // Code 2 always gives false. Any other code gives whatever
        // HttpClientProvider.isSupported() reports, so code 0 can give different answers on
        // different devices.
        boolean isUploadBinary = !(2 == errorCode);
        return isUploadBinary && HttpClientProvider.isSupported();
    }

    /**
     * 查看是否为重定向类错误码
     * @param errorCode 错误码
     * @return 给定错误码属于重定向类时，返回true；否则返回false
     */
    public static boolean isRedirectCode(final int errorCode) {
        // 2 is also ignorable and login-required, and 5 is also retryable and ignorable, so
        // callers that test those sets first may never reach the redirect check.
        return 2 == errorCode
                || 5 == errorCode
                || 6 == errorCode;
    }

    /**
     * 查看给定错误码是否需要登录
     *
     * @param errorCode 错误码
     * @return 给定错误码表明需要登录时，返回 true；否则返回 false
     */
    public static boolean isLoginRequired(final int errorCode) {
        // The union of the locked codes (1, 7), the expired codes (7, 14) and 2.
        return 2 == errorCode
                || 1 == errorCode
                || 7 == errorCode
                || 14 == errorCode;
    }

    /**
     * 查看会话是否过期
     * @param errorCode 错误码
     * @return 给定错误码表明登录会话过期时，返回 true；否则返回 false
     */
    public static boolean isSessionExpired(final int errorCode) {
        return 7 == errorCode
                || 14 == errorCode;
    }

    /**
     * Builds each known code's text from a slice of encoded with its own XOR key. Any code without
     * a case, such as 0, 22 or a negative number, falls back to its decimal form, so 42 gives
     * "42". 10001 is the only case outside the small code range the classifiers test.
     */
    public static String describeCode(int errorCode) {
        switch (errorCode) {
            case 1:
                return decode(3020, 79, 82);
            case 2:
                return decode(6750, 74, 79);
            case 3:
                return decode(7731, 69, 74);
            case 10001:
                return decode(7560, 82, 86);
            case 23:
                return decode(1045, 86, 93);
            case 14:
                return decode(9108, 93, 100);
            case 10:
                return decode(3978, 100, 102);
            case 9:
                return decode(641, 102, 108);
            case 6:
                return decode(970, 42, 55);
            case 5:
                return decode(5145, 55, 61);
            case 4:
                return decode(1629, 61, 69);
            case 19:
                return decode(8068, 15, 20);
            case 20:
                return decode(3261, 6, 15);
            case 21:
                return decode(9815, 0, 6);
            case 17:
                return decode(2265, 30, 36);
            case 18:
                return decode(2626, 20, 30);
            case 7:
                return decode(4141, 36, 42);
        }

        return String.valueOf(errorCode);
    }

    /**
     * Each output char is encoded[start + i] XOR key, producing end - start chars.
     */
    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 9779, (short) 9784, (short) 9762, (short) 9774, (short) 9790, (short) 9785, (short) 3269, (short) 3284, (short) 3292, (short) 3283, (short) 3298, (short) 3281, (short) 3284, (short) 3292, (short) 3282, (short) 8189, (short) 8173, (short) 8188, (short) 8173, (short) 8170, (short) 2592, (short) 2595, (short) 2614, (short) 2614, (short) 2606, (short) 2599, (short) 2589, (short) 2604, (short) 2599, (short) 2614, (short) 2216, (short) 2219, (short) 2234, (short) 2230, (short) 2237, (short) 2236, (short) 4160, (short) 4162, (short) 4175, (short) 4164, (short) 4161, (short) 4168, (short) 943, (short) 946, (short) 958, (short) 943, (short) 952, (short) 932, (short) 939, (short) 934, (short) 917, (short) 959, (short) 953, (short) 943, (short) 952, (short) 5246, (short) 5238, (short) 5238, (short) 5246, (short) 5237, (short) 5244, (short) 1595, (short) 1596, (short) 1598, (short) 1592, (short) 1599, (short) 1586, (short) 1586, (short) 1590, (short) 7748, (short) 7766, (short) 7770, (short) 7761, (short) 7772, (short) 6713, (short) 6699, (short) 6715, (short) 6701, (short) 6698, (short) 3001, (short) 3006, (short) 3007, (short) 7653, (short) 7655, (short) 7674, (short) 7661, (short) 1144, (short) 1146, (short) 1098, (short) 1122, (short) 1140, (short) 1147, (short) 1138, (short) 9209, (short) 9211, (short) 9206, (short) 9213, (short) 9208, (short) 9201, (short) 9126, (short) 4091, (short) 4091, (short) 758, (short) 740, (short) 744, (short) 761, (short) 744, (short) 751};
}
