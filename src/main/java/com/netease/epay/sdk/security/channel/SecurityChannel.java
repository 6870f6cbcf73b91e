/*
 * Declares native entry points for encryption, decryption and request and response signing, each
 * taking the app name, a time value and a nonce along with the content. Class initialization
 * registers the spongycastle provider with the JCA Security registry and then loads the native
 * library, whose name is rebuilt from encodedChars. Any call to a native method therefore triggers
 * that setup first.
 */
package com.netease.epay.sdk.security.channel;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class SecurityChannel {

    public static native void init(String app);

    public static native long getT();

    public static native String getN();

    public static native byte[] decrypt(byte[] content, String appName, long t, String nonce, String nSvr);

    public static native byte[] encrypt(byte[] content, String appName, long t, String nonce);

    public static native byte[] reqSig(byte[] content, String appName, long t, String nonce);

    public static native byte[] respSig(byte[] content, String appName, long t, String nonce, String nSvr, String appSec);

    // 必须先于静态代码块初始化，静态代码块会用到
    private static short[] encodedChars = new short[]{11499, 11516, 11507, 11445, 11499, 11515, 11498, 11500, 11489, 11445, 11515, 11504,
            11510, 11510, 11508};

    static {
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        System.loadLibrary(decodeString(0, 15, 11416)); // 加载so库

    }

    // 将 encodedChars[start, end) 逐个与 key 异或后还原为字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            // Each short is XORed with the key and narrowed to a 16-bit char, so the result length
            // is end - start. A range beyond encodedChars throws ArrayIndexOutOfBoundsException.
            chars[i] = (char)(encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
}
