/*
 * The mpay login from the program's start: Client comes up, the game calls ntLogin, and the main
 * channel opens mpay's login page (AccountLoginPage on PluginProxyActivity). With no login config
 * kept for the game, the page ends as cancelled and, once closed, the game hears a failed login
 * (loginDone with a failure code). With a kept config, the page stops while it
 * builds its view: the stored device values it reads go through SharedPrefsStore, whose string
 * table is empty in the first commit (the README's list). Logout reaches the game's listener.
 * openExitView shows mpay's exit confirmation: confirming ends the game, cancelling keeps it, and
 * the banner it shows opens the banner's page. The session monitor that a login starts keeps its
 * session through a rotation and saves it under the account set last.
 * mpay's screens come up under Robolectric with ShadowActivityInflater (robolectric.properties).
 */
package com.netease.mpay.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AccountLoginPage;
import com.netease.mpay.LoginExitPresenter;
import com.netease.mpay.AccountWebActivity;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.R;
import com.netease.mpay.SessionMonitor;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.ExpiringParams;
import com.netease.mpay.cache.model.RecordList;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    private Application app;
    private Client client;

    @Before
    public void start() throws Exception {
        // As in a fresh process: no UniSDK properties yet (they are static, and an earlier test's
        // game may have named another game id than the empty one this game runs with).
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SdkBase.class, "props")).clear();
        StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // as on a device where the player allowed what the game asks for
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        client = Robolectric.buildActivity(Client.class).setup().get();
    }

    /** The screen that ntLogin started, created as Android would. */
    private ActivityController<PluginProxyActivity> loginScreen() throws InterruptedException {
        SdkMgr.getInst().ntLogin();
        return startedScreen();
    }

    /** The mpay screen last started, once the tasks before it are done, created as Android would. */
    private ActivityController<PluginProxyActivity> startedScreen() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 60 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(app).getNextStartedActivity();
            if (started == null) Thread.sleep(50);
        }
        assertEquals(PluginProxyActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PluginProxyActivity.class, started);
    }

    @Test
    public void ntLoginOpensTheLoginPageWhichEndsWithoutAKeptConfigAndTheGameHearsAFailedLogin() throws Exception {
        final int[] code = {-1};
        SdkMgr.getInst().setLoginListener(new OnLoginDoneListener() {
            @Override
            public void loginDone(int c) {
                code[0] = c;
            }
        });
        ActivityController<PluginProxyActivity> controller = loginScreen().setup();
        PluginProxyActivity screen = controller.get();
        assertTrue(ReflectionHelpers.getField(screen, "delegate") instanceof AccountLoginPage);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        // the finished screen goes away, as Android ends it, and the game hears the login failed
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(code[0]), code[0] > 0);
    }

    @Test
    public void withAKeptConfigTheLoginPageStopsAtTheEmptyStringTable() throws Exception {
        // the login config an earlier server reply left for this game (its id is the empty GAME_ID)
        app.getSharedPreferences("netease_mpay_login_config", 0).edit()
                .putString("", "{\"entrances\":[[{\"type\":1},{\"type\":2},{\"type\":9}]]}").commit();
        ActivityController<PluginProxyActivity> controller = loginScreen();
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        try {
            controller.setup();
        } finally {
            System.setErr(err);
        }
        assertTrue(controller.get().isFinishing());
        assertTrue(trace.toString(), trace.toString().contains("ArrayIndexOutOfBoundsException")
                && trace.toString().contains("SharedPrefsStore") && trace.toString().contains("AccountLoginPage.refreshView"));
    }

    @Test
    public void ntLogoutReachesTheGame() {
        final int[] code = {-1};
        SdkMgr.getInst().setPropStr(SdkBase.PROP_UID, "u100");
        ((SdkBase) SdkMgr.getInst()).setLogoutListener(new OnLogoutDoneListener() {
            @Override
            public void logoutDone(int c) {
                code[0] = c;
            }
        });
        SdkMgr.getInst().ntLogout();
        ShadowLooper.idleMainLooper();
        assertEquals(0, code[0]);
        assertEquals("", SdkMgr.getInst().getPropStr(SdkBase.PROP_UID, ""));
    }

    @Test
    public void theExitConfirmationEndsTheGameOnlyWhenConfirmed() throws Exception {
        // as in a fresh process: no tap seen yet (the static outlives the tests before this one)
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
        assertTrue(((SdkBase) SdkMgr.getInst()).openExitView());
        PluginProxyActivity screen = startedScreen().setup().get();
        assertTrue(ReflectionHelpers.getField(screen, "delegate") instanceof LoginExitPresenter);
        // the player reads the question before tapping (taps within 0.5 s count as one)
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.netease_mpay__exit_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(client.isFinishing());

        // the banner the session keeps (its page and its picture) opens mpay's account web screen
        SessionState session = new SessionState();
        session.bannerList = new RecordList();
        RecordList.Record banner = new RecordList.Record();
        banner.key = StubServer.get().baseUrl() + "/banner/page";
        banner.value = StubServer.get().baseUrl() + "/banner/picture.png";
        banner.expireTime = System.currentTimeMillis() + 3600000L;
        session.bannerList.records.add(banner);
        new AccountStore(client, "").getUserCache().saveSession(session);
        ((SdkBase) SdkMgr.getInst()).openExitView();
        screen = startedScreen().setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.netease_mpay__login_exit_body_pic).performClick();
        PluginProxyActivity page = startedScreen().setup().get();
        assertTrue(ReflectionHelpers.getField(page, "delegate") instanceof AccountWebActivity);

        ((SdkBase) SdkMgr.getInst()).openExitView();
        screen = startedScreen().setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.netease_mpay__exit).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(client.isFinishing());
    }

    /** The session monitor as a login starts it, with a token set; returns what it reports. */
    private List<String> sessionMonitor() {
        // as in a fresh process: no monitor yet (the static outlives the tests before this one)
        ReflectionHelpers.setStaticField(SessionMonitor.class, "instance", null);
        final List<String> heard = new ArrayList<>();
        SessionMonitor.startWithCallback(app, "game-1", "ticket-1", 300, new SessionMonitor.SessionCallback() {
            @Override
            public void onSessionStart(long timestamp) {
                heard.add("start");
            }

            @Override
            public void onSessionEnd(long startTs, long endTs) {
                heard.add("end");
            }
        });
        SessionMonitor.setToken("token-1");
        return heard;
    }

    @Test
    public void theSessionMonitorKeepsTheSessionThroughARotation() throws Exception {
        List<String> heard = sessionMonitor();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // the monitor's worker saves the started session
        Thread.sleep(300);
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("[start]", heard.toString());
    }

    @Test
    public void theSessionMonitorSavesTheSessionUnderTheAccountSetLast() throws Exception {
        sessionMonitor();
        SessionMonitor.setAccount("account-1", "1");
        ExpiringParams saved = null;
        for (int i = 0; i < 40 && (saved == null || saved.uid == null); i++) {
            Thread.sleep(50);
            saved = new AccountStore(app, "game-1").sessionStore().loadRecord();
        }
        assertEquals("account-1", saved.uid);
    }
}
