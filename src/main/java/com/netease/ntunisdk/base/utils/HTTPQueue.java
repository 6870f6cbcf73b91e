/*
 * Runs HTTP requests on named queues. Each queue has its own executor and its own
 * SharedPreferences file, so requests can survive a restart. Callers get a queue through
 * getInstance, call init with a Context and a default callback, then submit work through get, post
 * or addItem. Each item is wrapped in a QueueItemRunnable: send stores the marshalled item, HTTPDo
 * performs the request, a callback receives the body, and handleResponse either deletes the stored
 * item or adds its id to a resend list. checkResend runs on the first init, reads that list back,
 * unmarshals each stored item and queues it again, while close writes the ids of still-waiting
 * items onto the list before stopping the executor.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

/**
 * Instances are shared per key through s_instances. m_context stays null until init, and every
 * preference access below checks it first because getSharedPref dereferences it.
 */
public class HTTPQueue {

    /**
     * Character table for the static decodeString. Each decoded string is a slice of this table
     * XORed with a per-call key, so changing any entry changes every constant and log text built
     * from that slice.
     */
    private static short[] encodedStrings = {3953, 3914, 3917, 3959, 3936, 3951, 3844, 3948, 3952, 3952, 3956, 3957, 3963, 3193, 3174, 3194, 3197, 7697, 7693, 7693, 7689, 7709, 7734, 3543, 3531, 3531, 3535, 3532, 3640, 3642, 3627, 9297, 9296, 9282, 9257, 9276, 4447, 4721, 7774, 7797, 7800, 7785, 7778, 7787, 7791, 7794, 7796, 7797, 4097, 4096, 4114, 2185, 2197, 2197, 2227, 2180, 2192, 2196, 2194, 2197, 2241, 2178, 2190, 2181, 2180, 2267, 3087, 3080, 3094, 3091, 3090, 3142, 3093, 3090, 3092, 3075, 3079, 3083, 3142, 3087, 3080, 3088, 3079, 3082, 3087, 3074, 3146, 3142, 3073, 3075, 3090, 3142, 3075, 3092, 3092, 3081, 3092, 3142, 3093, 3090, 3092, 3075, 3079, 3083, 3142, 3087, 3080, 3093, 3090, 3075, 3079, 3074, 3654, 3674, 3674, 3710, 3649, 3677, 3674, 3598, 3659, 3670, 3661, 3659, 3678, 3674, 3655, 3649, 3648, 3604, 6945, 6973, 6973, 6969, 6957, 6918, 6981, 6985, 6938, 6941, 6939, 6971, 6924, 6938, 6937, 6996, 6988, 6938, 6981, 6985, 6912, 6941, 6924, 6916, 6996, 6988, 6938, -13137, -13133, -13133, -13129, -13130, -13128, 14532, 14541, 14530, 14536, 14528, 14537, 14590, 14537, 14559, 14556, 14531, 14530, 14559, 14537, 14464, 14476, 14533, 14552, 14537, 14529, 14466, 14533, 14536, 14481, 14473, 14559, 14464, 14476, 14542, 14590, 14537, 14559, 14537, 14530, 14536, 14481, 14473, 14559, 7069, 7040, 7057, 7065, 7083, 11251, 11246, 11263, 11255, 11194, 11246, 11253, 11194, 11240, 11263, 11241, 11263, 11252, 11262, 11168, 11230, 11209, 11231, 11209, 11202, 11208, 10698, 9480, 9503, 9499, 9497, 9490, 9562, 9495, 9499, 9474, 9562, 9480, 9503, 9486, 9480, 9475, 9562, 9494, 9491, 9495, 9491, 9486, 9558, 9562, 9501, 9491, 9484, 9503, 9562, 9487, 9482, 29558, 29559, 29541, 29454, 29467, 27052, 27067, 27071, 27066, 27030, 27050, 27050, 27054, 27020, 27067, 27053, 27054, 27057, 27056, 27053, 27067, 27134, 27067, 27046, 27069, 27067, 27054, 27050, 27063, 27057, 27056, 27108, -10424, -10402, -10411, -10401, -10469, -10414, -10417, -10402, -10410, -10382, -10401, -10495, -4907, -4920, -4903, -4911, -4893, -13877, -13866, -13881, -13873, -13940, -13873, -13885, -13872, -13871, -13878, -13885, -13874, -13942, -13941, 14008, 2899, 2902, 2902, 2939, 2886, 2903, 2911, 2846, 2834, 2907, 2886, 2903, 2911, 2831, 9237, 9256, 9269, 9267, 9253, 9252, 9279, 9250, 9219, 9269, 9250, 9254, 9273, 9267, 9269, 9342, 9269, 9256, 9269, 9267, 9253, 9252, 9269, 9328, 9269, 9256, 9267, 9269, 9248, 9252, 9273, 9279, 9278, 9322, 2951, 3002, 2983, 2977, 2999, 2998, 2989, 2992, 2961, 2983, 2992, 2996, 2987, 2977, 2983, 3042, 2986, 2979, 2996, 2983, 3042, 2993, 2986, 2999, 2998, 2982, 2989, 2997, 2988, 9095, 9146, 9127, 9121, 9143, 9142, 9133, 9136, 9105, 9127, 9136, 9140, 9131, 9121, 9127, 9186, 9132, 9143, 9134, 9134, 12622, 12619, 12620, 12617, 12615, 12614, 12659, 12631, 12615, 12631, 12615, 12546, 12612, 12631, 12622, 12622, 32259, 32264, 32261, 32259, 32267, 32306, 32261, 32275, 32261, 32270, 32260, 25113, 25102, 25112, 25102, 25093, 25103, 25453, 25466, 25452, 25466, 25457, 25467, -15567, -15554, -15555, -15583, -15561, -15829, -14640, -14649, -14639, -14649, -14644, -14650, -34, -12666, -12655, -12665, -12655, -12646, -12656, -10965, -10972, -10969, -10949, -10963, -10904, -10963, -10960, -10965, -10963, -10952, -10948, -10975, -10969, -10970, 10834, -21104, -21102, -21117, -21029, -21033, -21118, -21115, -21093, -21046, -29869, -29871, -29888, -28215, -28213, -28198, -28286, -28274, -28197, -28196, -28222, -28269, -28277, -28195, -28286, -28274, -28194, -28209, -28196, -28209, -28221, -28195, -28269, -28277, -28195, -27528, -27526, -27541, -26363, 29834, 29837, 29834, 29847, 29903, 29891, 29824, 29847, 29851, 29918, 31126, 31104, 31121, 31173, 31110, 31114, 31115, 31121, 31104, 31133, 31121, 31173, 31108, 31106, 31108, 31116, 31115, -31663, -31666, -31662, -31659, -31731, -31743, -31660, -31661, -31667, -31716, -31740, -31662, -31731, -31743, -31677, -31666, -31675, -31656, -31630, -31659, -31661, -31716, -31740, -31662, -27222, -27211, -27223, -27218, -30684, -30661, -30681, -30688, -30600, -30604, -30687, -30682, -30664, -30615, -30607, -30681, -30600, -30604, -30666, -30661, -30672, -30675, -30716, -30667, -30659, -30682, -30681, -30615, -30607, -30681, -31046, -31067, -31047, -31042, -16556, -16529, -16536, -16558, -16571, -16566, -21700, -21715, -21707, 17177, 17156, 17173, 17181, 17199, -9744, -9753, -9743, -9753, -9748, -9754, -20303, -20301, -20318, 30101, 30090, 30102, 30097};
    /**
     * Queue name constants, meant as keys for getInstance. These static initializers call
     * decodeString when the class loads, so encodedStrings must stay declared above them.
     */
    public static String HTTPQUEUE_COMMON = decodeString(616, 622, -16639);
    public static String HTTPQUEUE_PAY = decodeString(622, 625, -21652);
    /**
     * Prefix joined with an item id to form the preferences key of a stored item. send,
     * handleResponse and the resend task each decode their own copy of an item-key prefix from
     * their own tables.
     */
    private static String KEY_QUEUE_ITEM_PREFIX = decodeString(625, 630, 17264);
    /**
     * Key of the preferences entry that close reads and extends with the ids of waiting items.
     */
    private static String KEY_QUEUE_RESEND = decodeString(630, 636, -9854);
    public static String METHOD_GET = decodeString(636, 639, -20234);
    public static String METHOD_POST = decodeString(639, 643, 30149);
    private static Map<String, HTTPQueue> s_instances = new TreeMap<String, HTTPQueue>();
    private static ReentrantLock s_lock = new ReentrantLock();
    /**
     * addItem rejects an item only when the queue already holds more than this. A size of 100 is
     * still accepted, so up to 101 tasks can wait.
     */
    private static final int CAPACITY = 100;
    private static final int MAX_RETRY = 5;
    /**
     * Default timeouts in milliseconds, used by QueueItem when SdkMgr supplies no property value.
     */
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int SO_TIMEOUT = 15000;
    /**
     * Work queue of the executor. close iterates it to recover the ids of items that never
     * started.
     */
    private LinkedBlockingQueue<Runnable> linkedQueue;
    private ExecutorService m_executorService;
    private Context m_context;
    private String m_name;
    /**
     * Default callback, used for any item that carries none of its own. It is set only by the
     * first init.
     */
    private HTTPCallback m_callback;

