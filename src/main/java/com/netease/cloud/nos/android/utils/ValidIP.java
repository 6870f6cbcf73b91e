/*
 * Checks whether a string fully matches a regular expression whose text is rebuilt at run time
 * from the encoded short table. The static initializer and validate both go through decodeString,
 * each reading a different slice of the table with its own key.
 */
package com.netease.cloud.nos.android.utils;

import java.util.regex.Pattern;

public class ValidIP{
    /**
     * Read as two runs, entries 0 to 123 and entries 124 to 247, each decoded with a different
     * key.
     */
    private static short[] encodedChars = new short[]{2150, 2064, 2147, 2056, 2057, 2149, 2055, 2148, 2140, 2148, 2140, 2055, 2116, 2058, 2147, 2056, 2069, 2060, 2149, 2148, 2140, 2116, 2058, 2061, 2147, 2056, 2069, 2061, 2149, 2065, 2148, 2070, 2064, 2147, 2056, 2057, 2149, 2055, 2148, 2140, 2148, 2140, 2055, 2116, 2058, 2147, 2056, 2069, 2060, 2149, 2148, 2140, 2116, 2058, 2061, 2147, 2056, 2069, 2061, 2149, 2065, 2148, 2070, 2064, 2147, 2056, 2057, 2149, 2055, 2148, 2140, 2148, 2140, 2055, 2116, 2058, 2147, 2056, 2069, 2060, 2149, 2148, 2140, 2116, 2058, 2061, 2147, 2056, 2069, 2061, 2149, 2065, 2148, 2070, 2064, 2147, 2056, 2057, 2149, 2055, 2148, 2140, 2148, 2140, 2055, 2116, 2058, 2147, 2056, 2069, 2060, 2149, 2148, 2140, 2116, 2058, 2061, 2147, 2056, 2069, 2061, 2149, 2065, 2076, -2825, -2943, -2830, -2919, -2920, -2828, -2922, -2827, -2867, -2827, -2867, -2922, -2859, -2917, -2830, -2919, -2940, -2915, -2828, -2827, -2867, -2859, -2917, -2916, -2830, -2919, -2940, -2916, -2828, -2944, -2827, -2937, -2943, -2830, -2919, -2920, -2828, -2922, -2827, -2867, -2827, -2867, -2922, -2859, -2917, -2830, -2919, -2940, -2915, -2828, -2827, -2867, -2859, -2917, -2916, -2830, -2919, -2940, -2916, -2828, -2944, -2827, -2937, -2943, -2830, -2919, -2920, -2828, -2922, -2827, -2867, -2827, -2867, -2922, -2859, -2917, -2830, -2919, -2940, -2915, -2828, -2827, -2867, -2859, -2917, -2916, -2830, -2919, -2940, -2916, -2828, -2944, -2827, -2937, -2943, -2830, -2919, -2920, -2828, -2922, -2827, -2867, -2827, -2867, -2922, -2859, -2917, -2830, -2919, -2940, -2915, -2828, -2827, -2867, -2859, -2917, -2916, -2830, -2919, -2940, -2916, -2828, -2944, -2931};
    private static String IPADDRESS_PATTERN;
    
    static{      
        IPADDRESS_PATTERN =  decodeString(124,248,-2903);
    }
    
    /**
     * Returns end minus start characters, taking encodedChars[start] up to but not including
     * encodedChars[end], each XORed with key and narrowed to char; a start above end or an end
     * past the table makes the allocation or the indexing throw.
     */
    private static String decodeString(int start,int end, int key){
        char[] result = new char[end-start];
        for(int i = 0;i < end-start;i++){
            result[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(result);
    }
    
	/**
	 * Validate the string with a regular expression
	 * @param ip string for validation
	 * @return true if the string matches, false otherwise
	 */
    public static boolean validate(final String ip){
        // The pattern is decoded from the first 124 entries and compiled on every call, and
        // matches() requires the whole input, not just a substring, to fit it.
        return Pattern.compile(decodeString(0, 124, 2104)).matcher(ip).matches();
    }
}
