/*
 * Keeps callbacks that cannot travel in an Intent: a screen's launch arguments carry the id that
 * register returned, and the screen gets the callback back with get. Ids are unique within the
 * process; a closed page drops its entry.
 */
package com.netease.mpay.widget;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.LoginState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CallbackRegistry<T> {
    private static final AtomicLong nextId = new AtomicLong(1);
    private final ConcurrentHashMap<Long, T> entries = new ConcurrentHashMap<>();

    /**
     * Stores the callback and returns its id; a null callback gets -1, the id of nothing.
     */
    public long register(T callback) {
        if (callback == null) {
            return -1;
        }
        long id = nextId.getAndIncrement();
        entries.put(id, callback);
        return id;
    }

    public T get(long id) {
        return entries.get(id);
    }

    /**
     * Drops the callback of a page that has closed. A login page that closes while the game's
     * AuthenticationCallback is still here handed it no user: the game hears a failed login, as
     * from the network check page's cancel.
     */
    public void onPageClosed(long id) {
        T callback = entries.remove(id);
        if (callback instanceof AuthenticationCallback) {
            LoginState.getInstance().notifyLoginFailed((AuthenticationCallback) callback);
        }
    }

    // Takes out the callback that its page has answered.
    public T remove(long id) {
        return entries.remove(id);
    }

    public void clear() {
        entries.clear();
    }
}
