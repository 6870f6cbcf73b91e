/*
 * The risk challenge: a pay request at the cashier that the wallet's risk check blocks with an SMS
 * code to the account's mobile. HttpClient hands the blocked reply to RiskController, whose
 * RiskActivity shows the SMS code page (the code is sent at once); the typed code is checked and
 * the pay request goes again. The stand-in wallet takes no payment, so the payment then ends
 * unpaid and the host's EpayCallBack hears the wallet's refusal. A check the user closes ends the
 * payment unpaid without sending it again.
 */
package com.netease.epay.sdk.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.pay.ui.PayShortPwdFragment;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;
import com.netease.epay.sdk.risk.ui.RiskActivity;
import com.netease.epay.sdk.risk.ui.SmsCodeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class RiskJobTest {

    // what the host's EpayCallBack heard
    private final EpayEvent[] heard = new EpayEvent[1];

    /**
     * Pays an order at the cashier with the balance and the short password, and has the wallet's
     * risk check block the pay: returns the risk screen, at its SMS code page.
     */
    private Activity payBlockedByTheRiskCheck() throws Exception {
        StubServer.start(0);
        EpayPayRoutes.shortPwd = "set";
        EpayPayRoutes.payments = 0;
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent event) {
                heard[0] = event;
            }
        }).pay(host, "order-1");
        Activity cashier = host;
        for (int i = 0; i < 50 && find(cashier, PayingActivityHelper.class) == null; i++) {
            cashier = next(cashier);
        }
        ((ViewGroup) ((ViewGroup) find(cashier, PayingActivityHelper.class).getView()).getChildAt(0)).getChildAt(1).performClick();
        settle();
        EpayPayRoutes.challengeNextPay = true;
        editText(find(cashier, PayShortPwdFragment.class).getView()).setText("135790");
        Activity risk = cashier;
        for (int i = 0; i < 30 && risk == cashier; i++) {
            risk = next(cashier);
        }
        assertTrue(String.valueOf(risk), risk instanceof RiskActivity);
        assertNotNull(find(risk, SmsCodeFragment.class));
        return risk;
    }

    @Test
    public void aPaymentBlockedByTheRiskCheckGoesOnAfterTheSmsCode() throws Exception {
        Activity risk = payBlockedByTheRiskCheck();
        SmsCodeFragment smsPage = find(risk, SmsCodeFragment.class);

        // the code is typed and checked, and the pay request goes again
        ((EditText) smsPage.getView().findViewById(R.id.et_input_sms)).setText("123456");
        smsPage.getView().findViewById(R.id.btn_done).performClick();
        for (int i = 0; i < 30 && EpayPayRoutes.payments < 2; i++) {
            settle();
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(risk.isFinishing());
        assertEquals(2, EpayPayRoutes.payments);
        assertNotNull(heard[0]);
        assertFalse(heard[0].isSucc);
        assertEquals(EpayPayRoutes.UNPAID, heard[0].code);
        // the screens' other requests come back before the next test
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    @Test
    public void aRiskCheckTheUserClosesEndsThePaymentWithoutPayingAgain() throws Exception {
        Activity risk = payBlockedByTheRiskCheck();
        SmsCodeFragment smsPage = find(risk, SmsCodeFragment.class);

        // the SMS page's close button, the last of its title bar
        ViewGroup titleBar = smsPage.getView().findViewById(R.id.ftb);
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        for (int i = 0; i < 10; i++) {
            settle();
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(risk.isFinishing());
        assertEquals(1, EpayPayRoutes.payments);
        assertNotNull(heard[0]);
        assertFalse(heard[0].isSucc);
        assertFalse(EpayPayRoutes.UNPAID.equals(heard[0].code));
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

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