    /**
     * Per-instance log tag: a decoded prefix, with the queue name appended in the constructor.
     */
    private String TAG = decodeString(0, 13, 3876);

    /**
     * The capacity argument is ignored. The limit comes from CAPACITY.
     */
    public HTTPQueue(String name, int capacity) {
        this.TAG += name;
        this.m_name = name;
        linkedQueue = new LinkedBlockingQueue<Runnable> ();
        // An unbounded LinkedBlockingQueue never refuses an offer, so this executor never grows
        // past its single core thread. Items therefore run one at a time in submission order, and
        // the 3-thread maximum and 5000 ms keep-alive never come into play.
        m_executorService = new ThreadPoolExecutor(1, 3, 5000, TimeUnit.MILLISECONDS, linkedQueue);
    }

    /**
     * Returns the queue registered under key and creates it on first use. If clear() has nulled
     * the lock and the map, both are rebuilt here, so a call after clear yields a fresh instance
     * rather than the old one.
     */
    public static HTTPQueue getInstance(String key) {
        if(HTTPQueue.s_lock == null){
            HTTPQueue.s_lock = new ReentrantLock();
        }
        HTTPQueue.s_lock.lock();
        if (HTTPQueue.s_instances == null) {
            HTTPQueue.s_instances = new TreeMap<String, HTTPQueue>();
        }
        HTTPQueue v = null;
        if (HTTPQueue.s_instances.containsKey(key)) {
            v = HTTPQueue.s_instances.get(key);
        }
        if (v == null) {
            v = new HTTPQueue(key, 0);
            HTTPQueue.s_instances.put(key, v);
        }
        HTTPQueue.s_lock.unlock();
        return v;
    }

    /**
     * Factory for QueueItem, whose constructor is private. Each call assigns a new id.
     */
    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    public void setCapacity(int capacity) {

    }

