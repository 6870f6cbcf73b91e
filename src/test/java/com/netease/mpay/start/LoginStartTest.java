/*
 * The mpay login from the program's start: Client comes up, the game calls ntLogin, and the
 * login screen opens.
 */
package com.netease.mpay.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    @Test
    public void ntLoginOpensTheLoginScreen() throws Exception {
        StubServer.start(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(Client.class).setup();
        RuntimeEnvironment.getApplication().getSharedPreferences("netease_mpay_login_config", 0).edit().putString("",
                "{\"entrances\":[[{\"type\":1},{\"type\":2},{\"type\":9},{\"type\":7}]]}").commit();
        SdkMgr.getInst().ntLogin();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("STARTED " + next + " " + next.getExtras());
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("SCREEN " + screen + " finishing=" + screen.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        dump(screen.getWindow().getDecorView(), "");
        Object page = org.robolectric.util.ReflectionHelpers.getField(screen, "delegate");
        System.out.println("PAGE " + page + " store=" + org.robolectric.util.ReflectionHelpers.getField(page, "accountStore") + " cfg=" + org.robolectric.util.ReflectionHelpers.getField(page, "serverConfig") + " dlg=" + org.robolectric.util.ReflectionHelpers.getField(page, "accountDialog"));
        java.util.List<String> calls = com.netease.neox.NeoXClient.getEngineCalls();
        System.out.println("CALLS " + calls.subList(Math.max(0, calls.size() - 5), calls.size()));
    }

    public static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "' hint='" + ((android.widget.TextView) v).getHint() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
