/*
 * HTTP-DNS as the anti-addiction requests use it when a request fails (RequestRunner through
 * HttpDnsAgent, started by AntiAddiction.init): the first switch asks the stand-in DNS service
 * (after fetching its anycast list) and the URL then goes to a resolved address with its host
 * kept; the next switch is served from the cache, moving to the other address without a query.
 * The answer is also kept in the preferences, so that the next start loads it.
 */
package com.netease.ntunisdk.core.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.ntunisdk.core.httpdns.dns.HttpDnsMap;
import com.netease.ntunisdk.core.network.ResolveDnsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.routes.EngineRoutes;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsAgentTest {

    private static long dnsQueries(StubServer server) throws Exception {
        String query = "GET " + EngineRoutes.dnsQueryPath();
        return server.requests().stream().filter(r -> r.startsWith(query) && r.contains("dns-a.unisdk.local")).count();
    }

    @Test
    public void aHostIsResolvedByTheDnsServiceAndThenServedFromTheCache() throws Exception {
        StubServer server = StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://dns-a.unisdk.local/aas/v1/enter";
        HttpDnsAgent.initHttpDns(context, "https://dns-a.unisdk.local/aas/");

        assertTrue(HttpDnsAgent.switchDnsMode(context, url));
        assertEquals(1, dnsQueries(server));
        ResolveDnsResult first = HttpDnsAgent.resolveDnsResult(url);
        assertTrue(EngineRoutes.HOST_ADDRESSES.contains(first.ip));
        assertEquals("https://" + first.ip + "/aas/v1/enter", first.url);
        assertEquals("dns-a.unisdk.local", first.host);

        assertTrue("the next address comes from the cache", HttpDnsAgent.switchDnsMode(context, url));
        assertEquals(1, dnsQueries(server));
        ResolveDnsResult second = HttpDnsAgent.resolveDnsResult(url);
        assertTrue(EngineRoutes.HOST_ADDRESSES.contains(second.ip));
        assertNotEquals(first.ip, second.ip);

        HttpDnsEntry kept = HttpDnsMap.load(context).records.get("dns-a.unisdk.local");
        assertEquals("the next start loads the answer", first.ip, kept.getCurrentIp());
        assertTrue(kept.isIpPrior && kept.nextIpValid());
    }
}
