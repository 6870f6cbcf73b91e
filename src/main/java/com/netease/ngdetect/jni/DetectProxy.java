/*
 * Bridges to a native detection library. The static block loads that library by a name decoded
 * from xorKeys, and all real work sits behind the native methods. The Context constructor stores
 * the app's files directory path through setPropStr, while the no-argument constructor skips that
 * step.
 */
package com.netease.ngdetect.jni;

import android.content.Context;
import android.util.Log;

import com.netease.ngdetect.jni.listener.SetLogHookCallback;
import com.netease.ngdetect.jni.listener.UploadDataCallback;

public class DetectProxy {
    private static short[]xorKeys = {7177, 7168, 7171, 7170, 7187, 7170, 7172, 7187, 7242, 7181, 7177, 7182, 7242, 7179, 7182, 7173, 4634, 4632, 4634, 4625, 4636, 4646, 4639, 4624, 4629, 4636, 4646, 4617, 4632, 4621, 4625, 2426, 2429, 2426, 2407, 2355, 2400, 2422, 2407, 2355, 2416, 2418, 2416, 2427, 2422, 2380, 2421, 2426, 2431, 2422, 2380, 2403, 2418, 2407, 2427, 2345, 2355, 5062, 5095, 5110, 5095, 5089, 5110, 5074, 5104, 5101, 5114, 5115};

    static {
        // Runs once, before any instance or native call exists; xorKeys is declared above, so it
        // is already set when decryptString reads it.
        System.loadLibrary(decryptString(0, 16, 7271));
    }

    public DetectProxy(Context context) {
        try {
            setPropStr(decryptString(16, 31, 4729), context.getFilesDir().getAbsolutePath());
        } catch (Exception e) {
            // Any exception from getFilesDir or the native call is only logged, so construction
            // still succeeds without the path stored.
            String message = decryptString(31, 57, 2323) + e.getMessage();
            Log.d(decryptString(57, 68, 4994), message);
        }
    }

    public DetectProxy() {
    }

    // Decodes xorKeys[start..end) by XOR with the given key.
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (xorKeys[start + index] ^ key);
        }
        return new String(chars);
    }

    public native void detectInit(String initParam, String initExtra, boolean enable);

    public native void diagnose(int scene, String params);

    public native String getPropStr(String key);

    public native void setLogHook(SetLogHookCallback callback);

    public native void setPropStr(String key, String value);

    public native void setUploadCallback(UploadDataCallback callback);
}
