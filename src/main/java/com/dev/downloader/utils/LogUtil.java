/*
 * Sends tagged messages to the Android log and, while file logging is on, appends them to a dated
 * file from the logger worker thread. i, w and e print only while logOpen holds, and they queue
 * their parts as a message to Worker's logger handler. LogWriteCallback runs on that handler: it
 * stamps each entry with the time, writes it to a lazily opened buffered sink and schedules one
 * flush ten seconds later. init must run first to set the folder, file name, flags and callback;
 * setWriteFile and setLFOpen change the flags afterwards.
 */
package com.dev.downloader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dev.downloader.DownloadManager;
import com.dev.downloader.thread.Worker;
import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

    private static short[] encoded = {9408, 9448, 9415, 9451, 9449, 9460, 9445, 9447, 9456, 9383, 4706, 4716, 4727, 4720,
            4714, 4733, 4722, 4633, 4726, 4715, 4731, 4720, 4717, 4708, 4633, 541, 554, 554, 567, 554, 631, 8246, 8236,
            5139, 5179, 5140, 5176, 5178, 5159, 5174, 5172, 5155, 5236, 5400, 5398, 5389, 5386, 5392, 5383, 5384, 5475,
            5388, 5393, 5377, 5386, 5399, 5406, 5475, 3977, 4014, 4006, 4015, 4079, 7855, 7861, 27379, 27374, 27390,
            27381, 27368, 27311, 27376, 27379, 27387, 27017, 27028, 27012, 27023, 27026, 27093, 27065, 31404, 31404,
            31365, 31365, 31422, 31401, 31401, 31372, 31372, 31378, 31378, 29014, 28948, 28951, 28959, 25551, 25575,
            25544, 25572, 25574, 25595, 25578, 25576, 25599, 25512, 730, 754, 733, 753, 755, 750, 767, 765, 746, 701,
            3602, 3612, 3591, 3584, 3610, 3597, 3586, 3689, 3590, 3611, 3595, 3584, 3613, 3604, 3689, 5109, 5059, 5072,
            5068, 5067, 5068, 5061, 5005, 5196, 5206, -14258, -14272, -14245, -14244, -14266, -14255, -14242, -14283,
            -14246, -14265, -14249, -14244, -14271, -14264, -14283, 17856, 17896, 17863, 17899, 17897, 17908, 17893,
            17895, 17904, 17831};
    /**
     * Held weakly, so setLFOpen can reach the context without keeping it alive; once the context
     * is collected, setLFOpen turns on only terminal output.
     */
    private static WeakReference<Context> ref;
    private static SimpleDateFormat format;
    private static File logBaseFolder, logFile;
    /**
     * Opened on the first file write and reused afterwards; only sinkMsg and the flush case touch
     * it, both on the logger handler.
     */
    private static BufferedSink sink;
    /**
     * logOpen gates all output, and writeFileOpen also gates file writing; setTerminalLogOpen
     * folds writeFileOpen into logOpen.
     */
    private static boolean logOpen, writeFileOpen;
    private static String LOG_PREFIX = decode(141, 156, -14315);
    private static String TAG = decode(156, 166, 17796);

    public static void init(Context context) {
        // Prefers the external cache directory and falls back to a named folder under the external
        // files directory.
        LogUtil.logBaseFolder = context.getExternalCacheDir();
        if (null == logBaseFolder) {
            logBaseFolder = context.getExternalFilesDir(decode(65, 74, 27292));
        }

        // Each init names a new log file after the current date-time, formatted with a fixed
        // pattern.
        logFile = new File(logBaseFolder, decode(74, 81, 27110) + new SimpleDateFormat(decode(81, 92, 31457), Locale.US).format(new Date()) + decode(92, 96, 29048));
        // The terminal flag is computed before writeFileOpen is updated, so it sees the previous
        // file flag.
        setTerminalLogOpen(UniBaseUtil.isUniSdkDebugOn() || DownloadManager.debugOpen());
        setWriteFile(context, DownloadManager.debugOpen());
        LogUtil.ref = new WeakReference<Context>(context);
        Worker.registerCallback(Worker.getLoggerInstance(), new LogWriteCallback());
    }

    public static void setWriteFile(Context context, boolean open) {
        // Opening prunes old files: with nine or more matches, they are sorted by name ascending
        // and all but the last nine are deleted. With 12 files, indices 0 to 2 go. The current
        // session's file may not exist yet, since the sink opens on first write.
        if (open) {
            if (null != logBaseFolder) {
                File[] files = logBaseFolder.listFiles(new FileFilter() {
                    private final short[] filterEncoded = {-20474, -20453, -20469, -20480, -20451, -20390, -20426, -17089, -17027,
                            -17026, -17034};

                    @Override
                    public boolean accept(File pathname) {
                        String name = pathname.getName();
                        return pathname.isFile() && name.startsWith(decodeFilter(0, 7, -20375)) && name.endsWith(decodeFilter(7, 11, -17135));
                    }

                    private String decodeFilter(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (filterEncoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }
                });
                // 只保留最新的日志文件
                if (null != files && 9 <= files.length) {
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    });
                    for (int i = 0; i < files.length - 9; ++i) {
                        files[i].delete();
                    }
                }
            }
        } else {
            // Closing cancels a pending flush; queued entries are then dropped by sinkMsg's
            // writeFileOpen check.
            Worker.getLoggerInstance().removeMessages(-361);
        }
        writeFileOpen = open;
    }

    private static void setTerminalLogOpen(boolean open) {
        // Terminal output stays on whenever file output is on.
        logOpen = open || writeFileOpen;
    }

    public static void setLFOpen() {
        setTerminalLogOpen(true);
        if (ref != null && ref.get() != null) {
            setWriteFile(ref.get(), true);
        }

    }

    public static void i(String tag, String msg) {
        if (logOpen) {
            // Both the tag and the message get a fixed prefix. The file copy receives the level
            // label, tag, a separator and the message as separate parts.
            Log.i(decode(33, 43, 5207) + tag, decode(43, 58, 5443) + msg);
            writeFile(decode(58, 63, 4032), tag, decode(63, 65, 7829), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logOpen) {
            Log.w(decode(106, 116, 670) + tag, decode(116, 131, 3657) + msg);
            writeFile(decode(131, 139, 5026), tag, decode(139, 141, 5238), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logOpen) {
            Log.e(decode(0, 10, 9348) + tag, decode(10, 25, 4665) + msg);
            writeFile(decode(25, 31, 600), tag, decode(31, 33, 8204), msg);
        }
    }

    /**
     * The varargs array is sent as the message object, so the handler's String[] branch writes
     * each part in order. Nothing is queued while file output is off.
     */
    private static void writeFile(String... msg) {
        if (writeFileOpen) {
            Message.obtain(Worker.getLoggerInstance(), -360, msg).sendToTarget();
        }
    }

    private static void sinkMsg(String msg) {
        if (!writeFileOpen) return;

        try {
            // If opening fails, sink stays null and the next call tries again.
            if (null == sink && null != logFile) {
                sink = Okio.buffer(Okio.sink(logFile));
            }

            if (null != sink) {
                sink.writeUtf8(msg);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {

            // Other throwables are printed to the Android log under a fixed tag instead of being
            // propagated.
            String sss = t + "";
            android.util.Log.e(decode(96, 106, 25483), sss);

        }
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    private static class LogWriteCallback implements Handler.Callback {
        private static short[] encoded = {19403, 19403, 19403, 19403, 19359, 19455, 19455, 19359, 19414, 19414, 19346, 19450,
                19450, 19336, 19423, 19423, 19336, 19393, 19393, 19356, 19425, 19425, 19425, 32026, 29318};
        /**
         * True while a flush message is pending, so a burst of entries schedules only one flush.
         */
        private boolean has = false;

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Each entry is written as a timestamp, a one-char separator, its parts and a
                // one-char terminator.
                case -360:
                    if (null == format) {
                        // The shared formatter is created lazily, and only on this handler thread.
                        format = new SimpleDateFormat(decode(0, 23, 19378), Locale.US);
                    }
                    LogUtil.sinkMsg(format.format(new Date()));
                    LogUtil.sinkMsg(decode(23, 24, 32058));

                    if (msg.obj instanceof String) {
                        LogUtil.sinkMsg((String) msg.obj);

                    } else if (msg.obj instanceof String[]) {

                        String[] logs = (String[]) msg.obj;

                        for (String log : logs) {
                            LogUtil.sinkMsg(log);
                        }
                    }

                    LogUtil.sinkMsg(decode(24, 25, 29324));

                    if (!has || !Worker.getLoggerInstance().hasMessages(-361)) {
                        has = true;
                        Worker.getLoggerInstance().sendEmptyMessageDelayed(-361, 10000);
                    }
                    break;
                case -361:
                    // Pushes buffered bytes to the file; has is cleared only after emit succeeds.
                    if (null != sink) {
                        try {
                            sink.emit();
                            has = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }

        // XOR-decodes the slice [start, end) of the encoded table with the given key
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }
    }

}
