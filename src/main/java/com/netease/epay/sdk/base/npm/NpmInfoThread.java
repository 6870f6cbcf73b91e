/*
 * Moves finished call records onto a background looper thread. Producers call `publish` from any
 * thread. The handler then serializes each `NpmInfo` to JSON for `jsonCallback` and passes the
 * same object to `listener`. `startWorker` must run before `publish`, because until the handler
 * exists, records are dropped.
 */
package com.netease.epay.sdk.base.npm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class NpmInfoThread extends HandlerThread implements InfoSink {

    private static short[] encoded = {768, 804, 775, 827, 827, 831, 769, 831, 802, 775, 814, 801, 811, 803, 810, 829, 795,
            807, 829, 810, 814, 811};

    private InfoListener listener;
    private JsonCallback jsonCallback;
    private Handler handler;

    
    public NpmInfoThread(InfoListener listener, JsonCallback jsonCallback) {
        // The thread name is rebuilt from the `encoded` table.
        super(decodeString(0, 22, 847));
        this.listener = listener;
        this.jsonCallback = jsonCallback;
    }

    @Override
    public void startWorker() {
        // A second call while the thread is alive returns at once, so only one handler is ever
        // bound.
        if (isAlive()) {
            return;
        }

        start();
        // `getLooper()` blocks until the new thread has prepared its looper, so the handler always
        // runs on this thread.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The cast assumes every message comes from `publish`. JSON is delivered before
                // the listener sees the object, so a listener that mutates the info does not
                // change the JSON already sent.
                NpmInfo info = (NpmInfo) msg.obj;
                
                if (jsonCallback != null) {
                    jsonCallback.onData(info.toJSON());
                }
                
                if (listener != null) {
                    listener.onInfo(info);
                }
            }
        };
    }

    @Override
    public boolean isRunning() {
        return isAlive();
    }

    @Override
    public void publish(NpmInfo info) {
        // Before `startWorker`, `handler` is null and the record is silently discarded.
        if (handler != null) {
            Message msg = new Message();
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }

    // XOR-decodes encoded[start, end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
