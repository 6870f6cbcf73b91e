/*
 * Keeps session events (login, online, logout) in memory, persists them through GameEventStore,
 * and feeds them to GameEventQueue. `keyList` holds the stored order that snapshot writes out,
 * `keyQueue` holds keys still waiting to be dispatched, and `eventMap` maps each key to its event.
 * Every change rewrites the whole snapshot, and an event is evicted once the queue reports a
 * result or error for it. flush reloads the stored events, closes off the last unfinished session
 * and dispatches them without forwarding results. Other event types bypass the cache.
 */
package com.netease.mpay.aas.origin;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.aas.origin.request.EventResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 事件缓存，用于事件持久化
 */

public class GameEventCache {

    // 异或编码的字符串
    private static short[] encoded = {5767, 5784, 5787, 5787, 5847, 5777, 5765, 5784, 5786, 5847, 5766, 5762, 5778, 5762,
            5778, 5847, 5833, 5833, 5833, 2511, 2512, 2515, 2515, 2463, 2510, 2506, 2522, 2506, 2522, 2463, 2433, 2433,
            2433, 2463, 2515, 2522, 2521, 2507, 2463, 2523, 2526, 2507, 2526, 2437, 5460, 5467, 5458, 5462, 5445, 5399,
            5446, 5442, 5458, 5442, 5458, 5399, 5385, 5385, 5385, 1890, 1899, 1899, 1896, 1919, 1837, 1916, 1912, 1896,
            1912, 1896, 1837, 1843, 1843, 1843, 4481, 4488, 4488, 4491, 4508, 4558, 4511, 4507, 4491, 4507, 4491, 4558,
            4560, 4560, 4560, 4558, 4482, 4491, 4488, 4506, 4558, 4490, 4495, 4506, 4495, 4564, 6011, 6014, 5986, 5985,
            5999, 5994, 5934, 6015, 6011, 5995, 6011, 5995, 5934, 5936, 5936, 5936, 6761, 6746, 6729, 6722, 6744, 6781,
            6745, 6729, 6745, 6729, 6668, 6725, 6722, 6725, 6744, 21451, 21446, 21446, 21424, 17459, 17532, 17534,
            17532, 17527, 17530, 19705, 19622, 19644, 19631, 19632, 19688};

    /**
     * Keys not yet handed to the queue, drained by enqueue and flush; remove does not touch it.
     */
    private final ArrayDeque<String> keyQueue = new ArrayDeque<>();
    /**
     * Keys still cached, in insertion order; this list decides what snapshot persists.
     */
    private final ArrayList<String> keyList = new ArrayList<>();
    /**
     * Events by key; a key found in a list but missing here is skipped.
     */
    private final HashMap<String, GameEvent> eventMap = new HashMap<>();
    /**
     * This is the shared singleton, so clearing it here also drops tasks queued by other callers.
     */
    private final GameEventQueue queue = GameEventQueue.getInstance();

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Wraps the caller's listener so each outcome first evicts the event from the cache. dropEvent
     * true, used by flush, suppresses forwarding of results; errors are always forwarded.
     */
    private void dispatch(GameEvent eventTask, final boolean dropEvent,
                          final GameEventQueue.EventListener listener) {
        if (eventTask == null) {
            return;
        }
        GameEventQueue.EventListener listenerInner = new GameEventQueue.EventListener() {
            // 异或编码的字符串
            private short[] encoded = {1276, 1269, 1270, 1252, 1200, 1269, 1254, 1269, 1278, 1252, 1200, 1198, 1198,
                    1198, 1200, 1279, 1278, 1238, 1273, 1278, 1273, 1251, 1272};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onResult(GameEvent event, EventResult result) {
                Logger.log(decode(0, 23, 1168), result);
                remove(event);
                // A null result means the queue skipped the event, or it was an empty online
                // event; the event is evicted but never reported to the caller.
                if (result == null) {
                    return;
                }
                if (dropEvent) {
                    return;
                }
                if (listener != null) {
                    listener.onResult(event, result);
                }
            }

            @Override
            public boolean onError(GameEvent event, int status, String message, int aasStatus) {
                remove(event);
                if (listener != null) {
                    // Returning the caller's verdict lets it stop the queue chain; with no
                    // listener the chain continues.
                    return listener.onError(event, status, message, aasStatus);
                } else {
                    return false;
                }
            }
        };
        // An ONLINE event with no online time is never sent; it is treated as finished at once,
        // which removes it from the cache.
        if (eventTask.type == EventType.ONLINE && eventTask.onlineTime <= 0) {
            listenerInner.onResult(eventTask, null);
        } else {
            queue.enqueue(eventTask, listenerInner);
        }
    }

