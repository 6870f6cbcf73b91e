/*
 * Watches wired headset, Bluetooth headset and phone-call changes, and turns them into
 * speakerphone, Bluetooth SCO and native event updates for the audio engine instance whose handle
 * it holds. init starts AudioRoutingThread. Its run prepares a Looper and calls initInThread,
 * which registers the wired headset receiver, the Bluetooth profile listener and receiver, and the
 * optional call-state listener, then loops until dispose quits it. Broadcasts and callbacks feed
 * sendEvent or sendEventDelay, which forward an event code and argument through nativeSendEvent
 * only while mRoutingEnabled is true. They also feed updateSpeaker, which picks the speaker from
 * live headset state. Tags, actions and messages are built at run time by per-class decodeString
 * helpers that XOR slices of short tables.
 */
package com.netease.cc.org.webrtc.voiceengine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.netease.cc.org.webrtc.Logging;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

/**
 * Expected call order is construct, then init once, then dispose; dispose unregisters what
 * initInThread registered and joins the thread that init started.
 */
public class WebRtcAudioRouting {
    /**
     * Every text value in the outer class comes from this table; each decodeString call names a
     * half-open index range and an XOR key, so the ranges used below depend on the table's exact
     * order and length.
     */
    private static final short[] stringTable = {249, 237, 252, 241, 247, 9584, 9599, 9589, 9571, 9598, 9592, 9589, 9535, 9569, 9588,
            9571, 9596, 9592, 9570, 9570, 9592, 9598, 9599, 9535, 9555, 9565, 9540, 9556, 9541, 9566, 9566, 9541, 9561,
            11495, 11475, 11458, 11471, 11465, 11508, 11465, 11475, 11474, 11459, 15514, 15505, 15582, 15504, 15505,
            15498, 15582, 15501, 15499, 15502, 15502, 15505, 15500, 15498, 15582, 15548, 15530, 15582, 15507, 15505,
            15504, 15511, 15498, 15505, 15500, 15511, 15504, 15513, 15582, 15505, 15504, 15582, 15498, 15510, 15511,
            15501, 15582, 15514, 15515, 15496, 15511, 15517, 15515, 2720, 2702, 2711, 2695, 2710, 2701, 2701, 2710,
            2698, 2754, 2705, 2695, 2704, 2708, 2699, 2689, 2695, 2754, 2734, 2699, 2705, 2710, 2695, 2700, 2695, 2704,
            2754, 2691, 2702, 2704, 2695, 2691, 2694, 2715, 2754, 2688, 2695, 2695, 2700, 2754, 2699, 2700, 2699, 2710,
            2699, 2691, 2702, 2699, 2712, 2695, 2694, 11010, 11013, 11010, 11039, 11010, 11018, 11015, 11010, 11025,
            11022, 11083, 11021, 11018, 11010, 11015, 11022, 11023, 11089, 11083, 11038, 11013, 11018, 11017, 11015,
            11022, 11083, 11039, 11012, 11083, 11016, 11033, 11022, 11018, 11039, 11022, 11083, 11049, 11015, 11038,
            11022, 11039, 11012, 11012, 11039, 11011, 11067, 11033, 11012, 11021, 11010, 11015, 11022, 11077, 11064,
            11022, 11033, 11037, 11010, 11016, 11022, 11047, 11010, 11032, 11039, 11022, 11013, 11022, 11033, 11079,
            11083, 11022, 11033, 11033, 11094, 11206, 11211, 11209, 11201, 11225, 11146, 11240, 11238, 11263, 11247,
            11262, 11237, 11237, 11262, 11234, 11146, 11226, 11215, 11224, 11207, 11203, 11225, 11225, 11203, 11205,
            11204, 8912, 8907, 8900, 8903, 8905, 8896, 8837, 8913, 8906, 8837, 8902, 8919, 8896, 8900, 8913, 8896, 8837,
            8935, 8905, 8912, 8896, 8913, 8906, 8906, 8913, 8909, 8941, 8896, 8900, 8897, 8918, 8896, 8913, 8935, 8919,
            8906, 8900, 8897, 8902, 8900, 8918, 8913, 8951, 8896, 8902, 8896, 8908, 8915, 8896, 8919, 8841, 8837, 8896,
            8919, 8919, 8863, 14414, 14433, 14455, 14434, 14407, 14402, 14419, 14423, 14406, 14417, 14349, 14404, 14406,
            14423, 14451, 14417, 14412, 14405, 14410, 14415, 14406, 14451, 14417, 14412, 14427, 14426, 14339, 14406,
            14417, 14417, 14361, 11412, 11419, 11409, 11399, 11418, 11420, 11409, 11483, 11415, 11417, 11392, 11408,
            11393, 11418, 11418, 11393, 11421, 11483, 11421, 11408, 11412, 11409, 11398, 11408, 11393, 11483, 11397,
            11399, 11418, 11411, 11420, 11417, 11408, 11483, 11412, 11414, 11393, 11420, 11418, 11419, 11483, 11446,
            11450, 11451, 11451, 11440, 11446, 11425, 11452, 11450, 11451, 11434, 11430, 11425, 11444, 11425, 11440,
            11434, 11446, 11453, 11444, 11451, 11442, 11440, 11441, 12237, 12226, 12232, 12254, 12227, 12229, 12232,
            12162, 12238, 12224, 12249, 12233, 12248, 12227, 12227, 12248, 12228, 12162, 12228, 12233, 12237, 12232,
            12255, 12233, 12248, 12162, 12252, 12254, 12227, 12234, 12229, 12224, 12233, 12162, 12237, 12239, 12248,
            12229, 12227, 12226, 12162, 12269, 12281, 12264, 12261, 12259, 12275, 12287, 12280, 12269, 12280, 12265,
            12275, 12271, 12260, 12269, 12258, 12267, 12265, 12264, 9218, 9229, 9223, 9233, 9228, 9226, 9223, 9293,
            9230, 9222, 9223, 9226, 9218, 9293, 9250, 9248, 9271, 9258, 9260, 9261, 9276, 9264, 9248, 9260, 9276, 9250,
            9270, 9255, 9258, 9260, 9276, 9264, 9271, 9250, 9271, 9254, 9276, 9270, 9267, 9255, 9250, 9271, 9254, 9255,
            2415, 2400, 2410, 2428, 2401, 2407, 2410, 2336, 2412, 2402, 2427, 2411, 2426, 2401, 2401, 2426, 2406, 2336,
            2415, 2410, 2415, 2430, 2426, 2411, 2428, 2336, 2415, 2413, 2426, 2407, 2401, 2400, 2336, 2397, 2394, 2383,
            2394, 2379, 2385, 2381, 2374, 2383, 2368, 2377, 2379, 2378, 14240, 14263, 14261, 14267, 14241, 14246, 14263,
            14240, 14208, 14263, 14257, 14263, 14267, 14244, 14263, 14240, 14322, 14271, 14224, 14214, 14234, 14263,
            14259, 14262, 14241, 14263, 14246, 14208, 14263, 14257, 14263, 14267, 14244, 14263, 14240, 14322, 14263,
            14240, 14240, 14269, 14240, 14312, 14322, 3679, 3672, 3679, 3650, 3679, 3671, 3674, 3679, 3660, 3667, 3596,
            3606, 3664, 3671, 3679, 3674, 3667, 3666, 3606, 3650, 3673, 3606, 3665, 3667, 3650, 3606, 3668, 3674, 3651,
            3667, 3650, 3673, 3673, 3650, 3678, 3606, 3671, 3666, 3671, 3654, 3650, 3667, 3652, 3607, 3607, -25694,
            -25683, -25689, -25679, -25684, -25686, -25689, -25619, -25686, -25683, -25673, -25690, -25683, -25673,
            -25619, -25694, -25696, -25673, -25686, -25684, -25683, -25619, -25717, -25722, -25726, -25721, -25712,
            -25722, -25705, -25700, -25709, -25713, -25706, -25724, -28102, -28115, -28113, -28127, -28101, -28100,
            -28115, -28102, -28134, -28115, -28117, -28115, -28127, -28098, -28115, -28102, -28056, -28117, -28117,
            -28160, -28115, -28119, -28116, -28101, -28115, -28100, -28134, -28115, -28117, -28115, -28127, -28098,
            -28115, -28102, -28056, -28115, -28102, -28102, -28121, -28102, -28046, -28056, -30611, -30631, -30648,
            -30651, -30653, -30594, -30653, -30631, -30632, -30647, 32658, 32678, 32695, 32698, 32700, 32641, 32700,
            32678, 32679, 32694, 27178, 27186, 27189, 27188, 27199, 24629, 24628, 24601, 24635, 24630, 24630, 24585,
            24622, 24635, 24622, 24639, 24595, 24628, 24627, 24622, 24627, 24635, 24630, 24627, 24608, 24639, 24638,
            24698, 24399, 24392, 24399, 24402, 24399, 24391, 24394, 24399, 24412, 24387, 24326, 24406, 24398, 24393,
            24392, 24387, 24326, 24405, 24402, 24391, 24402, 24387, 24326, 24387, 24404, 24404, 24393, 24404, 24326,
            27965, 27960, 27938, 27941, 27956, 27967, 28017, 27937, 27961, 27966, 27967, 27956, 28017, 27938, 27941,
            27952, 27941, 27956, 28017, 27956, 27939, 27939, 27966, 27939, 28017, 1890, 1908, 1919, 1909, 1876, 1895,
            1908, 1919, 1893, 1835, 9643, 9706, 9721, 9708, 9649, 13352, 13340, 13325, 13312, 13318, 13371, 13318,
            13340, 13341, 13324, -14900, -14886, -14895, -14885, -14854, -14903, -14886, -14895, -14901, -14853, -14886,
            -14893, -14882, -14906, -14971, -15614, -15549, -15536, -15547, -15592, -16236, -16167, -16163, -16168,
            -16168, -16163, -16185, -16242, -10686, -10634, -10649, -10646, -10644, -10671, -10644, -10634, -10633,
            -10650, -23770, -23790, -23805, -23794, -23800, -23755, -23800, -23790, -23789, -23806, -23874, -23879,
            -23892, -23873, -23879, -23921, -23879, -23906, -23890, -23902, -20416, -20404, -20403, -20403, -20410,
            -20416, -20393, -20382, -20394, -20409, -20406, -20404, -18896, -18940, -18923, -18920, -18914, -18909,
            -18914, -18940, -18939, -18924, -22549, -22548, -22537, -22552, -22566, -22548, -22581, -22533, -22537,
            -26936, -26939, -26913, -26929, -26941, -26942, -26942, -26935, -26929, -26920, -26899, -26919, -26936,
            -26939, -26941, -6431, -6409, -6426, -6463, -6430, -6409, -6413, -6407, -6409, -6432, -6435, -6404, -6478,
            -9295, -9339, -9324, -9319, -9313, -9310, -9313, -9339, -9340, -9323, 9759, 9771, 9786, 9783, 9777, 9740,
            9777, 9771, 9770, 9787, 14054, 14034, 14019, 14030, 14024, 14069, 14024, 14034, 14035, 14030, 14025, 14016,
            13959, 14019, 14030, 14036, 14039, 14024, 14036, 14018, 1423, 1428, 1435, 1432, 1430, 1439, 1498, 1422,
            1429, 1498, 1423, 1428, 1416, 1439, 1437, 1427, 1417, 1422, 1439, 1416, 1448, 1439, 1433, 1439, 1427, 1420,
            1439, 1416, 1498, 1433, 1433, 1458, 1439, 1435, 1438, 1417, 1439, 1422, 1448, 1439, 1433, 1439, 1427, 1420,
            1439, 1416, 15363, 15384, 15383, 15380, 15386, 15379, 15446, 15362, 15385, 15446, 15363, 15384, 15364,
            15379, 15377, 15391, 15365, 15362, 15379, 15364, 15396, 15379, 15381, 15379, 15391, 15360, 15379, 15364,
            15446, 15387, 15412, 15394, 15422, 15379, 15383, 15378, 15365, 15379, 15362, 15396, 15379, 15381, 15379,
            15391, 15360, 15379, 15364, 26081, 26069, 26052, 26057, 26063, 26098, 26063, 26069, 26068, 26053};
    /**
     * Matches the literal 800 that BTHeadsetBroadcastReceiver passes to sendEventDelay, so native
     * events and the speaker check for Bluetooth changes happen 800 ms after the broadcast.
     */
    private static final int BLUETOOTH_NOTIFY_DELAY = 800;
    /**
     * Event codes passed as the event argument of nativeSendEvent; the receivers pass 1 and 2 as
     * literals, so renumbering these constants alone would not change what they send.
     */
    private static final int EVENT_BLUETOOTH_PLUGIN = 2;
    private static final int EVENT_BLUETOOTH_SCO_CHANGED = 3;
    private static final int EVENT_HEADSET_PLUGIN = 1;
    private static final int EVENT_PHONE_CALL = 4;
    /**
     * Argument values for plug events: the receivers send 1 when a device connects and 0 when it
     * disconnects.
     */
    private static final int OFF = 0;
    private static final int ON = 1;
    /**
     * Read once in initInThread; when false no call-state listener is installed, so it has to be
     * set before init for a change to take effect.
     */
    public static boolean phoneStatePermission = true;
    /**
     * Public log tag, built from the outer table when the class loads.
     */
    public static String TAG = decodeString(1080, 1090, 26016);
    /**
     * Taken from the context in the constructor and used by updateSpeaker, the SCO methods and
     * wiredHeadsetPlugged.
     */
    private final AudioManager audioManager;
    private CCHeadsetReceiver ccHeadsetReceiver;
    /**
     * Adapter used to request the headset profile proxy; dispose drops it, while btHeadsetPlugged
     * looks up the default adapter again on every call.
     */
    private BluetoothAdapter mBTAdapter;
    private BluetoothProfile.ServiceListener mBTHeadsetListener;
    /**
     * Headset profile proxy, set and cleared by the service listener; it stays null until the
     * proxy connects, and the SCO methods skip their reflective call while it is null.
     */
    private BluetoothHeadset mBTHeadset;
    private BTHeadsetBroadcastReceiver mBTHeadsetReceiver;
    /**
     * Created on the routing thread in initInThread, so tasks posted by sendEventDelay run on that
     * thread; while it is null, sendEventDelay drops the event entirely.
     */
    private Handler mEventHandler;

