/*
 * Raising the real-name level by a card, from a wallet web page: the page's upgrade command
 * (UpgradeRealNameHandler) routes AddOrVerifyCardController with the upgrade's scene, whose
 * AddCardActivity opens at the card number (UpgradeCardNumPresenter). The banks the wallet lists
 * open as their page (OneClickBankListLayout, CardBankListFragment); a bank opens the choice of
 * its cards (CardBankDetailFragment with UpgradeCardPresenter). A card the wallet refuses the
 * upgrade for shows the wallet's reason and the page stays; the card it allows goes on to its
 * bank's signing form. With no bank listed the number page offers none.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base_card.ui.CardBankListFragment;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.view.OneClickBankListLayout;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import stubserver.StubServer;
import stubserver.routes.EpayPayRoutes;

@RunWith(RobolectricTestRunner.class)
public class CardUpgradeJobTest {

    @After
    public void listBanksAgain() {
        EpayPayRoutes.listsBanks = true;
    }

    @Test
    public void aRefusedCardStaysAndTheAllowedCardGoesOnToItsBank() throws Exception {
        Activity current = openUpgrade();
        // the card screen's status bar takes its colour (InnerBarUtils)
        assertEquals(Color.WHITE, current.getWindow().getStatusBarColor());
        OneClickBankListLayout banks = null;
        for (int i = 0; i < 30 && banks == null; i++) {
            settle();
            banks = findView(find(current, AddCardNumFragment.class).getView(), OneClickBankListLayout.class);
        }
        assertNotNull(banks);
        banks.getChildAt(0).performClick();
        settle();
        ListView list = find(current, CardBankListFragment.class).getView().findViewById(R.id.lv_banks);
        list.getAdapter().getView(0, null, list).performClick();
        settle();
        CardBankDetailFragment cardPage = find(current, CardBankDetailFragment.class);
        ViewGroup cards = cardPage.getView().findViewById(R.id.bankCardChooseLayout);
        ((CheckBox) cardPage.getView().findViewById(R.id.cb_addcard_agree_pact)).setChecked(true);

        // the credit card: the wallet's reason shows, and closing it stays on the page
        cards.getChildAt(1).performClick();
        cardPage.getView().findViewById(R.id.btn_next).performClick();
        AlertDialog reason = null;
        for (int i = 0; i < 30 && reason == null; i++) {
            settle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && EpayPayRoutes.UPGRADE_REFUSED.equals(String.valueOf(Shadows.shadowOf(latest).getMessage()))) {
                reason = latest;
            }
        }
        assertNotNull(reason);
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(Shadows.shadowOf(current).getNextStartedActivity());
        assertTrue(cardPage.isResumed());

        // the debit card: its bank's signing form opens
        cards.getChildAt(0).performClick();
        cardPage.getView().findViewById(R.id.btn_next).performClick();
        Intent bankPage = null;
        for (int i = 0; i < 30 && bankPage == null; i++) {
            settle();
            bankPage = Shadows.shadowOf(current).getNextStartedActivity();
        }
        assertNotNull(bankPage);
        assertEquals(WebViewActivity.class.getName(), bankPage.getComponent().getClassName());
    }

    @Test
    public void withNoBankListedTheNumberPageOffersNone() throws Exception {
        EpayPayRoutes.listsBanks = false;
        EpayPayRoutes.asked.clear();
        Activity current = openUpgrade();
        // the number page's request for the banks, by its name in AddCardPresenter
        String bankList = ControllerJsonBuilder.keyOf("com.netease.epay.sdk.card.addcard.AddCardPresenter", "decodeString", null, 176, 205, 1874);
        for (int i = 0; i < 30 && !askedFor(bankList); i++) {
            settle();
        }
        assertTrue(askedFor(bankList));
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertNull(findView(find(current, AddCardNumFragment.class).getView(), OneClickBankListLayout.class));
        assertFalse(current.isFinishing());
    }

    /** Opens a wallet page and sends its upgrade command; returns the card screen at its number. */
    private static Activity openUpgrade() throws Exception {
        StubServer.start(0);
        EpayPayRoutes.shortPwd = "set";
        CoreData.lastActionTime = 0;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EpayHelper.initUser(UserCredentials.initWithToken("account-1", "token-1", "key-1"));
        EpayHelper.initPlatform("platform-1", "20261216120000", "sign-1");
        EpayHelper.initSession("session-1", "20261216120000");
        Method openH5 = Class.forName("com.netease.epay.sdk.core.Epay").getDeclaredMethod("openH5",
                android.content.Context.class, com.netease.epay.sdk.core.EpayCallBack.class, String.class);
        openH5.setAccessible(true);
        openH5.invoke(null, host, null, "https://wallet.example/upgrade.htm");
        Activity current = host;
        for (int i = 0; i < 50 && !(current instanceof WebViewActivity); i++) {
            current = next(current);
        }
        WebView page = findView(current.getWindow().getDecorView(), WebView.class);
        Hybrid bridge = (Hybrid) Shadows.shadowOf(page).getJavascriptInterface(Hybrid.BRIDGE_NAME);
        bridge.postMessage(new JSONObject().put(JsConstant.COMMAND, JsConstant.HYBRID_CMD_SDK_UPGRADE)
                .put(JsConstant.CALLBACKID, "cb1").put(JsConstant.MSG, new JSONObject()).toString());
        for (int i = 0; i < 50 && find(current, AddCardNumFragment.class) == null; i++) {
            current = next(current);
        }
        assertNotNull(find(current, AddCardNumFragment.class));
        return current;
    }

    private static boolean askedFor(String page) {
        synchronized (EpayPayRoutes.asked) {
            for (String path : EpayPayRoutes.asked) {
                if (path.endsWith(page)) {
                    return true;
                }
            }
        }
        return false;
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

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
