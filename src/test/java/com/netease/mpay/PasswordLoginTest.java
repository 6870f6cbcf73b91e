/*
 * Password login: choosing the account-and-password channel (7) opens the account login page; a
 * login without an account is refused on the page with no request; a login with an account and a
 * password stops before its request (the empty string table) and the page shows the error. The
 * page's help opens the account server's help page.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.server.response.AccountStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        AccountStore info = new AccountStore();
        info.accounts.put(7, new AccountInfo(7, null, null, 0L, 0L, true, true, true, false,
                null, false, false, false, false, false, null, null, null));
        info.save("game");
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginIntent login = new LoginIntent(new IntentArgs.Params("game", "key", new MpayConfig()), null, null, false);
        LoginManager.getInstance().relaunchWithChannel(game, login, new LoginManager.ChannelOptions(7, true, false), 6, null);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(PluginProxyActivity.class, started).setup().get();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private void login(String account, String password) {
        List<View> views = new ArrayList<>();
        collect(host.getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<>();
        Button loginButton = null;
        for (View v : views) {
            if (v instanceof EditText) fields.add((EditText) v);
            else if (v instanceof Button && host.getString(R.string.netease_mpay__page_login).contentEquals(((Button) v).getText())) loginButton = (Button) v;
        }
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        loginButton.performClick();
    }

    @Test
    public void passwordChannelOpensTheLoginPageWhichChecksTheInputBeforeTheRequest() throws Exception {
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof AccountLoginPresenter);
        int before = StubServer.get().requests().size();
        login("", "pw123456");
        assertEquals(host.getString(R.string.netease_mpay__login_err_no_input_account), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.get().requests().size());

        // the login request stops at SharedPrefsStore's empty string table (first commit) before
        // it is sent, and the page shows the error and stays open for another try
        login("player@163.com", "pw123456");
        for (int i = 0; i < 50 && !host.getString(R.string.netease_mpay__network_err_others).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(host.getString(R.string.netease_mpay__network_err_others), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }

    @Test
    public void helpOpensTheAccountHelpPage() {
        List<View> views = new ArrayList<>();
        collect(host.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof Button && host.getString(R.string.netease_mpay__page_other_way).contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        Activity help = Robolectric.buildActivity(PluginProxyActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof AccountWebActivity);
        WebView web = help.findViewById(R.id.netease_mpay__web_page_webview);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("/page/account_help?game_id=game"));
    }
}