    /**
     * Bulk form of add used by flush. It appends each keyed event, skips events with empty keys,
     * and persists once at the end.
     */
    private void storeAll(ArrayList<GameEvent> events) {
        synchronized (GameEventCache.class) {
            if (events == null || events.isEmpty()) {
                return;
            }
            for (GameEvent event : events) {
                String key = event.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // An existing key is moved to the end instead of duplicated, even one already
                // drained from keyQueue.
                if (keyList.contains(key) || keyQueue.contains(key)) {
                    keyList.remove(key);
                    keyQueue.remove(key);
                    eventMap.remove(key);
                }
                keyList.add(key);
                keyQueue.offer(key);
                eventMap.put(key, event);
            }
            GameEventStore.saveEvents(snapshot());
        }
    }

    /**
     * Eviction after the queue reports back. keyQueue is left alone because a dispatched key has
     * already been polled from it, and the snapshot is saved on every removal.
     */
    private GameEvent remove(GameEvent event) {
        if (event == null) {
            return null;
        }
        synchronized (GameEventCache.class) {
            String key = event.getKey();
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            GameEvent current = eventMap.get(key);
            if (current != null && current != event) {
                return null;
            }
            keyList.remove(key);
            GameEvent old = eventMap.remove(key);
            Logger.log(decode(0, 19, 5879), old);
            GameEventStore.saveEvents(snapshot());
            Logger.log(decode(19, 44, 2495) + toString());
            return old;
        }
    }

    /**
     * Returns the description from before clearing, then empties all three structures and the
     * shared queue and persists an empty list.
     */
    public String clearAll() {
        // The shared queue is cleared before the class lock is taken: the queue's callbacks take
        // that lock while the queue holds its own.
        queue.clear();
        synchronized (GameEventCache.class) {
            String old = toString();
            Logger.log(decode(44, 59, 5431));
            keyList.clear();
            keyQueue.clear();
            eventMap.clear();
            GameEventStore.saveEvents(snapshot());
            return old;
        }
    }

    /**
     * Moves an existing key to the end, even one already dispatched; the event is persisted before
     * any dispatch.
     */
    public void add(GameEvent event) {
        synchronized (GameEventCache.class) {
            if (event == null) {
                return;
            }
            String key = event.getKey();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (keyList.contains(key) || keyQueue.contains(key)) {
                keyList.remove(key);
                keyQueue.remove(key);
                eventMap.remove(key);
            }
            Logger.log(decode(59, 74, 1805), event);
            keyList.add(key);
            keyQueue.offer(key);
            eventMap.put(key, event);
            GameEventStore.saveEvents(snapshot());
            Logger.log(decode(74, 100, 4590) + toString());
        }
    }