    /**
     * Only a call made while the stored context is null saves the callback and triggers
     * checkResend. Later calls only swap the context and log a warning, so the callback cannot be
     * replaced and stored items are not rescanned.
     */
    public void init(Context ctx, HTTPCallback cb) {
        synchronized (this) {
            UniSdkUtils.i(TAG, new StringBuilder(decodeString(531, 541, 29923)).append(ctx).toString());
            if (m_context == null) {
                m_context = ctx;
                m_callback = cb;
                checkResend();
            } else {
                // From here on, preference reads and writes go to the newly given context.
                m_context = ctx;
                UniSdkUtils.w(TAG, decodeString(541, 558, 31205));
            }
        }
    }

    /**
     * Shuts the queue down while keeping unstarted work recoverable. The ids of items still
     * waiting in linkedQueue are joined with a separator and appended to the stored list. Then the
     * queue is emptied and shutdownNow interrupts the running task. After this, addItem and
     * checkResend refuse work because the executor reports shutdown.
     */
    public void close() {
        synchronized (this) {
            UniSdkUtils.i(TAG, decodeString(458, 463, -15534));
            try {
                if (linkedQueue != null && !linkedQueue.isEmpty()) {
                    String qs = "";
                    // The raw cast lets the loop read mItem from each waiting task.
                    for (QueueItemRunnable runnable : (LinkedBlockingQueue<QueueItemRunnable>) (LinkedBlockingQueue) linkedQueue) {
                        QueueItem item = runnable.mItem;
                        if (!TextUtils.isEmpty(qs)) {
                            qs += decodeString(463, 464, -15865);
                        }
                        qs += item.id;
                    }
                    // Without a context nothing can be persisted, so the collected ids are dropped
                    // along with the queue.
                    if (!TextUtils.isEmpty(qs) && m_context != null) {
                        String q = getSharedPref().getString(decodeString(464, 470, -14686), "");
                        // A separator goes in only when the stored list is non-empty, so the list
                        // never starts with one. A stored list A plus collected ids B gives A,
                        // separator, B, while an empty stored list gives just B.
                        if (!TextUtils.isEmpty(q)) {
                            q += decodeString(470, 471, -14);
                        }
                        q += qs;
                        getSharedPref().edit().putString(decodeString(471, 477, -12556), q).commit();
                    }
                    // Emptying the queue before shutdownNow means none of those items is left to
                    // run.
                    linkedQueue.clear();
                }
                if (m_executorService != null) {
                    m_executorService.shutdownNow();
                }
            } catch (Exception e) {
                UniSdkUtils.d(TAG, new StringBuilder(decodeString(477, 493, -10936)).append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Drops every registered instance and the lock without closing the queues, so their executors
     * are not shut down here. The next getInstance rebuilds both fields.
     */
    public static void clear() {
        if (s_instances != null) {
            HTTPQueue.s_instances.clear();
            HTTPQueue.s_instances = null;
        }
        if (s_lock != null) {
            HTTPQueue.s_lock = null;
        }
    }

    public void onNetworkConnected() {

    }

    /**
     * Moves stored requests back into the queue, and does nothing without a context or with a
     * stopped executor. The stored id list is read under the instance lock, but the reloading runs
     * later on the executor. Reloaded items are therefore queued through addItem behind anything
     * the caller has already submitted.
     */
    public void checkResend() {
        synchronized (this) {
            UniSdkUtils.i(TAG, decodeString(435, 446, 32352));
            if (m_context == null || m_executorService == null || m_executorService.isShutdown() || m_executorService.isTerminated()) {
                return;
            }
            // strResend is captured by the task below. It holds ids joined by a separator
            // character.
            final String strResend = getSharedPref().getString(decodeString(446, 452, 25195), "");
            // The entry is emptied with commit() before any item is reloaded.
            getSharedPref().edit().putString(decodeString(452, 458, 25375), "").commit();

            if (!TextUtils.isEmpty(strResend)) {
                m_executorService.execute(new Runnable() {
                    // Table for the task's own decodeString, which shadows the outer one inside
                    // this Runnable.
                    private final short[] encodedStrings = {-16792, -17283, -17312, -17295, -17287, -17333, -19053, -19048,
                            -19051, -19053, -19045, -19038, -19051, -19069, -19051, -19042, -19052, -18980,
                            -18992, -19047, -19068, -19051, -19043, -18978, -19043, -19051, -19068, -19048,
                            -19041, -19052, -18992, -19051, -19043, -19072, -19068, -19063, -18980, -18992,
                            -19069, -19048, -19047, -19072, -19606, -19595, -19607, -19602, -18418, -18427,
                            -18424, -18418, -18426, -18369, -18424, -18402, -18424, -18429, -18423, -18367,
                            -18355, -18428, -18407, -18424, -18432, -18355, -18429, -18408, -18431, -18431,
                            -18367, -18355, -18402, -18427, -18428, -18403, -21485, -21480, -21483, -21485,
                            -21477, -21470, -21483, -21501, -21483, -21474, -21484, -21412, -21424, -21479,
                            -21500, -21483, -21475, -21447, -21484, -21427};

                    // Runs on the executor. It splits the id list, loads the item stored under
                    // prefix plus id, and then skips, deletes or queues it again. Ids with no
                    // stored item are ignored. An unmarshal failure, including a wrong value type,
                    // is printed and only that id is skipped.
                    @Override
                    public void run() {
                        String[] resends = strResend.split(decodeString(0, 1, -16828));
                        for (String k : resends) {
                            // Deletion below builds its key from q.id, read from the stored JSON,
                            // rather than from k.
                            String itemKeyPrefix = decodeString(1, 6, -17388);
                            String itemKey = itemKeyPrefix + k;
                            String item = getSharedPref().getString(itemKey, "");
                            if (!TextUtils.isEmpty(item)) {
                                QueueItem q = NewQueueItem();
                                try {
                                    q.unmarshal(item);
                                    // Items without a method are logged and left in storage; they
                                    // are not queued again.
                                    if (TextUtils.isEmpty(q.method)) {
                                        UniSdkUtils.d(TAG, decodeString(6, 42, -18960));
                                    } else if (decodeString(42, 46, -19654).equalsIgnoreCase(q.method) && TextUtils.isEmpty(q.bodyStr) && (q.bodyPairs == null || q.bodyPairs.isEmpty())) {
                                        // POST 方法需要 body，如果有 这里没有 直接丢掉
                                        UniSdkUtils.d(TAG, decodeString(46, 74, -18323));
                                        // 删掉
                                        getSharedPref().edit().remove(itemKeyPrefix + q.id).commit();
                                    } else {
                                        // Reloaded items go through addItem, so the capacity and
                                        // executor checks apply. Each keeps its original id and
                                        // remaining retries.
                                        UniSdkUtils.d(TAG, decodeString(74, 94, -21392) + q.id);
                                        addItem(q);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }

                    // Decodes an XOR-obfuscated string from this task's own table
                    private String decodeString(int offset, int len, int xor) {
                        // Here len is an end index, not a length: the result has len - offset
                        // characters, each one the table entry XORed with xor and narrowed to a
                        // char.
                        char[] strs = new char[len - offset];
                        for (int i = 0; i < len - offset; i++) {
                            strs[i] = (char) (encodedStrings[offset + i] ^ xor);
                        }
                        return new String(strs);
                    }
                });
            }
        }
    }

    /**
     * Builds an item for url with a method taken from the table, copies the headers into it and
     * queues it. The request runs later on the executor, so this returns before any response
     * arrives.
     */
    public void get(String url, Boolean bSync, Map<String, String> headers) {
        UniSdkUtils.i(TAG, new StringBuilder(decodeString(493, 502, -21001)).append(url).toString());

        QueueItem item = HTTPQueue.NewQueueItem();
        item.method = decodeString(502, 505, -29932);
        item.url = url;
        item.bSync = bSync;
        item.setHeaders(headers);

        addItem(item);
    }

    /**
     * Works like the other get but adds params as a query string. A separator character is
     * appended to url unless url already ends with it, then the output of StrUtil.createLinkString
     * for params follows.
     */
    public void get(String url, Map<String, String> params, Boolean bSync, Map<String, String> headers) {
        UniSdkUtils.i(TAG, String.format(decodeString(505, 527, -28242), url, params));

        QueueItem item = HTTPQueue.NewQueueItem();
        item.method = decodeString(527, 530, -27585);
        String d = decodeString(530, 531, -26310);
        if (!url.endsWith(d)) {
            url += d;
        }
        url += StrUtil.createLinkString(params, true, true);
        item.url = url;
        item.bSync = bSync;
        item.setHeaders(headers);
        addItem(item);
    }

    /**
     * Queues a request whose body is bodyStr. setBody(String) adds its own header entry, and
     * because setHeaders runs after it, a caller header with the same name overwrites that entry.
     */
    public void post(String url, String bodyStr, Boolean bSync, Map<String, String> headers) {
        UniSdkUtils.i(TAG, String.format(decodeString(558, 582, -31711), url, bodyStr));
        QueueItem item = NewQueueItem();
        item.method = decodeString(582, 586, -27142);
        item.url = url;
        item.setBody(bodyStr);
        item.bSync = bSync;
        item.setHeaders(headers);

        addItem(item);
    }

    /**
     * Queues a request whose body is the pairs in body. HTTPDo form-encodes them only when no
     * bodyStr is set, and setHeaders runs after setBody, so caller headers can override the header
     * that setBody adds.
     */
    public void post(String url, Map<String, String> body, Boolean bSync, Map<String, String> headers) {
        UniSdkUtils.i(TAG, String.format(decodeString(586, 612, -30636), url, body));
        QueueItem item = NewQueueItem();
        item.method = decodeString(612, 616, -30998);
        item.url = url;
        item.setBody(body);
        item.bSync = bSync;
        item.setHeaders(headers);

        addItem(item);
    }

    /**
     * Only entry point to the executor. An item is refused with a log line, not an exception, when
     * the queue is over CAPACITY, the executor is missing or it has been shut down. A rejection
     * thrown by execute is caught and logged. Synchronizing on this orders these checks with close
     * and checkResend.
     */
    public void addItem(QueueItem item) {
        synchronized (this) {
            UniSdkUtils.d(TAG, new StringBuilder(decodeString(322, 336, 2866)).append(item).toString());
            if (linkedQueue == null || linkedQueue.size() > CAPACITY) {
                UniSdkUtils.d(TAG, decodeString(419, 435, 12578));
                return;
            }
            if (m_executorService == null) {
                UniSdkUtils.e(TAG, decodeString(399, 419, 9154));
                return;
            }
            if (m_executorService.isShutdown() || m_executorService.isTerminated()) {
                UniSdkUtils.e(TAG, decodeString(370, 399, 3010));
                return;
            }
            try {
                m_executorService.execute(new QueueItemRunnable(item));
            } catch (Exception e) {
                UniSdkUtils.e(TAG, new StringBuilder(decodeString(336, 370, 9296)).append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Runs on the worker thread. The item is written to preferences under prefix plus id before
     * the request, so a stored copy exists if the request is interrupted; a marshal failure only
     * skips that write. The body from HTTPDo, which is empty on any failure, goes to item.callback
     * or else to m_callback, and that callback's boolean return drives handleResponse.
     */
    private void send(QueueItem item) {
        UniSdkUtils.d(TAG, new StringBuilder(decodeString(290, 302, -10437)).append(item.id).toString());
        try {
            String resend_item = item.marshal();
            if (!TextUtils.isEmpty(resend_item)) {
                if (m_context != null) {
                    getSharedPref().edit().putString(new StringBuilder(decodeString(302, 307, -4932)).append(item.id).toString(), resend_item).commit();
                }
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, new StringBuilder(decodeString(307, 322, -13918)).append(e.getMessage()).toString());
        }

        String ret = HTTPDo(item);

        boolean result = false;
        // Items reloaded by checkResend have no callback, because marshal does not store it, so
        // they always fall back to m_callback.
        HTTPCallback callback = item.callback;
        if (callback == null) {
            callback = m_callback;
        }
        // With no callback at all, result stays false and handleResponse removes the stored item.
        if (callback != null) {
            result = callback.processResult(ret, item.transParam);
        }

        handleResponse(item, result);
    }

    /**
     * A true result with retries left keeps the item: leftRetry is decremented, the item is
     * marshalled and stored again, and its id is appended to the resend list. Nothing is sent now;
     * the item waits for the next checkResend. Any other case removes the stored item. Example: a
     * new item has leftRetry 5, so five true results store it with 4, 3, 2, 1 and 0 left, and the
     * sixth logs an error and deletes it.
     */
    private void handleResponse(QueueItem item, boolean result) {
        UniSdkUtils.d(TAG, String.format(decodeString(163, 201, 14508), item.id, result));
        String itemKeyPrefix = decodeString(201, 206, 7156);
        String itemKey = itemKeyPrefix + item.id;
        if (result && item.leftRetry > 0) {
            item.leftRetry--;
            String resend_item;
            try {
                resend_item = item.marshal();
                UniSdkUtils.d(TAG, new StringBuilder(decodeString(206, 221, 11162)).append(resend_item).toString());
            } catch (Exception e) {
                resend_item = "";
                e.printStackTrace();
            }
            // Without a context, neither the list nor the stored item can be updated.
            if (m_context != null) {
                if (!TextUtils.isEmpty(resend_item)) {
                    String q_key = decodeString(221, 227, 11180);
                    String q = getSharedPref().getString(q_key, "");
                    // Same separator rule as in close: no separator before the first id.
                    if (!TextUtils.isEmpty(q)) {
                        q += decodeString(227, 228, 10726);
                    }
                    q += item.id;
                    getSharedPref().edit().putString(q_key, q).commit();
                    // A marshal failure leaves resend_item empty, so the else branch removes the
                    // stored copy and the id is not listed.
                    getSharedPref().edit().putString(itemKey, resend_item).commit();
                } else {
                    getSharedPref().edit().remove(itemKey).commit();
                }
            }
            return;
        }
        if (result && item.leftRetry <= 0) {
            UniSdkUtils.e(TAG, decodeString(228, 258, 9594));
        }
        if (m_context != null) {
            getSharedPref().edit().remove(itemKey).commit();
        }
    }

    /**
     * Performs one blocking request and returns the response body as text. Any failure returns an
     * empty string: a connection error, an error status read through getInputStream, or a body
     * encoding error. The connection is disconnected in finally on every path.
     */
    private String HTTPDo(QueueItem item) {
        // request method that carries a body
        final String bodyMethod = decodeString(13, 17, 3113);
        UniSdkUtils.i(TAG, decodeString(17, 23, 7769));
        HttpURLConnection httpCon = null;
        String result = "";
        try {
            URL url = new URL(NetUtil.redirect(item.url));
            //判断添加法则方式为http或https
            if (url.toString().startsWith(decodeString(23, 28, 3519))) {
                httpCon = (HttpsURLConnection) url.openConnection();
            } else {
                httpCon = (HttpURLConnection) url.openConnection();
            }

            // Timeouts come from the item, so a stored item keeps the values it was created with.
            httpCon.setReadTimeout(item.soTimeout);
            httpCon.setConnectTimeout(item.connectionTimeout);
            // Any method other than bodyMethod, compared case-insensitively, is sent with a fixed
            // method from the table and with caching turned off.
            if (bodyMethod.equalsIgnoreCase(item.method)) {
                httpCon.setRequestMethod(bodyMethod);
                httpCon.setDoOutput(true);
            } else {
                httpCon.setRequestMethod(decodeString(28, 31, 3711));
                httpCon.setUseCaches(false);
            }

            // Caller headers and those added by setBody are applied before any body is written, as
            // HttpURLConnection requires.
            if (item.headers != null && !item.headers.isEmpty()) {
                Iterator it = item.headers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    httpCon.setRequestProperty(key, val);
                }
            }

            // bodyStr wins over bodyPairs. If neither is set, no body is written even though
            // output was enabled.
            if (bodyMethod.equalsIgnoreCase(item.method)) {
                String strChar = decodeString(31, 36, 9220);
                if (!TextUtils.isEmpty(item.bodyStr)) {
                    OutputStream os = httpCon.getOutputStream();
                    os.write(item.bodyStr.getBytes(strChar));
                    os.flush();
                    os.close();
                } else if (item.bodyPairs != null && item.bodyPairs.size() > 0) {
                    // Pairs are form-encoded in the map's iteration order, with key and value each
                    // passed through URLEncoder in strChar. A null or empty value yields the
                    // encoded key and the pair separator with nothing after it.
                    StringBuilder sb = new StringBuilder();
                    Iterator it = item.bodyPairs.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (sb.length() > 0) {
                            sb.append(decodeString(36, 37, 4473));
                        }
                        sb.append(URLEncoder.encode((String) entry.getKey(), strChar));
                        sb.append(decodeString(37, 38, 4684));
                        if (!TextUtils.isEmpty((String) entry.getValue())) {
                            sb.append(URLEncoder.encode((String) entry.getValue(), strChar));
                        }
                    }
                    String sendStr = sb.toString();
                    // A non-empty keyRSA replaces the encoded form with the output of
                    // Crypto.rsaEncrypt and adds one more header. That output is then written as
                    // bytes in the same charset.
                    if (!TextUtils.isEmpty(item.keyRSA)) {
                        sendStr = Crypto.rsaEncrypt(sendStr.getBytes(strChar), item.keyRSA);
                        httpCon.setRequestProperty(decodeString(38, 48, 7707), decodeString(48, 51, 4211));
                    }
                    OutputStream os = httpCon.getOutputStream();
                    os.write(sendStr.getBytes(strChar));
                    os.flush();
                    os.close();
                }
            }

            // getResponseCode sends the request if needed and blocks until the status line arrives
            // or the read timeout passes.
            int state = httpCon.getResponseCode();
            UniSdkUtils.d(TAG, new StringBuilder(decodeString(51, 66, 2273)).append(state).toString());

            //网络出错时不能调用 getInputStream
            InputStream inputStream = null;
            // Only an item-level HTTPCallbackExt receives the status code and an error body. For
            // any other callback, getInputStream throws on an error status and the outer catch
            // leaves result empty.
            if (item.callback instanceof HTTPCallbackExt) {
                ((HTTPCallbackExt) item.callback).responseCode = state;
                try {
                    inputStream = httpCon.getInputStream();
                } catch (Exception e) {
                    UniSdkUtils.i(TAG, decodeString(66, 112, 3174));
                    inputStream = httpCon.getErrorStream();
                }
            } else {
                inputStream = httpCon.getInputStream();
            }
            // getErrorStream may return null, in which case result stays empty.
            if (null != inputStream) {
                result = readHttpResponse(inputStream);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, new StringBuilder(decodeString(112, 130, 3630)).append(e.getMessage()).toString());
        } finally {
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
        UniSdkUtils.d(TAG, String.format(decodeString(130, 157, 7017), result, item));

        return result;
    }

    /**
     * Reads the stream to its end in 2048-byte chunks held in memory, then decodes the bytes with
     * a charset from the table. result is assigned only after the full read, so an IOException
     * anywhere returns an empty string.
     */
    private String readHttpResponse(InputStream inputStream) {
        String result = "";
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] aByte = new byte[2048];
            int len;
            while (-1 != (len = inputStream.read(aByte, 0, 2048))) {
                bout.write(aByte, 0, len);
            }
            bout.flush();
            result = bout.toString(decodeString(258, 263, 29475));
            inputStream.close();
            bout.close();
        } catch (IOException e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, new StringBuilder(decodeString(263, 290, 27102)).append(e.getMessage()).toString());
        }
        return result;
    }

    /**
     * Each queue name gets its own private preferences file, named by a fixed prefix plus m_name,
     * so queues never see each other's stored items. Callers must check m_context first, because
     * it is null before init.
     */
    private SharedPreferences getSharedPref() {
        return m_context.getSharedPreferences(new StringBuilder(decodeString(157, 163, -13081)).append(m_name).toString(), Context.MODE_PRIVATE);
    }

    // Decodes an XOR-obfuscated string from encodedStrings
    private static String decodeString(int offset, int len, int xor) {
        // Shared by all the static constants above: takes slice [offset, len) of encodedStrings
        // and XORs each value with xor, cast to char. Example: decodeString(616, 622, k) yields a
        // six-character string from entries 616 to 621.
        char[] strs = new char[len - offset];
        for (int i = 0; i < len - offset; i++) {
            strs[i] = (char) (encodedStrings[offset + i] ^ xor);
        }
        return new String(strs);
    }

    /**
     * One request plus the state needed to retry it. Everything except callback and strResp
     * round-trips through marshal and unmarshal, so an item reloaded after a restart keeps its id,
     * timeouts, headers, body and remaining retries.
     */
    public static class QueueItem {
        /**
         * Separate table for QueueItem's own decodeString, including the JSON field names that
         * marshal and unmarshal use.
         */
        private static short[] encodedStrings = {1248, 5997, 5932, 4478, 4453, 4450, 4472, 4463, 4448, 4468, 4449, 4461, 4468, 4479, 4450, 4454, 4462, 4452, 4478, 4479, -28963, -28976, -27633, -27586, -27628, -27645, -27634, -28343, -28351, -28336, -28340, -28341, -28352, -27013, -27012, -27038, -26836, -26847, -26838, -26825, -26851, -26822, -26820, -29370, -29368, -29356, -29313, -29314, -29332, -25678, -25676, -25689, -25688, -25675, -25706, -25689, -25676, -25689, -25685, -27716, -27728, -27727, -27727, -27718, -27716, -27733, -27722, -27728, -27727, -27765, -27722, -27726, -27718, -27728, -27734, -27733, -30694, -30714, -30659, -30720, -30716, -30708, -30714, -30692, -30691, -26534, -26541, -26544, -26558, -26524, -26541, -26558, -26556, -26545, -29022, -29009, -29013, -29010, -29009, -29000, -28999, -30252, -30247, -30254, -30257, -30234, -30249, -30241, -30268, -30267, 30837, 30809, 30808, 30786, 30803, 30808, 30786, 30747, 30786, 30799, 30790, 30803, 18882, 18899, 18899, 18895, 18890, 18880, 18882, 18903, 18890, 18892, 18893, 18828, 18889, 18896, 18892, 18893, 19107, 19087, 19086, 19092, 19077, 19086, 19092, 19149, 19092, 19097, 19088, 19077, 26711, 26694, 26694, 26714, 26719, 26709, 26711, 26690, 26719, 26713, 26712, 26649, 26702, 26651, 26689, 26689, 26689, 26651, 26704, 26713, 26692, 26715, 26651, 26691, 26692, 26714, 26707, 26712, 26709, 26713, 26706, 26707, 26706, 21250, 21263, 21334, 21326, 21272, 21345, 29706, 29755, 29713, 29702, 29707, 29781, 29773, 29723, 29794, 23549, 23541, 23524, 23544, 23551, 23540, 23469, 23477, 23523, 23450, 18830, 18825, 18839, 18886, 18910, 18824, 18929, 29302, 29307, 29311, 29306, 29307, 29292, 29293, 29219, 29243, 29293, 29204, 18222, 18211, 18216, 18229, 18207, 18232, 18238, 18289, 18281, 18239, 18246, 24048, 24061, 24054, 24043, 24002, 24051, 24059, 24032, 24033, 23983, 23991, 24033, 23960, 16986, 16980, 16968, 16995, 16994, 17008, 16908, 16916, 16962, 16955, 16834, 16836, 16855, 16856, 16837, 16870, 16855, 16836, 16855, 16859, 16779, 16787, 16837, 16828, 22119, 22123, 22122, 22122, 22113, 22119, 22128, 22125, 22123, 22122, 22096, 22125, 22121, 22113, 22123, 22129, 22128, 22073, 22049, 22135, 22030, 20098, 20126, 20133, 20120, 20124, 20116, 20126, 20100, 20101, 20172, 20180, 20098, 20219, 17485, 17476, 17479, 17493, 17523, 17476, 17493, 17491, 17496, 17436, 17412, 17490, 17451, -20881, -20876, -20873, -20869, -20888, -20887, -20878, -20869, -20874, -20934, -20887, -20882, -20888, -20912, -20887, -20875, -20876, -20953, -24243, -24202, -24207, -24245, -24228, -24237, -24249, -24247, -24211, -24195, -24211, -24195, -24239, -24212, -24195, -24203, -21746, -21739, -21738, -21734, -21751, -21752, -21741, -21734, -21737, -21669, -21738, -21734, -21749, -21690, -16950, -16953, -21826, -21873, -21851, -21838, -21825, -20064, -20056, -20039, -20059, -20062, -20055, -19819, -19822, -19828, -20348, -20343, -20350, -20321, -20299, -20334, -20332, -23616, -23602, -23598, -23559, -23560, -23574, -20258, -20264, -20277, -20284, -20263, -20230, -20277, -20264, -20277, -20281, -17268, -17280, -17279, -17279, -17270, -17268, -17253, -17274, -17280, -17279, -17221, -17274, -17278, -17270, -17280, -17254, -17253, -21771, -21783, -21806, -21777, -21781, -21789, -21783, -21773, -21774, -23025, -23034, -23035, -23017, -22991, -23034, -23017, -23023, -23014, -31949, -31938, -31942, -31937, -31938, -31959, -31960, -23406, -23393, -23404, -23415, -23392, -23407, -23399, -23422, -23421, 19364, 19359, 19352, 19362, 19381, 19386, 19374, 19360, 19332, 19348, 19332, 19348, 19384, 19333, 19348, 19356};
        private static String TAG = decodeString(459, 475, 19441);
        public HTTPCallback callback;
        public Boolean bSync = true;

        public String method = "";
        public String url = "";
        private Map<String, String> headers = new TreeMap<String, String>();
        private String bodyStr = "";
        private Map<String, String> bodyPairs = new TreeMap<String, String>();
        public String keyRSA = "";//加密key为空不走RSA加密

        public String strResp = "";
        public String transParam = "";

        public int connectionTimeout = 15000;
        public int soTimeout = 15000;

        /**
         * Set in the constructor, the id becomes part of the preferences key and of the resend
         * list entries.
         */
        public String id = "";
        /**
         * Number of further times a true callback result may store the item for resend; see
         * handleResponse.
         */
        public int leftRetry = 5;

        /**
         * Shared counter that distinguishes ids created in the same millisecond. It cycles through
         * 1 to 9999.
         */
        private static int s_index = 0;

        /**
         * Builds id from the current time, a separator and s_index, formatted with a pattern from
         * the table. Example: when s_index is 9999, the next item increments it to 10000, which
         * resets it to 1. When an SdkMgr instance exists, both timeouts are read from its
         * properties; otherwise the 15000 ms defaults stay.
         */
        private QueueItem() {
            s_index++;
            if (s_index >= 10000) {
                s_index = 1;
            }
            id = System.currentTimeMillis() + decodeString(0, 1, 1215) + String.format(Locale.US, decodeString(1, 3, 5960), s_index);
            if (SdkMgr.getInst() != null) {
                connectionTimeout = SdkMgr.getInst().getPropInt(decodeString(3, 20, 4395), CONNECTION_TIMEOUT);
                soTimeout = SdkMgr.getInst().getPropInt(decodeString(3, 20, 4395), SO_TIMEOUT);
            }
        }

        /**
         * Merges h into the existing headers rather than replacing them. A key already present
         * takes the new value, and a null map is ignored.
         */
        public void setHeaders(Map<String, String> h) {
            if (h != null) {
                Iterator it = h.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    ((Map) headers).put(key, val);
                }
            }
        }

        /**
         * Keeps the caller's map by reference, so changes made to it before sending affect the
         * request. It also adds a fixed header entry for this form of body.
         */
        public void setBody(Map<String, String> pairs) {
            bodyPairs = pairs;
            headers.put(decodeString(138, 150, 19168), decodeString(150, 183, 26678));
        }

        /**
         * Stores the raw body and adds a fixed header entry for it. HTTPDo writes bodyStr whenever
         * it is non-empty and then ignores bodyPairs.
         */
        public void setBody(String body) {
            bodyStr = body;
            headers.put(decodeString(110, 122, 30774), decodeString(122, 138, 18851));
        }

        /**
         * Concatenates every field through format patterns from the table. The result appears in
         * the log lines of addItem and HTTPDo.
         */
        @Override
        public String toString() {
            String ret = "";
            ret += String.format(decodeString(183, 189, 21355), id);
            ret += String.format(decodeString(189, 198, 29800), bSync);
            ret += String.format(decodeString(198, 208, 23440), method);
            ret += String.format(decodeString(208, 215, 18939), url);
            ret += String.format(decodeString(215, 226, 29214), headers);
            ret += String.format(decodeString(226, 237, 18252), bodyStr);
            ret += String.format(decodeString(237, 250, 23954), bodyPairs);
            ret += String.format(decodeString(250, 260, 16945), keyRSA);
            ret += String.format(decodeString(260, 274, 16822), transParam);
            ret += String.format(decodeString(274, 295, 22020), connectionTimeout);
            ret += String.format(decodeString(295, 308, 20209), soTimeout);
            ret += String.format(decodeString(308, 321, 17441), leftRetry);

            return ret;
        }

        /**
         * Serialises the item to JSON through StrUtil.mapToJson. headers and bodyPairs are
         * included only when non-empty, and callback and strResp are never written.
         */
        public String marshal() throws JSONException {
            Map<String, Object> v = new TreeMap<String, Object>();
            v.put(decodeString(20, 22, -29004), id);
            v.put(decodeString(22, 27, -27539), bSync);
            v.put(decodeString(27, 33, -28380), method);
            v.put(decodeString(33, 36, -27122), url);
            v.put(decodeString(36, 43, -26802), bodyStr);
            v.put(decodeString(43, 49, -29395), keyRSA);
            v.put(decodeString(49, 59, -25658), transParam);
            v.put(decodeString(59, 76, -27681), connectionTimeout);
            v.put(decodeString(76, 85, -30615), soTimeout);
            v.put(decodeString(85, 94, -26570), leftRetry);

            if (headers != null && headers.size() > 0) {
                v.put(decodeString(94, 101, -28982), headers);
            }
            if (bodyPairs != null && bodyPairs.size() > 0) {
                v.put(decodeString(101, 110, -30282), bodyPairs);
            }
            return StrUtil.mapToJson(v).toString();
        }

        /**
         * Overwrites only the fields present in json; the rest keep their constructor values. The
         * casts assume StrUtil.jsonToMapSet yields String, Boolean, Integer and TreeMap values,
         * and any other type throws ClassCastException to the caller.
         */
        public void unmarshal(String json) throws JSONException {
            Map<String, Object> map = StrUtil.jsonToMapSet(json);
            String logTag = decodeString(339, 355, -24296);
            UniSdkUtils.d(logTag, new StringBuilder(decodeString(321, 339, -20966)).append(json).toString());
            UniSdkUtils.d(logTag, new StringBuilder(decodeString(355, 369, -21637)).append(map).toString());
            if (map.containsKey(decodeString(369, 371, -16989))) {
                id = (String) map.get(decodeString(369, 371, -16989));
            }
            if (map.containsKey(decodeString(371, 376, -21796))) {
                bSync = (Boolean) map.get(decodeString(371, 376, -21796));
            }
            if (map.containsKey(decodeString(376, 382, -20019))) {
                method = (String) map.get(decodeString(376, 382, -20019));
            }
            if (map.containsKey(decodeString(382, 385, -19744))) {
                url = (String) map.get(decodeString(382, 385, -19744));
            }
            if (map.containsKey(decodeString(385, 392, -20250))) {
                bodyStr = (String) map.get(decodeString(385, 392, -20250));
            }
            if (map.containsKey(decodeString(392, 398, -23637))) {
                keyRSA = (String) map.get(decodeString(392, 398, -23637));
            }
            if (map.containsKey(decodeString(398, 408, -20310))) {
                transParam = (String) map.get(decodeString(398, 408, -20310));
            }
            if (map.containsKey(decodeString(408, 425, -17169))) {
                connectionTimeout = (Integer) map.get(decodeString(408, 425, -17169));
            }
            if (map.containsKey(decodeString(425, 434, -21882))) {
                soTimeout = (Integer) map.get(decodeString(425, 434, -21882));
            }
            if (map.containsKey(decodeString(434, 443, -22941))) {
                leftRetry = (Integer) map.get(decodeString(434, 443, -22941));
            }
            if (map.containsKey(decodeString(443, 450, -31909))) {
                headers = (TreeMap<String, String>) map.get(decodeString(443, 450, -31909));
            }
            if (map.containsKey(decodeString(450, 459, -23312))) {
                bodyPairs = (TreeMap<String, String>) map.get(decodeString(450, 459, -23312));
            }
        }

        /**
         * Same slice-and-XOR decoding as HTTPQueue.decodeString, applied to this class's table.
         */
        private static String decodeString(int offset, int len, int xor) {
            char[] strs = new char[len - offset];
            for(int i=0; i<len - offset; i++) {
                strs[i] = (char)(encodedStrings[offset + i] ^ xor);
            }
            return new String(strs);
        }
    }

    /**
     * An inner class so that run can call the enclosing queue's send. mItem is public so close can
     * read the ids of waiting items.
     */
    class QueueItemRunnable implements Runnable {
        public QueueItem mItem;

        public QueueItemRunnable(QueueItem item) {
            mItem = item;
        }

        @Override
        public void run() {
            send(mItem);
        }
    }

}
