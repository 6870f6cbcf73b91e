/*
 * Adding a new card while paying: at the order's cashier (EpayHelper.pay, PayingActivity) the
 * chooser's last row opens CardPayActivity at the new card's number (pay/ui/card's
 * AddCardNumFragment, with BankCardPresenter). The typed number goes to the wallet; the stand-in
 * wallet refuses it, its message shows and the page stays at the number. A number the wallet knows
 * leads to the card's page (CardConfirmFragment, read by AddCardPresenter), which shows the card's
 * bank and sends it on.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;
import com.netease.epay.sdk.pay.ui.card.AddCardNumFragment;
import com.netease.epay.sdk.pay.ui.card.CardConfirmFragment;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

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
public class AddCardPayJobTest {

    @Test
    public void aNewCardAddedAtTheCashierGoesToTheWallet() throws Exception {
        StubServer.start(0);
        EpayPayRoutes.shortPwd = "set";
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        new EpayHelper(null).pay(host, "order-1");
        Activity current = host;
        for (int i = 0; i < 50 && find(current, PayingActivityHelper.class) == null; i++) {
            current = next(current);
        }

        // the chooser's last row adds a new card
        ViewGroup methods = (ViewGroup) ((ViewGroup) find(current, PayingActivityHelper.class).getView()).getChildAt(0);
        methods.getChildAt(methods.getChildCount() - 1).performClick();
        for (int i = 0; i < 30 && !(current instanceof CardPayActivity); i++) {
            current = next(current);
        }
        assertTrue(String.valueOf(current), current instanceof CardPayActivity);
        for (int i = 0; i < 30 && find(current, AddCardNumFragment.class) == null; i++) {
            settle();
        }
        AddCardNumFragment numberPage = find(current, AddCardNumFragment.class);
        assertNotNull(numberPage);

        // the typed number goes to the wallet, which refuses it (the page's own queries are done
        // and their refusals cleared first)
        for (int i = 0; i < 10; i++) {
            settle();
        }
        ShadowToast.reset();
        int asked = EpayPayRoutes.asked.size();
        ((InputItemLayout) numberPage.getView().findViewById(R.id.input_card)).setContent("6222 0000 0000 0000");
        numberPage.getView().findViewById(R.id.btn_addcardnum_next_c).performClick();
        for (int i = 0; i < 30 && !EpayPayRoutes.UNPAID_MSG.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals(EpayPayRoutes.UNPAID_MSG, ShadowToast.getTextOfLatestToast());
        assertEquals(asked + 1, EpayPayRoutes.asked.size());
        assertFalse(current.isFinishing());
        assertTrue(numberPage.isResumed());

        // as BankCardPresenter.gotoNextStep opens the card's page for a known credit card
        CardConfirmFragment cardPage = CardConfirmFragment.newInstance(true, "bank-1", "6222000000001234",
                "bank credit", "Zhang San", "banks-1");
        numberPage.addNextFragment2Activity(cardPage);
        settle();
        assertEquals("bank credit", ((TextView) cardPage.getView().findViewById(R.id.tv_card_bank_info)).getText().toString());
        EpayPayRoutes.sent.clear();
        cardPage.getView().findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 30 && !EpayPayRoutes.sent.toString().contains("\"bank-1\""); i++) {
            settle();
        }
        assertTrue(EpayPayRoutes.sent.toString(), EpayPayRoutes.sent.toString().contains("\"bank-1\""));
        // the screen's other requests come back before the next test
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the flow run a moment and brings up the screen it started, if any. */
    private static Activity next(Activity current) throws Exception {
        settle();
        Intent next = Shadows.shadowOf(current).getNextStartedActivity();
        if (next == null) {
            return current;
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static <T extends Fragment> T find(Activity activity, Class<T> type) {
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }
}
