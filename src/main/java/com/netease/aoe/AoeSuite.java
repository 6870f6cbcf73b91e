/*
 * Holds the Context, AssetManager and device level that subclasses fill in, and loads the native
 * library when the class is initialized, so a subclass's native methods can be linked before its
 * constructors run.
 */
package com.netease.aoe;

import android.content.Context;
import android.content.res.AssetManager;

public class AoeSuite {
    private static short[] encodedChars = { 5314, 5325, 5336, 5317, 5338, 5321, 5357, 5347, 5353, 5357, 5349, 5354, 5325, 5327, 5321, 5312, 5317, 5326 };
    //android context
    public  Context mContext;
    //all the assets manager
    public  AssetManager mMgr;
    //device speed level
    public int deviceLevel = 4;
    //load the native library
    static {
        // Runs once at class initialization; the library name comes from all 18 entries XORed with
        // 5292.
        System.loadLibrary(decodeString(0, 18, 5292));
    }

    private static String decodeString(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            charArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(charArray);
    }
}
