/*
 * Web sign-in: choosing the NetEase OAuth channel (25) or the Apple channel (22) makes the login
 * manager open the channel's web screen, which loads the account server's sign-in page; closing
 * the page hands the login back as cancelled.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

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

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {
    private FragmentActivity game;

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // The game's info as the account server's reply leaves it: both web channels enabled.
        AccountStore info = new AccountStore();
        for (int channel : new int[]{22, 25}) {
            info.accounts.put(channel, new AccountInfo(channel, null, null, 0L, 0L, true, true, true, false,
                    null, false, false, false, false, false, null, null, null));
        }
        info.save("game");
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    // Picks the channel on the login screen's behalf and opens the screen it launches.
    private Activity signInWith(int channel) {
        LoginIntent login = new LoginIntent(new IntentArgs.Params("game", "key", new MpayConfig()), null, null, false);
        LoginManager.getInstance().relaunchWithChannel(game, login, new LoginManager.ChannelOptions(channel, true, false), 6, null);
        Intent started = Shadows.shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PluginProxyActivity.class, started).setup().get();
    }

    private static String pageOf(Activity host) {
        WebView web = host.findViewById(R.id.netease_mpay__web_page_webview);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void oauthChannelLoadsItsPageAndCloses() {
        Activity host = signInWith(25);
        OAuthLoginPage page = (OAuthLoginPage) ActivityLauncher.IntentAction.getFront();
        assertTrue(pageOf(host).contains("/page/login?game_id=game&uid=key&relogin=false"));
        assertEquals(host.getString(R.string.netease_mpay__login_channel_neteaseoauth),
                ((TextView) host.findViewById(R.id.netease_mpay__web_page_title)).getText().toString());
        page.closeWindow();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(host).getResultCode());
    }

    @Test
    public void appleChannelLoadsItsPage() {
        Activity host = signInWith(22);
        assertTrue(ActivityLauncher.IntentAction.getFront() instanceof AppleLoginActivity);
        assertTrue(pageOf(host).contains("/page/windowed?game_id=game&uid=key&relogin=false"));
        assertEquals(host.getString(R.string.netease_mpay__login_channel_apple),
                ((TextView) host.findViewById(R.id.netease_mpay__web_page_title)).getText().toString());
    }
}