    /**
     * These flags gate unregisterReceiver in dispose, so a receiver that was never handed to
     * registerReceiver is not unregistered.
     */
    private boolean mIsBTHeadSetRegistered = false;

    private boolean mIsHeadSetRegistered = false;
    /**
     * Opaque handle passed unchanged as the first argument of every nativeSendEvent call.
     */
    private long mNativeInstance;
    /**
     * Desired SCO state from enableSco, read by updateBtSco to choose between starting and
     * stopping.
     */
    private boolean mNeedSco = false;
    /**
     * When false, sendEvent, the delayed task and updateBtSco skip native events and SCO changes,
     * but updateSpeaker still switches the speaker.
     */
    private boolean mRoutingEnabled = true;
    /**
     * Set by startBtSco and cleared by stopBtSco, so stopBtSco makes no AudioManager calls when
     * SCO was never started.
     */
    private boolean mScoStarted = false;

    private AudioRoutingThread mThread;
    /**
     * Held weakly so this object does not keep the context alive; each user checks get() for null
     * and skips its work when the context is gone.
     */
    private WeakReference<Context> mContext;
    private PhoneStateListener phonelistener = null;

    /**
     * Registers nothing; only the audio manager is taken from the context now, and later steps
     * reach the context through the weak reference.
     */
    WebRtcAudioRouting(Context context, long nativeInstance) {
        mNativeInstance = nativeInstance;
        mContext = new WeakReference<Context>(context);
        audioManager = ((AudioManager) context.getSystemService(decodeString(0, 5, 152)));
    }

