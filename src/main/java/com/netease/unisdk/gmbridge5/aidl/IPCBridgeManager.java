/*
 * Client side of the link to GMRemoteService: it binds to the service, registers a callback and
 * relays messages both ways. bindService starts the binding. Once onServiceConnected fires, the
 * proxy is stored in iRemoteService, a death link is attached and iRemoteCallback is registered.
 * From then on send forwards strings to the service, while call receives strings from it and hands
 * them to the UniSDK instance. iRemoteService is the shared state; it is cleared on disconnect or
 * unbind, which turns send into a no-op until the next connection, which registers the callback
 * again.
 */
package com.netease.unisdk.gmbridge5.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.gmbridge5.IRemoteCallback;
import com.netease.unisdk.gmbridge5.IRemoteService;
import com.netease.unisdk.gmbridge5.log.NgLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一管理与GMRemoteService的通信,发送,接收
 */

public class IPCBridgeManager {

    // 编码后的字符串数据，由decode按区间和密钥还原
    private static short[] encoded = {23712, 23722, 23704, 23717, 23733, 23726, 23715, 23712, 23714, 23780, 23726,
            23735, 23716};

    private static final String TAG = decode(0, 13, 23751);

    /**
     * Null until onServiceConnected runs, and null again after a disconnect or unbind; send checks
     * it before every call.
     */
    private IRemoteService iRemoteService;

    /**
     * Invoked from the service process on a binder thread; each message is routed by its operation
     * field to one of two SDK entry points.
     */
    IRemoteCallback.Stub iRemoteCallback = new IRemoteCallback.Stub() {
        private static short[] encoded = {23498, 23496, 23493, 23493, 23433, 23443, 23433, 23433, 23747, 23753, 23803,
                23750, 23766, 23757, 23744, 23747, 23745, 23687, 23757, 23764, 23751, 26100, 26088, 26098, 26101,
                26084, 26082, 32150, 32156, 32147, 32131, 32152, 32149, 32150, 32148};

        @Override
        public void call(String message) {
            String s = decode(0, 8, 23465);
            s += message;
            NgLog.d(decode(8, 21, 23716), s);
            try {
                SdkBase sdk = (SdkBase) SdkMgr.getInst();
                // With no SDK instance the message is dropped before it is parsed.
                if (sdk == null) {
                    return;
                }
                JSONObject json = new JSONObject(message);
                // optString gives an empty string when the key is missing, so such messages always
                // go to extendFuncCall.
                String oper = json.optString(decode(21, 27, 25991));
                if (decode(27, 35, 32241).equals(oper)) {
                    sdk.ntExtendFunc(message);
                } else {
                    sdk.extendFuncCall(message);
                }
            } catch (JSONException e) {
                // A non-JSON message only has its stack trace printed and is not forwarded.
                e.printStackTrace();
            }
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        private static short[] encoded = {-22925, -22919, -22965, -22922, -22938, -22915, -22928, -22925, -22927,
                -22985, -22915, -22940, -22921, -18164, -18163, -18128, -18170, -18159, -18155, -18166, -18176,
                -18170, -18144, -18164, -18163, -18163, -18170, -18176, -18153, -18170, -18169, -17699, -17705,
                -17691, -17704, -17720, -17709, -17698, -17699, -17697, -17767, -17709, -17718, -17703, -23388,
                -23387, -23400, -23378, -23367, -23363, -23390, -23384, -23378, -23409, -23390, -23368, -23384,
                -23388, -23387, -23387, -23378, -23384, -23361, -23378, -23377};

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            NgLog.d(decode(0, 13, -23020), decode(13, 31, -18077));
            iRemoteService = IRemoteService.Stub.asInterface(service);
            try {
                // linkToDeath and register share one try block, so if the death link fails the
                // callback is never registered.
                iRemoteService.asBinder().linkToDeath(deathRecipient, 0);
                iRemoteService.register(iRemoteCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            NgLog.d(decode(31, 44, -17734), decode(44, 65, -23349));
            if (iRemoteService != null) {
                // Uses the same recipient and flags that linkToDeath received in
                // onServiceConnected.
                iRemoteService.asBinder().unlinkToDeath(deathRecipient, 0);
            }
            // iRemoteCallback stays, so the reconnection that Android makes for a restarted
            // service registers it with the new service.
            iRemoteService = null;
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        private static short[] encoded = {-27070, -27064, -27014, -27065, -27049, -27060, -27071, -27070, -27072,
                -27130, -27060, -27051, -27066, -16469, -16480, -16473, -16467, -16468, -16453, -16499, -16480,
                -16468, -16467};

        @Override
        public void binderDied() {
            // Only logs; iRemoteService keeps the dead proxy until onServiceDisconnected clears
            // it, and a send in between fails with a RemoteException that send catches.
            NgLog.e(decode(0, 13, -27099), decode(13, 23, -16439));
        }

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    };

    public void bindService(Context context) {
        Intent intent = new Intent(context, GMRemoteService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
        // arrive later on the main thread, so a send made right after this call is still dropped.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        // Must follow a successful bindService with the same connection, or Android throws
        // IllegalArgumentException; the proxy is cleared here because onServiceDisconnected is
        // not called for an explicit unbind, and the callback stays for a later bindService.
        context.unbindService(connection);
        iRemoteService = null;
    }

    public void send(String message) {
        // Before a connection or after a disconnect the message is silently dropped; nothing is
        // queued.
        if (iRemoteService != null) {
            try {
                iRemoteService.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds end minus start chars by XORing this class's table, from start inclusive to end
     * exclusive, with key; each anonymous class has its own table and its own copy of this
     * routine.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
