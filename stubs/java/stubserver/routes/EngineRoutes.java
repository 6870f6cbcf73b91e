/*
 * Stand-in for the servers of the UniSDK core and the engine glue:
 * - the HTTP-DNS service: its anycast address list (Base64 of a JSON list, at the path of the
 *   party.httpdns.entry setting) names this machine, and each host query is answered with this
 *   machine's loopback addresses and a ttl;
 * - the CC live message address service: it names the web socket server of the setting
 *   party.websocket (host:port, this machine).
 * The paths, JSON keys and values are taken at run time from the project's own classes
 * (HttpDnsServer, HttpDnsHandler, AddressManager), which the requests come from.
 */
package stubserver.routes;

import stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class EngineRoutes {
    /** The addresses the DNS service gives for every host: this machine. */
    public static final List<String> HOST_ADDRESSES = Arrays.asList("127.0.0.1", "127.0.0.2");
    /** Seconds a DNS answer lives. */
    public static final int TTL = 600;

    public static void install(StubServer s) throws Exception {
        s.route(new URL(entryUrl()).getPath(), EngineRoutes::answerAnycastList);
        s.route(dnsQueryPath(), EngineRoutes::answerHostQuery);
        s.route(new URL(key("com.ZenviVex.AddressManager", 29, 75, -3689)).getPath(), EngineRoutes::answerCcAddress);
    }

    /** One string from a project class's own table (its static decode(int, int, int)). */
    private static String key(String className, int start, int end, int mask) throws Exception {
        Method m = Class.forName(className).getDeclaredMethod("decode", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, mask);
    }

    private static String entryUrl() throws Exception {
        return (String) Class.forName("com.netease.ntunisdk.core.httpdns.Consts").getField("HTTP_DNS_ENTRY_URL").get(null);
    }

    /** The path of the DNS query the handler sends to an anycast address. */
    public static String dnsQueryPath() throws Exception {
        String handler = "com.netease.ntunisdk.core.httpdns.dns.HttpDnsHandler";
        return new URL(key(handler, 28, 36, 5395) + "127.0.0.1" + key(handler, 36, 39, 2827)).getPath();
    }

    /** The anycast address list: this machine only. */
    private static StubServer.Reply answerAnycastList(StubServer.Call call) throws Exception {
        String list = new JSONObject()
                .put(key("com.netease.ntunisdk.core.httpdns.dns.HttpDnsServer$AnycastIpList", 0, 8, 3161), new JSONArray().put("127.0.0.1"))
                .toString();
        return StubServer.Reply.text(200, Base64.getEncoder().encodeToString(list.getBytes(StandardCharsets.UTF_8)));
    }

    /** A host query: the host echoed, its ttl and this machine's addresses. */
    private static StubServer.Reply answerHostQuery(StubServer.Call call) throws Exception {
        String handler = "com.netease.ntunisdk.core.httpdns.dns.HttpDnsHandler";
        String hostParam = key(handler, 22, 28, 15997);
        String host = null;
        for (String pair : call.query == null ? new String[0] : call.query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(hostParam)) {
                host = java.net.URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        if (!call.path.equals(dnsQueryPath()) || host == null || host.isEmpty()) {
            return StubServer.Reply.text(404, "no route for " + call.path);
        }
        String result = handler + "$HostAddressResult";
        JSONObject reply = new JSONObject()
                .put(key(result, 0, 6, 7963), host)
                .put(key(result, 6, 9, 9159), TTL)
                .put(key(result, 9, 14, 4307), new JSONArray(HOST_ADDRESSES));
        return StubServer.Reply.json(reply.toString());
    }

    /** The CC message servers: the web socket server of this machine. */
    private static StubServer.Reply answerCcAddress(StubServer.Call call) throws Exception {
        String manager = "com.ZenviVex.AddressManager";
        JSONObject data = new JSONObject()
                .put(key(manager, 10, 19, 11230), new JSONArray().put(System.getProperty("party.websocket", "127.0.0.1")));
        JSONObject reply = new JSONObject()
                .put(key(manager, 0, 4, 11410), key(manager, 8, 10, 15857))
                .put(key(manager, 4, 8, 13501), data);
        return StubServer.Reply.json(reply.toString());
    }
}
