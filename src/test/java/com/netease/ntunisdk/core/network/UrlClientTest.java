/*
 * The core HTTP client: a request reaches the stand-in server through the party.server setting
 * and the answer comes back with its code and body; a server that cannot be reached gives a
 * UrlException.
 */
package com.netease.ntunisdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UrlClientTest {

    @Test
    public void fetchReachesTheServer() throws Exception {
        StubServer server = StubServer.start(0);
        server.route("/core-test/echo", call -> StubServer.Reply.json("{\"q\":\"" + call.query + "\"}"));
        ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        pairs.add(new KeyValuePair("a", "1"));
        UrlResponse response = FetchUrl.fetchUrl(new UrlRequest(UrlMethod.GET,
                "https://sdk.example.invalid/core-test/echo", null, pairs, null, 3000, 3000));
        assertEquals(200, response.code);
        assertEquals("{\"q\":\"a=1\"}", new String(response.content, "UTF-8"));
    }

    @Test
    public void unreachableServerGivesUrlException() throws Exception {
        String saved = System.getProperty("party.server");
        System.setProperty("party.server", "http://127.0.0.1:1");
        try {
            FetchUrl.fetchUrl(new UrlRequest(UrlMethod.GET, "https://sdk.example.invalid/x", null, null, null, 1000, 1000));
            fail("no exception");
        } catch (UrlException e) {
            assertEquals(UrlException.NO_CONNECTION, e.code);
        } finally {
            if (saved == null) {
                System.clearProperty("party.server");
            } else {
                System.setProperty("party.server", saved);
            }
        }
    }
}
