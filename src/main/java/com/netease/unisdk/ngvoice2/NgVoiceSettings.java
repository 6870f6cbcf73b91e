/*
 * Holds voice settings as public static fields that any code can read and overwrite, and renders
 * their current values into one readable string. settingToString builds that string by joining
 * label fragments, each rebuilt on demand by decodeString from slices of encodedChars, with the
 * live field values. Nothing synchronizes the fields, so a string built while another thread
 * writes to them can mix old and new values.
 */
package com.netease.unisdk.ngvoice2;

public final class NgVoiceSettings {
    /**
     * The private constructor keeps the class from being instantiated, so its state lives only in
     * the static fields.
     */
    private NgVoiceSettings() {
    }

    /**
     * Fields with no initializer start as null, and settingToString prints them as the text null.
     */
    public static String url;
    public static String local_path;
    public static String useragent;
    public static String uid;
    /**
     * These defaults apply until a caller assigns new values, and every user of the class shares
     * them.
     */
    public static String host = "89";
    public static String tousers = "_1_";
    public static String keep_type = "week";
    public static int maxDuration = 180000;
    public static int minDuration = 1000;
    public static int use_AMRWB = 0;
    public static int ENABLE_UNISDK_PERMISSION_TIPS = 0;
    public static String UNISDK_PERMISSION_TIPS;
    public static String TIP_SETPERMISSIONINAPPSETTING;
    public static String lang;
    public static boolean supportMultiPlay = false;

    /**
     * Each decodeString call covers the range next to the one before it, from 0 up to 245, and
     * fills a label between the values. String fields are wrapped in single quotes, and the final
     * fragment closes the text with a quote and a brace.
     */
    public static String settingToString() {
        return decodeString(0, 28, 30581) + maxDuration + decodeString(28, 42, 21674) + minDuration + decodeString(42, 49, 21003) + url
                + "'" + decodeString(49, 63, 32178) + local_path + "'" + decodeString(63, 75, 27153) + use_AMRWB
                + decodeString(75, 88, 29802) + useragent + "'" + decodeString(88, 95, 25012) + uid + "'"
                + decodeString(95, 103, 21847) + host + "'" + decodeString(103, 114, 29798) + tousers + "'"
                + decodeString(114, 127, 22124) + keep_type + "'" + decodeString(127, 135, 31406) + lang + "'"
                + decodeString(135, 154, 29996) + supportMultiPlay
                + decodeString(154, 186, 31279) + ENABLE_UNISDK_PERMISSION_TIPS
                + decodeString(186, 212, 21775) + UNISDK_PERMISSION_TIPS + "'"
                + decodeString(212, 245, 21172) + TIP_SETPERMISSIONINAPPSETTING + "'}";
    }
    /**
     * Slice boundaries and magic values exist only as the arguments in settingToString, so editing
     * this array means updating those calls too.
     */
    private static short[] encodedChars = {30523, 30482, 30499, 30490, 30492, 30486, 30480, 30502, 30480, 30465, 30465, 30492, 30491, 30482, 30470,
            30478, 30488, 30484, 30477, 30513, 30464, 30471, 30484, 30465, 30492, 30490, 30491, 30536, 21638, 21642, 21703, 21699, 21700, 21742,
            21727, 21720, 21707, 21726, 21699, 21701, 21700, 21655, 21031, 21035, 21118, 21113, 21095, 21046, 21036, 32158, 32146, 32222, 32221,
            32209, 32211, 32222, 32237, 32194, 32211, 32198, 32218, 32143, 32149, 27197, 27185, 27236, 27234, 27252, 27214, 27216, 27228, 27203,
            27206, 27219, 27180, 29766, 29770, 29727, 29721, 29711, 29720, 29707, 29709, 29711, 29700, 29726, 29783, 29773, 24984, 24980, 25025,
            25053, 25040, 24969, 24979, 21883, 21879, 21823, 21816, 21796, 21795, 21866, 21872, 29770, 29766, 29714, 29705, 29715, 29717, 29699,
            29716, 29717, 29787, 29761, 22080, 22092, 22023, 22025, 22025, 22044, 22067, 22040, 22037, 22044, 22025, 22097, 22091, 31362, 31374,
            31426, 31439, 31424, 31433, 31379, 31369, 29952, 29964, 30047, 30041, 30044, 30044, 30019, 30046, 30040, 30049, 30041, 30016, 30040,
            30021, 30076, 30016, 30029, 30037, 29969, 31235, 31247, 31338, 31329, 31342, 31341, 31331, 31338, 31344, 31354, 31329, 31334, 31356,
            31339, 31332, 31344, 31359, 31338, 31357, 31330, 31334, 31356, 31356, 31334, 31328, 31329, 31344, 31355, 31334, 31359, 31356, 31250,
            21795, 21807, 21850, 21825, 21830, 21852, 21835, 21828, 21840, 21855, 21834, 21853, 21826, 21830, 21852, 21852, 21830, 21824, 21825,
            21840, 21851, 21830, 21855, 21852, 21810, 21800, 21144, 21140, 21216, 21245, 21220, 21227, 21223, 21233, 21216, 21220, 21233, 21222,
            21241, 21245, 21223, 21223, 21245, 21243, 21242, 21245, 21242, 21237, 21220, 21220, 21223, 21233, 21216, 21216, 21245, 21242, 21235,
            21129, 21139};
    /**
     * Returns end minus start chars, so the range 0 to 28 gives 28 chars from indices 0 through
     * 27. Equal bounds give an empty string, start greater than end throws
     * NegativeArraySizeException, and end past the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int magic) {
        char[] chars = new char[end-start];
        for(int i = 0; i < end-start; i++) {
            // Each stored short is XORed with the same magic value for the whole slice, and the
            // result is cast to a char.
            chars[i] = (char)(encodedChars[start+i] ^ magic);
        }
        return new String(chars);
    }
}
