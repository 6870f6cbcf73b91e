/*
 * Paying an order at the cashier, from the door the program pays through: the account SDK's
 * EpayPaymentHelper (mpay) sets the wallet order's user, platform and session on EpayHelper and
 * pays it, which registers the device (RegisterActivity, through DeviceRegisterController), then
 * routes the pay flow, whose PayingActivity asks the wallet for the order's cashier data and lists
 * the pay methods. The user picks the balance and types the short payment password; the stand-in
 * wallet server takes no payment, so the page shows the wallet's refusal and stays for another
 * try. Closing it ends the payment unpaid: the screen closes and the account SDK hears the failure.
 * A balance that the wallet marks as unable to pay, even without saying why, is listed but cannot
 * be picked.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.pay.ui.PayShortPwdFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;
import com.netease.epay.sdk.register.RegisterActivity;
import com.netease.mpay.EpayPaymentHelper;
import com.netease.mpay.server.response.EpayWalletOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void anOrderPaidAtTheCashierEndsUnpaid() throws Exception {
        final String[] heard = new String[1];
        Activity current = openCashier(heard);
        PayingActivityHelper chooser = find(current, PayingActivityHelper.class);

        // the balance, the first method listed, is picked and the short password typed
        ViewGroup methods = (ViewGroup) ((ViewGroup) chooser.getView()).getChildAt(0);
        TextView balance = (TextView) methods.getChildAt(1);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("1.00"));
        balance.performClick();
        settle();
        PayShortPwdFragment passwordPage = find(current, PayShortPwdFragment.class);
        assertNotNull(passwordPage);
        ShadowToast.reset();
        editText(passwordPage.getView().findViewById(R.id.et_payshorty_pwd)).setText("135790");
        for (int i = 0; i < 30 && !EpayPayRoutes.UNPAID_MSG.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }

        // the wallet's refusal is shown and the page stays for another try
        assertEquals(EpayPayRoutes.UNPAID_MSG, ShadowToast.getTextOfLatestToast());
        assertEquals(1, EpayPayRoutes.payments);
        assertTrue(passwordPage.isAdded());
        assertTrue(heard[0] == null);

        // closing the page ends the payment unpaid
        ViewGroup titleBar = passwordPage.getView().findViewById(R.id.ftb);
        titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
        settle();
        assertEquals("unpaid", heard[0]);
        assertTrue(current.isFinishing());
        // the screens' other requests come back before the next test
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    @Test
    public void aBalanceTheWalletCallsUnusableIsNotOffered() throws Exception {
        EpayPayRoutes.balanceState = "0";
        try {
            Activity current = openCashier(new String[1]);
            ViewGroup methods = (ViewGroup) ((ViewGroup) find(current, PayingActivityHelper.class).getView()).getChildAt(0);
            TextView balance = (TextView) methods.getChildAt(1);
            assertTrue(balance.getText().toString(), balance.getText().toString().startsWith("balance"));
            assertFalse(balance.isEnabled());
        } finally {
            EpayPayRoutes.balanceState = "1";
        }
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    /** Pays an order from the account SDK and brings up each screen until the cashier lists the pay methods. */
    private static Activity openCashier(final String[] heard) throws Exception {
        StubServer.start(0);
        // an account whose short password is set
        EpayPayRoutes.shortPwd = "set";
        EpayPayRoutes.payments = 0;
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayWalletOrder order = new EpayWalletOrder();
        order.accountId = "account-1";
        order.token = "token-1";
        order.loginKey = "key-1";
        order.platformId = "platform-1";
        order.platformSign = "sign-1";
        order.platformTime = 20261216120000L;
        order.sessionId = "session-1";
        order.sessionTime = 20261216120000L;
        order.orderInfo = "order-1";
        new EpayPaymentHelper(host, new EpayPaymentHelper.PayListener() {
            @Override
            public void onSuccess() {
                heard[0] = "paid";
            }

            @Override
            public void onFail() {
                heard[0] = "unpaid";
            }
        }).payWithEpay(order);

        // each screen the flow starts is brought up, until the cashier lists the pay methods
        List<Class<?>> screens = new ArrayList<>();
        Activity current = host;
        for (int i = 0; i < 50 && find(current, PayingActivityHelper.class) == null; i++) {
            settle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(screen);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(screens.contains(RegisterActivity.class));
        assertEquals(PayingActivity.class, current.getClass());
        assertNotNull(find(current, PayingActivityHelper.class));
        return current;
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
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
