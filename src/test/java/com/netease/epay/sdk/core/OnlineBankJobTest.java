/*
 * Paying at a bank's web page: Epay.launchOnlineBank registers the device and routes
 * H5OnLineBankController, whose H5OnLineBankPayActivity asks the wallet for the chosen bank's pay
 * page.
 * The stand-in wallet takes no payment and gives no page, so the screen closes and the host's
 * EpayCallBack hears the order unpaid. A bank whose page the cashier already knows (as
 * EbankSchemaHandler routes it) has that page opened at once in the screen's web page.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.controller.RegisterCenter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class OnlineBankJobTest {

    @Test
    public void aBankPagePaymentWithoutTheBanksPageEndsUnpaid() throws Exception {
        StubServer.start(0);
        EpayPayRoutes.sent.clear();
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final EpayEvent[] heard = new EpayEvent[1];
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        Epay.launchOnlineBank(host, new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                heard[0] = event;
            }
        }, "ICBC", "order-1");

        Activity current = host;
        for (int i = 0; i < 50 && heard[0] == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }

        assertEquals(H5OnLineBankPayActivity.class, current.getClass());
        assertTrue(current.isFinishing());
        assertNotNull(heard[0]);
        assertFalse(heard[0].isSucc);
        assertEquals(EpayPayRoutes.UNPAID, heard[0].code);
        // the bank chosen by the host is the one whose page the wallet is asked for
        assertTrue(EpayPayRoutes.sent.toString(), EpayPayRoutes.sent.toString().contains("\"ICBC\""));
    }

    @Test
    public void aBankPageKnownToTheCashierOpensAtOnce() throws Exception {
        StubServer.start(0);
        CoreData.biz = BizType.BIZ_Epay;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String page = "http://127.0.0.1/ebank/ICBC";
        ControllerRouter.initCtrlManifest(RegisterCenter.getEpaySdkCtrlList());
        ControllerRouter.route("H5OnLineBank", host, ControllerJsonBuilder.getH5OnLineBankJson(page, "ICBC"), null);

        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        H5OnLineBankPayActivity screen = Robolectric.buildActivity(H5OnLineBankPayActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment shown = screen.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof H5OnLineBankPayActivity.H5PayFragment);
        WebView web = null;
        ViewGroup root = (ViewGroup) shown.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                web = (WebView) root.getChildAt(i);
            }
        }
        assertNotNull(web);
        assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());
        CoreData.biz = EpayBiz.ORIGINAL_BIZ;
    }
}