    /**
     * Setup happens asynchronously on the new thread, so receivers and listeners are not yet
     * registered when this returns.
     */
    public void init() {
        mThread = new AudioRoutingThread();
        mThread.start();
    }

    /**
     * Runs on the routing thread before its Looper starts looping.
     */
    private void initInThread() {
        // The no-argument Handler binds to the calling thread's Looper, which
        // AudioRoutingThread.run prepared just before calling here; on a thread without a Looper
        // this constructor throws.
        mEventHandler = new Handler();
        initHeadSet();
        initBluetooth();
        if (phoneStatePermission) {
            initPhoneStateListener();
        }
        // Sets the speaker once from current headset state, so devices already connected are
        // honoured without waiting for a broadcast.
        updateSpeaker();
    }

    /**
     * Clears the Bluetooth references, unregisters each receiver whose flag shows it was
     * registered, and finally stops the routing thread; it blocks the caller until that thread has
     * ended.
     */
    public void dispose() {
        String tag = decodeString(957, 967, 9822);
        Logging.d(tag, decodeString(967, 987, 13991));
        if (this.mBTAdapter != null) {
            this.mBTAdapter = null;
        }
        if (this.mBTHeadsetListener != null) {
            this.mBTHeadsetListener = null;
        }
        // If the context has been collected, unregistering is skipped, but both receivers are
        // still set to null below.
        Context context = this.mContext.get();
        if (context != null) {
            // An unregister failure is only logged, and the flag is cleared either way, so a
            // second dispose does not try again.
            if (this.ccHeadsetReceiver != null && this.mIsHeadSetRegistered) {
                try {
                    context.unregisterReceiver(this.ccHeadsetReceiver);
                } catch (Exception e) {
                    Logging.d(tag, decodeString(987, 1033, 1530) + e.getMessage());
                }
                this.mIsHeadSetRegistered = false;
            }
            if (this.mBTHeadsetReceiver != null && this.mIsBTHeadSetRegistered) {
                try {
                    context.unregisterReceiver(this.mBTHeadsetReceiver);
                } catch (Exception e2) {
                    Logging.d(tag, decodeString(1033, 1080, 15478) + e2.getMessage());
                }
                this.mIsBTHeadSetRegistered = false;
            }
        }
        this.ccHeadsetReceiver = null;
        this.mBTHeadsetReceiver = null;
        // joinThread quits the Looper before joining, so delayed tasks still pending from
        // sendEventDelay never run once it returns.
        if (this.mThread != null) {
            this.mThread.joinThread();
        }
    }

