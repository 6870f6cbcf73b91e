/*
 * Web sign-in (NetEase OAuth, channel 25): the login manager opens the channel's screen, which
 * loads the account server's OAuth page.
 */
package com.netease.mpay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.LoginManager2;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.OAuthLoginPage;
import com.netease.mpay.PluginProxyActivity;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.server.response.AccountInfo;
import com.netease.mpay.server.response.AccountStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {

    @Test
    public void oauthChannelOpensItsPage() throws Exception {
        StubServer.start(0);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        AccountStore info = new AccountStore();
        info.accounts.put(25, new AccountInfo(25, "oauth", null, 0L, 0L, true, true, true, false,
                null, false, false, false, false, false, null, null, null));
        info.save("game");
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginIntent login = new LoginIntent(new IntentArgs.Params("game", "key", new MpayConfig()), null, null, false);
        LoginManager2.getInstance().relaunchWithChannel(game, login, new LoginManager2.ChannelOptions(25, false, false), 6, null);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        Activity host = Robolectric.buildActivity(PluginProxyActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("TOP " + ActivityLauncher.IntentAction.getFront());
        android.webkit.WebView web = host.findViewById(com.netease.mpay.R.id.netease_mpay__web_page_webview);
        System.out.println("URL " + web + " " + (web == null ? null : Shadows.shadowOf(web).getLastLoadedUrl()));
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof OAuthLoginPage);
    }
}
