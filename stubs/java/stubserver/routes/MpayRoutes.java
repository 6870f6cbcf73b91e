/*
 * Stand-in for the mpay account and pay server (a sign-in and billing service, not rebuilt).
 * Sign-in (the password login of LoginRequest) lets a known account through and refuses a wrong
 * password or an unknown name with an error reply; order initialisation (OrderInitRequest)
 * answers the order unpaid, with no pay channel offered.
 * Paths, parameter names and reply keys are never written here: they are read at run time from
 * the project's own classes, the server base from MpayUrls.getServerUrl(), each path from the
 * url a request object is built with, and each key from the request class's own decode method
 * with the slice that class's code reads. When the mpay classes are absent nothing is installed.
 */
package stubserver.routes;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MpayRoutes {
    private static final String BASE_REQUEST = "com.netease.mpay.server.request.ServerRequest";
    private static final String LOGIN_REQUEST = "com.netease.mpay.server.request.LoginRequest";
    private static final String ORDER_INIT_REQUEST = "com.netease.mpay.server.request.OrderInitRequest";

    /** The accounts the stand-in knows: name to password. */
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<String, String>();

    /** Sign-ins so far: each account name that was let through, with the token made for it. */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

    /** Makes the account known to the stand-in's sign-in. */
    public static void addAccount(String name, String password) {
        ACCOUNTS.put(name, password);
    }

    /** The token made at the account's last sign-in, or null. */
    public static String tokenOf(String name) {
        return SESSIONS.get(name);
    }

    public static void install(StubServer s) {
        String base;
        try {
            Class<?> urls = Class.forName("com.netease.mpay.MpayUrls");
            base = new URL((String) urls.getMethod("getServerUrl").invoke(null)).getPath();
            if (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            Object login = Class.forName(LOGIN_REQUEST)
                    .getConstructor(String.class, String.class, String.class, boolean.class)
                    .newInstance(null, null, null, true);
            s.route(base + urlOf(login), MpayRoutes::login);
            // The order's URL is built around the order id: the route takes its fixed head.
            s.route(base + key(ORDER_INIT_REQUEST, 0, 7, 7964), MpayRoutes::orderInit);
        } catch (ReflectiveOperationException | java.net.MalformedURLException | LinkageError absent) {
            // the mpay part is not in this build: no routes
        }
    }

    /** Password sign-in: the three flags LoginRequest.parseLogin reads, or an error reply. */
    private static StubServer.Reply login(StubServer.Call call) throws Exception {
        Map<String, String> form = form(call.bodyText());
        String name = form.get(key(LOGIN_REQUEST, 62, 71, 7947));
        String password = form.get(key(LOGIN_REQUEST, 71, 77, 2644));
        if (name == null || password == null || !password.equals(ACCOUNTS.get(name))) {
            return error(1001, "wrong account name or password");
        }
        SESSIONS.put(name, java.util.UUID.randomUUID().toString().replace("-", ""));
        JSONObject reply = new JSONObject();
        reply.put(key(LOGIN_REQUEST, 33, 43, 524), false);
        reply.put(key(LOGIN_REQUEST, 43, 52, 3065), false);
        reply.put(key(LOGIN_REQUEST, 52, 62, 9547), 0);
        return StubServer.Reply.json(reply.toString());
    }

    /** Order initialisation: the order as OrderInitRequest.parseOrderInit reads it, unpaid. */
    private static StubServer.Reply orderInit(StubServer.Call call) throws Exception {
        String head = key(ORDER_INIT_REQUEST, 0, 7, 7964);
        String rest = call.path.substring(call.path.indexOf(head) + head.length());
        int end = rest.indexOf(key(ORDER_INIT_REQUEST, 7, 15, 4946));
        String orderId = end < 0 ? rest : rest.substring(0, end);
        Map<String, String> form = form(call.query);
        String productId = form.get(key(ORDER_INIT_REQUEST, 320, 322, 8681));

        JSONObject data = new JSONObject();
        data.put(key(ORDER_INIT_REQUEST, 24, 28, 8801), orderId);
        JSONObject product = new JSONObject();
        product.put(key(ORDER_INIT_REQUEST, 33, 43, 4425), productId == null ? "" : productId);
        product.put(key(ORDER_INIT_REQUEST, 43, 48, 6215), productId == null ? "" : productId);
        product.put(key(ORDER_INIT_REQUEST, 48, 62, 8895), "");
        product.put(key(ORDER_INIT_REQUEST, 62, 77, 1425), String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject reply = new JSONObject();
        reply.put(key(ORDER_INIT_REQUEST, 20, 24, 969), data);
        reply.put(key(ORDER_INIT_REQUEST, 28, 33, 8052), product);
        reply.put(key(ORDER_INIT_REQUEST, 95, 112, 4960), 0);
        reply.put(key(ORDER_INIT_REQUEST, 112, 137, 4943), 0);
        // No pay channel: the billing stand-in takes no payment, so the order stays unpaid.
        reply.put(key(ORDER_INIT_REQUEST, 137, 148, 7138), new JSONArray());
        return StubServer.Reply.json(reply.toString());
    }

    /** An error reply as ServerRequest.parseError reads it, with a status that is no success. */
    private static StubServer.Reply error(int code, String message) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put(key(BASE_REQUEST, 48, 52, 8930), String.valueOf(code));
        reply.put(key(BASE_REQUEST, 52, 58, 8326), message);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        return new StubServer.Reply(400, "application/json; charset=utf-8", body);
    }

    /** A string of the class's own table: its decode method with the slice its code reads. */
    private static String key(String className, int start, int end, int mask) throws ReflectiveOperationException {
        Method decode = Class.forName(className).getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, start, end, mask);
    }

    /** The relative url a request object was built with (ServerRequest.url). */
    private static String urlOf(Object request) throws ReflectiveOperationException {
        Field url = Class.forName(BASE_REQUEST).getDeclaredField("url");
        url.setAccessible(true);
        return (String) url.get(request);
    }

    /** The pairs of a form body or query. */
    private static Map<String, String> form(String text) throws Exception {
        Map<String, String> pairs = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            pairs.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return pairs;
    }
}
