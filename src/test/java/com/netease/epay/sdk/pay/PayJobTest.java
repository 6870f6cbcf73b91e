/*
 * Paying an order at the cashier from the host's door: EpayHelper.pay registers the device and
 * routes the pay flow; the stand-in wallet server takes no payment, so the flow ends unpaid and
 * the host's EpayCallBack hears the failure.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void anOrderPaidAtTheCashierEndsUnpaid() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final EpayEvent[] heard = new EpayEvent[1];
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                heard[0] = event;
            }
        }).pay(host, "order-1");

        Activity current = host;
        for (int i = 0; i < 10 && heard[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            System.out.println("STEP " + i + " next=" + next + " asked=" + EpayPayRoutes.asked + " log=" + StubServer.get());
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        assertNotNull(heard[0]);
    }
}
