/*
 * Keeps named background threads, each a daemon HandlerThread with a Handler bound to its Looper,
 * so work can be posted off the caller's thread. get looks up an id in a static cache of weak
 * references and reuses the instance only while its thread is alive and not interrupted; otherwise
 * it drops the entry and starts a new one. run posts to one fixed shared id, and destroy
 * interrupts every cached live thread and empties the cache.
 */
package com.netease.gl.glidentify.video.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class WorkerHandler {
    private static final String TAG = WorkerHandler.class.getSimpleName();
    /**
     * Weak references let an instance that nothing else holds be collected; get then finds a null
     * referent, logs, removes the entry and builds a replacement.
     */
    private static final ConcurrentHashMap<String, WeakReference<WorkerHandler>> sCache = new ConcurrentHashMap<>(4);

    public static synchronized WorkerHandler get(String id){
        if(sCache.containsKey(id)){
            WorkerHandler wh = sCache.get(id).get();
            if(wh != null && wh.mThread.isAlive() && !wh.mThread.isInterrupted()){
                DLog.w(TAG, decode(0, 4, -31800), decode(4, 34, -27688), id);
                return wh;
            }

            DLog.w(TAG, decode(0, 4, -31800), decode(34, 66, -28077), id);
            sCache.remove(id);
        }

        DLog.i(TAG, decode(0, 4, -31800), decode(66, 87, -28764), id);

        WorkerHandler wh = new WorkerHandler(id);
        sCache.put(id, new WeakReference<>(wh));
        return wh;
    }

    private static WorkerHandler sRunHandler;

    public static void run(Runnable r){
        sRunHandler = get(decode(87, 107, -21382));
        sRunHandler.post(r);
    }

    private HandlerThread mThread;
    private Handler mHandler;

    private WorkerHandler(String id){
        mThread = new HandlerThread(id);
        // Daemon status keeps these threads from holding the process open. start must run before
        // getLooper, which waits until the thread has prepared its Looper, so the Handler is never
        // built without one.
        mThread.setDaemon(true);
        mThread.start();
        mHandler= new Handler(mThread.getLooper());
    }

    public Handler get(){
        return mHandler;
    }

    public void post(Runnable r){
        mHandler.post(r);
    }

    public HandlerThread getThread(){
        return mThread;
    }

    public Looper getLooper(){
        return mThread.getLooper();
    }

    /**
     * Afterwards the cache is empty, so every get call, including the one inside run, creates and
     * starts a new thread.
     */
    static synchronized void destroy(){
        for(String id : sCache.keySet()){
            WeakReference<WorkerHandler> ref = sCache.get(id);
            WorkerHandler wh = ref.get();
            if(wh != null && wh.getThread().isAlive()){
                wh.getThread().quit();
                wh.getThread().interrupt();
            }

            ref.clear();
        }

        sCache.clear();
    }

    // Decodes a string stored XOR-encoded in encodedStrings[start, end) with the given key.
    private static String decode(int start, int end, int key)
    {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = ((char)(encodedStrings[(start + i)] ^ key));
        return new String(chars);
    }
    private static short[] encodedStrings = { -31825, -31827, -31812, -31758, -27766, -27715, -27731, -27733, -27727, -27722, -27713, -27656, -27717, -27719, -27717, -27728, -27715, -27716, -27656, -27729, -27721, -27734, -27725, -27715, -27734, -27656, -27728, -27719, -27722, -27716, -27724, -27715, -27734, -27658, -28153, -28101, -28127, -28106, -28110, -28105, -28045, -28127, -28106, -28107, -28106, -28127, -28106, -28099, -28112, -28106, -28045, -28105, -28102, -28106, -28105, -28033, -28045, -28127, -28106, -28098, -28100, -28123, -28102, -28099, -28108, -28035, -28697, -28714, -28735, -28731, -28720, -28723, -28726, -28733, -28796, -28726, -28735, -28717, -28796, -28724, -28731, -28726, -28736, -28728, -28735, -28714, -28790, -21444, -21477, -21482, -21482, -21480, -21477, -21479, -21487, -21447, -21477, -21481, -21473, -21496, -21477, -21458, -21486, -21496, -21473, -21477, -21474 };
}
