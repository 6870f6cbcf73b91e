/*
 * Provides Handler singletons: worker and logger each own a DlHandlerThread, and main wraps the
 * main looper. Task events are posted as messages with numeric codes, and handleMessage turns them
 * into ItemTask or ReportTask calls on the handler's own thread. It then passes the same message
 * to every callback registered on that instance. changeMode updates the CPU-binding flags that
 * later thread starts read, and destroys the download client when the mode actually changes.
 */
package com.dev.downloader.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dev.downloader.DownloadClient;
import com.dev.downloader.model.ReportInfo;
import com.dev.downloader.task.ItemTask;
import com.dev.downloader.task.ReportTask;

import java.util.HashSet;
import java.util.Set;

public class Worker extends Handler {
    private static short[] encodedChars = {
            15227, 15176, 15179, 15171, 15171, 15169, 15190, 
    };

    private static String decode(int from, int len, int key) {
        char[] chars = new char[len - from];
        for (int i = 0; i < len - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }

    private static final String TAG = Worker.class.getSimpleName();
    /**
     * The volatile fields make the double-checked locking in the getters publish a fully built
     * Worker to other threads.
     */
    private static volatile Worker worker;
    private static volatile Worker logger;
    private static volatile Worker main;

    private final HandlerThread handlerThread;
    private Set<Handler.Callback> callbackSet;

    /**
     * 下载工作线程
     */
    public static Worker getWorkerInstance() {
        if (worker == null) {
            synchronized (Worker.class) {
                if (worker == null) {
                    final HandlerThread handlerThread = new DlHandlerThread(TAG);
                    // The thread must be started before getLooper, which blocks until the looper
                    // exists.
                    handlerThread.start();
                    worker = new Worker(handlerThread, handlerThread.getLooper());
                }
            }
        }
        return worker;
    }

    /**
     * The client and the download worker share one thread and one queue.
     */
    public static Worker getClientInstance() {
        return getWorkerInstance();
    }

    /**
     * 下载日志线程
     */
    public static Worker getLoggerInstance() {
        if (logger == null) {
            synchronized (Worker.class) {
                if (logger == null) {
                    // The logger thread's name is TAG plus a suffix, so it can be told apart from
                    // the worker thread.
                    final HandlerThread handlerThread = new DlHandlerThread(TAG + decode(0, 7, 15140));
                    handlerThread.start();
                    logger = new Worker(handlerThread, handlerThread.getLooper());
                }
            }
        }
        return logger;
    }

    public static Worker getMainInstance() {
        if (main == null) {
            synchronized (Worker.class) {
                if (main == null) {
                    // main has no owned thread, so destroy() does nothing for it.
                    main = new Worker(null, Looper.getMainLooper());
                }
            }
        }
        return main;
    }

    /**
     * 注册回调，每条消息处理后都会分发给已注册的回调
     */
    public static void registerCallback(Worker worker, Callback callback) {
        // The set is created lazily even when callback is null; a null callback is then skipped,
        // and a duplicate callback is stored once. Callbacks run on this Worker's looper thread.
        if (worker.callbackSet == null) {
            worker.callbackSet = new HashSet<>();
        }
        if (callback != null) {
            worker.callbackSet.add(callback);
        }
    }

    private Worker(HandlerThread handlerThread, Looper looper) {
        super(looper);
        this.handlerThread = handlerThread;
    }

    public static boolean lowMode = false;
    public static void changeMode(boolean low) {
        // DownloadClient.destroy runs only when the mode changes, and before the flags change, so
        // threads created afterwards read the new value.
        if (lowMode != low) {
            DownloadClient.destroy();
        }
        lowMode = low;
        DlHandlerThread.boundToLowerCpu = low;
        DlThread.boundToLowerCpu = low;
    }

    private static void destroyAll() {
        // The callback set is saved before the old worker is dropped. worker must be nulled before
        // getWorkerInstance, or the old instance would be returned again.
        final Set<Callback> tempCallback = worker.callbackSet;
        worker.destroy();
        worker = null;
        getWorkerInstance();
        worker.callbackSet = tempCallback;
    }

    private void destroy() {
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely (API 18+) lets messages already due finish; quit drops everything
                // still pending.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        }
    }

    public void onProgress(ItemTask task) {
        Message.obtain(this, 1, task).sendToTarget();
    }

    public void onFinish(ItemTask task) {
        //发送到下载线程的MQ里
        Message.obtain(this, 2, task).sendToTarget();
    }

    /**
     * Unlike onFinish, this runs on the caller's thread at once instead of going through the
     * queue.
     */
    public void onSyncFinish(ItemTask task) {
        task.onFinish();
    }

    public void onError(ItemTask task) {
        Message.obtain(this, 3, task).sendToTarget();
    }

    public void retry(ItemTask task) {
        // Restart is delayed by 2000 ms.
        sendMessageDelayed(Message.obtain(this, -100, task), 2000);
    }

    // 切换下载模式后重试
    public void modeRetry(ItemTask task, boolean toRam) {
        // -102 means toRam is true; handleMessage turns it back into modeRestart(true).
        sendMessage(Message.obtain(this, toRam ? -102 : -101, task));
    }

    public void onNetworkLost(ItemTask task) {
        Message.obtain(this, -106, task).sendToTarget();
    }

    public void onSpaceNotEnough(ItemTask task) {
        Message.obtain(this, -107, task).sendToTarget();
    }

    public void reportOnStart(final ReportInfo info) {
        Message.obtain(this, -301, info).sendToTarget();
    }

    public void reportOnEnd(final ReportInfo info) {
        Message.obtain(this, -302, info).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed here reach only the registered callbacks.
        switch (msg.what) {
            case 1: ((ItemTask) msg.obj).onProgress(); break;
            case 2: ((ItemTask) msg.obj).onFinish(); break;
            case 3: ((ItemTask) msg.obj).onError(); break;
            case -100: ((ItemTask) msg.obj).restart(); break;
            case -101:
            case -102: ((ItemTask) msg.obj).modeRestart(-102 == msg.what); break;
            case -106: ((ItemTask) msg.obj).onNetworkLost(); break;
            case -107: ((ItemTask) msg.obj).onSpaceNotEnough(); break;
            case -301:
            // start(true) for -302 (end report), start(false) for -301 (start report).
            case -302: new ReportTask((ReportInfo) msg.obj).start(-302== msg.what); break;
        }
        // Callbacks see each message after the built-in handling has run.
        if (callbackSet != null) {
            for (final Callback callback : callbackSet) {
                if (callback != null) {
                    callback.handleMessage(msg);
                }
            }
        }
    }
}
