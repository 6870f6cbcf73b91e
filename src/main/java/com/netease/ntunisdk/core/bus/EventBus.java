/*
 * Name-keyed publish/subscribe bus: observers are kept per name as soft or strong references, and
 * post queues an event. A daemon dispatcher thread takes events off a blocking queue and, for each
 * live observer under that name, sends a per-observer copy to a Handler on the main looper, which
 * calls onEvent there. Posting may happen on any thread, but observers always run on the main
 * thread, in queue order. The bus is reached through getInstance, and the dispatcher is created
 * and started lazily by the first post. destroy stops that thread and drops every registration; a
 * later post then builds and starts a fresh dispatcher.
 */
package com.netease.ntunisdk.core.bus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.ntunisdk.core.logs.LoggingCore;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class EventBus {
    private static short[] encoded = {7619, 7664, 7651, 7656, 7666, 7620, 7667, 7669, 7590, 7670, 7668, 7663, 7656, 7666, 7625, 7652, 7669, 7651, 7668, 7664, 7651, 7668, 7669, 9362, 9377, 9394, 9401, 9379, 9365, 9378, 9380, 9463, 9383, 9381, 9406, 9401, 9379, 9368, 9397, 9380, 9394, 9381, 9377, 9394, 9381, 9380, 9463, 9406, 9392, 9401, 9400, 9381, 9394, -28246, -28263, -28278, -28287, -28261, -28243, -28262, -28260, -28209, -28249, -28274, -28287, -28277, -28256, -28262, -28261, -28246, -28265, -28278, -28276, -28262, -28261, -28288, -28259, -28209, -28277, -28278, -28260, -28261, -28259, -28288, -28266, -28272, -28271, -28270, -28267, -28287, -28264, -28288, -24780, -24825, -24812, -24801, -24827, -24781, -24828, -24830, -24751, -24814, -24803, -24812, -24816, -24829, -24770, -24813, -24830, -24812, -24829, -24825, -24812, -24829, -24782, -24816, -24814, -24807, -24812, -24757, -24751, -31423, -31424, -31421, -31420, -31408, -31415, -31407, -25628, -25641, -25660, -25649, -25643, -25629, -25644, -25646, -25727, -25623, -25664, -25649, -25659, -25618, -25644, -25643, -25628, -25639, -25660, -25662, -25644, -25643, -25650, -25645, -25727, -25650, -25657, -25657, -25660, -25645, -25701, -25727, -25888, -25887, -25886, -25883, -25871, -25880, -25872, -31866, -31819, -31834, -31827, -31817, -31871, -31818, -31824, -31773, -31823, -31834, -31836, -31830, -31824, -31817, -31834, -31823, -31860, -31839, -31824, -31834, -31823, -31819, -31834, -31823, -31751, -31773, -28864, 24913, 24912, 24925, 24923, 26715, 26714, 26713, 26718, 26698, 26707, 26699, 17902, 17885, 17870, 17861, 17887, 17897, 17886, 17880, 17803, 17886, 17861, 17881, 17870, 17868, 17858, 17880, 17887, 17870, 17881, 17892, 17865, 17880, 17870, 17881, 17885, 17870, 17881, 17809, 17803, 21094, 21095, 21092, 21091, 21111, 21102, 21110, 18267, 18280, 18299, 18288, 18282, 18268, 18283, 18285, 18238, 18283, 18288, 18284, 18299, 18297, 18295, 18285, 18282, 18299, 18284, 18257, 18300, 18285, 18299, 18284, 18280, 18299, 18284, 18212, 18238, 22801, 18929, 18928, 18931, 18932, 18912, 18937, 18913};
    /**
     * Same scheme as the other decrypt helpers: the entries from encoded[first] up to but not
     * including encoded[length] are each XORed with key, and length is an end index.
     */
    private static String decrypt(int first, int length, int key) {
        char[] decrypt = new char[length-first];
        for(int index=0; index<length-first; index++){
            decrypt[index] = (char)(encoded[first+index] ^ key);
        }
        return new String(decrypt);
    }

    private static EventBus instance;
    private volatile Dispatcher2 dispatcher;
    /**
     * Maps an event name to its observer list. registerObserver is the only code that inserts
     * lists and always inserts a CopyOnWriteArrayList, which the dispatcher's cast relies on. That
     * list type also lets the loops below remove entries while iterating, because each loop walks
     * a snapshot.
     */
    private final Map<String, List<Reference<Observer>>> observers = new ConcurrentHashMap<>();
    /**
     * Soft references made for weak registrations are enqueued here after the collector clears
     * them; post drains the queue only to log it.
     */
    private final ReferenceQueue<Observer> referenceQueue = new ReferenceQueue<>();

    /**
     * Static, but assigned by the constructor; because getInstance builds the bus before any
     * dispatcher exists, the handler is already bound to the main looper whenever events are
     * forwarded.
     */
    private static MainHandler handler;

    private EventBus() {
        handler = new MainHandler(Looper.getMainLooper());
    }

    private static void logState() {
        LoggingCore.detail(decrypt(0,23,7558));
        LoggingCore.detail(decrypt(23,53,9431));
    }

    /**
     * Runs on the main looper and delivers each message to the single listener carried by its
     * BusEvent; messages whose what is not 1 are ignored.
     */
    static final class MainHandler extends Handler {
        private static short[] encoded = {26033, 25986, 26001, 26010, 25984, 26038, 25985, 25991, 26068, 26033, 25986, 26001, 26010, 25984, 26016, 26005, 25991, 26015, 26068, 26011, 26010, 26033, 25986, 26001, 26010, 25984, 26062, 26068, 30893, 30897, 30880, 30893};
        private static String decrypt(int first, int length, int key) {
            char[] decrypt = new char[length-first];
            for(int index=0; index<length-first; index++){
                decrypt[index] = (char)(encoded[first+index] ^ key);
            }
            return new String(decrypt);
        }

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                BusEvent event = (BusEvent) msg.obj;
                // An event without a listener is dropped without logging.
                if (event.listener != null) {
                    LoggingCore.detail(new StringBuilder(decrypt(0,28,26100)).append(event.listener).append(decrypt(28,32,30861)).append(event.data).toString());
                    event.listener.onEvent(event.data);
                }

            }
        }
    }

    /**
     * Single consumer thread. stopped ends the loop, and running records that start() has been
     * called so post starts the thread only once.
     */
    final class Dispatcher2 extends Thread {
        private static short[] encoded = {3071, 3020, 3039, 3028, 3022, 3064, 3023, 3017, 2970, 3058, 3035, 3028, 3038, 3061, 3023, 3022, 3071, 3010, 3039, 3033, 3023, 3022, 3029, 3016, 2970, 3028, 3039, 3021, -22900, -22849, -22868, -22873, -22851, -22901, -22852, -22854, -22807, -22911, -22872, -22873, -22867, -22906, -22852, -22851, -22900, -22863, -22868, -22870, -22852, -22851, -22874, -22853, -22807, -22879, -22872, -22873, -22867, -22906, -22852, -22851, -22797, -22807, -20348, -20347, -20344, -20338};
        private static String decrypt(int first, int length, int key) {
            char[] decrypt = new char[length-first];
            for(int index=0; index<length-first; index++){
                decrypt[index] = (char)(encoded[first+index] ^ key);
            }
            return new String(decrypt);
        }

        volatile boolean stopped = false;

        volatile boolean running = false;

        BlockingQueue<BusEvent> queue;

        public Dispatcher2() {
            LoggingCore.detail(decrypt(0,28,3002));
            // Daemon, so an idle dispatcher blocked in take() does not keep the process alive.
            setDaemon(true);
            // Unbounded, so add in post never blocks or fails for lack of capacity.
            queue = new LinkedBlockingQueue<BusEvent>();
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void run() {
            while (!stopped) {
                try {
                    // Blocks until an event is queued; an interrupt here is how destroy wakes and
                    // ends the thread.
                    final BusEvent event = queue.take();
                    LoggingCore.detail(decrypt(28,62,-22839).concat(String.valueOf(event)));
                    logState();

                    final String name = event.name;
                    // Looks up observers by exact name; an event whose name has no list is dropped
                    // and is not kept for later registrants.
                    final CopyOnWriteArrayList<Reference<Observer>> collection = (CopyOnWriteArrayList<Reference<Observer>>) observers.get(name);
                    if (collection != null) {
                        // one-shot observers are removed after a single delivery
                        if (decrypt(62,66,-20245).equals(name)) {
                            // With refs [A, cleared, B], A and B each get one message and every
                            // entry is removed, live or not. The emptied list stays in the map.
                            for (final Reference<Observer> ref : collection) {
                                if (ref.get() != null) {
                                    BusEvent e = new BusEvent(event);
                                    e.listener = ref.get();
                                    try {
                                        Message msg = handler.obtainMessage(1, e);
                                        msg.sendToTarget();
                                    } catch (Exception err) {
                                        LoggingCore.logStacktrace(err);
                                    }
                                }
                                // Removing inside the for-each is allowed because the
                                // CopyOnWriteArrayList iterator walks the snapshot taken when the
                                // loop began.
                                collection.remove(ref);
                            }
                        } else {
                            // With refs [A, cleared, B], the cleared entry is pruned, then A and B
                            // each receive their own copy in registration order, and both stay
                            // registered for later events.
                            for (final Reference<Observer> ref : collection) {
                                if (ref.get() == null) {
                                    collection.remove(ref);
                                    continue;
                                }
                                // A copy is made for each observer because listener differs per
                                // queued message while name and data are shared.
                                BusEvent e = new BusEvent(event);
                                e.listener = ref.get();
                                try {
                                    // what 1 is the only case MainHandler handles; a failed send
                                    // is logged and delivery to the remaining observers continues.
                                    Message msg = handler.obtainMessage(1, e);
                                    msg.sendToTarget();
                                } catch (Exception err) {
                                    LoggingCore.logStacktrace(err);
                                }

                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Ends the loop after an interrupt instead of calling take() again;
                    // interrupted() clears the thread's interrupt flag.
                    stopped = true;
                    interrupted();
                    LoggingCore.logStacktrace(e);
                }
            }
        }
    }

    /**
     * Builds the dispatcher lazily under the bus's own lock; it is not started here, because post
     * does that.
     */
    private Dispatcher2 getDispatcher() {
        if (dispatcher == null) {
            synchronized (this) {
                if (dispatcher == null) {
                    dispatcher = new Dispatcher2();
                }
            }
        }
        return dispatcher;
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * stopped is set before the interrupt, so the loop exits whether the thread is blocked in
     * take() or between events. Clearing and dropping the queue means pending events are never
     * delivered, and clearing observers discards every registration, strong ones included.
     * Messages already handed to the main handler are still delivered.
     */
    public void destroy() {
        if (dispatcher != null) {
            LoggingCore.detail(decrypt(53,85,-28177));
            dispatcher.stopped = true;
            dispatcher.running = false;
            dispatcher.interrupt();
            if (dispatcher.queue != null) {
                dispatcher.queue.clear();
                dispatcher.queue = null;
            }
            dispatcher = null;
        }
        if (observers != null) {
            observers.clear();
        }

    }

    public void post(Object data) {
        post(decrypt(85,92,-28172), data);
    }

    public void post(String name, Object data) {
        SoftReference r;
        // Drains soft references the collector has cleared and only logs them; the matching list
        // entries are pruned later, by the dispatcher or by registration and unregistration.
        while ((r = (SoftReference) referenceQueue
                .poll()) != null) {
            LoggingCore.detail(new StringBuilder(decrypt(92,121,-24719)).append(r.get()).toString());
        }
        // A null or empty name falls back to a fixed name rebuilt from the table.
        if (TextUtils.isEmpty(name)) {
            name = decrypt(121,128,-31451);
        }
        BusEvent event = new BusEvent(name, data);
        Dispatcher2 d = getDispatcher();
        // Checked again while holding d's lock, so two concurrent first posts start the thread
        // once; calling Thread.start on an already started thread would throw
        // IllegalThreadStateException.
        if (!d.running) {
            synchronized (d) {
                if (!d.running) {
                    d.running = true;
                    d.start();
                }
            }
        }
        LoggingCore.detail(decrypt(128,160,-25695).concat(String.valueOf(event)));
        try {
            // Only queues the event, so post returns before any observer runs.
            d.queue.add(event);
        } catch (Exception e) {
            LoggingCore.logStacktrace(e);
        }
    }

    public void registerObserver(Observer callback) {
        registerObserver(decrypt(160,167,-25980), callback);
    }

    public void registerObserver(String name, Observer callback) {
        registerObserver(name, callback, true);
    }

    /**
     * Adds callback under name once, compared by identity: registering the same object again
     * changes nothing, even with a different weak flag. When weak is true, the callback is wrapped
     * in a SoftReference tied to referenceQueue, so it can be collected once nothing else holds
     * it. When weak is false, it stays reachable until it is unregistered or destroy runs. A null
     * callback is ignored.
     */
    @SuppressWarnings("unchecked")
    public void registerObserver(String name, Observer callback, boolean weak) {
        if (callback == null) {
            return;
        }
        LoggingCore.detail(new StringBuilder(decrypt(167,194,-31805)).append(name).append(decrypt(194,195,-28832)).append(callback).toString());
        if (TextUtils.isEmpty(name)) {
            name = decrypt(121,128,-31451);
        }
        List<Reference<Observer>> list;
        synchronized (observers) {
            list = observers.get(name);
            if (list == null) {
                list = new CopyOnWriteArrayList();
                observers.put(name, list);
            }
        }

        boolean has = false;
        // Prunes cleared references while scanning for a duplicate.
        for (Reference<Observer> refer : list) {
            if (refer.get() == null) {
                list.remove(refer);
                continue;
            }
            if (refer.get() == callback) {
                has = true;
            }
        }

        if (!has) {
            Reference<Observer> refer;
            if (weak) {
                refer = new SoftReference<>(callback, referenceQueue);
            } else {
                refer = new StrongReference<>(callback);
            }
            list.add(refer);
        }
        logState();
    }

    public void registerOnceObserver(Observer callback) {
        registerObserver(decrypt(195,199,24894), callback);
    }

    public void unregisterObserver(Observer observer) {
        unregisterObserver(decrypt(199,206,26687), observer);
    }

    /**
     * Drops the whole list for the name, strongly held observers included; an empty name maps to a
     * fixed name from the table.
     */
    public void unregisterObserver(String name) {
        LoggingCore.detail(decrypt(206,235,17835).concat(String.valueOf(name)));
        if (TextUtils.isEmpty(name)) {
            name = decrypt(235,242,20994);
        }
        observers.remove(name);
    }

    public void unregisterObserver(String name, Observer observer) {
        if (observer == null) {
            return;
        }
        LoggingCore.detail(new StringBuilder(decrypt(242,271,18206)).append(name).append(decrypt(271,272,22833)).append(observer).toString());
        if (TextUtils.isEmpty(name)) {
            name = decrypt(272,279,18837);
        }
        final List<Reference<Observer>> list = observers.get(name);
        if (list == null) {
            return;
        }
        // Removes every entry holding this observer, plus any cleared soft reference found on the
        // way.
        for (final Reference<Observer> ref : list) {
            if (ref.get() == null || ref.get() == observer) {
                list.remove(ref);
            }
        }
        logState();
    }

    // keeps a hard reference while still fitting the SoftReference-based registry
    static final class StrongReference<T> extends SoftReference<T> {
        private T referent;

        public StrongReference(T referent) {
            // The superclass holds null and no queue, so the collector never clears or enqueues
            // this reference; get returns the held field instead.
            super(null);
            this.referent = referent;
        }

        @Override
        public final T get() {
            return referent;
        }
    }

}
