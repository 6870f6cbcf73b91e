/*
 * Builds JSON parameter objects from SDK properties and device data, and runs a timer that reports
 * session duration every five minutes. The builders are layered: buildBaseParams fills the common
 * fields, getDeviceParams adds device and country fields to that set, and the display and duration
 * builders add screen and property fields to the device set. Every field name and property key
 * comes from decode, which XORs a slice of a static short table with a key. One static
 * ReportTimer, created on the first start call, posts reports through SdkBase.dispatchDrpf. Pause
 * and resume shift its start time so that paused time is not counted.
 */
package com.netease.ntunisdk.base.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class ReportInfo {

    /**
     * Shared by all static calls and null until start runs, so pauseTimer, resumeTimer and
     * stopTimer do nothing before then.
     */
    private static ReportTimer timer;

    private static JSONObject buildBaseParams() {
        JSONObject paramObj = new JSONObject();
        try {
            String propValue = SdkMgr.getInst().getPropStr(decode(438, 446, 1110));
            // The key depends on the value: an empty or missing property gives an empty string
            // under the first key, a value longer than 15 characters goes under a second key, and
            // any other value goes under the first key. For example, a 16-character value takes
            // the second key.
            if (TextUtils.isEmpty(propValue))
                paramObj.putOpt(decode(446, 448, 4963), "");
            else if (15 < propValue.length())
                paramObj.putOpt(decode(448, 452, 6184), propValue);
            else
                paramObj.putOpt(decode(446, 448, 4963), propValue);

            paramObj.putOpt(decode(452, 456, 9313), SdkMgr.getInst().getUdid());
            // Appending "" turns a null property into the text "null", so this field is always
            // present; a bare null would make putOpt skip it.
            paramObj.putOpt(decode(456, 463, 7895), SdkMgr.getInst().getPropStr(decode(463, 478, 8218)) + "");
            paramObj.putOpt(decode(478, 482, 28), SdkMgr.getInst().getPropStr(decode(482, 486, 174), ""));
            paramObj.put(decode(486, 491, 5772), SdkMgr.getInst().getPropStr(decode(491, 501, 7956), ""));
            paramObj.put(decode(501, 514, 4181), SdkMgr.getInst().getChannel());
            // The value is a constant from the table, not a property.
            paramObj.putOpt(decode(514, 522, 8319), decode(522, 524, 2054));
            paramObj.putOpt(decode(524, 530, 1662), SdkMgr.getInst().getPropStr(decode(530, 533, 2902)));
        } catch (Exception e) {
        }
        // Every builder returns the object even after an exception, so it may hold only the fields
        // set before the failure.
        return paramObj;
    }

    public static JSONObject getBaseParams() {
         return buildBaseParams();
    }

    public static JSONObject getBaseParamsWithTime() {
        JSONObject paramObj = buildBaseParams();
        try {
            // Whole seconds as text; for example, 12345678 ms becomes "12345".
            paramObj.putOpt(decode(242, 253, 5231), System.currentTimeMillis() / 1000 + "");
        } catch (Exception e) {
        }
        return paramObj;
    }

    public static JSONObject getDeviceParams(final Context context) {
        JSONObject paramObj = buildBaseParams();
        try {
            paramObj.putOpt(decode(0, 6, 8457), SdkMgr.getInst().getPropInt(decode(6, 21, 4339), 0));
            paramObj.putOpt(decode(21, 27, 9725), CountryCodeUtil.getCountryId(context));

            String propValue = SdkMgr.getInst().getPropStr(decode(27, 35, 9556));
            String replacedValue = null;
            // If the property is null, both propValue and replacedValue stay null, and putOpt
            // leaves both fields out.
            if (null != propValue) {
                // Cuts only at a match past index 0. A marker at index 0, or no marker, leaves the
                // whole value; a marker at index 2 in a five-character value keeps the first two
                // characters.
                int cutIndex = propValue.indexOf(decode(35, 40, 3199));
                if (cutIndex > 0 && cutIndex < propValue.length()) {
                    propValue = propValue.substring(0, cutIndex);
                }
                String replacement = SdkMgr.getInst().getPropStr(decode(40, 56, 9095));
                String target = SdkMgr.getInst().getPropStr(decode(56, 59, 1921));
                // replacedValue is set only when both properties exist and the target occurs.
                // Otherwise it stays null and its field is omitted.
                if (null != target && null != replacement && propValue.contains(target)) {
                    replacedValue = propValue.replace(target, replacement);
                }
            }
            paramObj.putOpt(decode(59, 69, 5203), propValue);
            paramObj.putOpt(decode(69, 82, 6303), replacedValue);
            paramObj.putOpt(decode(82, 89, 902), SdkMgr.getInst().getPropStr(decode(89, 101, 8030)));
            paramObj.putOpt(decode(101, 110, 8484), SdkMgr.getInst().getPropStr(decode(110, 123, 6462)));
            paramObj.putOpt(decode(123, 135, 1204), CountryCodeUtil.getCountryCode());
        } catch (Exception e) {
        }
        return paramObj;
    }

    public static JSONObject getDisplayParams(final Context context) {
        JSONObject paramObj = getDeviceParams(context);
        try {
            // Uses the first two entries of the array from getDisplayPixels; a shorter array
            // throws, and the catch keeps the device fields already set.
            int[] wh = UniSdkUtils.getDisplayPixels(context);
            paramObj.putOpt(decode(253, 265, 4142), wh[0]);
            paramObj.putOpt(decode(265, 278, 2823), wh[1]);
            paramObj.putOpt(decode(278, 288, 5945), SdkMgr.getInst().getPropInt(decode(288, 302, 5904), 0));
            paramObj.putOpt(decode(302, 311, 530), SdkMgr.getInst().getPropInt(decode(311, 323, 3947), 0));
            paramObj.putOpt(decode(323, 339, 227), SdkMgr.getInst().getPropStr(decode(339, 355, 7572)));
            paramObj.putOpt(decode(355, 358, 8808), SdkMgr.getInst().getPropStr(decode(358, 370, 7029)));
            paramObj.putOpt(decode(370, 382, 2195), SdkMgr.getInst().getPropStr(decode(382, 409, 8398)));
            paramObj.putOpt(decode(409, 416, 3704), SdkMgr.getInst().getPropStr(decode(416, 438, 9783)));
        } catch (Exception e) {
        }
        return paramObj;
    }

    /**
     * elapsed is a start timestamp in seconds, not a length. The duration field is now minus
     * elapsed, written only when 0 < elapsed < now. With elapsed 1000 and now 1300 it is 300; with
     * elapsed 0 it is omitted.
     */
    public static JSONObject getDurationParams(final Context context, long elapsed) {
        JSONObject paramObj = getDeviceParams(context);
        try {
            int[] wh = UniSdkUtils.getDisplayPixels(context);
            paramObj.putOpt(decode(135, 147, 5996), wh[0]);
            paramObj.putOpt(decode(147, 160, 6293), wh[1]);
            paramObj.putOpt(decode(160, 170, 8140), SdkMgr.getInst().getPropInt(decode(170, 184, 3699), 0));
            paramObj.putOpt(decode(184, 193, 6153), SdkMgr.getInst().getPropInt(decode(193, 205, 2174), 0));

            paramObj.putOpt(decode(205, 208, 7723), SdkMgr.getInst().getPropStr(decode(208, 220, 9526)));

            long cts = System.currentTimeMillis() / 1000;
            paramObj.putOpt(decode(220, 231, 9022), cts);
            if (0 < elapsed && elapsed < cts) {
                paramObj.putOpt(decode(231, 242, 6565), cts - elapsed);
            }
        } catch (Exception e) {
        }
        return paramObj;
    }

    /**
     * Calling start again restarts the count through reset. The context and SDK given on the first
     * call are kept, and later arguments are ignored.
     */
    public static void start(final Context context, final SdkBase sdk) {
        if (null == timer) {
            timer = new ReportTimer(context, sdk);
        }
        timer.start();
    }

    public static void pauseTimer() {
        if (null != timer)
            timer.pause();
    }

    public static void resumeTimer() {
        if (null != timer)
            timer.resume();
    }

    /**
     * The final report is queued before reset zeroes the start value. The message already holds
     * that value, and reset removes only MSG_REPORT, so the report still goes out.
     */
    public static void stopTimer() {
        if (null != timer) {
            timer.resume();
            timer.sendReport();
            timer.reset();
        }
    }

    /**
     * ReportTimer <p/> 每5分钟上报一次时长, 暂停/恢复时顺延起始时间
     */
    private final static class ReportTimer extends Handler {
        /**
         * This table is separate from the outer stringTable, and only the inner decode reads it.
         */
        private static short[] stringTable = {24993, 24962, 24970, 24962, 24984, 24985, 24997, 24972, 24963, 24969, 24961, 24968,
                24991, 30466, 30469, 30493, 30474, 30471, 30466, 30479, 30539, 30489, 30478, 30472, 30468, 30489, 30479,
                30535, 30539, 30472, 30474, 30471, 30471, 30539, 30523, 30483, 30503, 30468, 30476, 30498, 30469, 30477,
                30468, 30533, 30489, 30478, 30476, 30466, 30488, 30495, 30478, 30489, 30503, 30468, 30476, 30468, 30494,
                30495, 30503, 30468, 30476, 30943, 30972, 30964, 30972, 30950, 30951, 30913, 30972, 30975, 30966, 25068,
                25067, 25075, 25060, 25065, 25068, 25057, 24997, 25079, 25056, 25062, 25066, 25079, 25057, 25001, 24997,
                25068, 25067, 25075, 25060, 25065, 25068, 25057, 24997, 25062, 25066, 25067, 25073, 25056, 25085, 25073,
                24997, 25066, 25079, 24997, 25078, 25057, 25070, 24997, 25068, 25067, 25078, 25073, 25060, 25067, 25062,
                25056};
        private final WeakReference<Context> contextRef;
        private final WeakReference<SdkBase> baseRef;
        /**
         * Message codes are the low 16 bits of a constant, and MSG_DURATION is the next code.
         */
        private static final int MSG_REPORT = Math.abs(1520147008) & 0xFFFF;
        private static final int MSG_DURATION = Math.abs(MSG_REPORT + 1) & 0xFFFF;
        /**
         * Despite the name, this holds the start timestamp in seconds. Each pause moves it forward
         * by the paused length, and 0 means the timer is not started.
         */
        private long elapsedSeconds;
        /**
         * The delay left until the next periodic report; pause shrinks it by the time already
         * spent.
         */
        private long intervalMillis;
        private long startMillis;
        /**
         * The pause time in seconds, or 0 when not paused; pause and resume both check it to avoid
         * double handling.
         */
        private long pausedAt;
        private boolean running = false;

        public ReportTimer(Context context, SdkBase base) {
            // Bound to the main looper, so handleMessage runs on the main thread whatever thread
            // calls start.
            super(Looper.getMainLooper());
            // Weak references keep the timer from holding these objects alive. Once either one is
            // collected, messages are dropped.
            contextRef = new WeakReference<>(context);
            baseRef = new WeakReference<>(base);
        }

        /**
         * Clears only the counters and pending periodic messages. startMillis and intervalMillis
         * are left as they are until start sets them.
         */
        public final void reset() {
            removeMessages(MSG_REPORT);

            elapsedSeconds = 0;
            pausedAt = 0;
            running = false;
        }

        public final void start() {
            reset();
            startMillis = System.currentTimeMillis();
            intervalMillis = 5 * 60 * 1000;
            // 记录起始时间戳(秒)
            elapsedSeconds = startMillis / 1000;
            sendEmptyMessageDelayed(MSG_REPORT, intervalMillis);
            running = true;
        }

        public final void sendReport() {
            Message msg = Message.obtain(this, MSG_DURATION, elapsedSeconds);
            msg.sendToTarget();
        }

        public final void pause() {
            // Only the first pause of a running, started timer counts. The remaining interval is
            // the interval minus the time since startMillis; with 300000 ms and a pause 120000 ms
            // after start, 180000 ms remain.
            if (running && 0 == pausedAt && 0 < elapsedSeconds) {
                pausedAt = System.currentTimeMillis();

                long elapsedMillis = pausedAt - startMillis;
                intervalMillis -= elapsedMillis;
                // Stored in seconds so that resume can subtract it from the current time in
                // seconds.
                pausedAt = pausedAt / 1000;
                removeMessages(MSG_REPORT);
            }
        }

        public final void resume() {
            if (running && 0 < pausedAt && 0 < elapsedSeconds) {
                // Shifts the start forward by the pause length. With a start of 700, a pause at
                // 1000 and a resume at 1060, the start becomes 760, so the 60 paused seconds are
                // left out.
                elapsedSeconds += System.currentTimeMillis() / 1000 - pausedAt;
                pausedAt = 0;
                startMillis = System.currentTimeMillis();
                // Schedules only the remaining interval saved by pause, not a full five minutes.
                sendEmptyMessageDelayed(MSG_REPORT, intervalMillis);
            }
        }

        @Override
        public final void handleMessage(final Message msg) {
            String tag = decode(0, 13, 25069);
            // When the context or SDK has been collected, the message is logged and not
            // rescheduled, so periodic reports stop.
            if (null == contextRef.get() || null == baseRef.get()) {
                UniSdkUtils.e(tag, decode(71, 118, 24965));
                return;
            }
            if (MSG_REPORT == msg.what) {
                // A zero start means the timer was reset, so the chain ends without a report or a
                // reschedule.
                if (0 == elapsedSeconds) {
                    UniSdkUtils.e(tag, decode(13, 61, 30571));
                    return;
                }
                baseRef.get().dispatchDrpf(getDurationParams(contextRef.get(), elapsedSeconds), decode(61, 71, 30867));
                // After each report the cycle restarts with a full five minutes. startMillis and
                // intervalMillis are reset so a later pause measures from this report.
                sendEmptyMessageDelayed(MSG_REPORT, 5 * 60 * 1000);

                startMillis = System.currentTimeMillis();
                intervalMillis = 5 * 60 * 1000;
            } else if (MSG_DURATION == msg.what) {
                // The value was captured when sendReport built the message, so a reset after
                // sending does not change it.
                long durationSeconds = (long) msg.obj;
                if (0 == durationSeconds) {
                    UniSdkUtils.w(tag, decode(13, 61, 30571));
                    return;
                }
                baseRef.get().dispatchDrpf(getDurationParams(contextRef.get(), durationSeconds), 
                		decode(61, 71, 30867));
            }
        }

        // 异或解码字符串表
        private static String decode(int start, int end, int key) {
            // end is exclusive. Each short is XORed with the key and narrowed to a char, so
            // decode(0, 13, k) gives 13 characters. A start greater than end throws
            // NegativeArraySizeException.
            char[] result = new char[end - start];
            for(int i = 0; i < end - start; i++) {
                result[i] = (char)(stringTable[start + i] ^ key);
            }
            return new String(result);
        }

    }

    /**
     * The ranges passed to the outer decode index into this table and never into the inner one.
     */
    private static short[] stringTable = new short[]{8570, 8556, 8571, 8575, 8556, 8571, 4262, 4256, 4278, 4257, 4282, 4285, 4277, 4284,
            4268, 4283, 4284, 4256, 4263, 4282, 4279, 9619, 9628, 9609, 9620, 9618, 9619, 9490, 9473, 9496, 9496, 9483,
            9473, 9501, 9498, 3153, 3080, 3094, 3089, 3153, 9160, 9173, 9166, 9152, 9166, 9161, 9176, 9152, 9170, 9154,
            9172, 9171, 9176, 9170, 9166, 9155, 2004, 1992, 1999, 5170, 5168, 5168, 5180, 5158, 5181, 5159, 5132, 5178,
            5175, 6384, 6387, 6395, 6336, 6398, 6396, 6396, 6384, 6378, 6385, 6379, 6390, 6395, 1012, 1001, 1002, 995,
            985, 1007, 994, 7947, 7949, 7963, 7948, 7959, 7952, 7960, 7953, 7937, 7947, 7959, 7962, 8534, 8523, 8520,
            8513, 8571, 8522, 8517, 8521, 8513, 6507, 6509, 6523, 6508, 6519, 6512, 6520, 6513, 6497, 6512, 6527, 6515,
            6523, 1239, 1243, 1217, 1242, 1216, 1222, 1229, 1259, 1239, 1243, 1232, 1233, 5896, 5897, 5914, 5893, 5903,
            5897, 5939, 5915, 5893, 5896, 5912, 5892, 6385, 6384, 6371, 6396, 6390, 6384, 6346, 6397, 6384, 6396, 6386,
            6397, 6369, 8126, 8099, 8096, 8105, 8083, 8096, 8105, 8122, 8105, 8096, 3622, 3616, 3638, 3617, 3642, 3645,
            3637, 3644, 3628, 3636, 3617, 3634, 3639, 3638, 6271, 6240, 6265, 6230, 6245, 6252, 6271, 6252, 6245, 2091,
            2093, 2107, 2092, 2103, 2096, 2104, 2097, 2081, 2088, 2103, 2094, 7754, 7746, 7759, 9571, 9573, 9587, 9572,
            9599, 9592, 9584, 9593, 9577, 9591, 9599, 9586, 9042, 9041, 9049, 9041, 9035, 9034, 9057, 9034, 9047, 9043,
            9051, 6602, 6603, 6601, 6604, 6603, 6592, 6650, 6609, 6604, 6600, 6592, 5134, 5132, 5147, 5126, 5145, 5130,
            5168, 5147, 5126, 5122, 5130, 4170, 4171, 4184, 4167, 4173, 4171, 4209, 4185, 4167, 4170, 4186, 4166, 2915,
            2914, 2929, 2926, 2916, 2914, 2904, 2927, 2914, 2926, 2912, 2927, 2931, 5963, 5974, 5973, 5980, 5990, 5973,
            5980, 5967, 5980, 5973, 5957, 5955, 5973, 5954, 5977, 5982, 5974, 5983, 5967, 5975, 5954, 5969, 5972, 5973,
            612, 635, 610, 589, 638, 631, 612, 631, 638, 3902, 3896, 3886, 3897, 3874, 3877, 3885, 3876, 3892, 3901,
            3874, 3899, 144, 130, 150, 151, 139, 188, 143, 140, 132, 138, 141, 188, 151, 154, 147, 134, 7623, 7637,
            7617, 7616, 7644, 7627, 7640, 7643, 7635, 7645, 7642, 7627, 7616, 7629, 7620, 7633, 8713, 8705, 8716, 6944,
            6950, 6960, 6951, 6972, 6971, 6963, 6970, 6954, 6964, 6972, 6961, 2273, 2294, 2290, 2303, 2301, 2290, 2302,
            2294, 2252, 2302, 2272, 2292, 8349, 8335, 8347, 8346, 8326, 8337, 8348, 8331, 8349, 8350, 8321, 8320, 8349,
            8331, 8337, 8348, 8331, 8335, 8322, 8320, 8335, 8323, 8331, 8337, 8323, 8349, 8329, 3609, 3609, 3595, 3623,
            3605, 3595, 3615, 9828, 9846, 9826, 9827, 9855, 9832, 9829, 9842, 9828, 9831, 9848, 9849, 9828, 9842, 9832,
            9846, 9846, 9828, 9832, 9850, 9828, 9840, 1050, 1049, 1045, 1047, 1050, 1033, 1055, 1030, 4874, 4883, 6209,
            6232, 6238, 6174, 9236, 9221, 9224, 9221, 7862, 7847, 7847, 7816, 7841, 7858, 7845, 8265, 8286, 8281, 8261,
            8278, 8277, 8285, 8261, 8283, 8266, 8266, 8261, 8268, 8287, 8264, 127, 125, 117, 120, 192, 203, 199, 202,
            5869, 5884, 5884, 5861, 5864, 8026, 8027, 8021, 8028, 8011, 8021, 8004, 8004, 8029, 8016, 4153, 4154, 4146,
            4156, 4155, 4106, 4150, 4157, 4148, 4155, 4155, 4144, 4153, 8207, 8211, 8222, 8203, 8217, 8208, 8205, 8210,
            2151, 2146, 1549, 1562, 1557, 1547, 1559, 1562, 2819, 2847, 2840};

    // 异或解码字符串表
    private static String decode(int start, int end, int key) {
        // The same XOR scheme as the inner decode, but it reads the outer table, so equal ranges
        // give different text.
        char[] result = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            result[i] = (char)(stringTable[start + i] ^ key);
        }
        return new String(result);
    }
}
