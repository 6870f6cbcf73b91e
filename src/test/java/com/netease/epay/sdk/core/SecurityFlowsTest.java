/*
 * The wallet's own entry points of its security and account flows (SecurityFlows), each run for a
 * host app against the stand-in wallet after the device registration: the identity check opens
 * the card screen, where the number of a bound card passes it; a short password is verified against the one set and a wrong one is refused;
 * the checks the stand-in cannot make (long password, SMS code, fingerprint, face) are refused and
 * the host hears the wallet's code; changing the password, whose controller the tree lacks, and
 * opening the wallet, whose own callback takes that failure, end as failed to the host. (Adding a
 * card, setting the short password and the forgotten password have their own tests.)
 */
package com.netease.epay.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.ui.CardVerifyFragment;
import com.netease.epay.sdk.card.ui.ForgetPwdHomeFragment;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;
import com.netease.epay.sdk.model.BizType;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class SecurityFlowsTest {
    private interface Flow {
        void start(FragmentActivity host, EpayCallBack callBack);
    }

    private EpayEvent heard;
    private Activity current;

    @Test
    public void theIdentityCheckIsPassedByTheNumberOfABoundCard() throws Exception {
        Card bound = new Card();
        bound.bankId = "bank-1";
        bound.cardNoTail = "1234";
        bound.bankQuickPayId = "card-1";
        Card.cards = new ArrayList<>(Collections.singletonList(bound));
        try {
            run(SecurityFlows::identify);

            assertTrue(String.valueOf(current), current instanceof ValidateCardActivity);
            FragmentActivity screen = (FragmentActivity) current;
            Fragment cards = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            assertTrue(String.valueOf(cards), cards instanceof ForgetPwdHomeFragment);
            assertNull(heard);

            // the first card is marked; its number is asked for and checked by the wallet
            cards.getView().findViewById(R.id.btn_forgetpwdhome_next_c).performClick();
            ShadowLooper.idleMainLooper();
            Fragment check = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            assertTrue(String.valueOf(check), check instanceof CardVerifyFragment);
            ((EditText) check.getView().findViewById(R.id.et_card_number)).setText("6222000000001234");
            check.getView().findViewById(R.id.btn_next).performClick();
            for (int i = 0; i < 30 && heard == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(BizType.BIZ_IDENTIFY.type(), heard.biztype);
            assertTrue(heard.isSucc);
        } finally {
            Card.cards = new ArrayList<>();
        }
    }

    @Test
    public void theShortPasswordSetPassesAndAnotherIsRefused() throws Exception {
        EpayPayRoutes.shortPwdDigest = DigestUtil.getMD5("135790");
        run((host, callBack) -> SecurityFlows.verifyShortPwd(host, callBack, "135790", null));
        assertTrue(heard.isSucc);
        assertEquals(BizType.VERIFY_SHORT_PWD, heard.biztype);

        run((host, callBack) -> SecurityFlows.verifyShortPwd(host, callBack, "000000", null));
        assertFalse(heard.isSucc);
        assertEquals(EpayPayRoutes.UNPAID, heard.code);
    }

    @Test
    public void checksTheWalletCannotMakeAreRefused() throws Exception {
        Flow[] checks = {
                (host, callBack) -> SecurityFlows.verifyLongPwd(host, callBack, "secret-1", null),
                (host, callBack) -> SecurityFlows.verifySms(host, callBack, null, null, false, "mobile-1", "code-1"),
                (host, callBack) -> SecurityFlows.verifyFinger(host, callBack, null),
                (host, callBack) -> SecurityFlows.verifyFace(host, callBack, "face-1", null),
        };
        int[] types = {BizType.VERIFY_LONG_PWD, BizType.VERIFY_SMS, BizType.VERIFY_FINGER, BizType.VERIFY_FACE};
        for (int i = 0; i < checks.length; i++) {
            run(checks[i]);
            assertEquals(types[i], heard.biztype);
            assertFalse(heard.isSucc);
            assertEquals(EpayPayRoutes.UNPAID, heard.code);
        }
    }

    @Test
    public void flowsWithoutTheirControllerEndAsFailed() throws Exception {
        run(SecurityFlows::modifyPwd);
        assertEquals(BizType.MODIFY_PWD, heard.biztype);
        assertFalse(heard.isSucc);
        assertEquals(ErrorCode.FAIL_SDK_ERROR_CODE, heard.code);

        run(SecurityFlows::openWallet);
        assertEquals(BizType.BIZ_WALLET.type(), heard.biztype);
        assertFalse(heard.isSucc);
    }

    /** Starts the flow for a host app and brings up its screens until the host hears an end. */
    private void run(Flow flow) throws Exception {
        StubServer.start(0);
        CoreData.lastActionTime = 0;
        heard = null;
        current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        flow.start((FragmentActivity) current, event -> heard = event);
        for (int i = 0; i < 30 && heard == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
    }
}
