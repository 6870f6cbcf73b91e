/*
 * CC live messages from the program's start: Client comes up with the live plugin, the engine
 * hands it a registration (PluginCCLive.controlMsg), the message controller asks the stand-in
 * address service for the servers, connects its web socket to a local Java-WebSocket server on
 * 127.0.0.1 and registers there; a message the server sends comes back to the engine through
 * fetchMsg. A topic joined and left again goes to the server too, and the topics resent after a
 * reconnect keep the form the game gave them. The command names are the controller's own, read
 * at run time.
 */
package com.ZenviVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.neox.PluginBase;
import com.netease.neox.PluginCCLive;
import com.netease.party.Client;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CCMessagesTest {
    private static final String ROOM_MESSAGE = "{\"room\":7,\"text\":\"welcome\"}";

    /** The local message server: keeps the frames it gets and answers each with a room message. */
    static class MessageServer extends WebSocketServer {
        final List<String> frames = new CopyOnWriteArrayList<String>();
        final CountDownLatch started = new CountDownLatch(1);

        MessageServer() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onError(WebSocket conn, Exception ex) { }
        @Override public void onStart() { started.countDown(); }

        @Override
        public void onMessage(WebSocket conn, String message) {
            frames.add(message);
            conn.send(ROOM_MESSAGE);
        }
    }

    /** A name from the controller's own table, as its code reads it. */
    private static String name(int start, int end, int key) throws Exception {
        Method m = CCMsgController.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void aRegistrationConnectsTheWebSocketAndTheServersMessageReachesTheEngine() throws Exception {
        StubServer.start(0);
        MessageServer server = new MessageServer();
        server.start();
        assertTrue(server.started.await(10, TimeUnit.SECONDS));
        System.setProperty("party.websocket", "127.0.0.1:" + server.getPort());
        try {
            Client client = Robolectric.buildActivity(Client.class).setup().get();
            PluginCCLive live = null;
            for (PluginBase p : client.getPlugins()) {
                if (p instanceof PluginCCLive) live = (PluginCCLive) p;
            }
            JSONObject regist = new JSONObject()
                    .put(name(40, 43, 7682), name(43, 49, 5390))
                    .put(name(49, 53, 2315), new JSONObject().put("uid", "player-7"));
            assertEquals(0, live.controlMsg(regist.toString(), 3));

            assertTrue("the registration reaches the server",
                    await(() -> server.frames.stream().anyMatch(f -> f.contains("player-7"))));
            final PluginCCLive engineSide = live;
            final List<String> heard = new ArrayList<String>();
            assertTrue("the room message reaches the engine", await(() -> {
                String[] msgs = engineSide.fetchMsg();
                if (msgs != null) heard.addAll(Arrays.asList(msgs));
                return heard.contains(ROOM_MESSAGE);
            }));

            // the game joins a topic and leaves it: with none left, the server going away brings
            // no reconnect
            JSONArray topics = new JSONArray().put("topic-7");
            live.controlMsg(new JSONObject().put(name(40, 43, 7682), name(53, 56, 12949)).put(name(56, 62, 7823), topics).toString(), 3);
            live.controlMsg(new JSONObject().put(name(40, 43, 7682), name(62, 67, 1328)).put(name(56, 62, 7823), topics).toString(), 3);
            assertTrue("both reach the server",
                    await(() -> server.frames.stream().filter(f -> f.contains("topic-7")).count() == 2));
        } finally {
            System.clearProperty("party.websocket");
            server.stop(1000);
        }
    }

    @Test
    public void topicsAreResentAsTheGameGaveThem() throws Exception {
        SubscribeInfo topics = new SubscribeInfo();
        JSONArray given = new JSONArray().put("7").put("true").put("room 7").put(8).put(new JSONObject().put("room", 9));
        topics.appendFromJSONArray(given);
        assertEquals(given.toString(), topics.toJSONArray().toString());
    }
}
