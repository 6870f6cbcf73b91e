/*
 * Told by NetworkRequester how getting a route for a request went: the route (a Network on API
 * 21+, null for the host-route path) with the time it took, no route, or no answer in time.
 */
package cn.com.chinatelecom.account.api.network;

import android.net.Network;

public interface NetworkStateListener {
    void onNetworkAvailable(Network network, long elapsed);

    void onNetworkUnavailable(long elapsed);

    void onConnectTimeout();
}
