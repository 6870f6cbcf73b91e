/*
 * The anti-addiction job, entered as the main channel does (init, roleEnter, roleQuit on the
 * AntiAddiction singleton): the role's ENTER reaches the stand-in server, whose daily rule gives
 * the seconds left; the game hears them, the time-left hint comes due, and the quit is reported
 * with the session's serial; a day already used up ends the session at once; a role entered
 * right after another quits still meets its time-up; a refused reply becomes an API error; an
 * event the request queue skips is reported to its own callback; a repeating job (the time-left
 * refresh) runs again after the game comes back from a pause.
 */
package com.netease.ntunisdk.aas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.netease.ntunisdk.aas.event.AasStatusRequest;
import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.event.QuitEventPost;
import com.netease.ntunisdk.core.model.ApiCallException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;
import stubserver.routes.UniSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private static final String PREFIX = "https://aas.unisdk.local/aas/";

    /** The game's side of the callback: what it was told. */
    static class GameCallback implements AASCallback {
        volatile long leftSeconds = -1;
        volatile boolean limited;

        @Override public void onAASLeftTime(boolean mustQuit, long sec) { limited = mustQuit; leftSeconds = sec; }
        @Override public void onRefreshRealname() { }
        @Override public void onRefillRealname(boolean showCountdown, boolean forceConfirm) { }
        @Override public void onCheckResult(boolean success, boolean adult) { }
        @Override public void onLogout() { }
        @Override public void onError(int type, String msg) { }
        @Override public void onTimeOut() { }
    }

    /** Runs the main looper until done says so, for at most ten seconds. */
    private static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /** The quit path, from the project's own request class. */
    private static String quitPath() throws Exception {
        return new URL(new QuitEventPost(PREFIX, "game-a", new GameEvent(EventType.QUIT, new GameRole())).getUrl()).getPath();
    }

    private static long count(StubServer server, String request) {
        return server.requests().stream().filter(request::equals).count();
    }

    /** The game quits, so the next test starts a new session. */
    @After
    public void gameQuits() {
        AntiAddiction.getInstance().onGameQuit();
    }

    @Test
    public void aRoleIsTimedByTheServersDailyRuleAndItsQuitIsReported() throws Exception {
        StubServer server = StubServer.start(0);
        UniSdkRoutes.dailySeconds = 900;
        UniSdkRoutes.playedSeconds.put("uid-a", 300L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddiction.onApplicationCreate(RuntimeEnvironment.getApplication());
        GameCallback game = new GameCallback();
        AntiAddiction aas = AntiAddiction.getInstance();
        aas.init(activity, "game-a", "key-a", "netease", "app", "udid-a", PREFIX, "1.0", game);

        aas.roleEnter("login-sn", 0, "uid-a", "role-a", 1, "netease", "player");
        assertTrue("the game hears the time left", await(() -> game.leftSeconds >= 0));
        assertTrue(game.limited);
        assertEquals(600, game.leftSeconds);
        // with 600 s left the hint comes due after 2 s, showing 598
        assertTrue("the time-left hint comes due", await(() -> aas.hintView != null && aas.hintView.leftSeconds == 598));

        aas.roleQuit(GameEvent.QUIT_ROLE_QUIT);
        String quit = "POST " + quitPath();
        assertTrue("the quit reaches the server", await(() -> server.requests().contains(quit)));
    }

    @Test
    public void aDayAlreadyUsedUpEndsTheSessionAtOnce() throws Exception {
        StubServer server = StubServer.start(0);
        UniSdkRoutes.dailySeconds = 900;
        UniSdkRoutes.playedSeconds.put("uid-b", 900L);
        String quit = "POST " + quitPath();
        long quitsBefore = count(server, quit);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddiction.onApplicationCreate(RuntimeEnvironment.getApplication());
        GameCallback game = new GameCallback();
        AntiAddiction aas = AntiAddiction.getInstance();
        aas.init(activity, "game-a", "key-a", "netease", "app", "udid-b", PREFIX, "1.0", game);

        aas.roleEnter("login-sn-b", 0, "uid-b", "role-b", 1, "netease", "player");
        assertTrue("the session is closed without the game's quit", await(() -> count(server, quit) == quitsBefore + 1));
        assertEquals("no play time is granted", -1, game.leftSeconds);
    }

    @Test
    public void aRoleEnteredRightAfterAnotherQuitsIsStillTimedOut() throws Exception {
        StubServer.start(0);
        UniSdkRoutes.dailySeconds = 900;
        UniSdkRoutes.playedSeconds.put("uid-c", 300L);
        UniSdkRoutes.playedSeconds.put("uid-d", 898L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AntiAddiction.onApplicationCreate(RuntimeEnvironment.getApplication());
        GameCallback game = new GameCallback();
        AntiAddiction aas = AntiAddiction.getInstance();
        aas.init(activity, "game-a", "key-a", "netease", "app", "udid-c", PREFIX, "1.0", game);

        aas.roleEnter("login-sn-c", 0, "uid-c", "role-c", 1, "netease", "player");
        assertTrue(await(() -> game.leftSeconds == 600));
        aas.roleQuit(GameEvent.QUIT_ROLE_QUIT);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the quit cancelled every timer within the same millisecond as this role's timers start
        aas.roleEnter("login-sn-d", 0, "uid-d", "role-d", 1, "netease", "player");
        assertTrue(await(() -> game.leftSeconds == 2));
        assertTrue("the time-up shows the no-time-left dialog", await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
    }

    @Test
    public void aRefusedReplyIsAnApiError() throws Exception {
        StubServer.start(0);
        AasStatusRequest request = new AasStatusRequest("https://aas.unisdk.local/none/", "game-a", "netease", "udid-a", "1", "1.0");
        try {
            request.fetch();
            fail("a 404 is not a status");
        } catch (ApiCallException e) {
            assertEquals(-2, e.getError().getCode());
        }
    }

    /** One event's callback: keeps the events it hears; an error halts the queue once released. */
    static class QueueCallback implements RequestQueue.ResultCallback2 {
        final CountDownLatch release = new CountDownLatch(1);
        final List<GameEvent> heard = new CopyOnWriteArrayList<>();

        @Override public void onSuccess(GameEvent event, EventData response) { heard.add(event); }

        @Override
        public boolean onError(GameEvent event, int errorCode, String errorDesc, int retryCount) {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return true;
        }
    }

    @Test
    public void anEventTheQueueSkipsIsReportedToItsOwnCallback() throws Exception {
        RequestQueue queue = RequestQueue.getInstance();
        queue.clear();
        QueueCallback first = new QueueCallback(), timing = new QueueCallback(), later = new QueueCallback();
        // a logout fails and halts the queue while a timing event without its role serial waits
        queue.enqueue(new GameEvent(EventType.LOGOUT, new GameRole()), first);
        GameEvent unsendable = new GameEvent(EventType.TIMING, new GameRole());
        queue.enqueue(unsendable, timing);
        first.release.countDown();
        Field current = RequestQueue.class.getDeclaredField("current");
        current.setAccessible(true);
        assertTrue("the queue halts", await(() -> { try { return current.get(queue) == null; } catch (IllegalAccessException e) { return false; } }));

        later.release.countDown();
        queue.enqueue(new GameEvent(EventType.LOGOUT, new GameRole()), later);
        assertEquals(Collections.singletonList(unsendable), timing.heard);
        assertTrue(later.heard.isEmpty());
        queue.clear();
    }

    @Test
    public void aRepeatingJobRunsAgainAfterAPauseAndResume() throws Exception {
        TaskScheduler scheduler = new TaskScheduler();
        AtomicInteger runs = new AtomicInteger();
        scheduler.scheduleRepeating(runs::incrementAndGet, 1L, "tick");
        scheduler.pause();
        scheduler.resume();
        assertTrue("the job runs after the resume", await(() -> runs.get() > 0));
    }
}
