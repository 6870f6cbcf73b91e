/*
 * Loads the module's native library at initialisation time. The library name is decoded in two
 * layers: decrypt recovers two strings from the table, and xorDecode combines them with a
 * repeating-key XOR.
 */
package com.netease.mobsecurity.loader;

import android.content.Context;

import com.netease.mobsecurity.SecException;

/**
 * Library Initializer
 */
public class LibraryInitializer implements ModuleInitializer {

	private static short[] encryptedData = {8538,8543,8497,8551,8529,8537,8502,8560,8543,8471,8566,8506,8455,8468,8564,4384,4398,4433,4352};
	private static String decrypt(int begin, int end, int key) {
		char [] chars = new char[end - begin];
		for(int i = 0; i < end - begin; i++) {
			chars[i] = (char)(encryptedData[begin + i] ^ key);
		}
		return new String(chars);
	}
    @Override
    public final int initialize(Context context) {
        if (context == null) {
            return 0;
        }
        loadLibrary(context);
        return 1;
    }

    public String xorDecode(String text, String key) {
        char[] keyChars = key.toCharArray();
        StringBuffer result = new StringBuffer();
        for (int i = 0; ; i++) {
            if (i >= text.length())
                return result.toString();
            // The key repeats cyclically, so with a four-character key, position 5 uses
            // keyChars[1]. An empty key with non-empty text throws ArithmeticException from the
            // modulo.
            char c = (char) (text.charAt(i) ^ keyChars[(i % keyChars.length)]);
            result.append(c);
        }
    }

    @Override
    public final void loadLibrary(Context context) {
        try {
            // Only SecException is swallowed here, so initialize still returns 1 after such a
            // failure. An UnsatisfiedLinkError or unchecked exception from the loader propagates
            // to the caller.
            NativeLibraryLoader.loadLibrary(context, xorDecode(decrypt(0, 15, 8453), decrypt(15, 19, 4369)));
        } catch (SecException se) {
            //do nothing
        }
    }
}
