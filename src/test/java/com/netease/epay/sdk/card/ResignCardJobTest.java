/*
 * Signing a bound card again, from the cashier: the order's cashier lists a card whose signing has
 * lapsed; picking it (PayChooserClickListener, CardReSignClickListener) routes
 * AddOrVerifyCardController to sign it again, whose AddCardActivity opens at the card number with
 * ResignCardPresenter: the card's number is filled in up to its tail and locked. Next sends the
 * number with the card's quick pay id to the wallet, which knows the bound card; the card's details
 * (AddOrVerifyCardFragment, PrefillCardPresenter: the card's phone filled in) are sent with the
 * card's bank, the signing code comes by SMS (AddCardSmsFragment, SignCardSmsPresenter), and the typed code signs the card: the
 * card screen closes and the cashier opens again for the payment.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.ui.AddCardSmsFragment;
import com.netease.epay.sdk.card.ui.AddOrVerifyCardFragment;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayingActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class ResignCardJobTest {

    @Test
    public void aLapsedCardPickedAtTheCashierIsSignedAgain() throws Exception {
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

        // the lapsed card, listed after the balance, is picked
        ViewGroup methods = (ViewGroup) ((ViewGroup) find(current, PayingActivityHelper.class).getView()).getChildAt(0);
        TextView card = (TextView) methods.getChildAt(2);
        assertTrue(card.getText().toString(), card.getText().toString().contains("1234"));
        card.performClick();
        for (int i = 0; i < 30 && !(current instanceof AddCardActivity); i++) {
            current = next(current);
        }
        assertTrue(String.valueOf(current), current instanceof AddCardActivity);
        for (int i = 0; i < 30 && find(current, AddCardNumFragment.class) == null; i++) {
            settle();
        }
        AddCardNumFragment numberPage = find(current, AddCardNumFragment.class);
        assertNotNull(numberPage);

        // the card's number is filled in up to its tail and cannot be edited
        InputItemLayout number = numberPage.getView().findViewById(R.id.input_card);
        for (int i = 0; i < 30 && number.getContent().isEmpty(); i++) {
            settle();
        }
        assertTrue(number.getContent(), number.getContent().endsWith("1234"));
        assertFalse(number.getEditText().isEnabled());
        numberPage.getView().findViewById(R.id.btn_addcardnum_next_c).performClick();
        // the wallet knows the bound card's number, and the card's details are asked next
        for (int i = 0; i < 30 && find(current, AddOrVerifyCardFragment.class) == null; i++) {
            settle();
        }
        AddOrVerifyCardFragment form = find(current, AddOrVerifyCardFragment.class);
        assertNotNull(form);

        // the holder's name and ID number, the card's data and the phone are sent, and the card's
        // signing code is asked for on the SMS page
        for (int i = 0; i < 10; i++) {
            settle();
        }
        // the card's phone is filled in from the card (PrefillCardPresenter)
        assertEquals("13800000000", form.getInfoHolder().getContent(3));
        String[] rows = {"Zhang San", "110101199001011234", "6222000000001234", "13800000000"};
        ViewGroup inputs = form.getInfoHolder();
        for (int i = 0, row = 0; i < inputs.getChildCount() && row < rows.length; i++) {
            if (inputs.getChildAt(i) instanceof InputItemLayout) {
                ((InputItemLayout) inputs.getChildAt(i)).setContent(rows[row++]);
            }
        }
        EpayPayRoutes.sent.clear();
        form.getView().findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 30 && find(current, AddCardSmsFragment.class) == null; i++) {
            settle();
        }
        AddCardSmsFragment smsPage = find(current, AddCardSmsFragment.class);
        assertNotNull(smsPage);
        // the form is sent with the bank the wallet named for the card's number
        assertTrue(EpayPayRoutes.sent.toString(), EpayPayRoutes.sent.toString().contains("\"bank-1\""));
        for (int i = 0; i < 10; i++) {
            settle();
        }

        // the code signs the card: the card screen closes and the cashier opens again
        ((EditText) smsPage.getView().findViewById(R.id.et_input_sms)).setText("123456");
        smsPage.getView().findViewById(R.id.btn_done).performClick();
        Intent cashier = null;
        for (int i = 0; i < 30 && cashier == null; i++) {
            settle();
            cashier = Shadows.shadowOf(current).getNextStartedActivity();
        }
        assertNotNull(cashier);
        assertEquals(PayingActivity.class.getName(), cashier.getComponent().getClassName());
        assertTrue(current.isFinishing());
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
