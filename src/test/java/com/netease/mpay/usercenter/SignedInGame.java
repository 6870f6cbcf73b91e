/*
 * The start that the user-centre jobs share: Client comes up on the stand-in server and engine,
 * the game calls ntLogin (the main channel's mpay keeps the login's callback), and the account
 * that a finished login stores is in the game's account store. The account server's requests of
 * this first commit die before they are sent (SharedPrefsStore's string table is empty), so the
 * login cannot store it itself. The user has granted the storage permission that the store needs.
 */
package com.netease.mpay.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.DebouncedClickListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

class SignedInGame {
    // The game id that Client's main channel runs with, and the logged-in user.
    static final String GAME_ID = "";

    // Starts the game with uid logged in (each test its own user: the SDK keeps state in memory).
    static Client start(String uid) throws Exception {
        // As in a fresh process: no UniSDK properties yet (they are static, and an earlier test's
        // game may have named another game id).
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SdkBase.class, "props")).clear();
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        SdkMgr.getInst().ntLogin();
        ShadowLooper.idleMainLooper();
        // The login screen is left alone: the user is taken as logged in.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountResponse2 login = new AccountResponse2();
        login.phone = uid;
        login.token = "t100";
        login.oldPhone = "Player One";
        login.type = 1;
        new AccountStore(client, GAME_ID).getRecordStore().saveAccount(new Record(login, true, true), null, false);
        SdkMgr.getInst().setPropStr(SdkBase.PROP_UID, uid);
        return client;
    }

    // Brings up the screen that the last launch started, and lets its tasks finish.
    static Activity openStarted() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        return screen;
    }

    // Taps the view as a user does, a second after any earlier tap: the SDK drops a tap within
    // half a second of the last one, and that time stays from earlier tests in this process.
    static void tap(View view) throws Exception {
        Field last = DebouncedClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    // Waits for the tasks' threads and runs what they post to the main looper.
    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
