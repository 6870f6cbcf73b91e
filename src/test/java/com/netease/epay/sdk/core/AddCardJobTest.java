/*
 * Adding a bank card: SecurityFlows.addCard registers the device and routes
 * AddOrVerifyCardController, which opens AddCardActivity at the card number. A card number the
 * wallet refuses is not taken: the screen shows the wallet's message and stays at the number.
 * When the one-click banks' request fails after the card types came, the card types still show.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class AddCardJobTest {

    @Test
    public void aCardNumberTheWalletRefusesIsNotTaken() throws Exception {
        StubServer.start(0);
        // an account whose short password is set
        EpayPayRoutes.shortPwd = "set";
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final EpayEvent[] heard = new EpayEvent[1];
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        SecurityFlows.addCard(host, new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                heard[0] = event;
            }
        }, null);

        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof AddCardActivity); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(String.valueOf(current), current instanceof AddCardActivity);
        ShadowLooper.idleMainLooper();
        AddCardNumFragment numberPage = null;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (f instanceof AddCardNumFragment) {
                numberPage = (AddCardNumFragment) f;
            }
        }
        assertTrue(numberPage != null);

        // a number that is no card's
        ((InputItemLayout) numberPage.getView().findViewById(R.id.input_card)).setContent("1234 5678 9012 3456");
        numberPage.getView().findViewById(R.id.btn_addcardnum_next_c).performClick();
        for (int i = 0; i < 30 && !EpayPayRoutes.UNPAID_MSG.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(EpayPayRoutes.UNPAID_MSG, ShadowToast.getTextOfLatestToast());
        assertFalse(current.isFinishing());
        assertTrue(numberPage.isResumed());
        assertTrue(heard[0] == null);
        // the screens' other requests come back before the next test
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theBankTipShowsWhenTheOneClickBanksFailLast() throws Exception {
        StubServer server = StubServer.start(0);
        EpayPayRoutes.shortPwd = "set";
        CoreData.lastActionTime = 0;
        // the one-click banks' request fails, and its answer comes after the card types'
        String prefix = new URI((String) Class.forName("com.netease.epay.sdk.base.BuildConfig").getField("urlPrefix").get(null)).getPath();
        String page = (prefix.endsWith("/") ? prefix : prefix + "/") + ControllerJsonBuilder.keyOf(
                "com.netease.epay.sdk.card.addcard.AddCardPresenter", "decodeString", null, 176, 205, 1874);
        server.route(page, call -> {
            Thread.sleep(500);
            return StubServer.Reply.json("{\"operationResp\":\"" + EpayPayRoutes.UNPAID + "\",\"detailMsg\":\"\"}");
        });
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
            EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
            EpayHelper.initSession("session-1", "20261216120000");
            SecurityFlows.addCard(host, null, null);
            Activity current = host;
            for (int i = 0; i < 50 && !(current instanceof AddCardActivity); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                Intent next = Shadows.shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(screen, next).setup().get();
                }
            }
            assertTrue(String.valueOf(current), current instanceof AddCardActivity);
            ShadowLooper.idleMainLooper();
            AddCardNumFragment numberPage = null;
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                numberPage = f instanceof AddCardNumFragment ? (AddCardNumFragment) f : numberPage;
            }
            EditText number = ((InputItemLayout) numberPage.getView().findViewById(R.id.input_card)).getEditText();
            String before = String.valueOf(number.getHint());
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            // the one card type the wallet takes is named in the number's hint all the same
            assertNotEquals(before, String.valueOf(number.getHint()));
        } finally {
            Field routes = StubServer.class.getDeclaredField("routes");
            routes.setAccessible(true);
            synchronized (server) {
                ((Map<?, ?>) routes.get(server)).remove(page);
            }
        }
    }
}
