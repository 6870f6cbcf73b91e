/*
 * Stand-in for the phone's mobile data (a device, not rebuilt): Robolectric's ConnectivityManager
 * with the cellular network that a phone with mobile data on hands to each request for one. While
 * mobile data is on (turnOn), every requestNetwork that asks for cellular transport gets
 * onAvailable with that network, from another thread, as Android calls back; turnOff takes the
 * network away again (onLost to the callbacks it was handed to). The network's connections open
 * over this machine's network; once mobile data is off they fail, as on a lost network. Off at
 * the start. Registered as a shadow in robolectric.properties.
 */
package stubdevice;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(ConnectivityManager.class)
public class MobileData extends ShadowConnectivityManager {
    /** Id of the cellular network; Robolectric's own networks have others. */
    private static final int NET_ID = 700;

    private static volatile boolean on;

    /** The callbacks that were handed the network, told when it is lost. */
    private static final Set<ConnectivityManager.NetworkCallback> handed = ConcurrentHashMap.newKeySet();

    /** The cellular network: its connections open over this machine's network while mobile data is on. */
    private static final class CellularNetwork extends Network {
        CellularNetwork() {
            super(NET_ID);
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            if (!on) {
                throw new SocketException("mobile data is off: network " + NET_ID + " is lost");
            }
            return url.openConnection();
        }
    }

    private static Network cellular;

    private static synchronized Network cellular() {
        if (cellular == null) {
            cellular = new CellularNetwork();
        }
        return cellular;
    }

    /** Mobile data on, as the player turns it on. */
    public static void turnOn() {
        on = true;
    }

    /** Mobile data off: the network is lost to everyone it was handed to. */
    public static void turnOff() {
        on = false;
        for (ConnectivityManager.NetworkCallback callback : handed) {
            callback.onLost(cellular());
        }
        handed.clear();
    }

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, final ConnectivityManager.NetworkCallback callback) {
        super.requestNetwork(request, callback);
        if (!on || !request.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // still wanted: not unregistered meanwhile, and mobile data still on
                if (on && getNetworkCallbacks().contains(callback)) {
                    handed.add(callback);
                    callback.onAvailable(cellular());
                }
            }
        }, "mobile-data").start();
    }

    @Implementation
    @Override
    protected void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        handed.remove(callback);
        super.unregisterNetworkCallback(callback);
    }

    /** The cellular network is a connected mobile network while mobile data is on, unknown after. */
    @Implementation
    @Override
    protected NetworkInfo getNetworkInfo(Network network) {
        if (network instanceof CellularNetwork) {
            return on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                    TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED) : null;
        }
        return super.getNetworkInfo(network);
    }
}
