/*
 * Paying an order at the cashier from the host's door: EpayHelper.pay registers the device
 * (RegisterActivity, through DeviceRegisterController), then routes the pay flow, whose
 * PayingActivity asks the wallet for the cashier. The stand-in wallet server takes no payment, so
 * the flow ends unpaid: the screen closes and the host's EpayCallBack hears the failure.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.register.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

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

        // each screen the flow starts is brought up, until the host hears the outcome
        List<Class<?>> screens = new ArrayList<>();
        Activity current = host;
        for (int i = 0; i < 50 && heard[0] == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(screen);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }

        assertNotNull(heard[0]);
        assertFalse(heard[0].isSucc);
        assertEquals(EpayPayRoutes.UNPAID, heard[0].code);
        assertTrue(screens.contains(RegisterActivity.class));
        assertEquals(PayingActivity.class, current.getClass());
        assertTrue(current.isFinishing());
    }
}
