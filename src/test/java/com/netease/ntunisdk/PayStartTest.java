/*
 * Paying an order from the program's start: Client comes up, the main channel pays an indexed
 * order through mpay's checkout.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.netease.ntunisdk.base.OrderInfo;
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
public class PayStartTest {

    @Test
    public void checkOrderOpensTheCheckout() throws Exception {
        StubServer.start(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        com.netease.mpay.server.response.AccountResponse2 login = new com.netease.mpay.server.response.AccountResponse2();
        login.phone = "player-1";
        login.token = "token-1";
        login.specialText = "Player One";
        new com.netease.mpay.account.cache.AccountStore(client, "game-1").getRecordStore().saveAccount(new com.netease.mpay.cache.model.Record(login, true, true), null, false);
        SdkMgr.getInst().setPropStr(SdkNetease.PROP_GAME_ID, "game-1");
        ((SdkNetease) SdkMgr.getInst()).init(new com.netease.ntunisdk.base.OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
            }
        });
        SdkMgr.getInst().setPropStr(com.netease.ntunisdk.base.SdkBase.PROP_UID, "player-1");
        OrderInfo order = new OrderInfo("gem_60");
        order.setOrderId("order-1");
        ((SdkNetease) SdkMgr.getInst()).callPay(order);
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("STARTED " + next + " " + (next != null ? next.getExtras() : null));
        assertNotNull(next);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 30; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        System.out.println("SCREEN " + screen + " finishing=" + screen.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        Intent next2 = Shadows.shadowOf(screen).getNextStartedActivity();
        System.out.println("STARTED2 " + next2 + " " + (next2 != null ? next2.getExtras() : null));
        Activity result = Robolectric.buildActivity(Class.forName(next2.getComponent().getClassName()).asSubclass(Activity.class), next2).setup().get();
        for (int i = 0; i < 10; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        System.out.println("RESULT " + result + " finishing=" + result.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        com.netease.mpay.start.LoginStartTest.dump(result.getWindow().getDecorView(), "");
    }
}
