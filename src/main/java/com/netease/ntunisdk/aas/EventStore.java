/*
 * Keeps pending game events by key and writes them to EventCache after every change, so they
 * persist until their request completes. keyList holds the saved order, keyQueue the keys still to
 * be handed to the shared RequestQueue, and eventMap the events themselves. dispatch stores events
 * of types E, F and D and drains keyQueue into requests; each request's success or error removes
 * its event from keyList and eventMap, and so from the saved copy. Other types go straight to the
 * queue and are never stored. All changes lock on the class object.
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

// 事件仓库，按 key 保存待发送的事件
public class EventStore {
    private static short[] encodedText = {8708, 8731, 8728, 8728, 8788, 8722, 8710, 8731, 8729, 8788, 8709, 8705,
            8721, 8705, 8721, 8788, 8778, 8778, 8778, 9243, 9220, 9223, 9223, 9291, 9242, 9246, 9230, 9246, 9230, 9291,
            9301, 9301, 9301, 9291, 9223, 9230, 9229, 9247, 9291, 9231, 9226, 9247, 9226, 9297, 9097, 9094, 9103, 9099,
            9112, 9162, 9115, 9119, 9103, 9119, 9103, 9162, 9172, 9172, 9172, 7024, 7033, 7033, 7034, 7021, 6975, 7022,
            7018, 7034, 7018, 7034, 6975, 6945, 6945, 6945, 8157, 8148, 8148, 8151, 8128, 8082, 8131, 8135, 8151, 8135,
            8151, 8082, 8076, 8076, 8076, 8082, 8158, 8151, 8148, 8134, 8082, 8150, 8147, 8134, 8147, 8072, 1204, 1201,
            1197, 1198, 1184, 1189, 1249, 1200, 1204, 1188, 1204, 1188, 1249, 1279, 1279, 1279, 21180, 21169, 21169,
            21191, 17778, 17725, 17727, 17725, 17718, 17723, 24146, 24077, 24087, 24068, 24091, 24131};
    /**
     * Order used by getOrderedEvents and the saved copy; a key leaves it only when its request
     * completes or on clearAll.
     */
    final ArrayList<String> keyList = new ArrayList<>();
    /**
     * Keys not yet handed to the request queue; polling one does not touch keyList, so its event
     * stays saved while its request is in flight.
     */
    final ArrayDeque<String> keyQueue = new ArrayDeque<>();
    final HashMap<String, GameEvent> eventMap = new HashMap<>();
    final RequestQueue requestQueue = RequestQueue.getInstance();

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedText[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Removes the key from keyList and eventMap only, leaving keyQueue alone, then rewrites the
     * cache from what is left.
     */
    private GameEvent removeEvent(final GameEvent event) {
        if (event == null) {
            return null;
        }
        synchronized (EventStore.class) {
            String key = event.getKey();
            GameEvent removed = null;
            // Events with an empty key are never stored, so there is nothing to remove.
            if (TextUtils.isEmpty(key)) {
                return removed;
            }
            keyList.remove(key);
            removed = eventMap.remove(key);
            AasLogger.debug(decode(0, 19, 8820), removed);
            EventCache.saveEvents(getOrderedEvents());
            AasLogger.detail(decode(19, 44, 9323) + this.toString());
            return removed;
        }
    }

    private ArrayList<GameEvent> getOrderedEvents() {
        ArrayList<GameEvent> events = new ArrayList<GameEvent>();
        for (String key : keyList) {
            GameEvent evt = eventMap.get(key);
            if (evt != null) {
                events.add(evt);
            }
        }
        return events;
    }

    public final String clearAll() {
        // Also drops requests still waiting in the shared RequestQueue, before this store's lock
        // is taken: the queue's callbacks take that lock while the queue holds its own.
        requestQueue.clear();
        synchronized (EventStore.class) {
            // The snapshot is taken before clearing so the caller gets the former contents.
            String oldEvents = this.toString();
            AasLogger.debug(decode(44, 59, 9194));
            keyList.clear();
            keyQueue.clear();
            eventMap.clear();
            EventCache.saveEvents(getOrderedEvents());
            return oldEvents;
        }
    }

    public final void addEvent(final GameEvent event) {
        synchronized (EventStore.class) {
            if (event == null) {
                return;
            }
            String key = event.getKey();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // Re-adding an existing key drops the old entry and appends the key again, so the
            // newer event replaces the older one and moves to the tail: keyList [a, b] plus a
            // becomes [b, a].
            if (keyList.contains(key)) {
                keyList.remove(key);
                keyQueue.remove(key);
                eventMap.remove(key);
            }
            AasLogger.debug(decode(59, 74, 6943), event);
            keyList.add(key);
            keyQueue.offer(key);
            eventMap.put(key, event);
            EventCache.saveEvents(getOrderedEvents());
            AasLogger.detail(decode(74, 100, 8114) + this.toString());
        }
    }

    public final void dispatch(final GameEvent event, final RequestQueue.ResultCallback2 callback) {
        AasLogger.detail(decode(100, 116, 1217) + event);
        GameEvent eventLocal;
        if (event == null) {
            return;
        }
        if (event.type == EventType.TIMING || event.type == EventType.QUIT || event.type == EventType.ENTER) {
            addEvent(event);
            // 依次取出队列中的事件并发送
            while (true) {
                // Every queued key is sent, including keys left by earlier calls or by
                // restoreEvents, not only this event's.
                String key;
                synchronized (EventStore.class) {
                    key = keyQueue.poll();
                    eventLocal = eventMap.get(key);
                }
                if (TextUtils.isEmpty(key)) {
                    break;
                }
                if (eventLocal != null) {
                    dispatchEvent(eventLocal, false, callback);
                }
            }
        } else {
            requestQueue.enqueue(event, new RequestQueue.ResultCallback2() {
                @Override
                public void onSuccess(GameEvent event, EventData response) {
                    if (callback != null) {
                        callback.onSuccess(event, response);
                    }
                }

                @Override
                public boolean onError(GameEvent event, int errorCode, String errorDesc, int retryCount) {
                    if (callback != null) {
                        return callback.onError(event, errorCode, errorDesc, retryCount);
                    }
                    return false;
                }
            });
        }
    }

    // TYPE_E 类型且 onlineTime 不大于 0 的事件不发送请求；isOffline 为 true 时成功后不调用 callback
    final void dispatchEvent(final GameEvent event, final boolean isOffline, final RequestQueue.ResultCallback2 callback) {
        if (event == null) {
            return;
        }
        // The event leaves the store whether its request succeeds or fails; a null-response
        // success, as RequestQueue reports for skipped events, is not passed on.
        RequestQueue.ResultCallback2 resultCallback = new RequestQueue.ResultCallback2() {
            @Override
            public void onSuccess(GameEvent event, EventData response) {
                removeEvent(event);
                if (response == null) {
                    return;
                }
                if (isOffline) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(event, response);
                }
            }

            @Override
            public boolean onError(GameEvent event, int errorCode, String errorDesc, int retryCount) {
                removeEvent(event);
                if (callback != null) {
                    // The caller's onError result goes back to RequestQueue, so the caller decides
                    // whether processing halts.
                    return callback.onError(event, errorCode, errorDesc, retryCount);
                }
                return false;
            }
        };
        if (event.type == EventType.TIMING && event.onlineTime <= 0) {
            // Completes at once without a request, which still removes the event from the store.
            resultCallback.onSuccess(event, null);
        } else {
            requestQueue.enqueue(event, resultCallback);
        }
    }

    final void restoreEvents(ArrayList<GameEvent> events) {
        synchronized (EventStore.class) {
            // events must not be null; an empty list skips the cache write.
            if (events.isEmpty()) {
                return;
            }
            for (GameEvent event : events) {
                String key = event.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (keyList.contains(key) && keyQueue.contains(key)) {
                    keyList.remove(key);
                    keyQueue.remove(key);
                    eventMap.remove(key);
                }
                // Restored keys join keyQueue but nothing is sent here; they go out on the next
                // dispatch of type E, F or D.
                keyList.add(key);
                keyQueue.offer(key);
                eventMap.put(key, event);
            }
            // One cache write covers the whole batch instead of one per event.
            EventCache.saveEvents(getOrderedEvents());
        }
    }

    @Override
    public String toString() {
        // Summary of keyList, keyQueue and the number of stored events, with a label before each
        // part.
        final StringBuffer sb = new StringBuffer(decode(116, 120, 21245));
        sb.append(keyList.toString());
        sb.append(decode(120, 126, 17758));
        sb.append(keyQueue.toString());
        sb.append(decode(126, 132, 24190));
        sb.append(eventMap.size());
        return sb.toString();
    }


}
