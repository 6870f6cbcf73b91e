/*
 * Reads the messages waiting in the main looper's queue (through the queue's message chain,
 * which the platform keeps private and may refuse to show), for an ANR report.
 */
package com.netease.androidcrashhandler.anr.messageQueue;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.netease.androidcrashhandler.util.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HookMessage {
    private static final ArrayList<NonHandleMessage> sNonHandleMessages = new ArrayList<>();

    /** Reads the waiting messages; with clear false, the list of an earlier read is kept too. */
    public static synchronized void getAllMessageFromMessageQueue(boolean clear) {
        if (clear) sNonHandleMessages.clear();
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            head.setAccessible(true);
            Field next = Message.class.getDeclaredField("next");
            next.setAccessible(true);
            long now = SystemClock.uptimeMillis();
            synchronized (queue) {
                for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                    sNonHandleMessages.add(new NonHandleMessage(String.valueOf(m.getTarget()),
                            String.valueOf(m.getCallback()), m.what, m.getWhen() - now));
                }
            }
        } catch (Throwable e) {
            LogUtils.w("HookMessage", "message queue not readable: " + e);
        }
    }

    public static synchronized ArrayList<NonHandleMessage> getNonHandleMessageArrayList() {
        return new ArrayList<>(sNonHandleMessages);
    }
}