    /**
     * Session events are stored first, then every key waiting in keyQueue is dispatched in order.
     * Other types go straight to the queue with a pass-through listener and are never persisted.
     */
    public void enqueue(GameEvent event, final GameEventQueue.EventListener listener) {
        Logger.log(decode(100, 116, 5902), event);

        if (event == null) {
            return;
        }

        if (event.type == EventType.ONLINE
                || event.type == EventType.LOGOUT
                || event.type == EventType.LOGIN) {
            add(event);
            String key;
            while (true) {
                // poll returns null on an empty deque, which TextUtils.isEmpty treats as empty, so
                // the loop ends.
                key = keyQueue.poll();
                if (TextUtils.isEmpty(key)) {
                    break;
                }
                GameEvent e = eventMap.get(key);
                if (e == null) {
                    // The event may already have been evicted by a result that arrived in the
                    // meantime.
                    continue;
                }
                dispatch(e, false, listener);
            }
        } else {
            queue.enqueue(event, new GameEventQueue.EventListener() {
                @Override
                public void onResult(GameEvent event, EventResult result) {
                    if (listener != null) {
                        listener.onResult(event, result);
                    }
                }

                @Override
                public boolean onError(GameEvent event, int status, String message, int aasStatus) {
                    if (listener != null) {
                        return listener.onError(event, status, message, aasStatus);
                    } else{
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Processing stops at the first LOGIN after index 0, so only the earliest stored session is
     * rebuilt. Stored LOGOUTs get quit reason 1, and the rebuilt list is stored and dispatched
     * with dropEvent true.
     */
    public void flush(GameEventQueue.EventListener listener) {
        Logger.log(decode(116, 131, 6700));

        // The returned list's size is read directly, so loadEvents must not return null.
        ArrayList<GameEvent> events = GameEventStore.loadEvents();

        ArrayList<GameEvent> events1 = new ArrayList<>();
        GameEvent pre = null;
        for (int i = 0, n = events.size(); i < n; i++) {
            GameEvent e = events.get(i);
            if ((e.type == EventType.LOGIN) && (i != 0)) {
                break;
            }
            if (e.type == EventType.LOGOUT) {
                e.setQuitReason(1);
            }
            // When consecutive events are unrelated, the earlier one is closed. A LOGIN gets a new
            // LOGOUT with zero online time; an ONLINE becomes a LOGOUT with quit reason 1 and
            // moves to the end. Example: [LOGIN a, ONLINE b] becomes [LOGIN a, LOGOUT a(0 s),
            // LOGOUT b] once the final step below runs.
            if (pre != null && !pre.isRelevant(e)) {
                if (pre.type == EventType.LOGIN) {
                    GameEvent logout = new GameEvent(EventType.LOGOUT, pre);
                    logout.setOnlineTime(0);
                    events1.add(logout);
                } else if (pre.type == EventType.ONLINE) {
                    events1.remove(pre);
                    pre.type = EventType.LOGOUT;
                    pre.setQuitReason(1);
                    events1.add(pre);
                }
            }
            events1.add(e);
            pre = e;
        }
        // The last event is closed the same way, so a session that ended without a LOGOUT is
        // completed before sending.
        if (pre != null) {
            if (pre.type == EventType.LOGIN) {
                GameEvent logout = new GameEvent(EventType.LOGOUT, pre);
                logout.setOnlineTime(0);
                events1.add(logout);
            } else if (pre.type == EventType.ONLINE) {
                events1.remove(pre);
                pre.type = EventType.LOGOUT;
                pre.setQuitReason(1);
                events1.add(pre);
            }
        }
        // storeAll persists the rebuilt list and queues its keys; the loop below dispatches every
        // queued key, including any left by earlier enqueue calls.
        storeAll(events1);
        String key;
        while (true) {
            key = keyQueue.poll();
            if (TextUtils.isEmpty(key)) {
                break;
            }
            GameEvent e = eventMap.get(key);
            if (e == null) {
                continue;
            }
            dispatch(e, true, listener);
        }
    }

    /**
     * Follows keyList, so the order is insertion order and keys without a map entry are dropped;
     * the mutators call it while holding the class lock.
     */
    public ArrayList<GameEvent> snapshot() {
        ArrayList<GameEvent> events = new ArrayList<>();
        for (String key : keyList) {
            GameEvent e = eventMap.get(key);
            if (e == null) {
                continue;
            }
            events.add(e);
        }
        return events;
    }

    /**
     * Unlike clearAll this does not persist, so stored events survive for a later flush.
     */
    public void reset() {
        queue.clear();
        keyQueue.clear();
        keyList.clear();
        eventMap.clear();
    }

    @Override
    public String toString() {
        // Debug line showing keyList, keyQueue and the map size.
        return new StringBuffer(decode(131, 135, 21386))
                .append(keyList.toString())
                .append(decode(135, 141, 17439)).append(keyQueue.toString())
                .append(decode(141, 147, 19669)).append(eventMap.size())
                .toString();
    }
}
