/*
 * Setting the short payment password: adding a card to an account without one
 * (SecurityFlows.addCard) first routes SetShortPwdController; SetPwdActivity takes the six digits
 * twice, the wallet checks and sets the password, and the card screen goes on to the card number
 * with the new password's ticket.
 */
package com.netease.epay.sdk.core;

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
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class SetShortPwdJobTest {

    @Test
    public void aShortPasswordTypedTwiceIsSetBeforeTheCard() throws Exception {
        StubServer.start(0);
        EpayPayRoutes.shortPwd = null;
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        SecurityFlows.addCard(host, null, null);

        // the screens start one on another until the password page is up
        Activity card = null;
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof SetPwdActivity); i++) {
            settle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
                card = current instanceof AddCardActivity ? current : card;
            }
        }
        assertTrue(String.valueOf(current), current instanceof SetPwdActivity);

        EditText digits = findEditText(current.findViewById(R.id.et_setshorty_pwd));
        View nextButton = current.findViewById(R.id.btn_actvresetpwd_next_c);
        digits.setText("135790");
        settle();
        if (nextButton.isEnabled() && nextButton.getVisibility() == View.VISIBLE) {
            nextButton.performClick();
            settle();
        }
        digits.setText("135790");
        settle();
        nextButton.performClick();
        for (int i = 0; i < 30 && !current.isFinishing(); i++) {
            settle();
        }

        assertNotNull(EpayPayRoutes.shortPwd);
        assertTrue(current.isFinishing());
        // the card screen took the new password's ticket and went on to the card number
        assertFalse(card.isFinishing());
        boolean atNumber = false;
        for (Fragment f : ((FragmentActivity) card).getSupportFragmentManager().getFragments()) {
            atNumber |= f instanceof AddCardNumFragment;
        }
        assertTrue(atNumber);
        // the screens' other requests come back before the next test
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
