/*
 * Times main-thread messages and reports the call stack that dominated any message running longer
 * than a threshold. startMonitor, called as a dispatch begins, schedules a report after the
 * threshold and starts sampling the main thread's stack every 20 ms on a private HandlerThread.
 * removeMonitor, called as the dispatch ends, clears the samples and cancels everything still
 * queued, so a fast message produces no report. Samples are grouped by map key with a count, and
 * the report names the most frequent group.
 */
package com.netease.epay.brick.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

public class BlockMonitor {
    private static short[] encodedChars = {40, 61, 44, 52, 1, 34, 42, 25464, 25430, 25429, 25433, 25425, 25463, 25429, 25428, 25427, 25422, 25429, 25416};

    private static final long THRESHOLD_MIN = 100;
    private static BlockMonitor sInstance = null;
    private static BlockEvent sBlockEvent = null;
    private final long stackCollectPeriod = 20;
    /**
     * Report delay in milliseconds. It is raised to THRESHOLD_MIN only when monitoring starts, and
     * being static it applies to the single instance.
     */
    private static long sThreshold = 1000;
    private static String TAG = decode(7, 19, 25402);
    private Handler mIoHandler;
    private HandlerThread mLogThread;
    /**
     * Sampling runs since the last startMonitor, counting runs that found no usable stack info
     * too.
     */
    private int collectCount;
    /**
     * Groups samples by map key, and each entry's collectCount tracks how often that key came
     * back.
     */
    private HashMap<String, BlockStackTraceInfo> blockStackTraces = new HashMap<>();

