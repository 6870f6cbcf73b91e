/*
 * The user centre from the program's start: Client comes up, a user has logged in (the account
 * record that a login stores), the game calls ntOpenManager, and the user centre shows the user.
 */
package com.netease.mpay.usercenter;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.ntunisdk.base.SdkBase;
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
public class UserCenterTest {

    @Test
    public void ntOpenManagerShowsTheUserCentre() throws Exception {
        StubServer.start(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        AccountResponse2 login = new AccountResponse2();
        login.phone = "u100";
        login.token = "t100";
        login.oldPhone = "Player One";
        login.type = 1;
        new AccountStore(client, "").getRecordStore().saveAccount(new Record(login, true, true), null, false);
        SdkMgr.getInst().setPropStr(SdkBase.PROP_UID, "u100");
        SdkMgr.getInst().ntOpenManager();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        System.out.println("SCREEN " + screen + " finishing=" + screen.isFinishing() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        com.netease.mpay.start.LoginStartTest.dump(screen.getWindow().getDecorView(), "");
    }
}
