/*
 * Runs a HandlerThread that, once its looper is ready, binds itself to lower or higher CPU cores
 * according to the shared static flag, and logs each result under a decoded tag. The flag is read
 * only in onLooperPrepared, so changing it later has no effect on a thread that is already
 * looping. The per-thread bound field records the result of the last bind call.
 */
package com.dev.downloader.thread;

import android.os.HandlerThread;

import com.dev.downloader.utils.LogUtil;
import com.netease.ntunisdk.cpubound.CpuBound;

public class DlHandlerThread extends HandlerThread {
    private static short[] encodedChars = {
            28745, 28769, 28741, 28780, 28771, 28777, 28769, 28776, 28799, 28761, 28773, 28799, 28776, 28780, 28777,
            23400, 23395, 23396, 23406, 23390, 23397, 23366, 23397, 23421, 23407, 23416, 23369, 23418, 23423, 23351,
            23240, 23235, 23236, 23246, 23294, 23237, 23266, 23235, 23245, 23234, 23247, 23256, 23273, 23258, 23263, 23191,
    };

    /**
     * Takes encodedChars[from, len) and XORs each entry with key, so len is an exclusive end
     * index, not a length; decode(15, 30, k) yields 15 chars.
     */
    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < len - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

    // 是否将处理线程切到低温核
    public static boolean boundToLowerCpu = false;
    private boolean bound = false;

    public DlHandlerThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        final String tag = decode(0, 15, 28685);
        // Low-core binding is tried only when the flag asks for it and this thread is not yet
        // bound.
        if (!bound && boundToLowerCpu) {
            try {
                bound = CpuBound.bindToLowerCpu();
                LogUtil.i(tag, decode(15, 30, 23306) + bound);
            } catch (Throwable th) {
                LogUtil.w(tag, th + "");
            }
        }
        // 不再要求低温核时切回高性能核
        if (bound && !boundToLowerCpu) {
            try {
                bound = CpuBound.bindToHigherCpu();
                LogUtil.i(tag, decode(30, 46, 23210) + bound);
            } catch (Throwable th) {
                LogUtil.w(tag, th + "");
            }
        }
    }
}
