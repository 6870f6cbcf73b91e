/*
 * The anti-addiction job from the program's start: Client comes up, the game logs in through
 * UniSDK (the login screen's success is handed to the callback it was opened with), the main
 * channel joins the session through MpayApi, and the game's ntExtendFunc calls enter a role, ask
 * for the time left and quit, all timed by the stand-in server's daily rule. Then the rule the
 * time-up rests on: with the game's automatic alert turned off, a used-up day waits for the game,
 * whose showAasTimeoutAlert call brings the no-time-left dialog; its button asks the game to exit.
 * With the alert on (the default) the dialog comes at once. A real-name update for a player who is
 * not the one in session queries that player's identity (an IDENTITY event, SendEventTask).
 * The UniSDK property and method names are the main channel's own, read at run time.
 */
package com.netease.ntunisdk.aas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.netease.mpay.User;
import com.netease.mpay.intent.AuthIntent;
import com.netease.ntunisdk.aas.event.QuitEventPost;
import com.netease.ntunisdk.aas.event.SignedQueryRequest;
import com.netease.ntunisdk.base.OnExtendFuncListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.routes.UniSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionStartTest {
    private static final String PREFIX = "https://aas.unisdk.local/aas/";

    /** A name from the main channel's own table, as its code reads it. */
    private static String channel(int start, int end, int key) throws Exception {
        Method m = Class.forName("com.netease.ntunisdk.ChannelAAS").getDeclaredMethod("decodeString", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    /** The game's extend-function call of the given method. */
    private static String call(String method) throws Exception {
        return new JSONObject().put(channel(1054, 1062, 7362), method).toString();
    }

    /** Runs the main looper until done says so, for at most ten seconds. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper for about ms milliseconds. */
    private static void idleFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The first JSON the game heard that has the key, or null. */
    private JSONObject heard(String key) throws Exception {
        for (String json : game) {
            JSONObject o = new JSONObject(json);
            if (o.has(key)) {
                return o;
            }
        }
        return null;
    }

    private static String quitRequest() throws Exception {
        return "POST " + new URL(new QuitEventPost(PREFIX, "aas-game", new GameEvent(EventType.QUIT, new GameRole())).getUrl()).getPath();
    }

    /** What the game hears through extendFuncCall. */
    private final List<String> game = new CopyOnWriteArrayList<String>();
    /** The UniSDK properties this test set; they outlive the test unless removed. */
    private final List<String> props = new ArrayList<String>();

    private void prop(String key, String value) {
        props.add(key);
        SdkMgr.getInst().setPropStr(key, value);
    }

    /**
     * Client starts, the game sets the properties the main channel reads, logs in, and enters
     * role uid with played of daily seconds already used today.
     */
    private SdkMgr startAndEnter(String uid, long played, long daily, boolean autoAlertOff) throws Exception {
        UniSdkRoutes.dailySeconds = daily;
        UniSdkRoutes.playedSeconds.put(uid, played);
        // the permissions the player grants the game
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(Client.class).setup();
        SdkMgr sdk = SdkMgr.getInst();
        sdk.setExtendFuncListener(new OnExtendFuncListener() {
            @Override
            public void extendFuncCall(String json) {
                game.add(json);
            }
        });
        prop(channel(1284, 1293, -15584), "aas-game");
        prop(channel(1293, 1303, -14200), "aas-key");
        prop(channel(1303, 1321, -13684), PREFIX);
        prop(channel(998, 1018, 1897), channel(1018, 1020, 14523));
        prop(channel(308, 323, 26325), "login-sn");
        prop(channel(183, 209, 11729), autoAlertOff ? "1" : "0");
        JSONObject role = new JSONObject().put(channel(442, 445, 29658), "7").put(channel(445, 451, 21280), uid)
                .put(channel(451, 459, 28470), "server-1");
        prop(channel(370, 387, 25854), Base64.encodeToString(role.toString().getBytes("UTF-8"), Base64.NO_WRAP));

        sdk.ntLogin();
        final Intent[] login = new Intent[1];
        assertTrue("the login screen opens",
                await(() -> login[0] != null
                        || (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        User user = new User("player", null);
        user.uid = "user-1";
        user.token = "token-1";
        new AuthIntent(login[0]).authCallback.onLoginSuccess(user);

        sdk.ntExtendFunc(call(channel(1123, 1132, 6761)));
        return sdk;
    }

    /** The game quits, so the next test starts a new session, and its settings go. */
    @After
    public void gameQuits() {
        AntiAddiction.getInstance().onGameQuit();
        for (String key : props) {
            SdkMgr.getInst().setPropStr(key, null);
        }
        SdkMgr.getInst().setExtendFuncListener(null);
    }

    @Test
    public void aRoleTheGameEntersAfterLoginIsTimedAndItsQuitReported() throws Exception {
        StubServer server = StubServer.start(0);
        SdkMgr sdk = startAndEnter("uid-s", 300L, 900L, false);
        final AntiAddiction aas = AntiAddiction.getInstance();
        // with 600 s left the time-left hint comes due after 2 s, showing 598
        assertTrue("the time-left hint comes due", await(() -> aas.hintView != null && aas.hintView.leftSeconds == 598));

        String leftKey = channel(244, 250, -31109);
        sdk.ntExtendFunc(call(channel(1166, 1182, 7365)));
        assertTrue("the game hears the time left", await(() -> game.stream().anyMatch(j -> j.contains(leftKey))));
        long left = new JSONObject(heard(leftKey).getString(leftKey)).getLong("leftTime");
        assertTrue("left " + left, left > 590 && left <= 600);

        sdk.ntExtendFunc(call(channel(1132, 1140, 15227)));
        String quit = quitRequest();
        assertTrue("the quit reaches the server", await(() -> server.requests().contains(quit)));
    }

    @Test
    public void aRealNameUpdateForAnotherPlayerQueriesItsIdentity() throws Exception {
        StubServer server = StubServer.start(0);
        startAndEnter("uid-r", 0L, 900L, false);
        AASConfig config = AntiAddiction.getInstance().getConfig();
        URL identity = new URL(new SignedQueryRequest(config.getMainApiPrefix(), config.gameId, config.getUdid(), "uid-x",
                config.getLoginChannel(), "ad").getUrl());
        String query = "GET " + identity.getPath() + "?" + identity.getQuery();
        AntiAddiction.getInstance().updateRealnameStatus("uid-x", "ad", "player-x", false, false, true, true, 0);
        assertTrue("the identity query reaches the server", await(() -> server.requests().contains(query)));
        // its answer is taken before the game quits
        idleFor(500);
    }

    @Test
    public void aUsedUpDayShowsTheNoTimeLeftDialogAtOnce() throws Exception {
        StubServer.start(0);
        startAndEnter("uid-u", 899L, 900L, false);
        assertTrue("the no-time-left dialog shows", await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
    }

    @Test
    public void withTheAutoAlertOffAUsedUpDayWaitsForTheGameWhoseAlertAsksItToExit() throws Exception {
        StubServer server = StubServer.start(0);
        String quit = quitRequest();
        long quitsBefore = server.requests().stream().filter(quit::equals).count();
        SdkMgr sdk = startAndEnter("uid-t", 899L, 900L, true);
        assertTrue("the day runs out and the session ends",
                await(() -> server.requests().stream().filter(quit::equals).count() == quitsBefore + 1));
        idleFor(500);
        assertNull("no dialog before the game asks", ShadowAlertDialog.getLatestAlertDialog());

        sdk.ntExtendFunc(call(channel(1104, 1123, 8933)));
        assertTrue("the no-time-left dialog shows", await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        int heardBefore = game.size();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the game is asked to exit", await(() -> game.size() > heardBefore));
        assertEquals(1, new JSONObject(game.get(heardBefore)).length());
    }
}
