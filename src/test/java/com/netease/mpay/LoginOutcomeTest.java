/*
 * Login outcomes on their way back to the screen that asked: a login LoginManager completes
 * without a screen (its LoginResult) reaches the caller as the logged-in user, also when a login
 * page hands it back to the screen that opened it, and a screen's
 * result is read back on the launching side as the class the screen delivered. A guest login
 * that fails without a screen (its ErrorResult) shows its message on the login page that chose it.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.intent.ServerAuthIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.AccountStore;
import com.netease.mpay.server.response.LoginResponse;
import com.netease.mpay.server.response.QrCodeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginOutcomeTest {

    @Test
    public void loginWithoutScreenReachesTheCallerAsTheUser() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginIntent login = new LoginIntent(new IntentArgs.Params("game", "key", new MpayConfig()), null, null, false);
        final AuthResult[] heard = new AuthResult[1];
        LoginManager.getInstance().handleLoginResponse(page, login, "u42", new LoginResponse("u42", "tk42", null), null, 4,
                new LoginManager.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data, AuthResult result) {
                        heard[0] = result;
                    }
                });
        assertTrue(heard[0] instanceof UserInfoIntent);
        assertEquals("u42", ((UserInfoIntent) heard[0]).userId);
        assertEquals("tk42", ((UserInfoIntent) heard[0]).token);

        // A login page hands that outcome back to the screen that opened it (QR pay, user
        // centre), which reads it as the user too.
        login.dispatchResult(page, heard[0]);
        AuthResult back = AuthResult.parse(Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
        assertTrue(back instanceof UserInfoIntent);
        assertEquals("u42", ((UserInfoIntent) back).userId);
        assertEquals("tk42", ((UserInfoIntent) back).token);
    }

    @Test
    public void screenResultComesBackAsItsOwnClass() {
        Activity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new TokenResultIntent("expired", true).deliver(screen);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        AuthResult back = AuthResult.parse(shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(back instanceof TokenResultIntent);
        assertEquals("expired", ((TokenResultIntent) back).token);
        assertTrue(((TokenResultIntent) back).success);
        // (its success is not read back as a pay channel's failure)
        assertFalse(((TokenResultIntent) back).channelFailed);

        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new UserInfoIntent("u42", (com.netease.mpay.cache.model.Record) null).deliver(screen);
        back = AuthResult.parse(Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        assertTrue(back instanceof UserInfoIntent);
        assertEquals("u42", ((UserInfoIntent) back).userId);
    }

    @Test
    public void failedGuestLoginShowsItsMessage() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        // The game's info with the guest channel (2) on.
        AccountStore info = new AccountStore();
        info.accounts.put(2, new AccountInfo(2, null, null, 0L, 0L, true, true, false, false,
                null, false, false, false, false, false, null, null, null));
        info.save("guestgame");
        // The QR login page, a login page of BaseLoginPresenter, picks a saved guest account.
        FragmentActivity scanScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrCodeResponse code = new QrCodeResponse();
        code.gameId = "guestgame";
        ActivityLauncher.launch(scanScreen, ActivityLauncher.Page.QR_LOGIN,
                new ServerAuthIntent(new IntentArgs.Params("guestgame", "k", new MpayConfig()), "url", code), null, 1);
        Robolectric.buildActivity(PluginProxyActivity.class, Shadows.shadowOf(scanScreen).getNextStartedActivity()).setup();
        BaseLoginPresenter page = (BaseLoginPresenter) ActivityLauncher.IntentAction.getFront();
        AccountResponse2 guest = new AccountResponse2();
        guest.type = 2;
        guest.token = "tk";
        guest.phone = "guest";
        page.loginWithAccount(new Record(guest, true, true));
        // The guest login runs without a screen and fails (its request stops at the empty string
        // table); its message shows on the page.
        for (int i = 0; i < 60 && ShadowToast.getLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(scanScreen.getString(R.string.netease_mpay__network_err_others), ShadowToast.getTextOfLatestToast());
    }
}
