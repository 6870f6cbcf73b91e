/*
 * Reads two feature switches from a config JSON object. If json() is never called or receives
 * null, both fields keep their Java default of false. Once an object arrives, a key missing from
 * it yields true.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

public class SdkDmConfigs implements IConfigFromJson {

    public boolean paramsKaolaSignature;
    public boolean devIdGrayOpen;

    @Override
    public IConfigFromJson json(JSONObject json) {
        if(json != null) {
            // Each switch name is rebuilt from its own slice of encodedChars with its own key.
            paramsKaolaSignature = json.optBoolean(decode(0, 20, -203), true);
            devIdGrayOpen = json.optBoolean(decode(20, 33, -1964), true);
        }
        return this;
    }

    /**
     * XORs each short in encodedChars[start, end) with key and returns the resulting chars as a
     * string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0 ; i < end - start ; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short encodedChars[] = new short[] {-187, -172, -185, -172, -168, -186, -130, -172, -166, -167, -172, -154, -164, -174,
            -165, -172, -191, -192, -185, -176, -2000, -1999, -2014, -2019, -2000, -2029, -2010, -1995, -2003, -2021,
            -2012, -1999, -1990};
}
