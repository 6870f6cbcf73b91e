/*
 * Opens an HttpURLConnection to a URL through a network that has cellular transport and internet
 * capability, using Android's ConnectivityManager. The constructor either reuses a Network
 * captured earlier in the static currentNetwork, or it requests a network and opens the connection
 * in the callback once the system offers one. That callback runs later, so callers read the result
 * through awaitConnection, which polls the connection field for up to two seconds. currentNetwork,
 * bindPending and networkCallback are static, so every instance shares the captured network and
 * the latest callback.
 */
package com.sdk.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.sdk.report.SdkConfig;
import com.sdk.util.Logger;

/**
 * Class to open a connection to a url through a specific network
 **/

@SuppressLint("NewApi")
public class NetworkConnection {

    private static short[] encoded = {1338, 1334, 1335, 1335, 1340, 1338, 1325, 1328, 1327, 1328, 1325, 1312, 1857, 1869,
            1871, 1804, 1873, 1862, 1865, 1804, 1859, 1804, 1859};
    public static String logTag = decode(12, 23, 1826);
    public static Boolean debugEnabled = SdkConfig.isDebug;
    public ConnectivityManager connectivityManager;
    /**
     * Stays null until a Network opens it, and also stays null if openConnection throws, because
     * those IOExceptions are swallowed.
     */
    public volatile HttpURLConnection connection;
    /**
     * While this is true, the constructor ignores currentNetwork and requests a fresh network,
     * resetting the flag to false on that path.
     */
    public static boolean bindPending = false;
    public static Network currentNetwork;
    public static ConnectivityManager.NetworkCallback networkCallback;

    // wait up to 2 sec for the connection to be initialized; returns null if it is not available by then
    public HttpURLConnection awaitConnection() {

        long currentTime = System.currentTimeMillis();

        
        // Spins without sleeping and rereads the field the callback writes; if the callback fires
        // at 300 ms, that connection is returned then, otherwise null comes back at the limit.
        while ((System.currentTimeMillis() - currentTime > 2000) == false) {
            if (connection != null) {
                return connection;
            }
        }
        return null;
    }

    // decodes the given range of the encoded table with the key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    
    public NetworkConnection(Context context, final URL url) {
        connectivityManager = (ConnectivityManager) context.getSystemService(decode(0, 12, 1369));

        try {
            if (currentNetwork != null && bindPending == false) {
                try {
                    // Reuse path: the connection is opened here at once, so awaitConnection
                    // returns immediately unless this call threw.
                    connection = (HttpURLConnection) currentNetwork.openConnection(url);
                } catch (IOException e) {
                }
            } else {
                bindPending = false;
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Saving the network lets later instances skip the request and open their
                        // connection directly on it.
                        currentNetwork = network;
                        try {
                            connection = (HttpURLConnection) network.openConnection(url);
                        } catch (IOException e) {
                        }
                    }
                };

                requestInternetNetwork(networkCallback);
            }
        } catch (Exception e) {
            Logger.logError(logTag, e.toString(), debugEnabled);
        }

    }

    /**
     * Leaves connectivityManager null, so requestInternetNetwork on such an instance does nothing.
     */
    public NetworkConnection() {
    }

    public void requestInternetNetwork(ConnectivityManager.NetworkCallback defaultNetworkCallback) {
        NetworkRequest.Builder networkRequest = new NetworkRequest.Builder();
        networkRequest.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // With cellular transport required, the callback fires only for a network that has
        // cellular transport, whatever the default network is.
        networkRequest.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest cellRequest = networkRequest.build();
        if (connectivityManager != null) {
            connectivityManager.requestNetwork(cellRequest, defaultNetworkCallback);
        }
    }

}
