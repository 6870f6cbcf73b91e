/*
 * Wraps a native voice engine. A static initializer loads three native libraries, and each public
 * method calls one native entry point; if linking fails, the method prints the error and returns a
 * fallback value. Startup looks up an external files directory and checks two runtime permissions
 * before it calls the native start. Every library name, message, permission name and directory
 * name is built at run time from slices of one shared table through decodeString. A phone-state
 * permission flag is copied into static fields of the audio routing and music player classes.
 */
package com.netease.cc.voice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.cc.org.webrtc.voiceengine.WebRtcAudioRouting;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicPlayer;

import java.io.File;

public class CCVoiceEngine {
    /**
     * This is the only permission value that EnablePermissions acts on.
     */
    public static final int PERMISSION_READ_PHONE_STATE = 1;

    public static final native int StartCCMiniJNI(Context context, boolean enableDateReport, String path);
    public static final native int CloseCCMiniJNI();
    public static final native JNIRetObject ControlMiniJNI(String cmd, int param);
    public static final native JNIRetObject GetJsonDataJNI();
    public static final native int SetAudioFormatJNI(int sampleRate);


    /**
     * Returns the native start result, or -2 when linking fails or any Exception is thrown. The
     * permission check can throw, and in that case the native start is never called.
     */
    public static final int StartCCMini(Context by,boolean enableDateReport) {
        try {
            String path = "";
            try {
                // If the directory is unavailable (null) or the lookup throws, path stays empty
                // and startup still goes ahead.
                File file = by.getExternalFilesDir(decodeString(307, 313, -30935));
                if (file != null) {
                    path = file.getAbsolutePath();
                }
            } catch (Throwable ex) {
                //do nothing
            }
            // Runs after the path lookup and before native startup. A missing permission throws,
            // which sends control to the catch below and makes the method return -2.
            CheckPermissions(by);
            return StartCCMiniJNI(by, enableDateReport, path);
        } catch (UnsatisfiedLinkError | Exception e) {
            System.err.println(decodeString(313, 325, -22190) + e);
        }
        return -2;
    }
    /**
     * Only UnsatisfiedLinkError is caught here, so any other exception propagates to the caller.
     */
    public static final int CloseCCMini() {
        try {
            return CloseCCMiniJNI();
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(256, 268, -27671) + e);
        }
        return -2;
    }

    public static final JNIRetObject ControlMini(String cmd, int param) {
        try {
            return ControlMiniJNI(cmd, param);
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(268, 280, -18199) + e);
        }
        // On a link failure the caller gets a newly constructed JNIRetObject rather than null.
        return new JNIRetObject();
    }

    public static final JNIRetObject GetJsonData() {
        try {
            return GetJsonDataJNI();
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(280, 292, -28793) + e);
        }
        return new JNIRetObject();
    }
    public static final int SetAudioFormat(int sampleRate) {
        try {
            return SetAudioFormatJNI(sampleRate);
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(292, 307, 17431) + e);
        }
        // This fallback is -1, unlike the -2 returned by the start and close wrappers.
        return -1;
    }
    /**
     * Each caller decodes its own contiguous [start, end) slice with its own key. The slices run
     * back to back, for example 0–9 and 9–54. Changing one entry shifts only that caller's text.
     */
    private static short[] encodedStrings = {2344, 2332, 2317, 2304, 2310, 2346, 2310, 2331, 2316, 3090, 3101, 3080, 3093, 3082, 3097, 3164, 3103, 3091, 3096, 3097, 3164, 3088, 3093, 3102, 3086, 3101, 3086, 3077, 3164, 3098, 3101, 3093, 3088, 3097, 3096, 3164, 3080, 3091, 3164, 3088, 3091, 3101, 3096, 3164, 3133, 3081, 3096, 3093, 3091, 3135, 3091, 3086, 3097, 3190, 5068, 5112, 5097, 5092, 5090, 5070, 5070, 5087, 5096, 5059, 5100, 5088, 5096, 2364, 2355, 2342, 2363, 2340, 2359, 2418, 2353, 2365, 2358, 2359, 2418, 2366, 2363, 2352, 2336, 2355, 2336, 2347, 2418, 2356, 2355, 2363, 2366, 2359, 2358, 2418, 2342, 2365, 2418, 2366, 2365, 2355, 2358, 2418, 2323, 2343, 2358, 2363, 2365, 2321, 2321, 2392, 354, 342, 327, 330, 332, 358, 333, 324, 330, 333, 326, 3343, 3328, 3349, 3336, 3351, 3332, 3393, 3330, 3342, 3333, 3332, 3393, 3341, 3336, 3331, 3347, 3328, 3347, 3352, 3393, 3335, 3328, 3336, 3341, 3332, 3333, 3393, 3349, 3342, 3393, 3341, 3342, 3328, 3333, 3393, 3360, 3348, 3333, 3336, 3342, 3364, 3343, 3334, 3336, 3343, 3332, 3435, 6319, 6304, 6314, 6332, 6305, 6311, 6314, 6368, 6334, 6315, 6332, 6307, 6311, 6333, 6333, 6311, 6305, 6304, 6368, 6284, 6274, 6299, 6283, 6298, 6273, 6273, 6298, 6278, 610, 621, 615, 625, 620, 618, 615, 557, 627, 614, 625, 622, 618, 624, 624, 618, 620, 621, 557, 577, 591, 598, 582, 599, 588, 588, 599, 587, 604, 578, 583, 590, 586, 589, 9906, 9916, 9893, 9909, 9892, 9919, 9919, 9892, 9912, 9968, 9888, 9909, 9890, 9917, 9913, 9891, 9891, 9913, 9919, 9918, 9968, 9909, 9890, 9890, 9919, 9890, -27734, -27771, -27770, -27750, -27764, -27734, -27734, -27740, -27776, -27769, -27776, -27677, -18262, -18298, -18297, -18275, -18277, -18298, -18299, -18268, -18304, -18297, -18304, -18205, -28736, -28702, -28685, -28723, -28684, -28696, -28695, -28733, -28698, -28685, -28698, -28787, 17476, 17522, 17507, 17494, 17506, 17523, 17534, 17528, 17489, 17528, 17509, 17530, 17526, 17507, 17437, -30902, -30902, -30908, -30912, -30905, -30912, -22271, -22234, -22221, -22240, -22234, -22255, -22255, -22241, -22213, -22212, -22213, -22184};

    static {
        // Each library has its own try block, so one failed load does not stop the others. Calls
        // into an unloaded library later surface as UnsatisfiedLinkError inside the wrappers.
        try {
            System.loadLibrary(decodeString(0, 9, 2409));
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(9, 54, 3196) + e);
        }
        try {
            System.loadLibrary(decodeString(54, 67, 5005));
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(67, 110, 2386) + e);
        }
        try {
            System.loadLibrary(decodeString(110, 121, 291));
        } catch (UnsatisfiedLinkError e) {
            System.err.println(decodeString(121, 168, 3425) + e);
        }
    }

    /**
     * The runtime check only applies on API 23 and above; older devices always pass. Both decoded
     * permissions must be granted, otherwise the decoded message is printed and thrown.
     */
    private static void CheckPermissions(Context context) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           if (context.checkSelfPermission(decodeString(168, 196, 6350)) != PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(decodeString(196, 230, 515)) != PackageManager.PERMISSION_GRANTED){
               String sErr = decodeString(230, 256, 9936);
                System.err.println(sErr);
               throw new Exception(sErr);
           }
        }
    }

    /**
     * Any other permission value is silently ignored. Both static flags always receive the same
     * value.
     */
    public static final void EnablePermissions(int permission, boolean allow) {
        if (permission == PERMISSION_READ_PHONE_STATE) {
            WebRtcAudioRouting.phoneStatePermission =  allow;
            CCMiniMusicPlayer.phoneStatePermission = allow;
        }
    }




    // Decodes a slice of encodedStrings by XOR with the given key
    private static String decodeString(int start, int end, int key) {
        // The output length is end - start, so the call with 0 and 9 yields 9 chars. If end is
        // less than start, creating the array throws. If end is past the table length, the loop
        // throws an index exception. The cast to char keeps the low 16 bits of each XOR.
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(out);
    }




}
