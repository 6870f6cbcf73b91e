/*
 * Runs a plain Thread that applies the same CPU-core binding as DlHandlerThread, but does it at
 * the start of run() before the target Runnable executes. The whole target therefore runs with
 * whatever binding succeeded. The static flag is read once per run, so later flag changes do not
 * affect a running thread.
 */
package com.dev.downloader.thread;

import com.dev.downloader.utils.LogUtil;
import com.netease.ntunisdk.cpubound.CpuBound;

public class DlThread extends Thread {
    private static short[] encodedChars = {
            -24548, -24036, -24012, -24052, -24016, -24022, -24003, -24007, -24004,
            -22522, -22515, -22518, -22528, -22480, -22517, -22488, -22517, -22509, -22527, -22506, -22489, -22508, -22511, -22439,
            -19149, -19144, -19137, -19147, -19195, -19138, -19175, -19144, -19146, -19143, -19148,
            -19165, -19182, -19167, -19164, -19092,
    };

    /**
     * XORs encodedChars[from, len) with key; len is an exclusive end, so decode(1, 9, k) gives 8
     * chars.
     */
    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < len - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

    //是否将处理线程切到低温核
    public static boolean boundToLowerCpu = false;
    private boolean bound = false;

    public DlThread(Runnable target, String name) {
        super(target, name);
    }

    @Override
    public void run() {
        // Logs the flag and the current bound state before any change is attempted.
        final String message = boundToLowerCpu + decode(0, 1, -24525) + bound;
        final String tag = decode(1, 9, -23976);
        LogUtil.i(tag, message);
        if (!bound && boundToLowerCpu) {
            try {
                bound = CpuBound.bindToLowerCpu();
                LogUtil.i(tag, decode(9, 24, -22428) + bound);
            } catch (Throwable th) {
                LogUtil.w(tag, th + "");
            }
        }
        //不再要求低温核时切回高性能核
        if (bound && !boundToLowerCpu) {
            try {
                bound = CpuBound.bindToHigherCpu();
                LogUtil.i(tag, decode(24, 40, -19119) + bound);
            } catch (Throwable th) {
                LogUtil.w(tag, th + "");
            }
        }
        // Must come last: calling the target before binding would run the download work on the old
        // cores.
        super.run();
    }
}
