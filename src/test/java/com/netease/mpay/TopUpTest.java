/*
 * Topping up a balance: the checkout hands a low balance on to the top-up screens.
 */
package com.netease.mpay;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.PaymentIntent2;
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
public class TopUpTest {

    @Test
    public void lowBalanceOpensTheTopUp() throws Exception {
        StubServer.start(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        com.netease.mpay.server.response.AccountResponse2 login = new com.netease.mpay.server.response.AccountResponse2();
        login.phone = "user1";
        login.token = "token-1";
        new com.netease.mpay.account.cache.AccountStore(client, "game1").getRecordStore().saveAccount(new com.netease.mpay.cache.model.Record(login, true, true), null, false);
        ActivityLauncher.launch(client, ActivityLauncher.IntentAction.PAYMENT_RESULT,
                new PaymentIntent2(new IntentArgs.Params("game1", "user1", null), "content", 1, "order1", "balance", false), null, 1);
        Intent next = Shadows.shadowOf(client).getNextStartedActivity();
        assertNotNull(next);
        Activity screen = Robolectric.buildActivity(PluginProxyActivity.class, next).setup().get();
        for (int i = 0; i < 20; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        System.out.println("SCREEN " + screen + " finishing=" + screen.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        Intent next2 = Shadows.shadowOf(screen).getNextStartedActivity();
        System.out.println("STARTED2 " + next2 + " " + (next2 != null ? next2.getExtras() : null));
        Activity result = Robolectric.buildActivity(PluginProxyActivity.class, next2).setup().get();
        for (int i = 0; i < 10; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        dump(result.getWindow().getDecorView(), "");
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("V " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
