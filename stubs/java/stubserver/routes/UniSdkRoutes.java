/*
 * Stand-in for the UniSDK anti-addiction server (the game points the API prefix at <server>/aas):
 * it keeps each player's play time of the day and answers the play-time events by its rule, a
 * daily allowance (dailySeconds). ENTER opens a role session with a new serial and the seconds
 * left, TIMING reports the seconds left of the running session, QUIT adds the session's online
 * time to the player's day. Other calls (config, state queries) are answered as allowed. The
 * JSON keys are taken at run time from the project's own request classes.
 * It also stands in for the main channel's order index (the game points its order-index URL at
 * <server>/unisdk/order/index): each order is indexed under a new order id; and for the pay-channel
 * settings (base URL <server>/unisdk/paychannel/): for the registered channel that the request
 * names it answers the channel that pays for it (payChannels, by default the channel itself), and
 * code 404 when the request names none.
 */
package stubserver.routes;

import stubserver.StubServer;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UniSdkRoutes {
    /** Play time a player gets each day, in seconds. */
    public static volatile long dailySeconds = 5400;
    /** Seconds each player (by sdk uid) has played today, counted from QUIT reports. */
    public static final Map<String, Long> playedSeconds = new ConcurrentHashMap<String, Long>();
    /** Open sessions: serial -> {sdk uid, start time in ms}. */
    private static final Map<String, Object[]> sessions = new ConcurrentHashMap<String, Object[]>();
    private static final AtomicInteger serials = new AtomicInteger();

    /** Which channel pays for a channel's orders, where it is not the channel itself. */
    public static final Map<String, String> payChannels = new ConcurrentHashMap<String, String>();

    public static void install(StubServer s) {
        s.route("/aas/", UniSdkRoutes::answerAas);
        s.route("/unisdk/order/", UniSdkRoutes::answerOrderIndex);
        s.route("/unisdk/paychannel/", UniSdkRoutes::answerPayChannel);
    }

    /** The pay-channel settings of the registered channel that the request's URL names. */
    private static StubServer.Reply answerPayChannel(StubServer.Call call) throws Exception {
        Object main = Class.forName("com.netease.ntunisdk.base.SdkMgr").getMethod("getInst").invoke(null);
        Map<?, ?> plugins = (Map<?, ?>) main.getClass().getMethod("getSdkInstMap").invoke(main);
        List<Object> known = new ArrayList<Object>(plugins.keySet());
        known.add(main.getClass().getMethod("getChannel").invoke(main));
        String channel = null;
        for (String part : (call.path + "?" + call.query).split("[/?&=]")) {
            if (known.contains(part)) {
                channel = part;
            }
        }
        Method key = Class.forName("com.netease.ntunisdk.base.PayChannelManager")
                .getDeclaredMethod("decode", short[].class, int.class, int.class, int.class);
        key.setAccessible(true);
        Field table = key.getDeclaringClass().getDeclaredField("CALLBACK_ENCODED");
        table.setAccessible(true);
        JSONObject reply = new JSONObject();
        reply.put((String) key.invoke(null, table.get(null), 39, 43, 8922), channel == null ? 404 : 200);
        if (channel != null) {
            String payer = payChannels.get(channel);
            reply.put((String) key.invoke(null, table.get(null), 43, 53, 7224), payer == null ? channel : payer);
        }
        return StubServer.Reply.json(reply.toString());
    }

    /** One key from a project class's own key table (static method name(int, int, int)). */
    private static String key(String className, String method, int start, int end, int mask) throws Exception {
        Method m = Class.forName(className).getDeclaredMethod(method, int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, mask);
    }

    /** Order ids handed out by the order index. */
    private static final AtomicInteger orderIds = new AtomicInteger();

    /** One key of the order-index reply, from the main channel's index callback's own key table. */
    private static String indexReplyKey(int start, int end, int mask) throws Exception {
        for (int i = 1; i < 10; i++) {
            Class<?> c;
            try {
                c = Class.forName("com.netease.ntunisdk.NeteaseBase$" + i);
            } catch (ClassNotFoundException e) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("decodeCallbackString")) {
                    java.lang.reflect.Constructor<?> k = c.getDeclaredConstructors()[0];
                    k.setAccessible(true);
                    m.setAccessible(true);
                    return (String) m.invoke(k.newInstance(new Object[k.getParameterTypes().length]), start, end, mask);
                }
            }
        }
        return null;
    }

    /** The main channel's order index: code 200 and the order id the order is paid under. */
    private static StubServer.Reply answerOrderIndex(StubServer.Call call) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put(indexReplyKey(47, 51, 9914), 200);
        reply.put(indexReplyKey(63, 68, 887), "order-" + orderIds.incrementAndGet());
        return StubServer.Reply.json(reply.toString());
    }

    private static String requestKey(int start, int end, int mask) throws Exception {
        return key("com.netease.ntunisdk.aas.event.AntiAddictionRequest", "decodeString", start, end, mask);
    }

    private static String quitKey(int start, int end, int mask) throws Exception {
        return key("com.netease.ntunisdk.aas.event.QuitEventPost", "decodeString", start, end, mask);
    }

    private static String queryKey(int start, int end, int mask) throws Exception {
        return key("com.netease.ntunisdk.aas.event.ConfigRequest", "decodeString", start, end, mask);
    }

    private static StubServer.Reply answerAas(StubServer.Call call) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put(requestKey(13, 17, 4927), 200);
        reply.put(requestKey(17, 24, 7001), 0);
        // rules dialog type 2: the rules are not shown again
        reply.put(requestKey(60, 75, 6750), 2);
        if (!"POST".equals(call.method)) {
            // a state query: result code 200, state 0 (play goes on)
            reply.put(queryKey(68, 77, 8297), 200);
            reply.put(queryKey(77, 86, 6651), 0);
            return StubServer.Reply.json(reply.toString());
        }
        JSONObject body = new JSONObject(new String(call.body, StandardCharsets.UTF_8));
        String uid = body.optString(requestKey(226, 232, 23935));
        String serial = body.optString(requestKey(273, 286, 26236));
        long played = playedSeconds.containsKey(uid) ? playedSeconds.get(uid) : 0L;
        if (serial.isEmpty()) {
            // ENTER: a new session with what is left of the day
            serial = "sn" + serials.incrementAndGet();
            sessions.put(serial, new Object[]{uid, System.currentTimeMillis()});
            reply.put(requestKey(43, 60, 507), Math.max(0L, dailySeconds - played));
            reply.put(requestKey(111, 118, 8390), serial);
            reply.put(requestKey(118, 135, 517), "Your play time for today is nearly up.");
        } else if (body.has(quitKey(12, 23, 32373))) {
            // QUIT: the session's online time counts against the day
            sessions.remove(serial);
            playedSeconds.put(uid, played + body.optLong(quitKey(23, 34, 29803)));
        } else {
            // TIMING: the day's allowance less what this session has run so far
            Object[] session = sessions.get(serial);
            long running = session == null ? 0L : (System.currentTimeMillis() - (Long) session[1]) / 1000L;
            reply.put(requestKey(43, 60, 507), Math.max(0L, dailySeconds - played - running));
            reply.put(requestKey(111, 118, 8390), serial);
        }
        return StubServer.Reply.json(reply.toString());
    }
}