    private Runnable mLogRunnable = new Runnable() {
        private static short[] encodedChars2 = {-26390, -26401, -26419, -26411, -26390, -26409, -26413, -26405, -26415, -26421, -26422, -26474, -26413, -26419, -26473, -26492, -26189, -26132, -26166, -26148, -26147, -26124, -26148, -26156, -26154, -26165, -26176, -26133, -26152, -26163, -26148, -26237, -25987, -26078, -26108, -26094, -26093, -26060, -26105, -26110, -26075, -26090, -26109, -26094, -26035, -16489, -16418, -16398, -16399,
                -16399, -16392, -16386, -16407, -16418, -16398, -16408, -16397, -16407, -16473, -25761, -25833, -25799, -25798, -25802, -25794, -25850, -25823, -25804, -25802, -25794, -25834, -25798, -25824, -25797, -25823, -25745, -26449, -26393, -26423, -26422, -26426, -26418, -26378, -26415, -26428, -26426, -26418, -26386, -26432, -26404, -26465, -17522, -17466, -17432, -17429, -17433, -17425, -17449, -17424, -17435, -17433, -17425, -17474, -17522, -17299, -17341, -17344, -17332, -17340, -17310, -17344, -17343, -17338, -17317, -17344, -17315};

        @Override
        public void run() {
            // With no samples yet there is nothing to report.
            if (blockStackTraces.size() == 0) return;
            GetBlockStackTrace getBlockStackTrace = new GetBlockStackTrace().invoke();
            // is() is true when no entry could be picked, so no report is made.
            if (getBlockStackTrace.is()) return;

            StringBuilder bd = new StringBuilder();
            // The report lists the threshold, heap use ratio, CPU use ratio, total samples, the
            // winning entry's count, its identifier and its stack. Getting the CPU ratio sleeps
            // 360 ms on this handler thread, which holds back queued sampling runs meanwhile.
            bd.append(decode(0, 16, -26434))
                    .append(sThreshold)
                    .append(decode(16, 32, -26183))
                    .append(BlockStackHelper.getUsedMemoryRate())
                    .append(decode(32, 45, -25993))
                    .append(BlockStackHelper.getUsedCpuRate())
                    .append(decode(45, 59, -16483))
                    .append(collectCount)
                    .append(decode(59, 76, -25771))
                    .append(getBlockStackTrace.getBlockStackCount())
                    .append(decode(76, 91, -26459))
                    .append(getBlockStackTrace.getBlockIdentifier())
                    .append(decode(91, 104, -17532))
                    .append(getBlockStackTrace.getBlockStack());

            // A registered BlockEvent receives the text instead of the error log.
            if (sBlockEvent != null) {
                sBlockEvent.dispose(bd.toString());
            } else {
                String info = bd.toString();
                Log.e(decode(104, 116, -17361), info);
            }
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedChars2[start + i] ^ key);
            }
            return new String(chars);
        }
    };

    private Runnable mblockStackCollectRunnable = new Runnable() {
        @Override
        public void run() {
            collectCount++;
            StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
            BlockStackTraceInfo blockTraceInfo = BlockStackHelper.getBlockStackTraceInfo(7, stackTraceElements);

            // A null result ends sampling for this window, because the run is not posted again.
            if (blockTraceInfo == null) return;

            String key = blockTraceInfo.getMapKey();
            BlockStackTraceInfo saveBlockStack = blockStackTraces.get(key);
            if (saveBlockStack == null) {
                blockStackTraces.put(key, blockTraceInfo);
            } else {
                // A repeated key only raises the stored entry's count, so the first info object
                // kept for a key is the one reported.
                saveBlockStack.collectCount++;
            }

            // Re-posting itself every 20 ms keeps sampling going until removeMonitor cancels it.
            mIoHandler.postDelayed(this, stackCollectPeriod);
        }
    };


    private BlockMonitor() {
        // The thread is started once for the singleton and never quit, and every runnable here
        // runs on its looper.
        mLogThread = new HandlerThread( decode(0,7,77));
        mLogThread.start();
        mIoHandler = new Handler(mLogThread.getLooper());
    }

    public static BlockMonitor getInstance() {
        if (sInstance == null) {
            synchronized (BlockMonitor.class) {
                if (sInstance == null) {
                    sInstance = new BlockMonitor();
                }
            }
        }
        return sInstance;
    }

    public static void start() {
        BlockDetectPrinter.getInstance().start();
    }

    public static void stop() {
        BlockDetectPrinter.getInstance().stop();
    }

    /**
     * set block阈值，单位ms，和监听事件。
     * @param threshold
     * @param blockEvent
     */
    public static void setBlockNotifier(long threshold, BlockEvent blockEvent) {
        // Values below 100 are raised only when the next startMonitor runs, and a null event falls
        // back to logging.
        sThreshold = threshold;
        sBlockEvent = blockEvent;
    }

    protected void startMonitor() {
        if (sThreshold < THRESHOLD_MIN) {
            sThreshold = THRESHOLD_MIN;
        }
        // With the default 1000 ms, sampling runs near 100, 120, 140 ms and onward, so roughly 45
        // samples exist when the report is built at about 1000 ms, unless the dispatch ends first.
        mIoHandler.postDelayed(mLogRunnable, sThreshold);
        mIoHandler.postDelayed(mblockStackCollectRunnable, THRESHOLD_MIN);
        // Resetting after posting is harmless because the first sampling run is at least 100 ms
        // away.
        collectCount = 0;

    }

    protected void removeMonitor() {
        // Passing null removes every pending callback on this handler, both the pending report and
        // the next sampling run.
        mIoHandler.removeCallbacksAndMessages(null);
        // The samples are cleared on the handler thread, the only thread that touches the map.
        mIoHandler.post(new Runnable() {
            @Override
            public void run() {
                blockStackTraces.clear();
            }
        });
    }

    /**
     * Builds end minus start chars by XORing each stored short from index start with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public interface BlockEvent {
        void dispose(String blockInfo);
    }

    /**
     * found the most stack trace in the same period
     */
    private class GetBlockStackTrace {
        private boolean result;
        private BlockStackTraceInfo info;

        boolean is() {
            return result;
        }

        public String getBlockIdentifier() {
            return info.stackKey;
        }

        public String getBlockStack() {
            return info.stackTrace;
        }

        public int getBlockStackCount() {
            return info.collectCount;
        }

        /**
         * Picks the entry with the largest collectCount. On a tie the first one met in HashMap
         * iteration order wins, so which of several equal entries is reported is not fixed.
         */
        public GetBlockStackTrace invoke() {
            try {
                Iterator<BlockStackTraceInfo> values = blockStackTraces.values().iterator();
                if (!values.hasNext()) {
                    result = true;
                    return this;
                }

                info = values.next();
                while (values.hasNext()) {
                    BlockStackTraceInfo next = values.next();
                    if (info.collectCount < next.collectCount) {
                        info = next;
                    }

                }
            } catch (Exception e) {
                // Any exception while iterating is handled like an empty map.
                result = true;
                return this;
            }
            result = false;
            return this;
        }
    }
}
