/*
 * Binds a native socket, given by its file descriptor, to either the Wi-Fi or the cellular
 * network, and reports Wi-Fi and cellular on/off changes. Every result goes out as a JSON string
 * through NativeInterface.NativeOnJsonCallback. bindSocketToNetWork reads the descriptor,
 * transport and timeout, starts a Timer, then _bindSocket checks the transport and requests a
 * matching network from ConnectivityManager. Whichever reports first, the network callback or the
 * timer, goes through onBindSocketToNetWork, and m_has_return keeps later reports for that request
 * from being sent. listenNetWorkStatus registers a telephony listener and a Wi-Fi receiver once;
 * both feed onListenNetworkStatus, which keeps the last known state of each transport.
 */
package com.netease.party;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.netease.neox.NativeInterface;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSocketRequest {

    private Context m_context;
    /**
     * Set once a bind result has been reported. Later results for the same request are dropped
     * until bindSocketToNetWork clears it.
     */
    private boolean m_has_return = false;
    private Timer m_timer = null;
    /**
     * Wall-clock start of the current request in milliseconds, used by onAvailable to tell a late
     * network from a timely one.
     */
    private long m_request_time = 0;
    /**
     * Callback of the last network request. It stays registered, since the system keeps a
     * requested network up only while its request lasts, and is released when the next request
     * asks for a network.
     */
    private ConnectivityManager.NetworkCallback m_network_callback = null;

    /**
     * Fields of the current request, copied from the JSON message and overwritten by each new
     * request.
     */
    private int m_socket_fd = 0;
    private int m_network_type = 0;
    /**
     * Timeout in seconds, kept as a double.
     */
    private double m_timeout = 0;

    /**
     * Last reported state of each transport. Each listener updates only its own transport and
     * reuses the stored value for the other.
     */
    private boolean m_cellular_on = false;
    private boolean m_wifi_on = false;
    /**
     * Values of the network type field. Any other value skips both availability checks in
     * _bindSocket and is then requested as Wi-Fi.
     */
    private static int NETWORK_WIFI = 0;
    private static int NETWORK_CELLULAR = 1;
    private TelephonyManager m_telephonyManager;
    private static String TAG = "BindSocketRequest";
    private static short[] encodedData = {-10320, -797, -13509, -13019, -12006, -12137, -8122, -604, -9373, -19790, -19828, -19837, -19828, -12876, -13255, -792, -7926, -14387, -19855, -19843, -19844, -19844, -19849, -19855, -19866, -19845, -19868, -19845, -19866, -19861, -24248, -24252, -24251, -24251, -24242, -24248, -24225, -24254, -24227, -24254, -24225, -24238, -16733, -16735, -16720, -16759, -16725, -16730, -16723, -16728, -16735, -16768, -16731, -16720, -16731, -16767, -16726, -16731, -16730, -16728, -16735, -16736, 32371, 32383, 32382, 32382, 32373, 32371, 32356, 32377, 32358, 32377, 32356, 32361, 10468, 10476, 10493, 10465, 10470, 10477, 10606, 10597, 10594, 10600, 10591, 10595, 10607, 10599, 10601, 10616, 10584, 10595, 10562, 10601, 10616, 10587, 10595, 10622, 10599, 15822, 15833, 15823, 15817, 15824, 15816, 822, 801, 801, 798, 800, 820, -26934, -26942, -26925, -26929, -26936, -26941, -29186, -29189, -29215, -29210, -29193, -29188, -29220, -29193, -29210, -29243, -29187, -29216, -29191, -29247, -29210, -29197, -29210, -29209, -29215, -19897, -19879, -19882, -19879, -30933, -30931, -30940, -30940, -30915, -30940, -30935, -30918, -6048, -6020, -6032, -6024, -6026, -6041, -6059, -6025, -9454, -9447, -9464, -9461, -9453, -9458, -9449, -11710, -11681, -11685, -11693, -11687, -11709, -11710, -25516, -21786, 23183, 17529, -12358, -12362, 2791, 2815, 2808, 2809, 2802, 6023, 6024, 6018, 6036, 6025, 6031, 6018, 6088, 6024, 6019, 6034, 6088, 6033, 6031, 6016, 6031, 6088, 6065, 6063, 6048, 6063, 6073, 6069, 6066, 6055, 6066, 6051, 6073, 6053, 6062, 6055, 6056, 6049, 6051, 6050,};

    public BindSocketRequest(Context context) {
        this.m_context = context;
    }

    /**
     * Sends a bind result once per request. The JSON holds a decoded type string, the status as
     * its enum ordinal and the message, so reordering Status changes the numbers the native side
     * receives. A JSONException only prints its trace, and the partly filled object is still sent.
     */
    private synchronized void onBindSocketToNetWork(Status status, String msg) {
        if (m_has_return) {
            return;
        }
        JSONObject responseMsg = new JSONObject();
        try {
            responseMsg.put(decodeString(74, 80, 10377), decodeString(80, 99, 10508));
            responseMsg.put(decodeString(99, 105, 15804), status.ordinal());
            responseMsg.put(decodeString(105, 111, 851), msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeInterface.NativeOnJsonCallback(responseMsg.toString());
        Log.d(TAG, responseMsg.toString());
        // Set after sending, so the timer and the network callback cannot both report the same
        // request.
        m_has_return = true;
    }

    /**
     * Only the active network is checked: the result is true only when it exists, is connected and
     * is of Wi-Fi type. No active network gives false.
     */
    private boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(decodeString(62, 74, 32272));
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Calls a ConnectivityManager method found by its decoded name through reflection, with no
     * arguments, and returns its Boolean result. Any failure, including a missing method or a null
     * result being unboxed, yields false.
     */
    private boolean isCellularAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(decodeString(30, 42, -24277));
            Method method = ConnectivityManager.class.getDeclaredMethod(decodeString(42, 62, -16700));
            method.setAccessible(true);
            Boolean state = (Boolean) method.invoke(cm);
            return state;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports a status at once when the chosen transport is not available. Otherwise it asks the
     * system for a network with internet capability on that transport, and the outcome arrives
     * later in onAvailable or through the timer.
     */
    private void _bindSocket() {
        if (m_network_type == NETWORK_CELLULAR && !isCellularAvailable()) {
            onBindSocketToNetWork(Status.CELLULAR_NOT_AVALIABLE, decodeString(0, 9, -20917));
            return;
        }
        if (m_network_type == NETWORK_WIFI && !isWifiAvailable()) {
            onBindSocketToNetWork(Status.WIFI_NOT_AVALIABLE, decodeString(9, 18, -19739));
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(decodeString(18, 30, -19950));
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        final long request_time = m_request_time;
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(m_network_type == NETWORK_CELLULAR ? NetworkCapabilities.TRANSPORT_CELLULAR : NetworkCapabilities.TRANSPORT_WIFI);
        if (m_network_callback != null) {
            cm.unregisterNetworkCallback(m_network_callback);
        }
        m_network_callback = new ConnectivityManager.NetworkCallback() {
            // Each anonymous class carries its own encodedData and decodeString, so the indices
            // used inside it refer to this table and not to the outer one.
            private static short[] encodedData = {18739, -20858, 20289, -22734, -17703, -24686, -15237, -15257, -15253, -15261, -15251, -15236, -25287, 18733, -15324, -15320,};

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (request_time != m_request_time) {
                    return;
                }
                Status status = Status.BIND_SUCCESS;
                // Stops the timer so it cannot report a timeout later; cancelling also ends the
                // Timer's thread.
                m_timer.cancel();
                String error_msg;
                // A network can arrive after the deadline has passed. For example, a timeout of
                // 3.0 with a network after 3500 ms gives 3.5 > 3.0, so a timeout is reported
                // instead of binding.
                if ((System.currentTimeMillis() - m_request_time) / 1000.0 > m_timeout) {
                    status = Status.REQUEST_TIMEOUT;
                    error_msg = decodeString(0, 4, -15676);
                } else {
                    // Wraps the stored descriptor and binds that socket so its traffic goes
                    // over this network. An IOException becomes BIND_FAILED, with the
                    // exception message appended to a decoded prefix.
                    try (ParcelFileDescriptor pfile = ParcelFileDescriptor.fromFd(m_socket_fd)) {
                        network.bindSocket(pfile.getFileDescriptor());
                        error_msg = "";
                    } catch (IOException e) {
                        e.printStackTrace();
                        error_msg = decodeString(4, 16, -15352) + e.getMessage();
                        status = Status.BIND_FAILED;
                    }
                }
                onBindSocketToNetWork(status, error_msg);
            }

            private static String decodeString(int start, int len, int key) {
                char[] data = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    data[i] = (char) (encodedData[start + i] ^ key);
                }
                return new String(data);
            }
        };
        cm.requestNetwork(builder.build(), m_network_callback);
    }

    /**
     * Entry point for a bind request. Any earlier timer is cancelled and the flag is cleared for
     * the new request.
     */
    public void bindSocketToNetWork(JSONObject message) {
        if (m_timer != null) {
            m_timer.cancel();
        }
        m_has_return = false;
        try {
            m_socket_fd = message.getInt(decodeString(148, 156, -6125));
            m_network_type = message.getInt(decodeString(156, 163, -9348));
            // A missing or mistyped field stops here and reports PARAMETER_ERROR before any timer
            // is started.
            m_timeout = message.getDouble(decodeString(163, 170, -11722));
        } catch (JSONException e) {
            String error_msg = decodeString(170, 176, -12394) + e.getMessage();
            onBindSocketToNetWork(Status.PARAMETER_ERROR, error_msg);
            return;
        }

        // Fires once after the timeout and reports REQUEST_TIMEOUT, unless a result has already
        // been sent.
        m_timer = new Timer();
        m_timer.schedule(new TimerTask() {
            private static short[] encodedData = {8371, -14586, 9921, -12622,};

            @Override
            public void run() {
                onBindSocketToNetWork(Status.REQUEST_TIMEOUT, decodeString(0, 4, -21692));
            }

            private static String decodeString(int start, int len, int key) {
                char[] data = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    data[i] = (char) (encodedData[start + i] ^ key);
                }
                return new String(data);
            }
        }, (long) (m_timeout * 1000));
        // Recorded before _bindSocket starts the request, so onAvailable always measures from a
        // start time that has been set.
        m_request_time = System.currentTimeMillis();
        _bindSocket();
    }

    /**
     * Stores both flags and sends them with a decoded type string. Unlike bind results, there is
     * no once-only guard here, so every call sends a report.
     */
    private void onListenNetworkStatus(boolean wifi_on, boolean cellular_on) {
        m_wifi_on = wifi_on;
        m_cellular_on = cellular_on;
        JSONObject responseMsg = new JSONObject();
        try {
            responseMsg.put(decodeString(111, 117, -26969), decodeString(117, 136, -29294));
            responseMsg.put(decodeString(136, 140, -19920), wifi_on);
            responseMsg.put(decodeString(140, 148, -30904), cellular_on);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, responseMsg.toString());
        NativeInterface.NativeOnJsonCallback(responseMsg.toString());
    }

    /**
     * Registers the listeners only on the first call; a non-null m_telephonyManager marks that
     * registration has already happened.
     */
    public void listenNetWorkStatus(JSONObject message) {
        if (m_telephonyManager != null) {
            return;
        }
        m_telephonyManager = (TelephonyManager) m_context.getSystemService(decodeString(176, 181, 2711));
        PhoneStateListener listener = new PhoneStateListener() {
            private static short[] encodedData = {-19927, -19928, -19948, -19933, -19931, -19933, -19921, -19920, -19933, -19844, -19866, -19854, -19967,};

            @Override
            public void onDataConnectionStateChanged(int state) {
                super.onDataConnectionStateChanged(state);
                Log.d(TAG, decodeString(0, 13, -19898) + state);
                // Data connection state 2 is reported as cellular on and any other state as off.
                // Wi-Fi keeps its last stored value.
                onListenNetworkStatus(m_wifi_on, state == 2);
            }

            private static String decodeString(int start, int len, int key) {
                char[] data = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    data[i] = (char) (encodedData[start + i] ^ key);
                }
                return new String(data);
            }
        };
        m_telephonyManager.listen(listener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(decodeString(181, 216, 6118));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            private static short[] encodedData = {29187, 29196, 29190, 29200, 29197, 29195, 29190, 29260, 29196, 29191, 29206, 29260, 29205, 29195, 29188, 29195, 29260, 29237, 29227, 29220, 29227, 29245, 29233, 29238, 29219, 29238, 29223, 29245, 29217, 29226, 29219, 29228, 29221, 29223, 29222, 29379, 29405, 29394, 29405, 29419, 29383, 29376, 29397, 29376, 29393, 29118, 29119, 29059, 29108, 29106, 29108, 29112, 29095, 29108, 29163, 29169, 29062, 29112, 29111, 29112, 5883, 1588, 24636, 24637, 24577, 24630, 24624, 24630, 24634, 24613, 24630, 24681, 24691, 24580, 24634, 24629, 24634, 13244, 5499, 32160, 32161, 32157, 32170, 32172, 32170, 32166, 32185, 32170, 32245, 32239, 32152, 32166, 32169, 32166, 8911, 10720, 13282, 31014, 31015, 31003, 31020, 31018, 31020, 31008, 31039, 31020, 31091, 31081, 31006, 31008, 31023, 31008, 9403, 10298, -4956, 25532, 25533, 25473, 25526, 25520, 25526, 25530, 25509, 25526, 25577, 25587, 25476, 25530, 25525, 25530, 12960, -2498, 11774,};

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the one decoded action is handled, the same action that was added to the
                // filter. A missing state extra reads as 0.
                if (decodeString(0, 35, 29282).equals(action)) {
                    int wifiState = intent.getIntExtra(decodeString(35, 45, 29364), 0);
                    // Only the final DISABLED and ENABLED states send a report; the transitional
                    // and unknown states are only logged.
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            Log.d(TAG, decodeString(115, 133, 25555));
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            Log.d(TAG, decodeString(97, 115, 31049));
                            onListenNetworkStatus(false, m_cellular_on);
                            break;
                        case WifiManager.WIFI_STATE_ENABLING:
                            Log.d(TAG, decodeString(79, 97, 32207));
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            Log.d(TAG, decodeString(62, 79, 24659));
                            onListenNetworkStatus(true, m_cellular_on);
                            break;
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            Log.d(TAG, decodeString(45, 62, 29137));
                            break;
                    }
                }
            }

            private static String decodeString(int start, int len, int key) {
                char[] data = new char[len - start];
                for (int i = 0; i < len - start; i++) {
                    data[i] = (char) (encodedData[start + i] ^ key);
                }
                return new String(data);
            }
        };
        // Registered without a handler, so the receiver's onReceive runs on the app's main thread.
        m_context.registerReceiver(receiver, filter);
    }

    /**
     * XORs each entry of encodedData with key, from start up to but not including the second
     * argument, so (74, 80) yields six chars.
     */
    private static String decodeString(int start, int len, int key) {
        char[] data = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            data[i] = (char) (encodedData[start + i] ^ key);
        }
        return new String(data);
    }
}