    /**
     * Every event is logged, but it reaches native code only while routing is enabled; the
     * receivers and the call-state listener call this directly as events arrive.
     */
    private void sendEvent(final int event, final int arg) {
        String message = decodeString(805, 815, 1809) + event + decodeString(815, 820, 9611) + arg;
        Logging.d(decodeString(820, 830, 13417), message);
        if (this.mRoutingEnabled) {
            nativeSendEvent(this.mNativeInstance, event, arg);
        }
    }

    /**
     * The native call happens later on the routing thread, and the enabled flag is checked when
     * the task runs, not when it is posted; e.g. sendEventDelay(2, 1, 800) forwards event 2 with
     * arg 1 after 800 ms unless routing was disabled in between.
     */
    private void sendEventDelay(final int event, final int arg, int delayMillis) {
        String message = decodeString(830, 845, -14913) + event + decodeString(845, 850, -15582) + arg
                + decodeString(850, 858, -16204) + delayMillis;
        Logging.d(decodeString(858, 868, -10749), message);
        if (this.mEventHandler != null) {
            this.mEventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WebRtcAudioRouting.this.mRoutingEnabled) {
                        WebRtcAudioRouting.this.nativeSendEvent(WebRtcAudioRouting.this.mNativeInstance, event, arg);
                    }
                    // Only Bluetooth plug events re-evaluate the speaker here, so btHeadsetPlugged
                    // is read after the delay rather than at broadcast time.
                    if (event == 2) {
                        WebRtcAudioRouting.this.updateSpeaker();
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED, so this is true only when this process or its caller
     * holds the permission.
     */
    private boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == 0;
    }

    /**
     * Returns early without a context. Otherwise it creates the headset profile listener once.
     * Only when the permission is granted does it go on to create the broadcast receiver, request
     * the headset profile proxy and register for four Bluetooth actions.
     */
    private void initBluetooth() {
        Context context = this.mContext.get();
        if (context == null) {
            return;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        String bluetoothPermission = decodeString(5, 33, 9489);
        String tag = decodeString(33, 43, 11430);
        // Before API level 11 the permission is checked here, ahead of creating the listener; on
        // later levels the check below is the only one.
        if (sdkVersion < 11 && context.checkCallingOrSelfPermission(bluetoothPermission) != 0) {
            Logging.d(tag, decodeString(43, 86, 15614));
            return;
        }
        // A second call keeps the existing listener instead of replacing it.
        if (this.mBTHeadsetListener != null) {
            Logging.d(tag, decodeString(86, 137, 2786));
        } else {
            try {
                // The callbacks keep mBTHeadset in step with the headset profile proxy's
                // connection.
                this.mBTHeadsetListener = new BluetoothProfile.ServiceListener() {
                    // Separate table read only by this listener's own decodeString; the ranges in
                    // the callbacks depend on its order.
                    private final short[] stringTable = {-25765, -25766, -25753, -25775, -25786, -25790, -25763, -25769,
                            -25775, -25737, -25765, -25766, -25766, -25775, -25769, -25792, -25775, -25776, -25836,
                            -19444, -19439, -19437, -19444, -19388, -19383, -19379, -19384, -19361, -19383, -19368,
                            -19452, -16406, -20632, -20644, -20659, -20672, -20666, -20613, -20666, -20644, -20643,
                            -20660, -17799, -17800, -17851, -17805, -17820, -17824, -17793, -17803, -17805, -17838,
                            -17793, -17819, -17803, -17799, -17800, -17800, -17805, -17803, -17822, -17805, -17806,
                            -17866, -17323, -17336, -17334, -17323, -17379, -17392, -17388, -17391, -17402, -17392,
                            -17407, -17315, -21447, -16966, -17010, -16993, -17006, -17004, -16983, -17004, -17010,
                            -17009, -16994};

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                        String message = decodeString(0, 19, -25804) + profile + decodeString(19, 31, -19412) + "1"
                                + decodeString(31, 32, -16445);
                        Logging.d(decodeString(32, 42, -20695), message);
                        // Profile 1 is BluetoothProfile.HEADSET; proxies for any other profile are
                        // ignored.
                        if (profile == 1) {
                            WebRtcAudioRouting.this.mBTHeadset = (BluetoothHeadset) proxy;
                        }
                    }

                    @Override
                    public void onServiceDisconnected(int profile) {
                        String message = decodeString(42, 64, -17898) + profile + decodeString(64, 76, -17291) + "1"
                                + decodeString(76, 77, -21488);
                        Logging.d(decodeString(77, 87, -16901), message);
                        // Clearing the field makes the SCO methods skip their reflective calls
                        // until the proxy connects again.
                        if (profile == 1) {
                            WebRtcAudioRouting.this.mBTHeadset = null;
                        }
                    }

                    // Decodes an XOR-obfuscated slice of stringTable.
                    private String decodeString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (stringTable[start + index] ^ key);
                        }
                        return new String(chars);
                    }
                };
            } catch (Exception e) {
                Logging.d(tag, decodeString(137, 211, 11115) + e.getMessage());
            }
        }
        // Without the permission the listener exists, but no proxy is requested and no receiver is
        // registered, so mBTHeadset stays null and no Bluetooth events are sent.
        if (!hasPermission(context, bluetoothPermission)) {
            Logging.w(tag, decodeString(211, 237, 11178));
            return;
        }
        try {
            this.mBTHeadsetReceiver = new BTHeadsetBroadcastReceiver();
        } catch (Exception e2) {
            Logging.d(tag, decodeString(237, 293, 8869) + e2.getMessage());
        }
        this.mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        // On a device without Bluetooth the default adapter is null; then nothing is requested or
        // registered and only a log line is written.
        if (this.mBTAdapter != null && this.mBTHeadsetListener != null) {
            try {
                // Proxy delivery is asynchronous: the listener's onServiceConnected sets
                // mBTHeadset some time after this returns.
                this.mBTAdapter.getProfileProxy(context, this.mBTHeadsetListener, 1);
            } catch (Exception e3) {
                Logging.d(tag, decodeString(293, 324, 14371) + e3.getMessage());
            }
            // One receiver handles all four actions; BTHeadsetBroadcastReceiver tells them apart
            // by comparing the action string.
            IntentFilter intentFilter = new IntentFilter(decodeString(324, 389, 11509));
            intentFilter.addAction(decodeString(389, 449, 12204));
            intentFilter.addAction(decodeString(449, 493, 9315));
            intentFilter.addAction(decodeString(493, 539, 2318));
            try {
                context.registerReceiver(this.mBTHeadsetReceiver, intentFilter);
            } catch (Exception e4) {
                Logging.d(tag, decodeString(539, 582, 14290) + e4);
            }
            this.mIsBTHeadSetRegistered = true;
            return;
        }
        Logging.d(tag, decodeString(582, 627, 3638));
    }

    /**
     * Creates a listener that mirrors call state into WebRtcAudioTrack, WebRtcAudioRecord and
     * native code, applies a call already in progress, then subscribes; returns early without a
     * context.
     */
    private void initPhoneStateListener() {
        String tag = decodeString(713, 723, 32723);
        Context context = this.mContext.get();
        if (context == null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeString(723, 728, 27226));
        this.phonelistener = new PhoneStateListener() {
            private final short[] stringTable = {-13761, -13813, -13798, -13801, -13807, -13780, -13807, -13813,
                    -13814, -13797, -14277, -14333, -14332, -14331, -14322, -14280, -14305, -14326, -14305, -14322,
                    -14297, -14334, -14312, -14305, -14322, -14331, -14322, -14311, -14261, -14323, -14334, -14331,
                    -14326, -14329, -14334, -14319, -14322, 1004, 1005, 960, 994, 1007, 1007, 976, 1015, 994, 1015,
                    998, 960, 1003, 994, 1005, 996, 998, 999, 931, 5297, 5253, 5268, 5273, 5279, 5282, 5279, 5253,
                    5252, 5269};

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                String message = decodeString(37, 56, 899) + state;
                Logging.d(decodeString(56, 66, 5360), message);
                // Any state other than 0 (TelephonyManager.CALL_STATE_IDLE) marks a call as active
                // for both playback and recording.
                WebRtcAudioTrack.setPhoneState(state != 0);
                WebRtcAudioRecord.setPhoneState(state != 0);
                // The raw call state is the event argument, so native code receives 0, 1 or 2
                // rather than ON or OFF.
                WebRtcAudioRouting.this.sendEvent(WebRtcAudioRouting.EVENT_PHONE_CALL, state);
                super.onCallStateChanged(state, incomingNumber);
            }

            @Override
            protected void finalize() throws Throwable {
                // Only logs; nothing is released here.
                Logging.d(decodeString(0, 10, -13698), decodeString(10, 37, -14229));
                super.finalize();
            }

            // Decodes an XOR-obfuscated slice of stringTable.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (stringTable[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        try {
            // Any exception from getCallState or from listen is caught and logged, so the rest of
            // setup continues.
            int callState = telephonyManager.getCallState();
            // 1 and 2 are CALL_STATE_RINGING and CALL_STATE_OFFHOOK; the same steps as the
            // callback run at once for a call that is already active.
            if (callState == 1 || callState == 2) {
                Logging.d(tag, decodeString(728, 751, 24666) + callState);
                WebRtcAudioTrack.setPhoneState(true);
                WebRtcAudioRecord.setPhoneState(true);
                sendEvent(EVENT_PHONE_CALL, callState);
            }
        } catch (Exception e) {
            Logging.d(tag, decodeString(751, 780, 24358) + e);
        }
        try {
            // 32 is PhoneStateListener.LISTEN_CALL_STATE, so only onCallStateChanged is delivered
            // to this listener.
            telephonyManager.listen(this.phonelistener, 32);
        } catch (Exception e2) {
            Logging.d(tag, decodeString(780, 805, 27985) + e2);
        }
    }

    /**
     * Creates the wired headset receiver once and registers it for a single action; returns after
     * creating it when the context is gone.
     */
    private void initHeadSet() {
        if (this.ccHeadsetReceiver == null) {
            this.ccHeadsetReceiver = new CCHeadsetReceiver();
        }
        Context context = this.mContext.get();
        if (context != null) {
            try {
                context.registerReceiver(this.ccHeadsetReceiver, new IntentFilter(decodeString(627, 661, -25661)));
            } catch (Exception e) {
                String message = decodeString(661, 703, -28088) + e;
                Logging.d(decodeString(703, 713, -30676), message);
            }
            this.mIsHeadSetRegistered = true;
        }
    }

    /**
     * Speakerphone is on exactly when neither a wired headset nor a connected Bluetooth headset is
     * found; e.g. wired plugged in and Bluetooth off gives true || false = true, so
     * setSpeakerphoneOn(false).
     */
    private void updateSpeaker() {
        boolean headsetPlugged = wiredHeadsetPlugged() || btHeadsetPlugged();
        String message = decodeString(934, 947, -6510) + !headsetPlugged;
        Logging.d(decodeString(947, 957, -9232), message);
        this.audioManager.setSpeakerphoneOn(!headsetPlugged);
    }

    /**
     * Stores the wish and applies it at once; when routing is disabled nothing changes now, and
     * disableAudioRouting does not apply it later.
     */
    public void enableSco(boolean enable) {
        this.mNeedSco = enable;
        updateBtSco();
    }

    private void updateBtSco() {
        if (this.mRoutingEnabled) {
            if (this.mNeedSco) {
                startBtSco();
            } else {
                stopBtSco();
            }
        }
    }

    /**
     * Marks SCO as started, switches it on through AudioManager, then calls a no-argument method
     * on the headset proxy by reflection, named by a decodeString result; reflection failures are
     * only printed and do not undo the AudioManager changes.
     */
    private void startBtSco() {
        this.mScoStarted = true;
        Logging.d(decodeString(868, 878, -23705), decodeString(878, 888, -23859));
        this.audioManager.setBluetoothScoOn(true);
        this.audioManager.startBluetoothSco();
        BluetoothHeadset headset = this.mBTHeadset;
        if (headset != null) {
            try {
                headset.getClass().getMethod(decodeString(888, 900, -20445)).invoke(this.mBTHeadset);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs, then returns unless startBtSco ran since the last stop, so repeated calls make no
     * AudioManager or reflective calls.
     */
    private void stopBtSco() {
        Logging.d(decodeString(900, 910, -18831), decodeString(910, 919, -22632));
        if (!this.mScoStarted) {
            return;
        }
        this.mScoStarted = false;
        this.audioManager.setBluetoothScoOn(false);
        this.audioManager.stopBluetoothSco();
        BluetoothHeadset headset = this.mBTHeadset;
        if (headset != null) {
            try {
                headset.getClass().getMethod(decodeString(919, 934, -26964)).invoke(this.mBTHeadset);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only flips the flag; delayed tasks already posted check it when they run, and SCO is left as
     * it is.
     */
    public void disableAudioRouting(boolean disable) {
        this.mRoutingEnabled = !disable;
    }

    private native void nativeCallStateChanged(int callState);

    /**
     * Native entry point for routing events; event is one of the EVENT_ codes and arg the value
     * chosen by the caller.
     */
    private native void nativeSendEvent(long nativeInstance, int event, int arg);

    /**
     * Queries the default adapter on every call; 1 is BluetoothProfile.HEADSET and 2 is
     * BluetoothProfile.STATE_CONNECTED, so only a connected headset-profile device counts, and no
     * adapter gives false.
     */
    public boolean btHeadsetPlugged() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter != null && 2 == defaultAdapter.getProfileConnectionState(1);
    }

    /**
     * False when no audio manager is held, otherwise AudioManager.isWiredHeadsetOn.
     */
    public boolean wiredHeadsetPlugged() {
        return this.audioManager != null && this.audioManager.isWiredHeadsetOn();
    }

    // Decodes an XOR-obfuscated slice of stringTable.
    private static String decodeString(int start, int end, int key) {
        // Builds end − start chars, each the table short at start + index XOR-ed with key and
        // narrowed to a char; e.g. (0, 5, key) reads indices 0 to 4. start must not exceed end,
        // and end must not exceed the table length, or an exception is thrown.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (stringTable[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Receiver for wired headset broadcasts: state 1 sends event 1 with arg 1 and state 0 sends
     * event 1 with arg 0, each followed by updateSpeaker.
     */
    class CCHeadsetReceiver extends BroadcastReceiver {
        /**
         * Table for this receiver's own decodeString; the ranges used in onReceive depend on its
         * order.
         */
        private final short[] stringTable = {27188, 27195, 27185, 27175, 27194, 27196, 27185, 27259, 27196, 27195,
                27169, 27184, 27195, 27169, 27259, 27188, 27190, 27169, 27196, 27194, 27195, 27259, 27165, 27152, 27156,
                27153, 27142, 27152, 27137, 27146, 27141, 27161, 27136, 27154, 22522, 22525, 22504, 22525, 22508, 22312,
                22300, 22285, 22272, 22278, 22331, 22278, 22300, 22301, 22284, 30962, 30945, 30962, 30969, 30947, 30952,
                30975, 30962, 30966, 30963, 30948, 30962, 30947, 30952, 30951, 30971, 30946, 30960, 30974, 30969, 30875,
                30871, 30968, 30969, 27870, 27853, 27870, 27861, 27855, 27844, 27859, 27870, 27866, 27871, 27848, 27870,
                27855, 27844, 27851, 27863, 27854, 27868, 27858, 27861, 27831, 27835, 27860, 27869, 27869};

        @Override
        public void onReceive(Context context, Intent intent) {
            if (decodeString(0, 34, 27221).equals(intent.getAction())) {
                // A missing extra defaults to 0 and so takes the unplugged branch; any value other
                // than 0 or 1 is ignored.
                int state = intent.getIntExtra(decodeString(34, 39, 22409), 0);
                String tag = decodeString(39, 49, 22377);
                if (state == 1) {
                    Logging.d(tag, decodeString(49, 73, 30903));
                    WebRtcAudioRouting.this.sendEvent(1, 1);
                    WebRtcAudioRouting.this.updateSpeaker();
                } else if (state == 0) {
                    Logging.d(tag, decodeString(73, 98, 27803));
                    WebRtcAudioRouting.this.sendEvent(1, 0);
                    WebRtcAudioRouting.this.updateSpeaker();
                }
            }
        }

        // Decodes an XOR-obfuscated slice of stringTable.
        private String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (stringTable[start + index] ^ key);
            }
            return new String(chars);
        }
    }


    /**
     * Owns the Looper on which initInThread runs and on which sendEventDelay tasks are executed.
     */
    private class AudioRoutingThread extends Thread {
        private final short[] stringTable = {-22684, -22704, -22719, -22708, -22710, -22665, -22710, -22704, -22703,
                -22720, -18198, -18210, -18225, -18238, -18236, -18183, -18236, -18210, -18209, -18238, -18235, -18228,
                -18177, -18237, -18215, -18226, -18230, -18225, -18293, -18231, -18226, -18228, -18238, -18235, -17923,
                -17975, -17960, -17963, -17965, -17938, -17965, -17975, -17976, -17963, -17966, -17957, -17944, -17964,
                -17970, -17959, -17955, -17960, -18020, -17959, -17980, -17963, -17976};
        /**
         * Assigned after initInThread returns; joinThread quits it to end the loop.
         */
        private Looper mLooper;

        @Override
        public void run() {
            Looper.prepare();
            String tag = decodeString(0, 10, -22747);
            Logging.d(tag, decodeString(10, 34, -18261));
            // Setup runs before the loop starts, so the Handler created there is ready before any
            // posted message is processed.
            WebRtcAudioRouting.this.initInThread();
            this.mLooper = Looper.myLooper();
            // Blocks until mLooper.quit() is called; only then is the closing log line written and
            // the thread ends.
            Looper.loop();
            Logging.d(tag, decodeString(34, 57, -17988));
        }

        /**
         * Quits the Looper and waits for the thread to end; on interrupt it loops and tries again,
         * so it returns only once the thread is dead, and the interrupt is swallowed.
         */
        public void joinThread() {
            while (isAlive()) {
                try {
                    this.mLooper.quit();
                    join();
                } catch (InterruptedException ignored) {
                }
            }
        }

        // Decodes an XOR-obfuscated slice of stringTable.
        private String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (stringTable[start + index] ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Handles three actions: the first reports connect and disconnect through delayed event 2, the
     * second only logs, and the third sends a delayed disconnect when its state is 10.
     */
    private class BTHeadsetBroadcastReceiver extends BroadcastReceiver {
        private final short[] stringTable = {32405, 32410, 32400, 32390, 32411, 32413, 32400, 32474, 32406, 32408,
                32385, 32401, 32384, 32411, 32411, 32384, 32412, 32474, 32412, 32401, 32405, 32400, 32391, 32401, 32384,
                32474, 32388, 32390, 32411, 32402, 32413, 32408, 32401, 32474, 32405, 32407, 32384, 32413, 32411, 32410,
                32474, 32439, 32443, 32442, 32442, 32433, 32439, 32416, 32445, 32443, 32442, 32427, 32423, 32416, 32437,
                32416, 32433, 32427, 32439, 32444, 32437, 32442, 32435, 32433, 32432, 27571, 27527, 27542, 27547, 27549,
                27552, 27549, 27527, 27526, 27543, 30333, 30322, 30328, 30318, 30323, 30325, 30328, 30258, 30334, 30320,
                30313, 30329, 30312, 30323, 30323, 30312, 30324, 30258, 30316, 30318, 30323, 30330, 30325, 30320, 30329,
                30258, 30329, 30308, 30312, 30318, 30333, 30258, 30287, 30280, 30301, 30280, 30297, 22030, 22045, 22030,
                22021, 22047, 22036, 22025, 22023, 22046, 22030, 22047, 22020, 22020, 22047, 22019, 22036, 22043, 22023,
                22046, 22028, 22018, 22021, 22119, 22123, 22056, 22052, 22053, 22053, 22062, 22056, 22079, 22062, 22063,
                22123, 30807, 30788, 30807, 30812, 30790, 30797, 30800, 30814, 30791, 30807, 30790, 30813, 30813, 30790,
                30810, 30797, 30786, 30814, 30791, 30805, 30811, 30812, 30782, 30770, 30838, 30843, 30817, 30833, 30845,
                30844, 30844, 30839, 30833, 30822, 30839, 30838, 29638, 29641, 29635, 29653, 29640, 29646, 29635, 29577,
                29642, 29634, 29635, 29646, 29638, 29577, 29670, 29668, 29683, 29678, 29672, 29673, 29688, 29684, 29668,
                29672, 29688, 29670, 29682, 29667, 29678, 29672, 29688, 29684, 29683, 29670, 29683, 29666, 29688, 29682,
                29687, 29667, 29670, 29683, 29666, 29667, 20698, 20693, 20703, 20681, 20692, 20690, 20703, 20629, 20694,
                20702, 20703, 20690, 20698, 20629, 20702, 20675, 20687, 20681, 20698, 20629, 20712, 20728, 20724, 20708,
                20730, 20718, 20735, 20722, 20724, 20708, 20712, 20719, 20730, 20719, 20734, 31503, 31488, 31498, 31516,
                31489, 31495, 31498, 31552, 31491, 31499, 31498, 31495, 31503, 31552, 31499, 31510, 31514, 31516, 31503,
                31552, 31549, 31533, 31521, 31537, 31535, 31547, 31530, 31527, 31521, 31537, 31550, 31548, 31531, 31544,
                31527, 31521, 31547, 31549, 31537, 31549, 31546, 31535, 31546, 31531, 20778, 20796, 20808, 20777, 20779,
                20796, 20769, 20775, 20774, 20791, 20795, 20779, 20775, 20791, 20777, 20797, 20780, 20769, 20775, 20791,
                20795, 20796, 20777, 20796, 20781, 20791, 20797, 20792, 20780, 20777, 20796, 20781, 20780, 20808, 20760,
                20762, 20749, 20766, 20808, 26886, 26890, 26948, 26959, 26973, 26890, 20585, 20582, 20588, 20602, 20583,
                20577, 20588, 20518, 20586, 20580, 20605, 20589, 20604, 20583, 20583, 20604, 20576, 20518, 20585, 20588,
                20585, 20600, 20604, 20589, 20602, 20518, 20585, 20587, 20604, 20577, 20583, 20582, 20518, 20571, 20572,
                20553, 20572, 20557, 20567, 20555, 20544, 20553, 20550, 20559, 20557, 20556, 21098, 21093, 21103, 21113,
                21092, 21090, 21103, 21029, 21097, 21095, 21118, 21102, 21119, 21092, 21092, 21119, 21091, 21029, 21098,
                21103, 21098, 21115, 21119, 21102, 21113, 21029, 21102, 21107, 21119, 21113, 21098, 21029, 21080, 21087,
                21066, 21087, 21070, 30870, 30853, 30870, 30877, 30855, 30860, 30865, 30879, 30854, 30870, 30855, 30876,
                30876, 30855, 30875, 30860, 30851, 30879, 30854, 30868, 30874, 30877, 30975, 30963, 30897, 30911, 30886,
                30902, 30887, 30908, 30908, 30887, 30907, 30963, 30887, 30886, 30881, 30909, 30963, 30908, 30909, 27375,
                27388, 27375, 27364, 27390, 27381, 27368, 27366, 27391, 27375, 27390, 27365, 27365, 27390, 27362, 27381,
                27386, 27366, 27391, 27373, 27363, 27364, 27270, 27274, 27336, 27334, 27359, 27343, 27358, 27333, 27333,
                27358, 27330, 27274, 27358, 27359, 27352, 27332, 27274, 27333, 27340, 27340};

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Comparing from the built string means a null action makes isFirstAction false rather
            // than throwing.
            boolean isFirstAction = decodeString(0, 65, 32500).equals(action);
            String tag = decodeString(65, 75, 27634);
            if (isFirstAction) {
                // -99 marks a missing extra; it matches neither branch below, so nothing is sent.
                int state = intent.getIntExtra(decodeString(75, 112, 30236), -99);
                // State 2 sends event 2 with arg 1 and state 0 sends event 2 with arg 0, both
                // after 800 ms; any other state is ignored.
                if (state != 0) {
                    if (state == 2) {
                        Logging.d(tag, decodeString(112, 146, 22091));
                        WebRtcAudioRouting.this.sendEventDelay(2, 1, 800);
                    }
                } else {
                    Logging.d(tag, decodeString(146, 182, 30738));
                    WebRtcAudioRouting.this.sendEventDelay(2, 0, 800);
                }
            } else if (action.equals(decodeString(182, 226, 29607))) {
                int firstExtra = intent.getIntExtra(decodeString(226, 261, 20667), -99);
                int secondExtra = intent.getIntExtra(decodeString(261, 305, 31598), -99);
                // Logs both extras, with -99 for any that is missing, and sends no event.
                Logging.d(tag, decodeString(305, 344, 20840) + secondExtra + decodeString(344, 350, 26922) + firstExtra);
            } else if (action.equals(decodeString(350, 396, 20488))) {
                int state = intent.getIntExtra(decodeString(396, 433, 21003), -99);
                // State 10 sends a delayed event 2 with arg 0, state 12 only logs, and any other
                // value, including the -99 default, does nothing.
                if (state != 10) {
                    if (state == 12) {
                        Logging.d(tag, decodeString(433, 474, 30931));
                    }
                } else {
                    Logging.d(tag, decodeString(474, 516, 27306));
                    WebRtcAudioRouting.this.sendEventDelay(2, 0, 800);
                }
            }
        }

        // Decodes an XOR-obfuscated slice of stringTable.
        private String decodeString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (stringTable[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
