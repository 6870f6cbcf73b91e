/*
 * The QR login page (QrCodeLoginPresenter, which the scan screen opens for a login code) with an
 * account the player adds there: "other way" opens the login page, the login saves the account
 * and the login page hands the game's callback the user. The QR page then picks that account by
 * its login type and token and goes on to confirm the code for it (CredentialCheckTask, which
 * stops at SharedPrefsStore's empty string table, the README's list, and shows the error) instead
 * of ending with "no user".
 */
package com.netease.mpay.codescanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.AuthRequestWrapper;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.ServerAuthIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.QrCodeResponse;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QrLoginAddAccountTest {

    @Test
    public void anAccountAddedOnTheQrLoginPageIsTheOneTheCodeIsConfirmedFor() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        FragmentActivity scanScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the server's answer for a login code, as the scan screen hands it on
        QrCodeResponse code = new QrCodeResponse();
        code.gameId = "qrgame";
        code.gameName = "Game";
        code.roleName = "Role";
        ActivityLauncher.launch(scanScreen, ActivityLauncher.Page.QR_LOGIN,
                new ServerAuthIntent(new IntentArgs.Params("qrgame", "k", new MpayConfig()), "url", code), null, 1);
        Activity qrPage = Robolectric.buildActivity(PluginProxyActivity.class,
                Shadows.shadowOf(scanScreen).getNextStartedActivity()).setup().get();

        // No saved account yet: "other way" (the picker's first button) opens the login page.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup picker = (ViewGroup) ((ViewGroup) ((ViewGroup) qrPage.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        picker.getChildAt(0).performClick();
        Intent loginLaunch = null;
        for (int i = 0; i < 60 && loginLaunch == null; i++) {
            // the login page opens once the number prefetch before it is done
            ShadowLooper.idleMainLooper();
            loginLaunch = Shadows.shadowOf(qrPage).getNextStartedActivity();
            if (loginLaunch == null) Thread.sleep(50);
        }
        Activity loginPage = Robolectric.buildActivity(FragmentActivity.class, loginLaunch).setup().get();

        // The login: the server's account answer is saved as BaseLoginTask.finishLogin saves it,
        // and the login page hands the user to the callback that opened it.
        AccountResponse2 account = new AccountResponse2();
        account.type = 9;
        account.token = "tk9";
        account.phone = "player9";
        account.nickname = "u9";
        // (a game id of its own: the stores keep what they loaded in memory for the process)
        new AccountStore(qrPage, "qrgame").getRecordStore().saveAccount(new Record(account, true, true), "k", true);
        new AuthRequestWrapper(loginLaunch).deliver(loginPage, new UserInfoIntent("u9", account));

        // The QR page confirms the code for that account: the request fails at the empty table
        // and its error shows, and the page is still open.
        for (int i = 0; i < 60 && ShadowDialog.getLatestDialog() == null && !qrPage.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(qrPage.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
