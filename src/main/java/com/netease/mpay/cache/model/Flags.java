/*
 * Holds three boolean flags and an expiry time and maps them to four fixed keys in a string map.
 * writeTo and readFrom handle the fields in the same order, each building its keys from its own
 * decode range. Booleans are read through readFlag, and the expiry defaults to 0. Every field is
 * primitive, so copy is a plain shallow copy.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class Flags extends BaseParams{
    /**
     * All three flags start false, and expireTime starts at 0 until it is set or read.
     */
    public boolean enabled = false;
    public boolean verified = false;
    public boolean locked = false;
    public long expireTime;
    // Set once the checkstand has acted on these flags.
    public boolean handled = false;

    public Flags copy() {
        return (Flags) shallowCopy();
    }

    private static short[] encodedChars = {9255, 9256, 9267, 9266, 9269, 9246, 9254, 9268, 9256, 9253, 9252, 9246, 9266, 9257, 9262, 9270, 9252, 9253, 3503, 3490, 3504, 3511, 3484, 3492, 3510, 3498, 3495, 3494, 3484, 3511, 3498, 3502, 3494, 6532, 6530, 6548, 6548, 6546, 6532, 6532, 6568, 6535, 6550, 6558, 6547, 175, 166, 180, 152, 180, 166, 177, 162, 163, 152, 160, 178, 162, 180, 179, 152, 183, 174, 164, 179, 178, 181, 162, 3749, 3754, 3761, 3760, 3767, 3740, 3748, 3766, 3754, 3751, 3750, 3740, 3760, 3755, 3756, 3764, 3750, 3751, 2353, 2364, 2350, 2345, 2306, 2362, 2344, 2356, 2361, 2360, 2306, 2345, 2356, 2352, 2360, 1923, 1925, 1939, 1939, 1941, 1923, 1923, 1967, 1920, 1937, 1945, 1940, 8127, 8118, 8100, 8072, 8100, 8118, 8097, 8114, 8115, 8072, 8112, 8098, 8114, 8100, 8099, 8072, 8103, 8126, 8116, 8099, 8098, 8101, 8114};

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    void writeTo(HashMap<String, String> workingData) {
        // Each boolean is written with writeBoolean and read back with readFlag.
        writeBoolean(workingData, decode(0, 18, 9281), enabled);
        writeLong(workingData, decode(18, 33, 3523), expireTime);
        writeBoolean(workingData, decode(33, 45, 6647), locked);
        writeBoolean(workingData, decode(45, 68, 199), verified);
        writeBoolean(workingData, "handled", handled);
    }

    @Override
    void readFrom(HashMap<String, String> map, ModelLoader.LoadArgs cargs) {
        enabled = readFlag(map, decode(68, 86, 3779));
        // A missing expiry reads as 0.
        expireTime = readLong(map, decode(86, 101, 2397), 0);
        locked = readFlag(map, decode(101, 113, 2032));
        verified = readFlag(map, decode(113, 136, 8151));
        handled = readFlag(map, "handled");
    }

    @Override
    public BaseParams copyBase() {
        return copy();
    }
}
