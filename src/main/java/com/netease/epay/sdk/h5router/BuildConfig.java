package com.netease.epay.sdk.h5router;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 7763;
    private static short[] encoded = {602, 598, 596, 535, 599, 604, 589, 604, 600, 586, 604, 535, 604, 585, 600, 576, 535, 586, 605, 594, 535, 593, 524, 587, 598, 588, 589, 604, 587, 14641, 14630, 14639, 14630, 14626, 14640, 14630, 27143, 27147, 27145, 27210, 27146, 27137, 27152, 27137, 27141, 27159, 27137, 27210, 27137, 27156, 27141, 27165, 27210, 27159, 27136, 27151, 27210, 27148, 27217, 27158, 27147, 27153, 27152, 27137, 27158, 10792, 10791, 10797, 10811, 10790, 10784, 10797, 10878, 10855, 10865, 10855, 10875};
    @Deprecated
    public static String APPLICATION_ID = decode(0, 29, 569);
    public static String BUILD_TYPE = decode(29, 36, 14659);
    public static final String FLAVOR = "";
    public static String LIBRARY_PACKAGE_NAME = decode(36, 65, 27236);
    public static String VERSION_NAME = decode(65, 77, 10825);

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++)
            chars[index] = (char)(encoded[start+index] ^ key);

        return new String(chars);
    }
}
