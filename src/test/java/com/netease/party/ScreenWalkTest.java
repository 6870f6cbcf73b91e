/*
 * The screens from the start on a phone of 360 by 740 dp, drawn with native graphics: the game
 * comes up with a player logged in, opens the exit confirmation (Cancel keeps the game), then the
 * user centre, whose stored entry opens its page and whose switch-account button opens the
 * login.
 * On each screen every control that the player sees has a size, lies on the screen (or in a list
 * that scrolls) and takes a touch at its centre.
 */
package com.netease.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.R;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.AppCache;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port")
public class ScreenWalkTest {

    @Test
    public void eachScreenFromTheStartIsUsedByTouch() throws Exception {
        // as in a fresh process (UniSDK's properties are static), with the player's permissions
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SdkBase.class, "props")).clear();
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        // the game logs in; the account server's requests die in this first commit, so the
        // account that a finished login keeps is stored here
        SdkMgr.getInst().ntLogin();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AccountResponse2 login = new AccountResponse2();
        login.phone = "u201";
        login.token = "t201";
        login.oldPhone = "Player One";
        login.type = 1;
        new AccountStore(client, "").getRecordStore().saveAccount(new Record(login, true, true), null, false);
        SdkMgr.getInst().setPropStr(SdkBase.PROP_UID, "u201");

        ((SdkBase) SdkMgr.getInst()).openExitView();
        Activity exit = open();
        touch(topWindow().findViewById(R.id.netease_mpay__exit_cancel));
        assertTrue(exit.isFinishing());
        assertFalse(client.isFinishing());

        // an entry that an earlier fetch stored
        AppCache entries = new AppCache();
        entries.entries.add(new AppCache.AppEntry(new JSONObject().put("id", "gift").put("title", "Gifts")));
        new AccountStore(client, "").userCenter().saveConfig("u201", entries);
        SdkMgr.getInst().ntOpenManager();
        Activity centre = open();
        touch(((ViewGroup) topWindow().findViewById(R.id.netease_mpay__entry_selector_options)).getChildAt(0));
        assertEquals(ActivityLauncher.IntentAction.WEB_ENTRY, IntentArgs.getAction(Shadows.shadowOf(centre).getNextStartedActivity()));
        touch(topWindow().findViewById(R.id.netease_mpay__switch_account));
        assertTrue(centre.isFinishing());
        assertEquals(ActivityLauncher.IntentAction.AUTH, IntentArgs.getAction(Shadows.shadowOf(centre).getNextStartedActivity()));
    }

    /** Brings up the screen that the code started last and lets its tasks finish. */
    private static Activity open() throws Exception {
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return screen;
    }

    /** The window on top (a dialog over its screen), after each of its controls was checked. */
    private static View topWindow() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        View top = null;
        for (View w : windows) if (w.getVisibility() == View.VISIBLE && w.getWidth() > 0) top = w;
        checkControls(top, top, false);
        return top;
    }

    /**
     * Each shown control that code looks up (a clickable view with an id; an image with no
     * picture shows nothing to touch, an empty list holds none) has a size and lies inside its window, unless a list or
     * scroll view holds it.
     */
    private static void checkControls(View window, View v, boolean scrolls) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean empty = v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null;
        if (v.isClickable() && v.getId() != View.NO_ID && !empty && !(v instanceof AdapterView)) {
            String name = v.getResources().getResourceEntryName(v.getId());
            assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(name + " is off the screen", scrolls || (at[0] >= 0 && at[1] >= 0
                    && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight()));
        }
        if (v instanceof ViewGroup) {
            boolean inner = scrolls || v instanceof ScrollView || v instanceof AdapterView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) checkControls(window, ((ViewGroup) v).getChildAt(i), inner);
        }
    }

    /** Touches the control at its centre, as a finger does, a second after the last touch. */
    private static void touch(View control) {
        String name = control.getId() == View.NO_ID ? control.getClass().getSimpleName()
                : control.getResources().getResourceEntryName(control.getId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View window = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        final boolean[] reached = {false};
        View.OnTouchListener seen = (v, e) -> {
            reached[0] = true;
            return false;
        };
        // a listener on the control itself tells whether the touch got to it through the views above
        ReflectionHelpers.callInstanceMethod(control, "getListenerInfo");
        Object info = ReflectionHelpers.getField(control, "mListenerInfo");
        View.OnTouchListener before = ReflectionHelpers.getField(info, "mOnTouchListener");
        control.setOnTouchListener((v, e) -> seen.onTouch(v, e) || (before != null && before.onTouch(v, e)));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(down);
        window.dispatchTouchEvent(up);
        control.setOnTouchListener(before);
        assertTrue(name + " is not reached by a touch", reached[0]);
        ShadowLooper.idleMainLooper();
    }
}
