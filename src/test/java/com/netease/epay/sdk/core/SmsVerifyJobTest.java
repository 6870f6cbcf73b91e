/*
 * SMS verification: resetting a forgotten password (SecurityFlows.forgetPwd) registers the device
 * and routes ResetPwdController, whose ForgetPwdActivity asks the wallet how the password may be
 * reset. Offered the SMS code, it routes VerifySmsController: VerifySmsActivity asks for the
 * account's mobile and shows the code page. The code is sent to that mobile, typed and checked;
 * then the page closes and the reset goes on to verifying a card (ValidateCardActivity, at the
 * account's cards). A code that the wallet sends after the user closed the page reaches no page.
 */
package com.netease.epay.sdk.core;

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
import com.netease.epay.sdk.card.ui.ForgetPwdHomeFragment;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.sms.SmsVerifyDialog;
import com.netease.epay.sdk.sms.VerifySmsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyJobTest {

    @Test
    public void anSmsCodeSentToTheAccountsMobileIsChecked() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        SecurityFlows.forgetPwd(host, null);

        // the screens start one on another until the SMS page is up
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof VerifySmsActivity); i++) {
            settle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(String.valueOf(current), current instanceof VerifySmsActivity);
        settle();
        SmsVerifyDialog smsPage = null;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            smsPage = f instanceof SmsVerifyDialog ? (SmsVerifyDialog) f : smsPage;
        }
        assertNotNull(smsPage);

        // the code is sent to the account's mobile
        smsPage.getView().findViewById(R.id.btn_send_sms).performClick();
        TextView hint = smsPage.getView().findViewById(R.id.tv_hint);
        for (int i = 0; i < 30 && !hint.getText().toString().endsWith("13800000000"); i++) {
            settle();
        }
        assertTrue(hint.getText().toString(), hint.getText().toString().endsWith("13800000000"));

        // the typed code is checked, the page closes and the card is verified next
        ((EditText) smsPage.getView().findViewById(R.id.et_input_sms)).setText("123456");
        smsPage.getView().findViewById(R.id.btn_done).performClick();
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            settle();
            next = Shadows.shadowOf(current).getNextStartedActivity();
        }
        assertTrue(current.isFinishing());
        assertNotNull(next);
        assertEquals(ValidateCardActivity.class.getName(), next.getComponent().getClassName());
        Activity cardCheck = Robolectric.buildActivity(ValidateCardActivity.class, next).setup().get();
        settle();
        boolean atCards = false;
        for (Fragment f : ((FragmentActivity) cardCheck).getSupportFragmentManager().getFragments()) {
            atCards |= f instanceof ForgetPwdHomeFragment;
        }
        assertTrue(atCards);
        // the screens' other requests come back before the next test
        for (int i = 0; i < 10; i++) {
            settle();
        }
    }

    @Test
    public void aCodeSentAfterThePageIsClosedIsLeftAlone() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        SecurityFlows.forgetPwd(host, null);
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof VerifySmsActivity); i++) {
            settle();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        assertTrue(String.valueOf(current), current instanceof VerifySmsActivity);
        settle();
        SmsVerifyDialog smsPage = null;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            smsPage = f instanceof SmsVerifyDialog ? (SmsVerifyDialog) f : smsPage;
        }
        assertNotNull(smsPage);

        // the user asks for the code and closes the page before the wallet answers
        smsPage.getView().findViewById(R.id.btn_send_sms).performClick();
        ViewGroup titleBar = smsPage.getView().findViewById(R.id.ftb);
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View child = titleBar.getChildAt(i);
            if (child instanceof TextView && "\u00d7".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        // the answer comes to a page that is gone, and nothing breaks
        for (int i = 0; i < 10; i++) {
            settle();
        }
        assertFalse(smsPage.isAdded());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }
}
