/*
 * The door to HttpDNS for callers outside core: start the cache, switch a failing URL's host to
 * resolved addresses (the next address when one is already in use, else the cached ones, else a
 * fresh query), and give the resolved form of a URL.
 */
package com.netease.ntunisdk.core.httpdns;

import android.content.Context;

import com.netease.ntunisdk.core.httpdns.dns.HttpDns;
import com.netease.ntunisdk.core.httpdns.widget.Logging;
import com.netease.ntunisdk.core.network.ResolveDnsResult;

public class HttpDnsAgent {

    private HttpDnsAgent() {
    }

    /** Loads the cache and starts watching the network; apiPrefix is the API the caller will use. */
    public static void initHttpDns(Context context, String apiPrefix) {
        Logging.detail("initHttpDns for " + apiPrefix);
        HttpDns.getInstance().init(context);
    }

    /**
     * Makes url go to resolved addresses from now on; false when no address is left to try.
     * Queries the DNS service over the network when nothing is cached, so call it off the UI
     * thread.
     */
    public static boolean switchDnsMode(Context context, String url) {
        if (context == null) {
            return false;
        }
        HttpDns dns = HttpDns.getInstance();
        return dns.switchNextIp(context, url) || dns.setIpPrior(context, url) || dns.fetch(context, url, true);
    }

    /** url with its host replaced by the address in use, or null while url goes by its name. */
    public static ResolveDnsResult resolveDnsResult(String url) {
        return HttpDns.getInstance().resolve(url);
    }
}
