/*
 * Brings the camera screen's messages (photo saved, saving failed, focus request) to the main
 * thread and hands each to the screen. It holds the screen weakly, so a message that arrives after
 * the screen is gone is dropped.
 */
package com.netease.epay.brick.picpick;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CaptureHandler extends Handler {

    /** The screen that handles the messages. */
    public interface MessageCallback {
        void handleMessage(Message message);
    }

    private final WeakReference<MessageCallback> callback;

    public CaptureHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
