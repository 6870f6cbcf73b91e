/*
 * Sends audio error and event reports to native code through nativeAudioReport, and limits how
 * often the same error is sent. ReportError joins its two arguments into a key. It keeps the last
 * send time for each key in reportTimeMap and the number of held-back repeats in reportCountMap.
 * It then builds a JSON payload from the caller stack and that count. Report passes its arguments
 * straight through. All text constants come from slices of encodedStrings via decodeString, and
 * both maps are plain HashMaps shared by every caller and accessed under a lock on reportTimeMap.
 */
package com.netease.cc.org.webrtc.voiceengine;

import com.netease.cc.org.webrtc.Logging;

import java.util.HashMap;

import org.json.JSONObject;

public class WebRtcAudioReport {
    private static String FILE_NAME;
    private static String TAG;
    /**
     * Per key, the number of repeats held back since the last report that was actually sent.
     */
    private static HashMap<String, Long> reportCountMap;
    /**
     * Per key, the time in milliseconds of the last report that was actually sent.
     */
    private static HashMap<String, Long> reportTimeMap;
    public static volatile String outputDeviceName;
    public static volatile int outputDeviceType;

    private static short[] encodedStrings = new short[]{28713, 18251, 18297, 18302, 18254, 18280, 18303, 18269, 18281, 18296, 18293, 18291,
            18254, 18297, 18284, 18291, 18286, 18280, 18226, 18294, 18301, 18282, 18301, 20147, 20128, 16810, 16829,
            16829, 16800, 16829, 16784, 16827, 16822, 16831, 16810, 21020, 21003, 21003, 21014, 21003, 21030, 21002,
            21005, 21016, 21018, 21010, 23161, 23150, 23150, 23155, 23150, 23107, 23153, 23161, 23151, 23151, 23165,
            23163, 23161, 22037, 22041, 22019, 22040, 22018, 23474, 23453, 23447, 23425, 23452, 23450, 23447, 23507,
            23481, 23442, 23429, 23442, 23507, 23479, 23446, 23429, 23450, 23440, 23446, 23507, 23478, 23425, 23425,
            23452, 23425, 29941, 29922, 29943, 29928, 29941, 29939, 29863, 29933, 29940, 29928, 29929, 29863, 29922,
            29941, 29941, 29928, 29941, 18668, 18654, 18649, 18665, 18639, 18648, 18682, 18638, 18655, 18642, 18644,
            18665, 18654, 18635, 18644, 18633, 18639, 21017, 21035, 21036, 21020, 21050, 21037, 21007, 21051, 21034,
            21031, 21025, 21020, 21035, 21054, 21025, 21052, 21050, 21088, 21028, 21039, 21048, 21039, 19700, 19654,
            19649, 19697, 19671, 19648, 19682, 19670, 19655, 19658, 19660, 19697, 19654, 19667, 19660, 19665, 19671};

    // XOR-decodes the slice [i, i2) of encodedStrings with key i3
    private static String decodeString(int i, int i2, int i3) {
        // Needs i <= i2, or the array size is negative and the constructor throws; decodeString(0,
        // 1, k) yields a single char.
        char[] charArray = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            charArray[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(charArray);
    }

    static {
        // encodedStrings is initialized above this block, so it is already filled when
        // decodeString runs here.
        FILE_NAME = decodeString(123, 145, 21070);
        TAG = decodeString(145, 162, 19619);
        outputDeviceType = -1;
        outputDeviceName = "";
        reportTimeMap = new HashMap();
        reportCountMap = new HashMap();
    }

    public static final native void nativeAudioReport(String str, String str2);

    public static void ReportError(String str, String str2) {
        // One-char separator placed between class name, method name and line number.
        String decodeString = decodeString(0, 1, 28679);
        try {
            String errorKey = str + str2;
            // Stays -1 when this key has never been reported before.
            long repeatCount = -1;
            // Repeated errors within 60 seconds are only counted; the count is sent with the next report
            synchronized (reportTimeMap) {
                if (reportTimeMap.containsKey(errorKey)) {
                    // Example: first error at t=0s is sent with count -1; a repeat at t=30s raises the
                    // count to 1 and sends nothing; a repeat at t=70s is sent with count 1, and the
                    // time and count are reset.
                    if (System.currentTimeMillis() - ((Long) reportTimeMap.get(errorKey)).longValue() <= 60000) {
                        reportCountMap.put(errorKey, Long.valueOf(((Long) reportCountMap.get(errorKey)).longValue() + 1));
                        return;
                    }
                    repeatCount = ((Long) reportCountMap.get(errorKey)).longValue();
                    reportTimeMap.put(errorKey, Long.valueOf(System.currentTimeMillis()));
                    reportCountMap.put(errorKey, Long.valueOf(0));
                } else {
                    reportTimeMap.put(errorKey, Long.valueOf(System.currentTimeMillis()));
                    reportCountMap.put(errorKey, Long.valueOf(0));
                }
            }
            JSONObject report = new JSONObject();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            // Walks from the outermost frame inward and stops at the first frame whose file name
            // matches the constant, so frames are joined outermost first.
            for (int length = stackTrace.length - 1; length >= 0; length--) {
                StackTraceElement stackTraceElement = stackTrace[length];
                if (stackTraceElement.getFileName().equals(decodeString(1, 23, 18204))) {
                    break;
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(decodeString(23, 25, 20126));
                }
                String classPart = "";
                try {
                    // If the class cannot be loaded, the class part stays empty but the method and
                    // line are still appended.
                    classPart = Class.forName(stackTraceElement.getClassName()).getSimpleName() + decodeString;
                } catch (Exception e) {
                }
                stringBuilder.append(classPart + stackTraceElement.getMethodName() + decodeString + stackTraceElement.getLineNumber());
            }
            report.put(decodeString(25, 35, 16847), str);
            report.put(decodeString(35, 46, 21113), stringBuilder.toString());
            report.put(decodeString(46, 59, 23068), str2);
            report.put(decodeString(59, 64, 22134), repeatCount);
            nativeAudioReport(decodeString(64, 89, 23539), report.toString());
        } catch (Exception e) {
            // Any failure while building or sending is only logged, and that report is dropped.
            Logging.e(decodeString(106, 123, 18619), decodeString(89, 106, 29831) + e.getMessage());
        }
    }

    /**
     * Sends directly, with no throttling and no JSON wrapping.
     */
    public static void Report(String str, String str2) {
        nativeAudioReport(str, str2);
    }
}
