/*
 * The SDKs that rank themselves for a login's result see it in turn before the game does
 * (SdkExtendDispatcher): from Client, the child-protection channel's guardian check fails a login
 * that its settings are missing for, and lets one through when the game's settings say it runs
 * offline. Then the ranking: only SDKs whose own rank is above zero, highest first, one per call,
 * and after the last the next call starts again from the top. The property and method names are
 * the channel's own, read at run time.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.ntunisdk.SdkChildProtection;
import com.netease.ntunisdk.base.function.SdkExtendDispatcher;
import com.netease.party.Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExtendDispatchTest {

    /** A name from the child-protection channel's own table. */
    private static String name(int start, int end, int key) throws Exception {
        Method m = SdkChildProtection.class.getDeclaredMethod("decrypt", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    /** The SDKs and their ranking are set up once per process: each test runs as a fresh one. */
    @Before
    @After
    public void freshRanking() {
        SdkBase.sdkInstMap.clear();
        ReflectionHelpers.setStaticField(SdkExtendDispatcher.class, "candidates", null);
        ReflectionHelpers.setStaticField(SdkExtendDispatcher.class, "candidateIterator", null);
    }

    @Test
    public void theGuardianCheckSeesTheLoginBeforeTheGame() throws Exception {
        StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup();
        SdkBase main = (SdkBase) SdkMgr.getInst();
        final List<Integer> heard = new ArrayList<Integer>();
        main.setLoginListener(new OnLoginDoneListener() {
            @Override
            public void loginDone(int code) {
                heard.add(code);
            }
        });
        // the child-protection settings are missing: the check fails the login
        main.loginDone(0);
        ShadowLooper.idleMainLooper();
        assertEquals(10, (int) heard.get(0));
        assertFalse(main.hasLogin());

        // the game's settings: an app key (Base64 JSON) without the online check, protection info
        main.setPropStr(name(248, 265, -18061), "e30=");
        main.setPropStr(name(442, 469, -30462), "{}");
        try {
            main.loginDone(0);
            ShadowLooper.idleMainLooper();
        } finally {
            main.setPropStr(name(248, 265, -18061), null);
            main.setPropStr(name(442, 469, -30462), null);
        }
        assertEquals(0, (int) heard.get(1));
        assertTrue(main.hasLogin());
    }

    @Test
    public void rankedSdksAreCalledHighestFirstOneAtATime() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotingChannel main = new NotingChannel(activity, "main_channel");
        SdkMgr.init(main);
        NotingChannel low = new NotingChannel(activity, "low");
        NotingChannel none = new NotingChannel(activity, "none");
        NotingChannel high = new NotingChannel(activity, "high");
        String rank = name(0, 21, 1898);
        low.setPropInt(rank, 5);
        high.setPropInt(rank, 9);
        for (NotingChannel c : new NotingChannel[]{low, none, high}) {
            main.addSdk(c);
        }

        assertTrue(SdkExtendDispatcher.dispatchExtendFunc(main, 7));
        assertEquals(1, high.seen.size());
        assertTrue(high.seen.get(0).contains("7"));
        assertTrue(SdkExtendDispatcher.dispatchExtendFunc(main, 7));
        assertEquals(1, low.seen.size());
        assertFalse(SdkExtendDispatcher.dispatchExtendFunc(main, 7));
        assertTrue(none.seen.isEmpty() && main.seen.isEmpty());
        // after the last one, the next call starts again from the top
        assertTrue(SdkExtendDispatcher.dispatchExtendFunc(main, 7));
        assertEquals(2, high.seen.size());
    }
}
