/*
 * Singleton bridge between Java and the native crash library. init loads the library through
 * SoLoader and calls nativeCrashInit with the API level and a path under the app's files
 * directory. It sets initNativeLibOk only on success. enter and exit register or unregister the
 * native signal handler and hold the EventCallback. Crash reports enter through static
 * crashCallback, which can append one Java thread's stack. The instance then zero-fills the dump
 * file and passes content and path to the callback.
 */
package com.netease.epay.brick.rcollect.jni;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.netease.epay.brick.rcollect.EventCallback;
import com.netease.epay.brick.rcollect.common.Constant;
import com.netease.epay.brick.rcollect.utils.FileUtils;
import com.netease.epay.brick.rcollect.utils.SoLoader;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class NativeHandler {
    private static short[] ENCODED = {2057, 2053, 2061, 2058, 9941, 9941, 9941, 9941, 9876, 9857, 9941, 14774, 14203,
            14164, 14145, 14172, 14147, 14160, 14205, 14164, 14171, 14161, 14169, 14160, 14151, 12579, 12577, 12592,
            12567, 12592, 12581, 12583, 12591, 12592, 12598, 12581, 12583, 12577, 12550, 12605, 12560, 12588, 12598,
            12577, 12581, 12576, 12554, 12581, 12585, 12577, 12644, 12578, 12581, 12589, 12584, 12577, 12576, 31851,
            31852, 31851, 31862, 31778, 31844, 31843, 31851, 31854, 31847, 31846, 28645, 28618, 28639, 28610, 28637,
            28622, 28643, 28618, 28613, 28623, 28615, 28622, 28633, 30824, 30771, 30760, 30762, 30757, 30772, 30771,
            30760, 30761, 30754, 30772, 5841, 5886, 5867, 5878, 5865, 5882, 5847, 5886, 5873, 5883, 5875, 5882, 5869,
            5285, 5298, 5296, 5310, 5284, 5283, 5298, 5285, 5367, 5284, 5310, 5296, 5305, 5302, 5307, 5367, 5297, 5302,
            5310, 5307, 5298, 5299, 24914, 24957, 24936, 24949, 24938, 24953, 24916, 24957, 24946, 24952, 24944, 24953,
            24942};

    private EventCallback callback;
    /**
     * Becomes true once nativeCrashInit returns OK and is never reset, so native initialization
     * happens at most once per process.
     */
    private boolean initNativeLibOk = false;

    // 静态内部类, 线程安全单例
    public static NativeHandler getInstance() {
        // The holder class is initialized on first call, so the instance is created lazily, and
        // class initialization guarantees a single instance.
        return SingleTonHoler.INSTANCE;
    }

    private static class SingleTonHoler {
        private static NativeHandler INSTANCE = new NativeHandler();
    }

    // 私有构造函数 防实例化
    private NativeHandler() {
    }

    public void enter(Context context, EventCallback eventCallback) {
        // When already initialized, only the signal handler is registered again; on OK the method
        // stores eventCallback and returns. On failure it logs
        // and falls through to init, which reports INIT_LIBRARY_FAILED for an initialized library,
        // and then stores eventCallback.
        if (initNativeLibOk) {
            int ret = nativeRegisterCrashSignalHandler();
            if (ret == Constant.OK) {
                callback = eventCallback;
                return;
            }
            Log.e(decode(92, 105, 5791), decode(105, 127, 5335));
        }
        // The result of init is not checked, so the callback is stored whether or not the native
        // side came up.
        init(context);
        callback = eventCallback;
    }

    public void exit() {
        // Cleared before unregistering, so a report arriving meanwhile finds no callback and
        // callback() drops it.
        callback = null;
        if (initNativeLibOk) {
            nativeUnregisterCrashSignalHandler();
        }
    }

    private int init(Context context) {
        String tag = decode(68, 81, 28587);
        String errStr = decode(57, 68, 31746);
        if (context == null) {
            return Constant.CONTEXT_IS_NULL;
        }
        // A second init after success returns INIT_LIBRARY_FAILED rather than OK; only the failed
        // re-registration path in enter reaches it.
        if (initNativeLibOk) {
            return Constant.INIT_LIBRARY_FAILED;
        }
        int ret = SoLoader.load();
        if (ret != Constant.OK) {
            return Constant.INIT_LIBRARY_FAILED;
        }

        // The suffix is appended directly to the string form of getFilesDir(), and the result is
        // what nativeCrashInit receives.
        String sdcardDir = context.getFilesDir() + decode(81, 92, 30791);
        try {
            ret = nativeCrashInit(Build.VERSION.SDK_INT, sdcardDir);
            if (ret != Constant.OK) {
                Log.e(tag, errStr);
                return Constant.INIT_LIBRARY_FAILED;
            }
            initNativeLibOk = true;
        } catch (Throwable e) {
            Log.e(tag, errStr, e);
            return Constant.INIT_LIBRARY_FAILED;
        }
        return Constant.OK;
    }

    private static native int nativeCrashInit(int apilevel, String sdcardDir);

    private static native int nativeRegisterCrashSignalHandler();

    private static native void nativeUnregisterCrashSignalHandler();

    /**
     * 单元测试Crash
     */
    public void testNativeCrash(boolean java) {
        // Does nothing until init has succeeded; the flag is passed to native code as 1 or 0.
        if (initNativeLibOk) {
            nativeTestCrash(java ? 1 : 0);
        }
    }

    private static native void nativeTestCrash(int java);

    /**
     * The file at path is zero-filled even when content is empty; content reaches the callback
     * only if it is non-empty and a callback is held, as the event text with path as the second
     * argument.
     */
    private void callback(String path, String content) {
        // 清理脏文件
        if (!TextUtils.isEmpty(path)) {
            FileUtils.cleanTheDirtyFile(new File(path));
        }
        if (!TextUtils.isEmpty(content) && callback != null) {
            callback.onEvent(content, path);
        }
    }

    public static String TAG = decode(127, 140, 24860);

    private static String getStacktraceByThreadName(boolean isMainThread, String threadName) {
        try {
            // Snapshot of all live threads; the first match in map iteration order wins, so with
            // several threads whose names contain threadName the chosen one is not fixed.
            Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
            Iterator<Map.Entry<Thread, StackTraceElement[]>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Thread, StackTraceElement[]> entry = it.next();
                Thread thread = entry.getKey();
                // The main thread is matched by its exact name and other threads by substring; in
                // the main-thread case threadName is ignored.
                if ((isMainThread && thread.getName().equals(decode(0, 4, 2148)))
                        || (!isMainThread && thread.getName().contains(threadName))) {
                    StringBuilder builder = new StringBuilder();
                    // Each frame becomes one line: a fixed prefix, the frame's toString, then a
                    // one-character separator.
                    for (StackTraceElement element : entry.getValue()) {
                        builder.append(decode(4, 11, 9973));
                        builder.append(element.toString());
                        builder.append(decode(11, 12, 14780));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            Log.e(decode(12, 25, 14133), decode(25, 57, 12612), e);
        }
        // Null when no thread matches or the lookup throws; crashCallback then leaves content
        // unchanged.
        return null;
    }

    /**
     * Static entry for crash reports that no Java code here calls. When getAllThreads is set, the
     * chosen thread's frames are appended, e.g. content "X" plus a two-frame trace yields "X"
     * followed by two frame lines.
     */
    private static void crashCallback(String path, String content, boolean getAllThreads, boolean isMainThread, String threadName) {
        if (getAllThreads) {
            String trace = getStacktraceByThreadName(isMainThread, threadName);
            if (!TextUtils.isEmpty(trace)) {
                // If content is null, string concatenation yields "null" followed by the trace.
                content += trace;
            }
        }
        getInstance().callback(path, content);
    }

    // XOR-decodes the range [start, end) of ENCODED with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
