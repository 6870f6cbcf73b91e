/*
 * Identity confirmation, routed from a URL into the wallet: Epay.openH5 with an address that names
 * the confirmation as its wallet business (UrlBizParser's query) has H5TransferActivity check the
 * address and hand it to UrlBizManager, which routes ConfirmIdController. Its PrepareActivity asks
 * the wallet for the user's data and has the short password set first (SetPwdActivity); the
 * password's ticket opens ConfirmIDActivity with the bound mobile filled in and locked. The name
 * is required before the ID number and mobile go to the wallet; the stand-in wallet refuses them,
 * its message shows and the form stays.
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.acid.ui.ConfirmIDActivity;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;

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
public class IdentityConfirmJobTest {

    @Test
    public void anIdentityConfirmationRoutedFromAUrlReachesTheWallet() throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        // the address names the business under the query name its parser reads, and the business
        // by the route name its controller finds itself by
        String business = ControllerJsonBuilder.keyOf("com.netease.epay.sdk.router.biz.UrlBizParser", "decode", null, 0, 3, 2469);
        String confirmation = ControllerJsonBuilder.keyOf("com.netease.epay.sdk.acid.ConfirmIdController", "decode", null, 13, 22, 1672);
        Epay.openH5(host, null, "https://wallet.example/identity.htm?" + business + "=" + confirmation);

        // the screens start one on another until the short password is asked
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof SetPwdActivity); i++) {
            current = next(current);
        }
        assertTrue(String.valueOf(current), current instanceof SetPwdActivity);
        EditText digits = editText(current.findViewById(R.id.et_setshorty_pwd));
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
        Activity setPwd = current;
        for (int i = 0; i < 30 && !(current instanceof ConfirmIDActivity); i++) {
            current = next(setPwd);
        }
        assertTrue(String.valueOf(current), current instanceof ConfirmIDActivity);

        // the bound mobile is filled in and locked; without a name nothing is sent
        EditText phone = current.findViewById(R.id.etPhone);
        assertTrue(phone.getText().toString(), phone.getText().toString().replace(" ", "").equals("13800000000"));
        assertFalse(phone.isEnabled());
        ((CheckBox) current.findViewById(R.id.cb_addcard_agree_pact)).setChecked(true);
        for (int i = 0; i < 10; i++) {
            settle();
        }
        ShadowToast.reset();
        int asked = EpayPayRoutes.asked.size();
        current.findViewById(R.id.btnNext).performClick();
        settle();
        assertEquals(asked, EpayPayRoutes.asked.size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals(EpayPayRoutes.UNPAID_MSG, ShadowToast.getTextOfLatestToast());

        // with the name and ID number the identity goes to the wallet, which refuses it
        ((EditText) current.findViewById(R.id.etName)).setText("Zhang San");
        ((EditText) current.findViewById(R.id.etIdentity)).setText("110101199001011234");
        current.findViewById(R.id.btnNext).performClick();
        for (int i = 0; i < 30 && !EpayPayRoutes.UNPAID_MSG.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals(EpayPayRoutes.UNPAID_MSG, ShadowToast.getTextOfLatestToast());
        assertTrue(EpayPayRoutes.asked.size() > asked);
        assertFalse(current.isFinishing());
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
