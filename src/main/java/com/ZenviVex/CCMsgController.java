/*
 * Keeps one WebSocket session to a message server and runs its whole state machine on a private
 * looper thread. Control requests come in as JSON. They are turned into Handler messages, and the
 * handler owns the registration, subscription and connection state. Every inbound frame and every
 * made-up error record goes into a cache capped at 100 entries, which other threads drain with
 * fetchUnreadMsgs. AddressManager supplies server addresses, and when a fetch succeeds the stored
 * registration is replayed, which opens the socket. A drop schedules a randomly delayed address
 * refetch, up to five times, and a 30-second heartbeat runs while connected.
 */
package com.ZenviVex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMsgController {
    /**
     * Shared string table for the outer class. Each decode call XORs the slice from start up to
     * but not including end with one key, so every bound passed to decode must stay within this
     * array's length.
     */
    private final static short[] ENCODED = {-25682, -25686, -25629, -25610, -25610, -25604, -25686, -25610, -25682, -25668, -25669,
            -25686, -25674, -25670, -25678, -25668, -25683, -32378, -32374, -32373, -32373, -32384, -32378, -32367,
            -32315, -32367, -32374, -32315, -32320, -32362, -28603, -28579, -28579, -28589, -28563, -28551, -28595,
            -28550, -28555, -28605, 7777, 7791, 7782, 5500, 5483, 5481, 5479, 5501, 5498, 2402, 2405, 2413, 2404, 13030,
            13024, 13047, 7912, 7933, 7904, 7930, 7935, 7932, 1349, 1374, 1347, 1349, 1362, 6744, 6740, 6741, 6749,
            6738, 6748, 6678, 6739, 6735, 6735, 6731, 5589, 5584, 5584, 5574, 5585, 5575, 5575, 3504, 3519, 3516, 3488,
            3510, 26861, 26869, 26869, 26875, 26821, 26833, 26853, 26834, 26845, 26859, 19135, 19121, 19128, 23522,
            23534, 23525, 23524, 21182, 21161, 21163, 21157, 21183, 21176, 20517, 20524, 20515, 20521, 20513, 20520,
            20510, 20520, 20543, 20539, 20520, 20543, 20480, 20520, 20542, 20542, 20524, 20522, 20520, 20589, 20584,
            20542, 21666, 21670, 23824, 23826, 23832, 23824, 27695, 27700, 27689, 27695, 27704, 20648, 20670, 20649,
            20653, 20670, 20649, 20731, 20662, 20670, 20648, 20648, 20666, 20668, 20670, 20731, 20670, 20649, 20649,
            20660, 20649, 20727, 20731, 20734, 20648, 7917, 7912, 7918, 7925, 7896, 7919, 7919, 7922, 7919, 7888, 7928,
            7918, 7918, 7932, 7930, 7928, 7847, 7869, 7864, 7918, 7856, 7856, 7864, 7918, 7534, 7542, 7542, 7544, 7494,
            7506, 7526, 7505, 7518, 7528, 1471, 1457, 1464, 555, 554, 561, 556, 547, 572, 3944, 3940, 3951, 3950, 4426,
            4445, 4441, 4427, 4439, 4438, -28614, -28564, -28621, -28609, -28563, -28550, -28548, -28560, -28559,
            -28559, -28550, -28548, -28565, -28609, -28554, -28559, -28609, -28614, -28549, -28609, -28558, -28564,
            -29312, -29289, -29295, -29283, -29284, -29284, -29289, -29295, -29306, -26419, -26406, -26404, -26416,
            -26415, -26415, -26406, -26404, -26421, -26491, -26465, -26470, -26405, -26421, -26409, -26477, -26465,
            -26470, -26420, -29334, -29326, -29326, -29316, -29374, -29354, -29342, -29355, -29350, -29332, -23891,
            -23903, -23904, -23904, -23893, -23891, -23878, -23887, -23896, -23889, -23897, -23902, 12334, 12322, 12323,
            12345, 12328, 12341, 12345, 16347, 16332, 16334, 16320, 16346, 16349, 3640, 3627, 3644, 3645, 3623, 3617,
            3616, 10186, 8458, 8452, 8461, 14947, 14950, 14963, 14950, 12958, 12936, 12931, 12937, 13005, 12928, 12958,
            12938, 13015, 13005, 13000, 12958, 14042, 14018, 14018, 14028, 14066, 14054, 14034, 14053, 14058, 14044,
            -17558, -17550, -17550, -17540, -17598, -17578, -17566, -17579, -17574, -17556, -32741, -32768, -32739,
            -32741, -32756, -32739, -32755, -32740, -32761, -32756, -32757, -32721, -32766, -32766, 16290, 16314, 16314,
            16308, 16266, 16286, 16298, 16285, 16274, 16292, 11368, 11391, 11389, 11379, 11369, 11374, -8870, -8894,
            -8894, -8884, -8846, -8858, -8878, -8859, -8854, -8868, -15930, -15936, -15913, -15930, -15914, -15929,
            -15908, -15913, -15920, 13327, 13335, 13335, 13337, 13351, 13363, 13319, 13360, 13375, 13321, 8783, 8788,
            8777, 8783, 8792, 8777, 8793, 8776, 8787, 8792, 8799, -18825};

    /**
     * Decoded once when the class loads, from a one-element slice at the very end of the table.
     */
    private static String VERSION = decode(425, 426, -18874);

    /**
     * Order in run matters. Looper.prepare must come before createHandler because the no-argument
     * Handler constructor binds to the current thread's looper. Queued jobs are replayed only once
     * mHandler exists, so regist and subscribe can post to it. Looper.loop then blocks, serving
     * messages for the life of the thread.
     */
    class LooperThread extends Thread {
        @Override
        public void run()
        {
            Looper.prepare();
            createHandler();
            handleStockedControlJobs();
            Looper.loop();
        }
    }

    /**
     * A control request made before mHandler was assigned. Its context is carried along and later
     * becomes a field of outgoing frames, but only when it is positive.
     */
    private class ControlJob {
        public JSONObject obj;
        public int context;
    }

    private AddressManager mAddressManager;

    private WebSocketClient mClient;

    private LooperThread mThread;
    private Handler mHandler;
    /**
     * Becomes true only when the socket reports open, and false on close or error. It decides
     * whether a registration is sent now or first triggers a connection, and whether anything can
     * be sent at all.
     */
    private boolean mConnected;
    /**
     * Decides whether a drop schedules a reconnect. It is reset to true on every open and cleared
     * when the last subscription is removed or when the server's registration reply does not carry
     * the expected data value.
     */
    private boolean mNeedRejoin;
    /**
     * Counts consecutive reconnect attempts since the last open. Once it passes MAX_REJOIN_TIMES,
     * no further retry is scheduled.
     */
    private int mRejoinTimes;

    /**
     * Guarded by synchronized(this), because the handler thread appends while callers of
     * fetchUnreadMsgs read and clear from other threads.
     */
    private List<String> mCacheMessageList;

    private Runnable mHeartBeatRunnable;
    private Handler mHeartBeatHandler;
    private Runnable mRejoinRunnable;
    private Handler mRejoinHandler;

    /**
     * Used as Message.what values. Socket callbacks post 1 to 4, the public request methods post 5
     * to 7, and the address listener posts 8.
     */
    private final static int EVENT_WEB_SOCKET_CONNECTED = 1;
    private final static int EVENT_WEB_SOCKET_DISCONNECTED = 2;
    private final static int EVENT_WEB_SOCKET_ERROR = 3;
    private final static int EVENT_WEB_SOCKET_RECV_MSG = 4;
    private final static int EVENT_REGIST = 5;
    private final static int EVENT_SUB = 6;
    private final static int EVENT_UNSUB = 7;
    private final static int EVENT_RECONNECT = 8;

    /**
     * Holds control requests made before the handler exists. The looper thread drains it once,
     * before entering its loop.
     */
    private List<ControlJob> mStockJobsList;
    private final static int MAX_REJOIN_TIMES = 5;
    private final static int MAX_CACHE_COUNT = 100;

    /**
     * The last registration payload and its context. They are kept so registration can be replayed
     * on every open, after a successful address fetch, and when subscribing while offline.
     */
    private RegistInfo mRegistInfo;

    /**
     * Accumulated subscriptions. The whole list is resent after the server accepts a registration.
     */
    private SubscribeInfo mSubInfo;

    public CCMsgController() {
        mRegistInfo = new RegistInfo();
        mSubInfo = new SubscribeInfo();

        mAddressManager = new AddressManager();
        // On success with no live connection, the stored registration is replayed. Since addresses
        // now exist, that replay reaches createWebSocketClient. On failure, a reconnect event is
        // posted, which retries through reconnectInRandomInterval.
        mAddressManager.setAddressListener(new AddressManager.AddressListener() {
            private final short[] encoded = {13379, 13403, 13403, 13397, 13419, 13439, 13387, 13436, 13427, 13381, 13485,
                    13484, 13445, 13479, 13494, 13443, 13478, 13478, 13488, 13479, 13489, 13489, 11434, 11446, 11446,
                    11442, 11421, 11431, 11440, 11440, 11437, 11440};

            @Override
            public void onGetAddress(boolean success) {
                Log.i(decode(0, 10, 13336), decode(10, 22, 13506));

                if (success) {
                    // The check skips the replay when already connected or when nothing has been
                    // registered yet.
                    if (mConnected == false && mRegistInfo.mInfo != null) {
                        regist(mRegistInfo.mInfo, mRegistInfo.context);
                    }
                }
                else {
                    Message message = mHandler.obtainMessage(EVENT_RECONNECT);
                    message.obj = decode(22, 32, 11458);
                    mHandler.sendMessage(message);
                }
            }

            // Decodes an XOR-masked slice of this listener's string table.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // Starts offline, with rejoining allowed and no attempts counted.
        mConnected = false;
        mNeedRejoin = true;
        mRejoinTimes = 0;

        mCacheMessageList = new ArrayList<String>();

        mStockJobsList = new ArrayList<ControlJob>();

        // The thread starts last, so every field is set before queued jobs can run on it.
        mThread = new LooperThread();
        mThread.start();
    }

    /**
     * Until the looper thread assigns mHandler, requests are queued and replayed later. After that
     * they are routed on the caller's thread. Routing mostly just posts messages, and any
     * exception, such as from a null controlData, is printed rather than thrown.
     */
    public void control(JSONObject controlData, int context) {
        synchronized (mStockJobsList) {
            if (mHandler == null) {
                ControlJob job = new ControlJob();
                job.obj = controlData;
                job.context = context;
                mStockJobsList.add(job);

                return;
            }
        }

        try {
            handleConrolMessage(controlData, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each job has its own try block, so one bad request does not stop the rest. The list is
     * cleared only after every job has been tried.
     */
    private void handleStockedControlJobs() {
        synchronized (mStockJobsList) {
            for (ControlJob stock_job : mStockJobsList) {
                try {
                    handleConrolMessage(stock_job.obj, stock_job.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mStockJobsList.clear();
        }
    }

    /**
     * Reads a type string, which optString gives as empty when it is absent, so an absent type
     * matches nothing. Four types form a chain: one needs an object payload and registers, two
     * need an array under the same key and subscribe or unsubscribe, and one sets the address
     * config URL. A fifth type is tested after the chain and unsubscribes everything. An unknown
     * type, or a missing payload, does nothing.
     */
    private void handleConrolMessage(JSONObject controlData, int context) {
        String type = controlData.optString(decode(40, 43, 7682));

        if (type.equals(decode(43, 49, 5390))) {
            // opt only checks that the key is present. The typed getter on the next line then
            // extracts the value.
            if (controlData.opt(decode(49, 53, 2315)) != null) {
                regist(controlData.optJSONObject(decode(49, 53, 2315)), context);
                return;
            }
        }
        else if (type.equals(decode(53, 56, 12949))) {
            if (controlData.opt(decode(56, 62, 7823)) != null) {
                subscribe(controlData.optJSONArray(decode(56, 62, 7823)), context);
            }
        }
        else if (type.equals(decode(62, 67, 1328))) {
            if (controlData.opt(decode(56, 62, 7823)) != null) {
                unsubscribe(controlData.optJSONArray(decode(56, 62, 7823)), context);
            }
        }
        else if (type.equals(decode(67, 78, 6715))) {
            if (controlData.opt(decode(78, 85, 5556)) != null) {
                mAddressManager.setConfigUrl(controlData.optString(decode(78, 85, 5556)));
                return;
            }
        }

        if (type.equals(decode(85, 90, 3539))) {
            unsubscribeAll(context);
        }
    }

    /**
     * Needs mHandler to be assigned already. The state change itself happens later, on the handler
     * thread, in EVENT_REGIST.
     */
    public void regist(JSONObject registData, int context) {
        Log.i(decode(369, 379, 16377), decode(379, 385, 11290));
        Message message = mHandler.obtainMessage(EVENT_REGIST);
        message.obj = registData;
        message.arg1 = context;
        mHandler.sendMessage(message);
    }

    public void subscribe(JSONArray subData, int context) {
        Log.i(decode(385, 395, -8959), decode(395, 404, -15947));
        Message message = mHandler.obtainMessage(EVENT_SUB);
        message.obj = subData;
        message.arg1 = context;
        mHandler.sendMessage(message);
    }

    public void unsubscribe(JSONArray subData, int context) {
        Log.i(decode(404, 414, 13396), decode(414, 425, 8762));
        Message message = mHandler.obtainMessage(EVENT_UNSUB);
        message.obj = subData;
        message.arg1 = context;
        mHandler.sendMessage(message);
    }

    /**
     * Sends one unsubscribe carrying every current subscription. When the list is empty it does
     * nothing, so mNeedRejoin stays as it was.
     */
    private void unsubscribeAll(int context) {
        Log.i(decode(345, 355, -17615), decode(355, 369, -32658));
        if (mSubInfo.mSubList.size() > 0) {
            unsubscribe(mSubInfo.toJSONArray(), context);
        }
    }

    /**
     * Copies and clears under the same lock that addCacheMessage takes, so each cached entry is
     * returned exactly once. It always returns a new list, empty when nothing arrived.
     */
    public List<String> fetchUnreadMsgs() {
        List<String> result_list = null;
        synchronized(this) {
            result_list = new ArrayList<String>();
            for (String message : mCacheMessageList) {
                result_list.add(message);
            }
            mCacheMessageList.clear();
        }
        return result_list;
    }

    /**
     * Must run on the looper thread, since new Handler() with no arguments binds to the calling
     * thread's looper. Every state transition happens in handleMessage below, on that one thread.
     */
    private void createHandler() {
        mHandler = new Handler() {
            private final short[] encoded = {19112, 19133, 19104, 19130, 19135, 19132, 18941, 18918, 18939, 18941, 18922,
                    29139, 29141, 29122, 28598, 28577, 28579, 28589, 28599, 28592, 24887, 24894, 24881, 24891, 24883,
                    24890, 24844, 24890, 24877, 24873, 24890, 24877, 24850, 24890, 24876, 24876, 24894, 24888, 24890,
                    24959, 24890, 24871, 24892, 24890, 24879, 24875, 24886, 24880, 24881, 24686, 24694, 24694, 24696,
                    24646, 24658, 24678, 24657, 24670, 24680, 18860, 18849, 18875, 18859, 18855, 18854, 18854, 18861,
                    18859, 18876, 29353, 29349, 29348, 29348, 29359, 29353, 29374, 29365, 29359, 29368, 29368, 29349,
                    29368};

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_WEB_SOCKET_CONNECTED:
                    {
                        // An open resets the retry counter and re-enables rejoining. It then
                        // replays the registration so the new session is known to the server, and
                        // starts the heartbeat.
                        mConnected = true;
                        mRejoinTimes = 0;
                        mNeedRejoin = true;

                        if (mRegistInfo.mInfo != null) {
                            regist(mRegistInfo.mInfo, mRegistInfo.context);
                        }

                        startHearBeat(true);
                    }
                    break;

                    case EVENT_WEB_SOCKET_DISCONNECTED:
                    case EVENT_WEB_SOCKET_ERROR:
                    {
                        // Both events go the same way. The error is recorded in the cache, the
                        // client reference is dropped so the next createWebSocketClient builds a
                        // new client, the heartbeat stops, and a retry is scheduled unless
                        // rejoining was disabled.
                        String reason = (String)msg.obj;

                        String type = msg.what == EVENT_WEB_SOCKET_DISCONNECTED
                                ? decode(59, 69, 18920)
                                : decode(69, 82, 29418);

                        pushErrorMessage(type, reason);

                        mConnected = false;
                        mClient = null;

                        startHearBeat(false);

                        if (mNeedRejoin) {
                            reconnectInRandomInterval(reason);
                        }
                    }
                    break;

                    case EVENT_WEB_SOCKET_RECV_MSG:
                    {
                        String recv_msg = (String)msg.obj;

                        try {
                            // Parse errors are logged and swallowed, so one bad frame cannot stop
                            // the handler thread.
                            handleServerMessage(recv_msg);
                        } catch (Exception e) {
                            String err_info = decode(20, 49, 24927) + e.toString();
                            Log.e(decode(49, 59, 24629), err_info);
                        }
                    }
                    break;

                    case EVENT_REGIST:
                    {
                        JSONObject data = (JSONObject)msg.obj;
                        int context = msg.arg1;

                        // Stored even while offline, so later opens and address fetches can replay
                        // it.
                        mRegistInfo.mInfo = data;
                        mRegistInfo.context = context;

                        if (mConnected) {
                            sendData(decode(14, 20, 28612), context, data);
                        }
                        else {
                            // With no addresses yet, a fetch is started. The listener's success
                            // path calls regist again, and this branch then reaches
                            // createWebSocketClient instead.
                            if (mAddressManager.addressListEmpty()) {
                                mAddressManager.queryAddressList();
                            }
                            else {
                                createWebSocketClient();
                            }
                        }
                    }
                    break;

                    case EVENT_SUB:
                    {
                        JSONArray data = (JSONArray)msg.obj;
                        int context = msg.arg1;

                        // New subscriptions are merged before anything is sent. While offline they
                        // are only stored, and the registration replay brings up the connection.
                        // The server's registration reply then causes the full list to be resent.
                        mSubInfo.appendFromJSONArray(data);
                        mSubInfo.context = context;

                        if (mConnected) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put(decode(0, 6, 19151), data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // This return leaves handleMessage entirely, so the send below is
                                // skipped.
                                return;
                            }
                            sendData(decode(11, 14, 29088), context, obj);
                        }
                        else {
                            if (mRegistInfo.mInfo != null) {
                                regist(mRegistInfo.mInfo, mRegistInfo.context);
                            }
                        }
                    }
                    break;

                    case EVENT_UNSUB:
                    {
                        // Does nothing when there are no subscriptions, even if connected.
                        if (mSubInfo.mSubList.size() == 0) {
                            return;
                        }

                        JSONArray data = (JSONArray)msg.obj;
                        int context = msg.arg1;

                        mSubInfo.removeFromJSONArray(data);

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put(decode(0, 6, 19151), data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Sent whether connected or not. sendWebSocketMessage drops it when
                        // offline, though the local list has already been reduced.
                        sendData(decode(6, 11, 18824), context, obj);

                        if (mSubInfo.mSubList.size() == 0) {
                            // Once the last subscription is gone, later drops no longer trigger
                            // reconnects.
                            mNeedRejoin = false;
                        }
                    }
                    break;

                    case EVENT_RECONNECT:
                    {
                        String reason = (String)msg.obj;
                        // Posted by the address listener when a fetch fails.
                        reconnectInRandomInterval(reason);
                    }
                        break;
                }
            }

            // Decodes an XOR-masked slice of this handler's string table.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        };
    }

    /**
     * A bounded FIFO. Adding the 101st entry removes the oldest, so at most 100 remain. remove(0)
     * shifts the rest of the ArrayList down.
     */
    private void addCacheMessage(String recv_msg) {
        synchronized(this) {
            mCacheMessageList.add(recv_msg);
            if (mCacheMessageList.size() > MAX_CACHE_COUNT) {
                mCacheMessageList.remove(0);
            }
        }
    }

    /**
     * Every raw frame is cached first, including ones that fail to parse. Three reply types are
     * handled. A registration reply whose data matches the expected value resends all
     * subscriptions; any other data closes the socket and disables rejoining. The second type
     * closes the socket with rejoining still enabled, so the queued disconnect triggers a
     * reconnect. The third type closes only when no subscriptions remain.
     */
    private void handleServerMessage(String recv_msg) {
        final String tag = decode(90, 100, 26806);

        addCacheMessage(recv_msg);

        String type;
        String data;

        try {
            JSONObject obj = new JSONObject(recv_msg);
            type = obj.optString(decode(100, 103, 19164));
            data = obj.optString(decode(103, 107, 23425));
        } catch (Exception e) {
            Log.i(tag, String.format(decode(146, 170, 20699), recv_msg));
            e.printStackTrace();
            return;
        }

        if (type.equals(decode(107, 113, 21196))) {
            Log.i(tag, String.format(decode(113, 135, 20557), recv_msg));
            if (data.equals(decode(135, 137, 21741))) {
                if (mSubInfo.mSubList.size() > 0) {
                    subscribe(mSubInfo.toJSONArray(), mSubInfo.context);
                }
            }
            else {
                closeConnection();
                // Setting this after closing still works. The close callback only queues
                // EVENT_WEB_SOCKET_DISCONNECTED, which runs later on this same thread and sees
                // false.
                mNeedRejoin = false;
            }
        }
        else if (type.equals(decode(137, 141, 23931))) {
            closeConnection();
            Log.i(tag, String.format(decode(113, 135, 20557), recv_msg));
        }
        else if (type.equals(decode(141, 146, 27738))) {
            Log.i(tag, String.format(decode(113, 135, 20557), recv_msg));
            if (mSubInfo.mSubList.size() == 0) {
                closeConnection();
            }
        }
    }

    /**
     * The reference is cleared at once. The client's onClose then posts the disconnect event that
     * drives the retry logic.
     */
    private void closeConnection() {
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    /**
     * Builds the server URL from the current address and logs it before checking whether a client
     * already exists, so a repeated call only logs. A malformed URI is caught and printed, and
     * mClient stays null.
     */
    private void createWebSocketClient() {
        String server_path = String.format(decode(0, 17, -25639), mAddressManager.getWebSocketAddress());
        String log_info = String.format(decode(17, 30, -32283), server_path);
        Log.i(decode(30, 40, -28642), log_info);

        if (mClient != null) {
            return;
        }

        try {
            mClient = new WebSocketClient(new URI(server_path)) {
                private final short[] encoded = {-23307, -23315, -23315, -23325, -23331, -23351, -23299, -23350, -23355,
                        -23309, -28143, -28144, -28099, -28142, -28143, -28147, -28133, -16783, -16771, -16778, -16777,
                        -16846, -16841, -16778, -16834, -16846, -16800, -16777, -16781, -16799, -16771, -16772, -16846,
                        -16841, -16799, -24104, -24128, -24128, -24114, -24080, -24092, -24112, -24089, -24088, -24098,
                        -16707, -16708, -16745, -16736, -16736, -16707, -16736, -23690, -23698, -23698, -23712, -23714,
                        -23734, -23682, -23735, -23738, -23696, -22526, -22525, -22494, -22499, -22520, -22525};

                // The socket callbacks below only post messages to mHandler, so every state they
                // affect is changed on the handler thread.
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.i(decode(52, 62, -23763), decode(62, 68, -22419));
                    mHandler.sendEmptyMessage(EVENT_WEB_SOCKET_CONNECTED);
                }

                @Override
                public void onMessage(String message) {
                    Message msg = mHandler.obtainMessage(EVENT_WEB_SOCKET_RECV_MSG);
                    msg.obj = message;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.i(decode(0, 10, -23378), decode(10, 17, -28034));

                    Message msg = mHandler.obtainMessage(EVENT_WEB_SOCKET_DISCONNECTED);
                    // The close code and reason are formatted into a single string. That string
                    // becomes the disconnect reason, which is cached and passed to the reconnect
                    // logic.
                    msg.obj = String.format(decode(17, 35, -16878), code, reason);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Exception ex) {
                    Log.e(decode(35, 45, -24189), decode(45, 52, -16686));

                    Message msg = mHandler.obtainMessage(EVENT_WEB_SOCKET_ERROR);
                    msg.obj = ex.toString();
                    mHandler.sendMessage(msg);
                }

                // Decodes an XOR-masked slice of this client's string table.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            };

            mClient.connect();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the payload in an envelope. The context is included only when it is above zero, so 0
     * and negative values are left out. One extra fixed field is added only for one specific type,
     * followed by the type and the payload. A JSON error drops the message.
     */
    private void sendData(String regist_type, int context, JSONObject send_obj) {
        JSONObject obj = new JSONObject();

        String send_data;

        try {
            if (context > 0) {
                obj.put(decode(295, 302, 12365), context);
            }
            if (regist_type.equals(decode(302, 308, 16297))) {
                obj.put(decode(308, 315, 3662), decode(315, 316, 10235));
            }
            obj.put(decode(316, 319, 8553), regist_type);
            obj.put(decode(319, 323, 14855), send_obj);

            send_data = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        String log_info = String.format(decode(323, 335, 13037), send_data);
        Log.i(decode(335, 345, 13953), log_info);

        sendWebSocketMessage(send_data);
    }

    /**
     * Drops data silently when offline or when there is no client. Nothing is queued at this
     * level.
     */
    private void sendWebSocketMessage(String data) {
        if (mConnected && mClient != null) {
            mClient.send(data);
        }
    }

    /**
     * Caches a JSON record with a fixed type value plus the error kind and detail, so pollers see
     * connection problems mixed in with server frames.
     */
    private void pushErrorMessage(String type, String data) {
        String error_info = String.format(decode(170, 194, 7837), type, data);
        Log.i(decode(194, 204, 7477), error_info);

        try {
            JSONObject obj = new JSONObject();

            obj.put(decode(204, 207, 1500), decode(207, 213, 581));

            obj.put(decode(213, 217, 3851), type);
            obj.put(decode(217, 223, 4408), data);

            addCacheMessage(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting creates the timer handler on the calling thread, which here is the looper thread,
     * and posts the beat. Stopping removes any pending beat and discards both objects, so the next
     * start builds fresh ones.
     */
    private void startHearBeat(boolean running) {
        if (running) {
            if (mHeartBeatHandler == null) {
                mHeartBeatHandler = new Handler();
            }
            if (mHeartBeatRunnable == null) {
                mHeartBeatRunnable = new Runnable() {
                    private final short[] encoded = {-19015, -19017, -19010, -19678, -19665, -19669, -19656, -19650, -19672,
                            -19665, -19669, -19650};

                    @Override
                    public void run() {
                        JSONObject heart_beat_obj = new JSONObject();
                        try {
                            heart_beat_obj.put(decode(0, 3, -18982), decode(3, 12, -19638));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        sendWebSocketMessage(heart_beat_obj.toString());

                        // Re-arms itself after each send, so beats repeat every 30000 ms until
                        // stopped.
                        startHearBeat(true);
                    }

                    // Decodes an XOR-masked slice of this task's string table.
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encoded[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                };
            }
            // The first beat fires 30 seconds after the open, not immediately.
            mHeartBeatHandler.postDelayed(mHeartBeatRunnable, 30000L);
        }
        else {
            if (mHeartBeatHandler != null && mHeartBeatRunnable != null) {
                mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);

                mHeartBeatRunnable = null;
                mHeartBeatHandler = null;
            }
        }
    }

    /**
     * Does nothing while connected. Each call counts one attempt. The delay groups as (abs % 100)
     * * 100, so a random value whose remainder is 37 gives 3700 ms.
     */
    private void reconnectInRandomInterval(String reason) {
        if (mConnected) {
            return;
        }

        mRejoinTimes++;
        Random random = new Random();
        int interval = Math.abs(random.nextInt())%100 * 100;

        String reason_info = String.format(decode(223, 245, -28641), reason, interval);
        // The attempt and its delay are cached before the limit check, so even the attempt that
        // gets refused leaves a record.
        pushErrorMessage(decode(245, 254, -29230), reason_info);

        String log_info = String.format(decode(254, 273, -26433), mRejoinTimes, reason);
        Log.i(decode(273, 283, -29391), log_info);

        // With MAX_REJOIN_TIMES at 5, the sixth call since the last open caches a final error and
        // schedules nothing. Only a later open resets the count.
        if (mRejoinTimes > MAX_REJOIN_TIMES) {
            pushErrorMessage(decode(283, 295, -23826), reason);
            return;
        }

        if (mRejoinHandler == null) {
            mRejoinHandler = new Handler();
        }
        if (mRejoinRunnable == null) {
            mRejoinRunnable = new Runnable() {
                @Override
                public void run() {
                    // A retry only refetches addresses. The listener's success path then replays
                    // the registration, which opens a new client.
                    mAddressManager.queryAddressList();
                }
            };
        }

        // The one runnable is reused for every retry, each posted with a new delay.
        mRejoinHandler.postDelayed(mRejoinRunnable, interval);
    }

    // Decodes an XOR-masked slice of the class string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
